package com.hp.ov.portal.security;

import com.hp.ov.test.ConsoleTestCase;

/**
 * Logging in to the object server through the portal's login page (ObjectServerAuthenticationProvider).
 */
public class LoginTest extends ConsoleTestCase
{
    public void testLogInShowsTheConsole() throws Exception
    {
        Page page = login("system", "servicedesk");
        assertEquals(302, page.status);
        page = get("/ovportal");
        assertEquals(200, page.status);
        assertContains("<form name=\"Configuration Item\"", page.text);
    }

    public void testWrongPasswordIsLoginIncorrect() throws Exception
    {
        Page page = login("system", "wrong");
        assertEquals(200, page.status);
        assertContains("Login incorrect.", page.text);
        assertContains("name=\"J_USERNAME\"", get("/ovportal").text);
    }
}
