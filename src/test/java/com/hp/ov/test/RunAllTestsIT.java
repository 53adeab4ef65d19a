package com.hp.ov.test;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * The first commit's RunAllTests, against the web application started in this JVM.
 */
public class RunAllTestsIT extends TestCase
{
    public static Test suite()
    {
        // The whole suite runs between one start and one stop of the web application.
        return SuiteRunner.withServer(RunAllTests.suite());
    }
}
