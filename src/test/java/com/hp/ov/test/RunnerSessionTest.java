package com.hp.ov.test;

import com.hp.ov.portal.util.SIPPath;

import java.io.FileWriter;
import java.io.PrintWriter;

import junit.framework.TestResult;
import junit.framework.TestSuite;

import junit.framework.TestCase;

/**
 * The test runners' user session: each half of RunAllTests runs as its own user, and the session id
 * written for the tests reads back as it was written.
 */
public class RunnerSessionTest extends TestCase
{
    public void testSystemHalfOfRunAllTestsRunsAsSystem()
    {
        TestSuite all = (TestSuite) RunAllTests.suite();
        ((TestSuite) all.testAt(0)).testAt(0).run(new TestResult());
        assertEquals("system", UserSession.getInstance().getUserName());
    }

    public void testSessionIdReadsBackWithoutLineEnd() throws Exception
    {
        PrintWriter w = new PrintWriter(new FileWriter(SIPPath.makeFilePath("SIP_TMP_DIR", "session")));
        // println adds a line end, which readSession must not return.
        w.println("1abc2def");
        w.close();
        assertEquals("1abc2def", TestUtils.readSession());
    }
}
