/*
 * Runs Cactus round trips against the portal for a Person form. Each begin method builds the
 * client request with the session cookie, the test method hands it to the portal's doGet on the
 * server, and the end method checks the response. suite() orders the steps so later ones use
 * static fields filled by earlier ones: the current role ID goes into the open-form request, and
 * the pulldown check picks out an overview action and a smart action whose values the last two
 * tests launch. Running a launch test on its own leaves its URL field null. Expected menu sizes
 * depend on the logged-in user name.
 */
package com.hp.ov.ui.client.web.action.test;

import com.hp.ov.portal.security.AuthenticatedUser;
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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TestPersonFormActions extends ServletTestCase {
    private static final String ENTITY_NAME = "Person";
    
    private static String advancedFindURL = null;
    /**
     * Value of the first pulldown item containing handleAction; endPulldownActionsOnPersonForm
     * sets it only while it is still null, and beginLaunchOverviewAction reads it.
     */
    private static String overviewActionURL = null;
    /**
     * Value of the first item that follows a blank item after the overview item; read by
     * beginLaunchSmartAction.
     */
    private static String smartActionURL = null;
    
    /**
     * ID of the current role, 0 until testGetRoleID stores one; sent as text in the roleID
     * parameter when the form is opened.
     */
    private static int roleID = 0;
    
    static Class testPersonFormActionsClass;
    
    public TestPersonFormActions(String name) {
        super(name);
    }
    
    /**
     * Tests run in the order added; each later test uses a value stored by an earlier one.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new TestPersonFormActions("testGetRoleID"));
        suite.addTest(new TestPersonFormActions("testPulldownActionsOnPersonForm"));
        suite.addTest(new TestPersonFormActions("testLaunchOverviewAction"));
        suite.addTest(new TestPersonFormActions("testLaunchSmartAction"));
        return suite;
    }
    
    /**
     * Starts the Swing JUnit runner with this class's fully qualified name, loading and caching
     * the class on first use.
     */
    public static void main(String args[]) {
        TestRunner.main(new String[] {(testPersonFormActionsClass == null ? (testPersonFormActionsClass = 
                TestPersonFormActions.loadClass("com.hp.ov.ui.client.web.action.test.TestPersonFormActions")) : testPersonFormActionsClass).getName()});
    }
    
    public void setUp() { }
    
    public void tearDown() { }
    
    public void beginGetRoleID(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        request.setURL("localhost", "/ovportal", "", null, null);
    }
    
    /**
     * After the portal has handled the request, reads the current role of the user found for that
     * request; a role ID of 0 fails the test.
     */
    public void testGetRoleID() throws ServletException, IOException {
        PortalInstanceManager.getPortal(config).doGet(request, response);
        
        // get the current role for the current user
        roleID = AuthenticatedUser.getAuthenticatedUser(request).getCurrentRole().getId();
        assertTrue(roleID != 0);
    }
    
    /**
     * Nothing is checked on the client side; the assertion is made in testGetRoleID.
     */
    public void endGetRoleID(WebResponse response) {
    }
    
    /**
     * Asks the form manager in module1 to open the Person entity with the fixed ID below under the
     * stored role, with returnToPortal set to true.
     */
    public void beginPulldownActionsOnPersonForm(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        request.addParameter("action", "ModuleSpecific");
        request.addParameter("modAction", "formMgr");
        request.addParameter("subAction", "openForm");
        request.addParameter("roleID", Integer.toString(roleID));
        request.addParameter("entityTypeID", TestUtils.getEntityTypeID(ENTITY_NAME));
        // id of the person entity to open
        request.addParameter("entityID", "3097165836");
        request.addParameter("returnToPortal", "true");
        request.addParameter("module", "module1");
        request.setURL("localhost", "/ovportal", "", null, null);
    }
    
    public void testPulldownActionsOnPersonForm() throws ServletException, IOException {
        // The assertion after this call always holds, so this test fails only if doGet throws; the
        // form checks are in the end method.
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Form has been displayed", "true", "true");
    }
    
    public void endPulldownActionsOnPersonForm(WebResponse response) {
        try {
            // test the current form page's pulldown menu
            
            // read the response body; the text itself is not used
            response.getText();
            
            // The first form on the returned page must be named demoform.
            assertEquals("demoform", response.getForms()[0].getName());
            
            // grab DOM object so that we can look for the pulldown menu
            Document dom = null;
            dom = response.getDOM();
            
            // look for the menu
            Node pulldownMenu = null;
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
                expectedNumItems = 11;
            } else if (userName.equals("VISKC")) {
                expectedNumItems = 9;
            }
            
            // check size of menu
            assertEquals("pulldown menu items", expectedNumItems, numItems);
            
            // the first handleAction item is the overview action; the first item
            // after a blank-valued item that follows it is the smart action
            Element menuItem;
            String attrValue;
            // overviewFound turns true once the overview item is found; afterBlank turns true at the
            // first blank value after it. Example: values [x, handleAction A, "", B] give overview A
            // and smart B.
            boolean overviewFound = false;
            boolean afterBlank = false;
            // getChildNodes returns every child node, so each must be an Element or the cast below
            // throws ClassCastException.
            NodeList items = pulldownMenu.getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                menuItem = (Element) items.item(i);
                attrValue = menuItem.getAttribute("value");
                
                // A blank value counts only after the overview item is found; a blank before it,
                // and any non-blank item between the overview item and the blank, match no branch
                // and are skipped.
                if (overviewFound && attrValue.equals("")) {
                    afterBlank = true;
                    continue;
                } else if ((attrValue.indexOf("handleAction") != -1) &&
                            (overviewActionURL == null)) {
                    
                    // Because of the null check, a value already stored is kept; in that case
                    // overviewFound stays false and the loop stores no smart action.
                    overviewActionURL = attrValue;
                    overviewFound = true;
                } else if (afterBlank) {
                    // The loop stops at the first item after the blank; if no such item exists,
                    // smartActionURL stays null.
                    smartActionURL = attrValue;
                    break;
                }
            }
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException se) {
            fail("Sax: " + se);
        }
    }
    
    public void beginLaunchOverviewAction(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        // Drops the first ten characters of the stored value and sends the rest as the query
        // string; a null overviewActionURL throws NullPointerException here.
        String url = overviewActionURL.substring(10, overviewActionURL.length());
        request.setURL("localhost", "/ovportal", "", null, url);
    }
    
    public void testLaunchOverviewAction() throws ServletException, IOException {
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    /**
     * Requires HTTP 200, then looks in the returned page for the popup menu of the Service call
     * entity type, whose ID is menu followed by that type's ID.
     */
    public void endLaunchOverviewAction(WebResponse response) {
        try {
            // check for a successful response
            assertEquals("sample overview action return code", 
                HttpServletResponse.SC_OK, response.getResponseCode());
            
            // read the response body; the text itself is not used
            response.getText();
            
            // grab DOM object so that we can look for the entity list
            Document dom = null;
            dom = response.getDOM();
            TestUtils.logDOM("Overview Acton Page", dom);
            
            // look for a known entity list
            Node entityList = null;
            String menuID = "menu" + TestUtils.getEntityTypeID("Service call");
            entityList = TestUtils.getNamedElementByID(dom,
                    "*", menuID);
            assertTrue("sample overview action result", entityList != null);
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException se) {
            fail("Sax: " + se);
        }
    }
    
    public void beginLaunchSmartAction(WebRequest request) {
        request.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
        // Same ten-character trim as the overview launch, applied to the smart action's value; a
        // null smartActionURL throws NullPointerException.
        String url = smartActionURL.substring(10, smartActionURL.length());
        request.setURL("localhost", "/ovportal", "", null, url);
    }
    
    public void testLaunchSmartAction() throws ServletException, IOException {
        PortalInstanceManager.getPortal(config).doGet(request, response);
        assertEquals("Console has been displayed", "true", "true");
    }
    
    /**
     * Only the status code is checked; any code other than 200 fails the test.
     */
    public void endLaunchSmartAction(WebResponse response) {
        // check for a successful response
        assertEquals("sample smart action return code", 
                HttpServletResponse.SC_OK, response.getResponseCode());
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, keeping its message, so main needs no
     * checked-exception handling.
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
