/*
 * Drives the portal servlet through Cactus round trips for the Person entity's view page. Each
 * begin method sets up the client request with the session cookie, the test method passes it to
 * the portal's doGet on the server, and the end method inspects the response. suite() runs entity
 * selection, the pulldown and popup menu checks, and then the Advanced Find launch, which reads
 * the URL the pulldown check saved in a static field. Expected menu sizes differ between the
 * system and VISKC users.
 */
package com.hp.ov.ui.client.web.action.test;

import com.hp.ov.test.PortalInstanceManager;
import com.hp.ov.test.TestUtils;
import com.hp.ov.test.UserSession;
import com.meterware.httpunit.WebResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class TestPersonViewActions extends ServletTestCase {
    /**
     * Mapped by TestUtils to the entity type ID used in parameters and menu IDs, and expected as
     * the name of the page's second form.
     */
    private static final String ENTITY_NAME = "Person";
    
    /**
     * Set by endPulldownActionsOnPersonView and read by beginLaunchAdvancedFind; null until the
     * pulldown check succeeds.
     */
    private static String advancedFindURL = null;
    
    /**
     * Holds the class once main has loaded it, so later calls reuse it.
     */
    static Class testPersonViewActionsClass;
    
    public TestPersonViewActions(String name) {
        super(name);
    }
    
    /**
     * The launch test must stay after the pulldown test, since it depends on the URL that test
     * stores.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new TestPersonViewActions("testPersonSelect"));
        suite.addTest(new TestPersonViewActions("testPulldownActionsOnPersonView"));
        suite.addTest(new TestPersonViewActions("testPopupActionsOnPersonView"));
        suite.addTest(new TestPersonViewActions("testLaunchAdvancedFind"));
        return suite;
    }
    
    public static void main(String args[]) {
        TestRunner.main(new String[] {(testPersonViewActionsClass == null ? (testPersonViewActionsClass = 
                TestPersonViewActions.loadClass("com.hp.ov.ui.client.web.action.test.TestPersonViewActions")) : testPersonViewActionsClass).getName()});
    }
    
    public void setUp() { }
    
    public void tearDown() { }
    
    /**
     * Switches the inline-edit entity type to Person in module1 for the current session, sending
     * the request to /ovportal on localhost.
     */
    public void beginPersonSelect(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        request.addParameter("action", "InlineEdit");
        request.addParameter("modAction", "entityTypeChanged");
        request.addParameter("entityTypeID", TestUtils.getEntityTypeID(ENTITY_NAME));
        request.addParameter("module", "module1");
        request.setURL("localhost", "/ovportal", "", null, null);
    }
    
    public void testPersonSelect() throws ServletException, IOException {
        // Passes unless doGet throws; the redirect check is in endPersonSelect.
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    /**
     * SC_MOVED_TEMPORARILY is 302; a 200 page or an error code fails the test.
     */
    public void endPersonSelect(WebResponse response) {
        // we should be redirected if no errors occurred
        assertEquals(response.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
    }
    
    
    /**
     * No parameters are sent, so the page depends on the state already held by the session.
     */
    public void beginPulldownActionsOnPersonView(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        request.setURL("localhost", "/ovportal", "", null, null);
    }
    
    public void testPulldownActionsOnPersonView() throws ServletException, IOException {
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    public void endPulldownActionsOnPersonView(WebResponse response) {
        try {
            // test the current view page's pulldown menu
            
            // read the response body; the text itself is not used
            response.getText();
            
            // Fewer than two forms on the page throws ArrayIndexOutOfBoundsException rather than
            // failing the assertion.
            assertEquals(ENTITY_NAME, response.getForms()[1].getName());
            
            // grab DOM object so that we can look for the pulldown menu
            Document dom = null;
            dom = response.getDOM();
            
            // look for the pulldown menu
            Node pulldownMenu = null;
            // The pulldown ID joins the prefix with the entity type ID; an ID of 7 would give
            // pulldownMenuID7.
            String menuID = "pulldownMenuID" + TestUtils.getEntityTypeID(ENTITY_NAME);
            pulldownMenu = TestUtils.getNamedElementByID(dom,
                    "*", menuID);
            
            assertTrue("pulldown menu", pulldownMenu != null);
            
            int numItems = TestUtils.getChildElementCount(pulldownMenu);
            // The system user expects 14 items and VISKC expects 13; any other user expects 0.
            int expectedNumItems = 0;
            String userName = UserSession.getInstance().getUserName();
            if (userName.equals("system")) {
                expectedNumItems = 14;
            } else if (userName.equals("VISKC")) {
                expectedNumItems = 13;
            }
            
            // test size
            assertEquals("pulldown menu items", expectedNumItems, numItems);
            
            // find "Advanced Find" menu item
            Element advancedFindItem = TestUtils.getChildElement(pulldownMenu, 2);
            TestUtils.logDOM("Advanced Find Menu", advancedFindItem);
            
            // The value must contain advancedFind before it is kept for beginLaunchAdvancedFind.
            String value = advancedFindItem.getAttribute("value");
            assertTrue("advanced find menu item", value != null);
            assertTrue("advanced find menu item value",
                       value.indexOf("advancedFind") != -1);
            
            // save the URL string for later use
            advancedFindURL =value;
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException se) {
            fail("Sax: " + se);
        }
    }
    
    public void beginLaunchAdvancedFind(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        // The first ten characters are removed and the rest becomes the query string; a value
        // shorter than ten characters throws StringIndexOutOfBoundsException.
        String url = advancedFindURL.substring(10, advancedFindURL.length());
        request.setURL("localhost", "/ovportal", "", null, url);
    }
    
    public void testLaunchAdvancedFind() throws ServletException, IOException {
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    /**
     * Success means the first form on the Advanced Find page is named afdForm.
     */
    public void endLaunchAdvancedFind(WebResponse response) {
        try {
            // read the response body; the text itself is not used
            response.getText();
            
            // check form name
            assertEquals("afdForm", response.getForms()[0].getName());
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException se) {
            fail("Sax: " + se);
        }
    }
    
    /**
     * Identical request to the pulldown test; only the end method's checks differ.
     */
    public void beginPopupActionsOnPersonView(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        request.setURL("localhost", "/ovportal", "", null, null);
    }
    
    public void testPopupActionsOnPersonView() throws ServletException, IOException {
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    public void endPopupActionsOnPersonView(WebResponse response) {
        try {
            // test the current view page's popup (context) menu
            
            // read the response body; the text itself is not used
            response.getText();
            assertEquals(ENTITY_NAME, response.getForms()[1].getName());
            
            // grab DOM object so that we can look for the popup menu
            Document dom = null;
            dom = response.getDOM();
            
            // look for the popup menu
            Node popupMenu = null;
            // The popup ID uses the menu prefix with the entity type ID.
            String menuID = "menu" + TestUtils.getEntityTypeID(ENTITY_NAME);
            popupMenu = TestUtils.getNamedElementByID(dom,
                    "*", menuID);
            
            assertTrue("popup menu", popupMenu != null);
            
            int numItems = TestUtils.getChildElementCount(popupMenu);
            // the menu holds two child elements per menu item
            int expectedNumItems = 0;
            // Compared against half the child count: 16 children give 8 for the system user and 12
            // give 6 for VISKC; integer division makes 17 count as 8.
            String userName = UserSession.getInstance().getUserName();
            if (userName.equals("system")) {
                expectedNumItems = 8;
            } else if (userName.equals("VISKC")) {
                expectedNumItems = 6;
            }
            
            // test size of menu
            assertEquals("popup menu items", expectedNumItems, numItems / 2);
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException se) {
            fail("Sax: " + se);
        }
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message, so main can
     * call it without a try block.
     */
    static Class loadClass(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
        return clazz;
    }
}
