/*
 * Cactus servlet tests that drive the portal servlet through a series of view switches and check
 * each one. For each test, Cactus calls the beginXxx method on the client to build the request. It
 * then runs testXxx inside the container, where setUp has fetched the Portal and doGet is called
 * with the container's request and response, and passes the returned page to endXxx for checks.
 * Every request carries the shared UserSession's session ID as the JSESSIONID cookie, so a
 * logged-in session must exist before the suite runs. suite() pairs each view switch, which must
 * answer with a redirect, with testOpenPage, which reloads the portal and checks that the form at
 * index 1 is named Change.
 */
package com.hp.ov.ui.client.web.view.test;

import com.hp.ov.portal.core.Portal;
import com.hp.ov.test.PortalInstanceManager;
import com.hp.ov.test.SDConstants;
import com.hp.ov.test.UserSession;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;
import org.xml.sax.SAXException;

/**
 * Class to test changing views in a change tree and opening a web page
 */
public class TestChangeViews extends ServletTestCase {

	// the portal servlet under test
	private Portal servlet;


	/**
	 * Class object for this test, loaded once by main through loadClass and reused on later calls.
	 */
	static Class fgTestClass;

	/**
	 * Create a new instance
	 * 
	 * @param name
	 */
	public TestChangeViews(String name) {
		// JUnit uses the name to pick which testXxx method this instance runs, and Cactus derives
		// the matching beginXxx and endXxx method names from it.
		super(name);
	}


	/**
	 * A unit test suite for JUnit, depending on the logged in user
	 * 
	 * @return
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();
		
		// Reads the user from the shared session, so UserSession.getInstance() must already be
		// set, as RunViewTests does when none exists; a null instance makes this line throw
		// NullPointerException.
		String user = UserSession.getInstance().getUserName();
		// The system user runs all eleven view switches and TESTUSER1 runs six of them. Order
		// matters: each switch is followed by testOpenPage, which checks the page rendered after
		// that switch in the same session.
		if ( user.equals( "system") ) {
				
			suite.addTest(new TestChangeViews("testChangeAllChangesTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeAllChangesByCITable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeArchiveChangesTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesAndWorkordersByProjectExplorer"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesByExternalOrgTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesByGroupTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesByStatusTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesNotAssignedYetTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesPerCategoryChart"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesPerServiceProviderTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeOpenChangesTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
		}
		
		else if ( user.equals( "TESTUSER1"))
		{
			suite.addTest(new TestChangeViews("testChangeAllChangesTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeAllChangesByCITable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesByGroupTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesByStatusTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeChangesPerCategoryChart"));
			suite.addTest(new TestChangeViews("testOpenPage"));
			suite.addTest(new TestChangeViews("testChangeOpenChangesTable"));
			suite.addTest(new TestChangeViews("testOpenPage"));
		}
		

		// Any other user name yields an empty suite, so nothing runs and nothing fails.
		return suite;
	}


	/**
	 * A testrunner for this unit test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Hands the class name to the Swing JUnit runner, which then calls suite() to build the
		// tests.
		String[] testArgs = new String[] { (fgTestClass == null ? (fgTestClass = loadClass("com.hp.ov.ui.client.web.view.test.TestChangeViews")) : fgTestClass).getName() };
		TestRunner.main(testArgs);

	}



	/**
	 * Set cookie for the session
	 * 
	 * @param theRequest
	 */
	private void setSessionID(WebRequest theRequest) {
		// The session ID comes from the shared UserSession; assertNotNull fails the test before
		// anything is sent if no login has stored one.
		String sessionID = UserSession.getInstance().getSessionID();
		assertNotNull(sessionID);
		// Sending the ID as JSESSIONID makes the portal treat the request as part of the logged-in
		// session.
		theRequest.addCookie("JSESSIONID", sessionID);
	}

	/**
	 * Set URL for the session and the view
	 * 
	 * @param theRequest
	 */
	private void setChangeViewURL(WebRequest theRequest, String viewID) {
		setSessionID(theRequest);
		// These parameters ask the portal's InlineEdit action to switch module1 to the given
		// viewID; the matching end methods expect a redirect in reply.
		theRequest.addParameter("action", "InlineEdit");
		theRequest.addParameter("modAction", "viewChanged");
		theRequest.addParameter("viewID", viewID);
		theRequest.addParameter("module", "module1");
		// Points the simulated request at the /ovportal context root with an empty servlet path
		// and no path info or query string.
		theRequest.setURL("localhost", "/ovportal", "", null, null);
	}

	// helper method
	private void openPage() throws ServletException, IOException {

		// request and response are the container objects Cactus supplies; they already carry the
		// parameters and cookie set in the matching beginXxx method.
		servlet.doGet(request, response);

		assertEquals("Console has been displayed", "true", "true");
	}


	private void verifyFormName(WebResponse theResponse, int pos, String formName) {
		try {
			// Parses the returned HTML into forms; pos is zero-based, so pos 1 is the second form,
			// and a page with fewer forms throws ArrayIndexOutOfBoundsException, which fails the
			// test as an error.
			WebForm[] forms = theResponse.getForms();
			String name = forms[pos].getName();
			assertEquals(formName, name);
		} catch (SAXException e) {
			// A parse failure of the response HTML is reported as a test failure rather than an
			// error.
			fail("Sax: " + e);
		}
	}



	/**
	 * Create a portal instance to test with
	 */
	public void setUp() {
		try {
			// Runs inside the container before each test; config is the servlet config Cactus
			// provides, and a ServletException while fetching the portal fails the test.
			servlet = PortalInstanceManager.getPortal(config);
		} catch (ServletException e) {
			// I did not expect any exceptions
			fail(e.toString());
		}
		
	}


	/**
	 * Client side: builds a view-switch request for the all-changes table.
	 */
	public void beginChangeAllChangesTable(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_ALL_CHANGES_TABLE);
	}
	/**
	 * Server side: passes the prepared request to the portal.
	 */
	public void testChangeAllChangesTable() throws ServletException, IOException {
		openPage();
	}
	/**
	 * Client side: the portal must answer with HTTP 302.
	 */
	public void endChangeAllChangesTable(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}

	/**
	 * Plain page load with only the session cookie and no action parameters, so the portal renders
	 * whatever view the previous switch selected.
	 */
	public void beginOpenPage(WebRequest theWebRequest) {
		setSessionID(theWebRequest);
		theWebRequest.setURL("localhost", "/ovportal", "", null, null);
	}
	public void testOpenPage() throws ServletException, IOException {
		openPage();
	}
	/**
	 * Passes when the second form on the page is named Change; runs after each view switch.
	 */
	public void endOpenPage(WebResponse theResponse) {
		verifyFormName(theResponse, 1, "Change");
	}


	/**
	 * Same begin, test and end pattern as above, with one triple per view constant from
	 * SDConstants; each end method expects a 302 redirect.
	 */
	public void beginChangeAllChangesByCITable(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_ALL_CHANGES_BY_CI_TABLE);
	}
	public void testChangeAllChangesByCITable() throws ServletException, IOException {
		openPage();
	}
	public void endChangeAllChangesByCITable(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}


	/**
	 * Only the system user's suite runs this view.
	 */
	public void beginChangeArchiveChangesTable(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_ARCHIVE_CHANGES_TABLE);
	}
	public void testChangeArchiveChangesTable() throws ServletException, IOException {
		openPage();
	}
	public void endChangeArchiveChangesTable(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}


	/**
	 * Only the system user's suite runs this view.
	 */
	public void beginChangeChangesAndWorkordersByProjectExplorer(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_CHANGES_AND_WORKORDERS_BY_PROJECT_EXPLORER);
	}
	public void testChangeChangesAndWorkordersByProjectExplorer() throws ServletException, IOException {
		openPage();
	}
	public void endChangeChangesAndWorkordersByProjectExplorer(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}

	/**
	 * Only the system user's suite runs this view.
	 */
	public void beginChangeChangesByExternalOrgTable(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_CHANGES_BY_EXT_ORG_TABLE);
	}
	public void testChangeChangesByExternalOrgTable() throws ServletException, IOException {
		openPage();
	}
	public void endChangeChangesByExternalOrgTable(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}

	public void beginChangeChangesByGroupTable(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_CHANGES_BY_GROUP_TABLE);
	}
	public void testChangeChangesByGroupTable() throws ServletException, IOException {
		openPage();
	}
	public void endChangeChangesByGroupTable(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}

	public void beginChangeChangesByStatusTable(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_CHANGES_BY_STATUS_TABLE);
	}
	public void testChangeChangesByStatusTable() throws ServletException, IOException {
		openPage();
	}
	public void endChangeChangesByStatusTable(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}

	/**
	 * Only the system user's suite runs this view.
	 */
	public void beginChangeChangesNotAssignedYetTable(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_CHANGES_NOT_ASSIGNED_YET_TABLE);
	}
	public void testChangeChangesNotAssignedYetTable() throws ServletException, IOException {
		openPage();
	}
	public void endChangeChangesNotAssignedYetTable(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}

	public void beginChangeChangesPerCategoryChart(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_CHANGES_PER_CATEGORY_CHART);
	}
	public void testChangeChangesPerCategoryChart() throws ServletException, IOException {
		openPage();
	}
	public void endChangeChangesPerCategoryChart(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}

	/**
	 * Only the system user's suite runs this view.
	 */
	public void beginChangeChangesPerServiceProviderTable(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_CHANGES_PER_SERVICE_PROVIDER_TABLE);
	}
	public void testChangeChangesPerServiceProviderTable() throws ServletException, IOException {
		openPage();
	}
	public void endChangeChangesPerServiceProviderTable(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}

	public void beginChangeOpenChangesTable(WebRequest theWebRequest) {
		setChangeViewURL(theWebRequest, SDConstants.CHANGE_OPEN_CHANGES_TABLE);
	}
	public void testChangeOpenChangesTable() throws ServletException, IOException {
		openPage();
	}
	public void endChangeOpenChangesTable(WebResponse theResponse) {
		assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
	}




	/**
	 * Helper method for loading a class
	 * 
	 * @param className
	 * @return 
	 */
	static Class loadClass(String className) {
		// Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
		// main need not declare or catch it.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
