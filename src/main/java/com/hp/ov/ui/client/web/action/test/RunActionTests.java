package com.hp.ov.ui.client.web.action.test;

import com.hp.ov.test.UserSession;
import com.hp.ov.ui.client.web.test.TestCreateSession;
import com.hp.ov.ui.client.web.test.TestLogout;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/**
 * Action test suite: the menus of the Person and Change views and the actions of the Person form.
 */
public class RunActionTests extends TestCase {

	static Class fgTestClass;


	/**
	 * Create a new instance
	 * 
	 * @param name
	 */
	public RunActionTests(String name) {
		super(name);
	}


	/**
	 *  A unit test suite for JUnit
	 *
	 * @return
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite ("Action tests");
		boolean logoutRequired = false;
		// A session created here is torn down by TestLogout at the end; an existing session is
		// reused and left open for the caller.
		if (UserSession.getInstance() == null) {
			logoutRequired = true;
			UserSession.setUserSessionInstance(new UserSession("system", "servicedesk", null));
			// The session is created first so that the view and form tests run logged in.
			suite.addTest(TestCreateSession.suite());
		}
		suite.addTest(TestPersonViewActions.suite());
		suite.addTest(TestChangeViewActions.suite());
		suite.addTest(TestPersonFormActions.suite());
		if (logoutRequired)
			suite.addTest(TestLogout.suite());
		return suite;
	}


	/**
	 *  A testrunner for this unit tests
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		// The class is looked up once and cached in fgTestClass; its name is passed to the Swing
		// runner.
		String[] testArgs = new String[] { (fgTestClass == null ? (fgTestClass = loadClass("com.hp.ov.ui.client.web.action.test.RunActionTests")) : fgTestClass).getName() };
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
			// Rethrown as an Error, so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
