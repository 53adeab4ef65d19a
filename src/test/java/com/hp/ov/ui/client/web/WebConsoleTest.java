/*
 * The first two tests log in and then post a wrong password in the same session, which drops the
 * session's console. The next console page shows whether the portal connected again, with the role
 * account from the portal configuration or without one. The third test calls WebConsole.create
 * directly. It uses proxy request and session objects that answer a fixed set of methods and
 * return null for every other call.
 */
package com.hp.ov.ui.client.web;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.hp.ov.portal.util.PortalConfig;
import com.hp.ov.test.ConsoleTestCase;

/**
 * Connecting from the role's ObjectServer.* properties when the session holds no console (a failed
 * login in a logged-in session drops the session's console).
 */
public class WebConsoleTest extends ConsoleTestCase
{
    public void testRoleAccountConnectsWhenTheSessionHasNoConsole() throws Exception
    {
        // This is the configuration the application in this JVM reads. The properties are set only
        // around the login and removed in finally, so later tests see no role account.
        Properties config = PortalConfig.getPortalConfig().getProperties();
        config.setProperty("role.ObjectServer.userName", "VISKC");
        config.setProperty("role.ObjectServer.password", "servicedesk");
        try
        {
            login("system", "servicedesk");
        }
        finally
        {
            config.remove("role.ObjectServer.userName");
            config.remove("role.ObjectServer.password");
        }
        // Unlike login, post keeps the session cookie, so this failed attempt happens inside the
        // logged-in session.
        post("/ovportal", "J_USERNAME=system&J_PASSWORD=wrong&Timezone=");
        assertContains("<form name=\"Configuration Item\"", get("/ovportal").text);
    }

    public void testWithoutRoleAccountThereIsNoSession() throws Exception
    {
        login("system", "servicedesk");
        // Without the role properties, the same failed post leaves nothing to connect with.
        post("/ovportal", "J_USERNAME=system&J_PASSWORD=wrong&Timezone=");
        assertContains("No Object Server session exists.", get("/ovportal").text);
    }

    /** A request over HTTPS gives https image URLs (the console as a login over HTTPS creates it). */
    public void testSecureRequestGivesHttpsImageURLs() throws Exception
    {
        // The session proxy answers getId with a fixed id and every other call with null.
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpSession.class}, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return method.getName().equals("getId") ? "secure-test" : null;
                }
            });
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    String name = method.getName();
                    // The proxy answers with the scheme https, localhost, port 8443, the stub
                    // session and English, and with null for the rest. The port is boxed as an
                    // Integer because invoke returns Object.
                    return name.equals("getScheme") ? "https" : name.equals("getProtocol") ? "HTTP/1.1"
                        : name.equals("getServerName") ? "localhost" : name.equals("getServerPort") ? (Object) new Integer(8443)
                        : name.equals("getSession") ? session : name.equals("getLocale") ? Locale.ENGLISH : null;
                }
            });
        WebConsole console = WebConsole.create(request, "system", "servicedesk");
        assertTrue(console.getImage("common/help.gif", ".16").toString().startsWith("https://localhost:8443/OvSipDocs/"));
    }
}
