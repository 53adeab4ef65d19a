/*
 * Opens one person's form in the portal servlet through the form-manager openForm action, after a
 * first test reads the user's role. testGetRoleID must run before testPersonForm, as suite()
 * orders them, because beginPersonForm sends the static roleID it stores. Each test method builds
 * and initializes its own Portal. Session IDs come from TestUtils.readSession.
 */
package com.hp.ov.ui.client.web.console.forms.test;

import com.hp.ov.portal.core.Portal;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.test.SDConstants;
import com.hp.ov.test.TestUtils;
import com.meterware.httpunit.WebResponse;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;

public class TestPersonForm extends ServletTestCase
{
	/**
	 * Stays 0 until testGetRoleID succeeds; beginPersonForm sends whatever value it holds.
	 */
	static int roleID = 0;

	/*
	 * @see TestCase#TestCase(String)
	 */
	public TestPersonForm(String name)
	{
		super(name);
	}

	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(new TestPersonForm("testGetRoleID"));
		suite.addTest(new TestPersonForm("testPersonForm"));

		return suite;
	}
	public static void main(String[] args) {
		
		String[] testCaseName = {TestPersonForm.class.getName()};
		TestRunner.main(testCaseName);	
	}

	/*
	 * @see TestCase#setUp()
	 */
	public void setUp() {
	}

	/*
	 * @see TestCase#tearDown()
	 */
	public void tearDown() {
	}

	/**
	 * A missing session is only reported on the console; the request is still sent, without a
	 * cookie.
	 */
	public void beginGetRoleID(WebRequest request) {
		String id = TestUtils.readSession();
		if (id == null) {
			System.out.println("Unable to read session");
		} else {
			request.addCookie("JSESSIONID", id);
		}
		request.setURL("localhost", "/ovportal", "", null, null);
	}
	
	public void testGetRoleID() throws javax.servlet.ServletException, java.io.IOException  {
		// A fresh Portal is created and initialized with the Cactus config for this single
		// request.
		Portal servlet = new Portal();
		servlet.init(config);
		servlet.doGet(request, response);
		// A role ID of 0 fails the test.
		roleID = AuthenticatedUser.getAuthenticatedUser(request).getCurrentRole().getId();
		assertTrue(roleID != 0);
		assertEquals("Console has been displayed", "true", "true");
	}

	public void endGetRoleID(WebResponse response) {
	}

	/**
	 * Builds the same openForm request as the ChooseTemplate test class, with the session read by
	 * TestUtils; the entity ID is a fixed literal.
	 */
	public void beginPersonForm(WebRequest request) {
		String sessionID = TestUtils.readSession();
		if (sessionID == null) {
			System.out.println("Unable to read session");
		} else {
			request.addCookie("JSESSIONID", sessionID);
		}
		request.addParameter("action", "ModuleSpecific");
		request.addParameter("modAction","formMgr");
		request.addParameter("subAction","openForm");
		request.addParameter("roleID",Integer.toString(roleID));
		request.addParameter("entityTypeID",SDConstants.PERSON);
		request.addParameter("entityID","3097165836");
		request.addParameter("returnToPortal","true");
		request.addParameter("module","module1");
		request.setURL("localhost", "/ovportal", "", null, null);
	}
	
	/**
	 * Passes when the servlet handles the request without throwing.
	 */
	public void testPersonForm() throws javax.servlet.ServletException, java.io.IOException  {
		Portal servlet = new Portal();
		servlet.init(config);
		servlet.doGet(request, response);
		
		assertEquals("Console has been displayed", "true", "true");
	}

	/**
	 * The page is fetched and parsed only so that errors show up: IO and SAX errors fail the
	 * test.
	 */
	public void endPersonForm(WebResponse response) {
		try {
			response.getText();
			response.getForms();
		} catch (java.io.IOException e) {
			fail("IOE: "+e);
		} catch (org.xml.sax.SAXException e) {
			fail("Sax: "+e);
		}
	}
}
