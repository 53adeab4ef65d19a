/*
 * Builds the JUnit suite for the choose-form and choose-template dialog tests, running them
 * standalone or inside a larger run.
 */
package com.hp.ov.test;

import com.hp.ov.ui.client.web.console.forms.test.TestChooseFormNew;
import com.hp.ov.ui.client.web.console.forms.test.TestChooseTemplateNew;
import com.hp.ov.ui.client.web.test.TestCreateSession;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class RunChooseFormDialogTests extends TestCase
{
    public RunChooseFormDialogTests(String name)
    {
        super(name);
    }

    public static Test suite()
    {
        TestSuite suite = new TestSuite("ChooseFormDialog tests");

        // A session is created, and the session-creation tests are added, only when no shared
        // session exists yet; otherwise the dialog tests run under whichever session is already
        // set.
        if (UserSession.getInstance() == null)
        {
            UserSession.setUserSessionInstance(new UserSession("system", "servicedesk", null)); //$NON-NLS-1$ //$NON-NLS-2$
            suite.addTest(TestCreateSession.suite());
        }
        suite.addTest(TestChooseFormNew.suite());
        suite.addTest(TestChooseTemplateNew.suite());

        return suite;
    }


    public static void main(String[] args)
    {
        String[] name = {RunChooseFormDialogTests.class.getName()};
        TestRunner.main(name);
    }
}
