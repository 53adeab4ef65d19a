/*
 * These tests drive the login form over HTTP through ConsoleTestCase. It keeps one session cookie
 * per test and does not follow redirects. A successful login therefore shows as a 302, and a later
 * GET of /ovportal shows either the console or the login form.
 */
package com.hp.ov.portal.security;

import com.hp.ov.test.ConsoleTestCase;

/**
 * Logging in to the object server through the portal's login page (ObjectServerAuthenticationProvider),
 * and logging out.
 */
public class LoginTest extends ConsoleTestCase
{
    public void testLogInShowsTheConsole() throws Exception
    {
        Page page = login("system", "servicedesk");
        assertEquals(302, page.status);
        // The redirect is not followed, so this GET, sent with the cookie from the login answer,
        // shows what the session reached.
        page = get("/ovportal");
        assertEquals(200, page.status);
        assertContains("<form name=\"Configuration Item\"", page.text);
    }

    public void testBlankOrWrongCredentialsAreLoginIncorrect() throws Exception
    {
        // Each pair is user, then password: a blank user, a blank password and a wrong password.
        String[][] tries = {{"", "servicedesk"}, {"system", ""}, {"system", "wrong"}};
        for (int i = 0; i < tries.length; i++)
        {
            Page page = login(tries[i][0], tries[i][1]);
            assertEquals(200, page.status);
            assertContains("Login incorrect.", page.text);
            // The next page still holds the user name field, so the failed login left the session
            // logged out.
            assertContains("name=\"J_USERNAME\"", get("/ovportal").text);
        }
    }

    public void testServerThatDoesNotAnswerCannotConnect() throws Exception
    {
        // The cookie is cleared by hand because post, unlike login, keeps it. "%3A" is the encoded
        // colon of host:port.
        cookie = null;
        Page page = post("/ovportal", "J_USERNAME=system&J_PASSWORD=servicedesk&Timezone=&K_SERVER=otherhost%3A2000");
        assertContains("Cannot connect to server.", page.text);
        assertContains("name=\"J_USERNAME\"", get("/ovportal").text);
    }

    public void testLogOutShowsTheLoginPage() throws Exception
    {
        login("system", "servicedesk");
        // Logging out answers with a redirect, and the same session's next GET gets the login
        // form.
        Page page = get("/ovportal?portalAction=Logout");
        assertEquals(302, page.status);
        assertContains("name=\"J_USERNAME\"", get("/ovportal").text);
    }
}
