/*
 * Combines the configured web GUI test run as the system user and the same run as the VISKC user
 * into one JUnit suite, which main opens in the Swing test runner.
 */
package com.hp.ov.test;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class RunAllTests extends TestCase
{
    public RunAllTests(String name)
    {
        super(name);
    }

    public static Test suite()
    {
        TestSuite suite = new TestSuite("All Web GUI Framework tests");
        // Each nested suite sets its user session again when it starts to run.
        suite.addTest(RunConfiguredTests.suite());
        suite.addTest(RunConfiguredTestsAsVISKC.suite());
        return suite;
    }


    public static void main(String[] args)
    {
        String[] name = {RunAllTests.class.getName()};
        TestRunner.main(name);
    }
}
