/*
 * This test starts the web application in this JVM and runs two action runners, one after the
 * other, into one TestResult. A listener records the session id of the first runner's login.
 * Between the runners, a plain HTTP request in that session must get the login page, which shows
 * that the first runner logged out. The second runner must then end with no failures and no
 * errors, so it logged in again by itself. The server is stopped in finally so that its port is
 * freed.
 */
package com.hp.ov.test;

import com.hp.ov.ui.client.web.action.test.RunActionTests;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestListener;
import junit.framework.TestResult;

import org.mortbay.jetty.Server;

/**
 * Test runners started one after another in one application, as a user starts them: a runner that
 * comes after another one's logout logs in again.
 */
public class RunnersInTurnIT extends TestCase
{
    public void testRunnerAfterALogoutLogsInAgain() throws Exception
    {
        Server server = SuiteRunner.start();
        try
        {
            TestResult result = new TestResult();
            // This is a one-element array because the anonymous listener can only reach final
            // locals, yet must store a value.
            final String[] loggedIn = new String[1];
            result.addListener(new TestListener()
            {
                public void startTest(Test test)
                {
                    // Only the first non-null session id is kept, so it is the first runner's
                    // login, not a later one.
                    if (loggedIn[0] == null && UserSession.getInstance() != null)
                    {
                        loggedIn[0] = UserSession.getInstance().getSessionID();
                    }
                }

                public void endTest(Test test)
                {
                }

                public void addError(Test test, Throwable t)
                {
                }

                public void addFailure(Test test, AssertionFailedError e)
                {
                }
            });
            RunActionTests.suite().run(result);
            // the runner's logout ended the session of its login: that session now gets the login page
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cactus.contextURL")).openConnection();
            // Sending the recorded id as JSESSIONID makes this request join the first runner's
            // session.
            c.setRequestProperty("Cookie", "JSESSIONID=" + loggedIn[0]);
            // With the delimiter "\\A", Scanner returns the whole body as one token.
            assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().indexOf("J_USERNAME") >= 0);
            RunChooseFormDialogTests.suite().run(result);
            // The first failure is read only to show it in the assertion message.
            TestFailure first = result.failures().hasMoreElements() ? (TestFailure) result.failures().nextElement() : null;
            assertEquals("failures, the first: " + first, 0, result.failureCount());
            assertEquals(0, result.errorCount());
        }
        finally
        {
            server.stop();
        }
    }
}
