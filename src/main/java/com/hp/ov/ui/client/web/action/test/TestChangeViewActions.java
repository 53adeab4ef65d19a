/*
 * Drives the portal servlet through Cactus round trips for the Change entity. Each begin method
 * builds the client request with the session cookie from UserSession, the matching test method
 * hands it to the portal's doGet on the server, and the end method checks the HTTP response.
 * suite() fixes the order: select the entity type, check the view's pulldown and popup menus, then
 * launch Advanced Find. The pulldown check stores the Advanced Find item's value in a static field
 * that beginLaunchAdvancedFind reads, so the launch test needs the pulldown test to have run first
 * in the same run. Expected menu sizes depend on the logged-in user name.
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

public class TestChangeViewActions extends ServletTestCase {
    /**
     * TestUtils maps this name to the ID used in request parameters and menu element IDs; it is
     * also the expected name of the second form on the view page.
     */
    private static final String ENTITY_NAME = "Change";
    
    private static final String EXPECTED_PULLDOWN_MENU_ITEMS = "Change";
    
    /**
     * Filled by endPulldownActionsOnChangeView with the Advanced Find item's value and read by
     * beginLaunchAdvancedFind; it stays null until then.
     */
    private static String advancedFindURL = null;
    
    /**
     * Caches the class loaded in main, so loadClass runs at most once.
     */
    static Class testChangeViewActionsClass;
    
    public TestChangeViewActions(String name) {
        super(name);
    }
    
    /**
     * Tests run in the order added, which matters because testLaunchAdvancedFind uses the URL
     * saved by the pulldown test.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new TestChangeViewActions("testChangeSelect"));
        suite.addTest(new TestChangeViewActions("testPulldownActionsOnChangeView"));
        suite.addTest(new TestChangeViewActions("testPopupActionsOnChangeView"));
        suite.addTest(new TestChangeViewActions("testLaunchAdvancedFind"));
        return suite;
    }
    
    /**
     * Starts the Swing JUnit runner with this class's fully qualified name, loading the class
     * through loadClass on first use.
     */
    public static void main(String args[]) {
        TestRunner.main(new String[] {(testChangeViewActionsClass == null ? (testChangeViewActionsClass = 
                TestChangeViewActions.loadClass("com.hp.ov.ui.client.web.action.test.TestChangeViewActions")) : testChangeViewActionsClass).getName()});
    }
    
    public void setUp() { }
    
    public void tearDown() { }
    
    /**
     * Asks the portal, under the current session, to switch the inline-edit entity type to Change
     * in module1; the request goes to the /ovportal context on localhost with no query string.
     */
    public void beginChangeSelect(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        request.addParameter("action", "InlineEdit");
        request.addParameter("modAction", "entityTypeChanged");
        request.addParameter("entityTypeID", TestUtils.getEntityTypeID(ENTITY_NAME));
        request.addParameter("module", "module1");
        request.setURL("localhost", "/ovportal", "", null, null);
    }
    
    public void testChangeSelect() throws ServletException, IOException {
        // The assertion after this call always holds, so this test fails only if doGet throws; the
        // real check is in endChangeSelect.
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    /**
     * SC_MOVED_TEMPORARILY is 302; any other code, including 200, fails the test.
     */
    public void endChangeSelect(WebResponse response) {
        // we should be redirected if no errors occurred
        assertEquals(response.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
    }
    
    /**
     * Sends no parameters, so the page returned reflects whatever state the session already holds.
     */
    public void beginPulldownActionsOnChangeView(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        request.setURL("localhost", "/ovportal", "", null, null);
    }
    
    public void testPulldownActionsOnChangeView() throws ServletException, IOException {
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    public void endPulldownActionsOnChangeView(WebResponse response) {
        try {
            // test the current view page's pulldown menu
            
            // read the response body; the text itself is not used
            response.getText();
            
            // The second form on the page must be named Change; a page with fewer than two forms
            // throws ArrayIndexOutOfBoundsException instead of failing the assertion.
            assertEquals(ENTITY_NAME, response.getForms()[1].getName());
            
            // grab DOM object so that we can look for the pulldown menu
            Document dom = null;
            dom = response.getDOM();
            
            // look for the pulldown menu
            Node pulldownMenu = null;
            // The pulldown element's ID is this prefix followed by the entity type ID; for
            // example, an entity type ID of 42 gives pulldownMenuID42.
            String menuID = "pulldownMenuID" + TestUtils.getEntityTypeID(ENTITY_NAME);
            pulldownMenu = TestUtils.getNamedElementByID(dom,
                    "*", menuID);
            
            assertTrue("pulldown menu", pulldownMenu != null);
            
            int numItems = TestUtils.getChildElementCount(pulldownMenu);
            // Users other than system and VISKC keep an expected count of 0, so for them the
            // assertion below passes only on an empty menu.
            int expectedNumItems = 0;
            String userName = UserSession.getInstance().getUserName();
            if (userName.equals("system")) {
                expectedNumItems = 14;
            } else if (userName.equals("VISKC")) {
                expectedNumItems = 10;
            }
            
            // check size of menu
            assertEquals("pulldown menu items", expectedNumItems, numItems);
            
            Element advancedFindItem = null;
            
            // find "Advanced Find" menu item
            advancedFindItem = TestUtils.getChildElement(pulldownMenu, 2);
            TestUtils.logDOM("Advanced Find Menu", advancedFindItem);
            
            // The item's value attribute holds the action URL; it must contain advancedFind before
            // it is stored for the launch test.
            String value = advancedFindItem.getAttribute("value");
            assertTrue("advanced find menu item", value != null);
            assertTrue("advanced find menu item value",
                       value.indexOf("advancedFind") != -1);
            
            // save the Advanced Find URL string for later use
            advancedFindURL = value;
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException se) {
            fail("Sax: " + se);
        }
    }
    
    public void beginLaunchAdvancedFind(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        // Drops the first ten characters of the stored value and sends the rest as the query
        // string; a 30-character value yields a 20-character query. If the pulldown test stored
        // nothing, advancedFindURL is null and this throws NullPointerException.
        String url = advancedFindURL.substring(10, advancedFindURL.length());
        request.setURL("localhost", "/ovportal", "", null, url);
    }
    
    public void testLaunchAdvancedFind() throws ServletException, IOException {
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    /**
     * The Advanced Find page is recognised by its first form being named afdForm.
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
     * Same bare request as the pulldown test; only the end method's checks differ.
     */
    public void beginPopupActionsOnChangeView(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        request.setURL("localhost", "/ovportal", "", null, null);
    }
    
    public void testPopupActionsOnChangeView() throws ServletException, IOException {
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    public void endPopupActionsOnChangeView(WebResponse response) {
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
            // The popup element's ID is menu followed by the entity type ID, not the pulldown
            // prefix.
            String menuID = "menu" + TestUtils.getEntityTypeID(ENTITY_NAME);
            popupMenu = TestUtils.getNamedElementByID(dom,
                    "*", menuID);
            assertTrue("popup menu", popupMenu != null);
            
            int numItems = TestUtils.getChildElementCount(popupMenu);
            // the menu holds two child elements per menu item
            int expectedNumItems = 0;
            // The count is halved before comparing: 20 child elements give 10, the system user's
            // expected value; integer division also turns 21 into 10.
            String userName = UserSession.getInstance().getUserName();
            if (userName.equals("system")) {
                expectedNumItems = 10;
            } else if (userName.equals("VISKC")) {
                expectedNumItems = 8;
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
     * Wraps ClassNotFoundException in NoClassDefFoundError, keeping its message, so callers such
     * as main need no checked-exception handling.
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
