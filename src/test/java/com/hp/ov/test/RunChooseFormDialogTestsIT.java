package com.hp.ov.test;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * The first commit's RunChooseFormDialogTests, against the web application started in this JVM.
 */
public class RunChooseFormDialogTestsIT extends TestCase
{
    public static Test suite()
    {
        return SuiteRunner.withServer(RunChooseFormDialogTests.suite());
    }
}
