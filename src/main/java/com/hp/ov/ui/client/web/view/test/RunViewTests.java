package com.hp.ov.ui.client.web.view.test;

import com.hp.ov.test.UserSession;
import com.hp.ov.ui.client.web.test.TestChangeItem;
import com.hp.ov.ui.client.web.test.TestCreateSession;
import com.hp.ov.ui.client.web.test.TestLogout;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/**
 * View test suit.
 */
public class RunViewTests extends TestCase {

	static Class fgTestClass;


	/**
	 * Create a new instance
	 * 
	 * @param name
	 */
	public RunViewTests(String name) {
		super(name);
	}

	
	/**
	 *  A unit test suite for JUnit
	 *
	 * @return
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite ("View tests");
		boolean logoutRequired = false;
		// A session created here is torn down by TestLogout at the end; an existing session is
		// reused and left open for the caller.
		if (UserSession.getInstance() == null) {
			logoutRequired = true;
			// no session yet: log in as the system user and log out again afterwards
			UserSession.setUserSessionInstance(new UserSession("system", "YOUR_PASSWORD", null));
			// TestCreateSession runs first so the session ID exists before any test reads it.
			suite.addTest(TestCreateSession.suite());
		}
		addTestCases(suite);
		if (logoutRequired)
			suite.addTest(TestLogout.suite());
		return suite;
	}


	/**
	 *  Add test cases to the test suite for JUnit
	 *
	 * @param suite
	 */
	protected static void addTestCases(TestSuite suite) {
		suite.addTest(TestChangeItem.suite());
		suite.addTest(TestChangeViews.suite());
		suite.addTest(TestTableSorting.suite());
	}


	/**
	 *  A testrunner for this unit tests
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		// Caches the loaded class in fgTestClass so repeated calls skip Class.forName.
		String[] testArgs = new String[] { (fgTestClass == null ? (fgTestClass = loadClass("com.hp.ov.ui.client.web.view.test.RunViewTests")) : fgTestClass).getName() };
		TestRunner.main(testArgs);
	}


	/**
	 *  Helper method for loading a class
	 *
	 * @param className 
	 * @return 
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error so callers need not declare a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
