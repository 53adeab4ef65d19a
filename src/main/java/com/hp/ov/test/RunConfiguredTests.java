/*
 * Defines the standard web GUI test run for one user session. The suite first selects that
 * session, then runs the session-creation tests, every item, view, form and action test, and
 * finally TestLogout. useSession wraps the session switch as a test of its own, and addTestCases
 * holds the shared list of tests, so a subclass can repeat the same run under another user by
 * building its own suite around them.
 */
package com.hp.ov.test;

import com.hp.ov.ui.client.web.action.test.RunActionTests;
import com.hp.ov.ui.client.web.console.forms.test.TestAdvancedFind;
import com.hp.ov.ui.client.web.console.forms.test.TestPersonForm;
import com.hp.ov.ui.client.web.test.TestChangeItem;
import com.hp.ov.ui.client.web.test.TestConfigurationItem;
import com.hp.ov.ui.client.web.test.TestCreateSession;
import com.hp.ov.ui.client.web.test.TestIncidentItem;
import com.hp.ov.ui.client.web.test.TestLogout;
import com.hp.ov.ui.client.web.test.TestMaintenanceContractItem;
import com.hp.ov.ui.client.web.test.TestOrganizationItem;
import com.hp.ov.ui.client.web.test.TestPersonItem;
import com.hp.ov.ui.client.web.test.TestProblemItem;
import com.hp.ov.ui.client.web.test.TestProjectItem;
import com.hp.ov.ui.client.web.test.TestServiceCallItem;
import com.hp.ov.ui.client.web.test.TestServiceItem;
import com.hp.ov.ui.client.web.test.TestServiceLevelAgreementItem;
import com.hp.ov.ui.client.web.test.TestServiceTodayItem;
import com.hp.ov.ui.client.web.test.TestWorkGroupItem;
import com.hp.ov.ui.client.web.test.TestWorkOrderItem;
import com.hp.ov.ui.client.web.view.test.RunViewTests;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class RunConfiguredTests extends TestCase
{
    public RunConfiguredTests(String name)
    {
        super(name);
    }
   
    public static Test suite()
    {
        // Sets the shared session while the suite is built, for the suites built below, and again
        // when the suite runs, so that a suite built after this one cannot change its user.
        UserSession session = new UserSession("system", "servicedesk");
        UserSession.setUserSessionInstance(session);

        TestSuite suite = new TestSuite("Web GUI Framework tests");
        // Added first so the session is restored before TestCreateSession or any later test runs.
        suite.addTest(useSession(session));
        
        suite.addTest(TestCreateSession.suite());

        // Placed between session creation and TestLogout, so each added test runs after the former
        // and before the latter.
        addTestCases(suite);
        
        suite.addTest(TestLogout.suite());

        return suite;
    }
    
    /**
     * A test that makes the given session the shared one when it runs.
     */
    protected static Test useSession(final UserSession session)
    {
        // An anonymous TestCase whose runTest only sets the session; it asserts nothing, so it
        // passes unless the setter throws.
        return new TestCase("useSession")
        {
            protected void runTest()
            {
                UserSession.setUserSessionInstance(session);
            }
        };
    }

    /**
     * Adds the item tests, then the view, person form, action and advanced find tests; subclasses
     * call it so every user runs the identical list in the same order.
     */
    protected static void addTestCases(TestSuite suite)
    {
        suite.addTest(TestChangeItem.suite());
        suite.addTest(TestConfigurationItem.suite());
        suite.addTest(TestIncidentItem.suite());
        suite.addTest(TestMaintenanceContractItem.suite());
        suite.addTest(TestOrganizationItem.suite());
        suite.addTest(TestPersonItem.suite());
        suite.addTest(TestProblemItem.suite());

        suite.addTest(TestProjectItem.suite());
        suite.addTest(TestServiceItem.suite());
        suite.addTest(TestServiceCallItem.suite());
        suite.addTest(TestServiceLevelAgreementItem.suite());
        suite.addTest(TestServiceTodayItem.suite());
        suite.addTest(TestWorkGroupItem.suite());
        suite.addTest(TestWorkOrderItem.suite());

        suite.addTest(RunViewTests.suite());
        suite.addTest(TestPersonForm.suite());
        suite.addTest(RunActionTests.suite());
        suite.addTest(TestAdvancedFind.suite());
    }

    /**
     * Opens the Swing JUnit runner on this class name; the runner builds the run from the static
     * suite().
     */
    public static void main(String[] args)
    {
        String[] name = {RunConfiguredTests.class.getName()};
        TestRunner.main(name);
    }
}
