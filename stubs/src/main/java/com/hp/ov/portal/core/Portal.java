package com.hp.ov.portal.core;

import com.hp.ov.portal.security.ActiveRole;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.security.AuthenticationProviderException;
import com.hp.ov.portal.security.LoginErrorMsg;
import com.hp.ov.portal.security.PortalAuthenticationProvider;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.OVXmlTransform;
import com.hp.ov.portal.util.PortalConfig;
import com.hp.ov.portal.util.SIPPath;
import com.hp.ov.portal.util.ThreadToSessionMap;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.stream.StreamSource;

/**
 * Stand-in for the portal host: the servlet at /ovportal. It logs users in through the configured
 * provider, keeps the user and its role in the HttpSession, calls the module instances with a
 * buffering PortalResponse and turns their XML into HTML with SIP_XSL_DIR/&lt;doctype&gt;.xsl.
 * Configuration: SIP_SHARE_CONF_DIR/portal.properties (see PortalConfig).
 */
public class Portal extends HttpServlet
{
    private static final String MODULE = "Portal";

    private PortalAuthenticationProvider provider;
    private final Map modules = new HashMap();

    /**
     * Creates the login provider and the module instances (module.&lt;id&gt;=class), by class name.
     */
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        Properties props = PortalConfig.getPortalConfig().getProperties();
        provider = (PortalAuthenticationProvider) create(props.getProperty("portal.authenticationProvider",
            "com.hp.ov.portal.security.ObjectServerAuthenticationProvider"));
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            if (key.startsWith("module.") && key.indexOf('.', 7) < 0)
            {
                addModule(key.substring(7), props.getProperty(key), config);
            }
        }
        if (modules.isEmpty())
        {
            addModule("module1", "com.hp.ov.ui.client.web.console.OVConsole", config);
        }
    }

    private void addModule(String id, String className, ServletConfig config) throws ServletException
    {
        HttpServlet module = (HttpServlet) create(className);
        module.init(config);
        modules.put(id, module);
    }

    private static Object create(String className) throws ServletException
    {
        try
        {
            return Class.forName(className).newInstance();
        }
        catch (Exception e)
        {
            throw new ServletException("Cannot create " + className, e);
        }
    }

    /**
     * Handles a request (see handle).
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        handle(req, res);
    }

    /**
     * Handles a request (see handle).
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        handle(req, res);
    }

    /**
     * Destroys the module instances; user sessions stay.
     */
    public void destroy()
    {
        for (Iterator i = modules.values().iterator(); i.hasNext();)
        {
            ((HttpServlet) i.next()).destroy();
        }
        modules.clear();
    }

    /**
     * Binds the session to the thread, then logs out, logs in, shows the login page or calls the module.
     */
    private void handle(HttpServletRequest req, HttpServletResponse res) throws IOException
    {
        if (req.getCharacterEncoding() == null)
        {
            // pages are sent in UTF-8, so browsers post in UTF-8 without naming it
            req.setCharacterEncoding("UTF-8");
        }
        HttpSession session = req.getSession(true);
        ThreadToSessionMap.setSession(session);
        String portalURL = req.getContextPath() + req.getServletPath();
        try
        {
            if ("Logout".equals(req.getParameter("portalAction")))
            {
                logout(req, res, session);
                res.sendRedirect(portalURL);
            }
            else if (req.getParameter("J_USERNAME") != null)
            {
                if (login(req, session))
                {
                    res.sendRedirect(portalURL);
                }
                else
                {
                    loginPage(req, res, portalURL);
                }
            }
            else
            {
                callModule(req, res, portalURL, AuthenticatedUser.getAuthenticatedUser(session));
            }
        }
        catch (NoAuthenticatedUserException e)
        {
            loginPage(req, res, portalURL);
        }
        catch (RuntimeException e)
        {
            Logging.printStack(1, MODULE, "Request failed", e);
            errorPage(req, res, portalURL, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        catch (ServletException e)
        {
            Logging.printStack(1, MODULE, "Request failed", e);
            errorPage(req, res, portalURL, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        finally
        {
            ThreadToSessionMap.clear();
        }
    }

    private void logout(HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        try
        {
            AuthenticatedUser.getAuthenticatedUser(session);
            provider.logout(req, res);
        }
        catch (NoAuthenticatedUserException e)
        {
            Logging.println(3, MODULE, "Logout without a logged-in user.");
        }
        AuthenticatedUser.remove(session);
        session.invalidate();
    }

    /**
     * Authenticates J_USERNAME/J_PASSWORD; on success stores the user with the configured role
     * (role.id, role.name, role.&lt;property&gt;).
     */
    private boolean login(HttpServletRequest req, HttpSession session)
    {
        String userName = req.getParameter("J_USERNAME");
        try
        {
            if (!provider.authenticate(req, userName, req.getParameter("J_PASSWORD")))
            {
                return false;
            }
        }
        catch (AuthenticationProviderException e)
        {
            LoginErrorMsg.setErrorMsg(req, "<br><i>" + enc(e.getMessage()) + "</i><br>");
            return false;
        }
        Properties props = PortalConfig.getPortalConfig().getProperties();
        Properties roleProps = new Properties();
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            if (key.startsWith("role."))
            {
                roleProps.setProperty(key.substring(5), props.getProperty(key));
            }
        }
        ActiveRole role = new ActiveRole(Integer.parseInt(props.getProperty("role.id", "1")),
            props.getProperty("role.name", "Default"), roleProps);
        new AuthenticatedUser(userName, role).store(session);
        return true;
    }

    /**
     * Calls the module into a PortalResponse and answers by the action parameter.
     */
    private void callModule(HttpServletRequest req, HttpServletResponse res, String portalURL, AuthenticatedUser user)
        throws ServletException, IOException
    {
        String moduleId = req.getParameter("module") == null ? "module1" : req.getParameter("module");
        HttpServlet module = (HttpServlet) modules.get(moduleId);
        if (module == null)
        {
            errorPage(req, res, portalURL, "Unknown module: " + moduleId);
            return;
        }
        if (req.getParameter("J_RESULTS_PAGE") != null)
        {
            // the results page requested (FIRST, NEXT, ...) is the portal's paging parameter, kept on the role
            user.getCurrentRole().setAttribute("J_RESULTS_PAGE", req.getParameter("J_RESULTS_PAGE"));
        }
        PortalResponse out = new PortalResponse(res, moduleId);
        module.service(req, out);

        String action = req.getParameter("action");
        if (action == null)
        {
            page(res, "Portal", header(portalURL, user) + render(out, portalURL, user, req));
        }
        else if (action.equals("InlineEdit")
            || (action.equals("ProcessAndRedirectToPortal") && out.getBufferedText().length() == 0))
        {
            res.sendRedirect(portalURL);
        }
        else if (action.equals("CloseWindow") && out.getBufferedText().length() == 0)
        {
            res.setContentType("text/html");
            res.getWriter().print("<html><body><script type=\"text/javascript\">"
                + "if (window.opener) { window.opener.location.reload(); } window.close();</script></body></html>");
        }
        else if (out.getDoctype() != null)
        {
            String html = render(out, portalURL, user, req);
            if (html.trim().toLowerCase().startsWith("<html"))
            {
                res.setContentType("text/html; charset=UTF-8");
                res.getWriter().print(html);
            }
            else
            {
                page(res, out.getDoctype(), html);
            }
        }
        else
        {
            res.setContentType(out.getContentType() == null ? "text/html" : out.getContentType());
            byte[] bytes = out.getBufferedBytes();
            if (bytes.length > 0)
            {
                res.getOutputStream().write(bytes);
            }
            else
            {
                res.getWriter().print(out.getBufferedText());
            }
        }
    }

    /**
     * Returns the module's XML transformed with its doctype's XSL, or the XML escaped when there is none.
     * The stylesheet gets portalURL, moduleID, userName, roleID and the request's formID ("" for none).
     */
    private String render(PortalResponse out, String portalURL, AuthenticatedUser user, HttpServletRequest req)
    {
        String text = out.getBufferedText();
        File xsl = new File(SIPPath.getPath("SIP_XSL_DIR") + out.getDoctype() + ".xsl");
        if (out.getDoctype() == null || !xsl.exists())
        {
            return "<pre>" + enc(text) + "</pre>";
        }
        try
        {
            OVXmlTransform transform = new OVXmlTransform(xsl.toURI().toURL());
            transform.setParameter("portalURL", portalURL);
            transform.setParameter("moduleID", out.toString());
            transform.setParameter("userName", user.getUserName());
            transform.setParameter("roleID", String.valueOf(user.getCurrentRole().getId()));
            transform.setParameter("formID", req.getParameter("formID") == null ? "" : req.getParameter("formID"));
            StringWriter html = new StringWriter();
            transform.transform(new StreamSource(new StringReader(text)), html);
            return html.toString();
        }
        catch (Exception e)
        {
            Logging.println(1, MODULE, "Cannot transform with " + xsl + ": " + e + "\n" + text);
            return "<p>" + enc(e.toString()) + "</p>";
        }
    }

    private static void loginPage(HttpServletRequest req, HttpServletResponse res, String portalURL) throws IOException
    {
        page(res, "Login", "<form name=\"login\" method=\"post\" action=\"" + enc(portalURL) + "\">"
            + LoginErrorMsg.getErrorMsg(req)
            + "<p>User name: <input type=\"text\" name=\"J_USERNAME\"></p>"
            + "<p>Password: <input type=\"password\" name=\"J_PASSWORD\"></p>"
            + "<p>Server: <input type=\"text\" name=\"K_SERVER\"></p>"
            + "<input type=\"hidden\" name=\"Timezone\" value=\"\">"
            + "<input type=\"submit\" value=\"Log in\"></form>");
    }

    /**
     * The portal's own form heading each page of a logged-in user: the user name and the Logout link.
     */
    private static String header(String portalURL, AuthenticatedUser user)
    {
        return "<form name=\"portal\" method=\"get\" action=\"" + enc(portalURL) + "\">User: <b>"
            + enc(user.getUserName()) + "</b> <a href=\"" + enc(portalURL) + "?portalAction=Logout\">Logout</a></form>";
    }

    private static void errorPage(HttpServletRequest req, HttpServletResponse res, String portalURL, String message)
        throws IOException
    {
        String header = "";
        try
        {
            header = header(portalURL, AuthenticatedUser.getAuthenticatedUser(req.getSession()));
        }
        catch (NoAuthenticatedUserException e)
        {
            // no user: the error alone
        }
        page(res, "Error", header + "<p>" + enc(message) + "</p><p><a href=\"" + enc(portalURL) + "\">Back to the portal</a></p>");
    }

    private static void page(HttpServletResponse res, String title, String body) throws IOException
    {
        res.setContentType("text/html; charset=UTF-8");
        res.getWriter().print("<html><head><title>" + enc(title) + "</title></head><body>" + body + "</body></html>");
    }

    private static String enc(String s)
    {
        return XMLHelper.encodeAttribute(s);
    }
}
