/*
 * Checks that GET /help answers 302 with a Location into a per-language help folder under /ohw/.
 * After login the console's language picks help_en; without login the Accept-Language header
 * decides.
 */
package com.hp.ov.ui.client.web.servlet;

import java.net.HttpURLConnection;
import java.net.URL;

import com.hp.ov.test.ConsoleTestCase;

/**
 * The help redirect (HelpServlet at /help) and the help pages it leads to.
 */
public class HelpServletTest extends ConsoleTestCase
{
    /** The Location of GET /help?topic=uiCUquickFind sent with this Accept-Language. */
    private static String redirect(String language) throws Exception
    {
        // Only the port is taken from cactus.contextURL; the request itself always goes to
        // localhost.
        URL url = new URL(System.getProperty("cactus.contextURL"));
        HttpURLConnection c = (HttpURLConnection) new URL("http", "localhost", url.getPort(), "/help?topic=uiCUquickFind").openConnection();
        // Without this, HttpURLConnection would follow the redirect and report the help page's
        // status instead of 302 and its Location.
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("Accept-Language", language);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    public void testLoggedInUserGetsTheConsoleLanguagesHelpPage() throws Exception
    {
        login("system", "servicedesk");
        Page page = get("/help?topic=uiCUquickFind");
        assertEquals(302, page.status);
        assertTrue(page.location, page.location.endsWith("/ohw/help_en/?topic=uiCUquickFind"));
        assertEquals(200, get(page.location.substring(page.location.indexOf("/ohw/"))).status);
    }

    public void testWithoutLoginTheBrowsersLanguageIsUsed() throws Exception
    {
        // Only the first entry, de-DE, matters here; its region is dropped, giving help_de.
        assertTrue(redirect("de-DE,de;q=0.9").indexOf("/ohw/help_de/") > 0);
        // For Chinese the region stays, as zh_TW.
        assertTrue(redirect("zh-TW").indexOf("/ohw/help_zh_TW/") > 0);
        // A Swedish request is expected to reach the folder with no language suffix.
        assertTrue(redirect("sv").indexOf("/ohw/help/") > 0);
    }
}
