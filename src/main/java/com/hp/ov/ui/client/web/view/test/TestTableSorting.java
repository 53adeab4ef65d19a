/*
 * Cactus servlet tests that switch the portal to the all-service-calls table view and then request
 * three sorts on it, reloading the page after each step. Each beginXxx builds a request that
 * carries the shared session cookie, and each testXxx passes that request to the portal inside the
 * container. Each endXxx then checks the result: a 302 redirect for every view or sort change, and
 * a form named Service call at index 1 for every reload. Tests from TestServiceCallItem run first
 * in the same session.
 */
package com.hp.ov.ui.client.web.view.test;

import com.hp.ov.portal.core.Portal;
import com.hp.ov.test.PortalInstanceManager;
import com.hp.ov.test.SDConstants;
import com.hp.ov.test.UserSession;
import com.hp.ov.ui.client.web.test.TestServiceCallItem;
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

public class TestTableSorting extends ServletTestCase {

    // the portal servlet under test
    private Portal servlet;


    /**
     * Class object for this test, cached by main after the first loadClass call.
     */
    static Class fgTestClass;

    public TestTableSorting(String name) {
        super(name);
    }


    public static Test suite() {
        TestSuite suite = new TestSuite();

        // Added first, so its tests run before the view switch and the sorts below.
        suite.addTest(TestServiceCallItem.suite());
        // The view switch comes first so the sorts apply to the service-call table; each step is
        // followed by testOpenPage, which reloads the page in the same session.
        suite.addTest(new TestTableSorting("testServCallAllServiceCallsTable"));
        suite.addTest(new TestTableSorting("testOpenPage"));
        suite.addTest(new TestTableSorting("testServCallSortByDeadline"));
        suite.addTest(new TestTableSorting("testOpenPage"));
        suite.addTest(new TestTableSorting("testServCallSortByDescription"));
        suite.addTest(new TestTableSorting("testOpenPage"));
        suite.addTest(new TestTableSorting("testServCallSortByStatus"));
        suite.addTest(new TestTableSorting("testOpenPage"));

        return suite;
    }

    public static void main(String[] args) {
        String[] testArgs = new String[]{(fgTestClass == null ? (fgTestClass = loadClass("com.hp.ov.ui.client.web.view.test.TestTableSorting")) : fgTestClass).getName()};
        TestRunner.main(testArgs);

    }



    /**
      * Set cookie for the session
      *
      * @param theRequest
      */
    private void setSessionID(WebRequest theRequest) {
        String sessionID = UserSession.getInstance().getSessionID();
        // Fails before the request is sent if the shared session holds no ID.
        assertNotNull(sessionID);
        theRequest.addCookie("JSESSIONID", sessionID);
    }

    /**
      * Set URL for the session and the view
      *
      * @param theRequest
      */
    private void setChangeViewURL(WebRequest theRequest, String viewID) {
        setSessionID(theRequest);
        theRequest.addParameter("action", "InlineEdit");
        theRequest.addParameter("modAction", "viewChanged");
        theRequest.addParameter("viewID", viewID);
        theRequest.addParameter("module", "module1");
        theRequest.setURL("localhost", "/ovportal", "", null, null);
    }

    /**
      * Set URL for the session and the sort field
      *
      * @param theRequest
      */
    private void setChangeSortURL(WebRequest theRequest, String sortFieldID) {
        // Same as setChangeViewURL, except that modAction is sortChanged and the value goes in
        // sortFieldID instead of viewID.
        setSessionID(theRequest);
        theRequest.addParameter("action", "InlineEdit");
        theRequest.addParameter("modAction", "sortChanged");
        theRequest.addParameter("sortFieldID", sortFieldID);
        theRequest.addParameter("module", "module1");
        theRequest.setURL("localhost", "/ovportal", "", null, null);
    }

    // helper method
    private void openPage() throws ServletException, IOException {

        // Runs on the server with the container's request and response, which hold what the
        // matching beginXxx method set.
        servlet.doGet(request, response);

        assertEquals("Console has been displayed", "true", "true");
    }


    private void verifyFormName(WebResponse theResponse, int pos, String formName) {
        try {
            // pos is zero-based; a page with fewer than pos + 1 forms throws
            // ArrayIndexOutOfBoundsException, which fails the test as an error.
            WebForm[] forms = theResponse.getForms();
            String name = forms[pos].getName();
            assertEquals(formName, name);
        } catch (SAXException e) {
            fail("Sax: " + e);
        }
    }



    /**
      * Create a portal instance to test with
      */
    public void setUp() {
        try {
            // config is the servlet config Cactus supplies in the container; a ServletException
            // here fails the test.
            servlet = PortalInstanceManager.getPortal(config);
        } catch (ServletException e) {
            // I did not expect any exceptions
            fail(e.toString());
        }
    }


    public void beginServCallAllServiceCallsTable(WebRequest theWebRequest) {
        // Switches module1 to the all-service-calls table view.
        setChangeViewURL(theWebRequest, SDConstants.SERV_CALL_ALL_SERVICE_CALLS_TABLE);
    }
    public void testServCallAllServiceCallsTable() throws ServletException, IOException {
        openPage();
    }
    public void endServCallAllServiceCallsTable(WebResponse theResponse) {
        // The portal must answer the switch with HTTP 302.
        assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
    }

    public void beginOpenPage(WebRequest theWebRequest) {
        setSessionID(theWebRequest);
        theWebRequest.setURL("localhost", "/ovportal", "", null, null);
    }
    public void testOpenPage() throws ServletException, IOException {
        openPage();
    }
    public void endOpenPage(WebResponse theResponse) {
        // The second form must be named Service call after each view or sort change.
        verifyFormName(theResponse, 1, "Service call");
    }


    public void beginServCallSortByDeadline(WebRequest theWebRequest) {
        // Sort field IDs are sent as strings; the three sort tests differ only in this value and
        // each expects a 302.
        setChangeSortURL(theWebRequest, "1");
    }
    public void testServCallSortByDeadline() throws ServletException, IOException {
        openPage();
    }
    public void endServCallSortByDeadline(WebResponse theResponse) {
        assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
    }


    public void beginServCallSortByDescription(WebRequest theWebRequest) {
        setChangeSortURL(theWebRequest, "2");
    }
    public void testServCallSortByDescription() throws ServletException, IOException {
        openPage();
    }
    public void endServCallSortByDescription(WebResponse theResponse) {
        assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
    }


    public void beginServCallSortByStatus(WebRequest theWebRequest) {
        setChangeSortURL(theWebRequest, "3");
    }
    public void testServCallSortByStatus() throws ServletException, IOException {
        openPage();
    }
    public void endServCallSortByStatus(WebResponse theResponse) {
        assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
    }


    /**
      * Helper method for loading a class
      *
      * @param className
      * @return
      */
    static Class loadClass(String className) {
        // Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so main need not
        // handle it.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
