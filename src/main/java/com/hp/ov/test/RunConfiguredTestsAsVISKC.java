/*
 * Repeats the configured web GUI test run as user VISKC. It reuses useSession and addTestCases
 * from the parent, and its static suite and main hide the parent's, so each class builds its own
 * run.
 */
package com.hp.ov.test;

import com.hp.ov.ui.client.web.test.TestCreateSession;
import com.hp.ov.ui.client.web.test.TestLogout;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class RunConfiguredTestsAsVISKC extends RunConfiguredTests
{
    public RunConfiguredTestsAsVISKC(String name)
    {
        super(name);
    }
   
    public static Test suite()
    {
        UserSession session = new UserSession("VISKC", "servicedesk");
        UserSession.setUserSessionInstance(session);

        // Keeps the parent's suite title, so both user runs appear under the same name inside
        // RunAllTests.
        TestSuite suite = new TestSuite("Web GUI Framework tests");
        suite.addTest(useSession(session));
        
        suite.addTest(TestCreateSession.suite());

        addTestCases(suite);
        
        suite.addTest(TestLogout.suite());

        return suite;
    }
    
    public static void main(String[] args)
    {
        String[] name = {RunConfiguredTestsAsVISKC.class.getName()};
        TestRunner.main(name);
    }
}
