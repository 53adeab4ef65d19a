package com.hp.ov.test;

import com.hp.ov.ui.client.web.action.test.RunActionTests;

import junit.framework.TestCase;
import junit.framework.TestFailure;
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
            RunActionTests.suite().run(result);
            RunChooseFormDialogTests.suite().run(result);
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
