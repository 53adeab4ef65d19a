package com.hp.ov.ui.client.web;

import java.util.Properties;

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
        post("/ovportal", "J_USERNAME=system&J_PASSWORD=wrong&Timezone=");
        assertContains("<form name=\"Configuration Item\"", get("/ovportal").text);
    }

    public void testWithoutRoleAccountThereIsNoSession() throws Exception
    {
        login("system", "servicedesk");
        post("/ovportal", "J_USERNAME=system&J_PASSWORD=wrong&Timezone=");
        assertContains("No Object Server session exists.", get("/ovportal").text);
    }
}
