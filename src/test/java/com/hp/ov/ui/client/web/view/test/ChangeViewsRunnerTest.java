package com.hp.ov.ui.client.web.view.test;

import com.hp.ov.test.ConsoleTestCase;
import com.hp.ov.test.UserSession;

import junit.framework.TestResult;

/**
 * The change views test runner (TestChangeViews) against the started application.
 */
public class ChangeViewsRunnerTest extends ConsoleTestCase
{
    public void testArchiveViewSwitchThatIsNotRedirectedFails() throws Exception
    {
        // a session that is not logged in: the view switch answers the login page, not a redirect
        get("/ovportal");
        UserSession session = new UserSession("system", "servicedesk");
        // The cookie reads name=value, and only the value after the first '=' is the session id.
        session.setSessionID(cookie.substring(cookie.indexOf('=') + 1));
        // The session is a process-wide singleton. The previous one is kept so that later tests
        // get it back.
        UserSession before = UserSession.getInstance();
        UserSession.setUserSessionInstance(session);
        try
        {
            TestResult result = new TestResult();
            // The runner picks up the not-logged-in session set above. Its view switch gets the
            // login page instead of a 302, so exactly one failure is expected and it names 302.
            new TestChangeViews("testChangeArchiveChangesTable").run(result);
            assertEquals(1, result.failureCount());
            assertTrue(result.failures().nextElement().toString().indexOf("302") >= 0);
        }
        finally
        {
            UserSession.setUserSessionInstance(before);
        }
    }
}
