package com.hp.ov.ui.client.web.servlet;

import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.client.web.WebConsole;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Redirects help requests to the online help matching the user's locale.</p>
 */
public class HelpServlet extends HttpServlet {

  private static final String MODULE = "HelpServlet";
  private static final String CONTENT_TYPE = "image/gif";

  /**
   * Shared by every request and filled once in init; buildURL only reads it, so requests never
   * write to it.
   */
  private static OHWHashtable ohw_hashtable = null;

  private static String web_filename = null;

  public void init(ServletConfig inputConfig) throws ServletException {
    super.init(inputConfig);

    // Get the init parameters
    web_filename = getInitParameter("web_filename");

    // The no-argument constructor is used, so only the built-in list of help mounts is consulted
    // and web_filename does not affect it.
    ohw_hashtable = new OHWHashtable();

  }

  //Process the HTTP Get request
  public void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {


    Logging.println(5, MODULE, "Entering doGet()");

    // Disable caching
    resp.addDateHeader("Expires", 0);
    resp.setHeader("Pragma", "no-cache");
    resp.setHeader("Information",
          "Copyright 2003 Acme Corp" +
          " All rights reserved.");
    resp.setContentType("text/html");

    // The writer is fetched but nothing is written; the response body is replaced by the redirect
    // below.
    resp.getWriter();

    Locale jlocale = null;

    // See if a scripted launch of Help from the console
    String topic = req.getParameter("topic");

    AuthenticatedUser user = null;

    try
    {
        // Throws NoAuthenticatedUserException when the request has no logged-in user, which sends
        // control to the catch below.
        user = AuthenticatedUser.getAuthenticatedUser(req);
        user.getCurrentRole();

        WebConsole console = WebConsole.getWebConsole(req);
        jlocale = console.getLocale().getJavaLocale();
    }
    catch (NoAuthenticatedUserException userException)
    {
        Logging.println(3, MODULE, "Cannot find role: "+ userException);
        // Without a logged-in user the locale falls back to the browser's (Accept-Language).
        jlocale = req.getLocale();
    }

    // Use URL rewriting to create a URL with jsessionid if necessary
    String redirect = resp.encodeRedirectUrl(buildURL("/ohw/help", jlocale, topic));

    resp.sendRedirect(redirect);
  }

  //Process the HTTP Post request
  public void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
    doGet(req, resp);
  }

  public void destroy() {
  }

    /**
     * Tries the language plus country mount first, then the language alone, then the plain base.
     * For example, de_AT gives "/ohw/help_de/" and zh_TW gives "/ohw/help_zh_TW/". A null locale
     * gives "/ohw/help/".
     */
    private String buildURL(String baseURL, Locale locale, String topic) throws UnsupportedEncodingException {

        String returnStr = baseURL + "/";

        if (locale != null) {
            String countryCode = locale.getCountry();
            String language = locale.getLanguage();

            String nameToTest = "help" + "_" + language + "_" + countryCode;

            // check to see if the ohw documentation exists for the locales.
            if (ohw_hashtable.containsKey(nameToTest)) {
                // The mount name is "help_" plus the locale, so the URL suffix matches the table
                // key without the "help" prefix.
                returnStr = baseURL + "_" + language + "_" + countryCode +"/";
            } else {
                nameToTest = "help" + "_" + language;
                if (ohw_hashtable.containsKey(nameToTest)) {
                    returnStr = baseURL + "_" + language +"/";
                }
            }
        }

        // The topic is URL-encoded as UTF-8 so spaces and other reserved characters survive the
        // query string.
        if (topic != null)
            return (returnStr + "?topic=" + URLEncoder.encode(topic, "UTF-8"));
        else
            return (returnStr);
    }

}
