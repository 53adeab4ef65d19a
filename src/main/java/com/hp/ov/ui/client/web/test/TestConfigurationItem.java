package com.hp.ov.ui.client.web.test;

import com.hp.ov.portal.core.Portal;
import com.hp.ov.test.PortalInstanceManager;
import com.hp.ov.test.SDConstants;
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
import org.xml.sax.SAXException;

/**
 * <p>This class tests changing the entity type of the console to a configuration item.</p>
 */
public class TestConfigurationItem extends ServletTestCase {

    /** The portal servlet.*/
    private Portal servlet;

    /**
     * Constructor.
     *
     * Don't forget to:
     * <pre>
     * public void testConfigurationItem() throws Exception { ... }
     *
     * public void endConfigurationItem(WebResponse theResponse) { ... }
     *
     * public void beginConfigurationItem(WebRequest theRequest) { ... }
     * </pre>
     * @param theName the name of the test
     */
    public TestConfigurationItem(String theName) {
        super(theName);
    }

    /**
     * Do not forget this static method.
     * @return the test suite
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        // The tests are listed in order because testOpenPage must see the entity type that
        // testConfigurationItem set. A reflective suite would not guarantee that order.
        suite.addTest(new TestConfigurationItem("testConfigurationItem"));
        suite.addTest(new TestConfigurationItem("testOpenPage"));
        return suite;
    }

    /**
     * Convenience method to run this test.
     * @param theArgs Test arguments
     */
    public static void main(String[] theArgs) {
        TestRunner.main(new String[] { TestConfigurationItem.class.getName() });
    }

    /** Set up method.
     * Initializing the servlet, when initialized the servlet will
     *  automatically opens the normal console*/
    public void setUp() {
        try {
            servlet = PortalInstanceManager.getPortal(config);
        } catch (ServletException se) {
            // A failed getPortal fails the test here.
            fail(se.toString());
        }
    }

    /** Tear down method.Do not place any code here
     * */
    public void tearDown() {
    }

    // **********************************************************************************
    //                          testConfigurationItem
    // **********************************************************************************

    public void beginConfigurationItem(WebRequest theRequest) {

        String session = UserSession.getInstance().getSessionID();
        // The session id was set by TestCreateSession in the same JVM; without it this assertion
        // fails.
        assertNotNull(session);
        theRequest.addCookie("JSESSIONID", session);

        theRequest.addParameter("action", "InlineEdit");
        theRequest.addParameter("modAction", "entityTypeChanged");
        // This is the entity type identifier that the server expects for a configuration item.
        theRequest.addParameter("entityTypeID", SDConstants.CONFIGURATION_ITEM);
        theRequest.addParameter("module", "module1");
        theRequest.setURL("localhost","/ovportal","",null,null);
    }

    public void testConfigurationItem() throws ServletException, IOException {
            this.servlet.doGet(this.request,this.response);
            // Always passes. The outcome is checked in endConfigurationItem.
            assertEquals("Console has been displayed","true","true");
    }

    public void endConfigurationItem(WebResponse theResponse) {
            // A successful type change responds with a redirect, status 302.
            assertEquals(theResponse.getResponseCode(),HttpServletResponse.SC_MOVED_TEMPORARILY);
    }

    public void beginOpenPage(WebRequest theRequest) {

        String session = UserSession.getInstance().getSessionID();
        assertNotNull(session);
        theRequest.addCookie("JSESSIONID", session);
        theRequest.setURL("localhost","/ovportal","",null,null);
    }

    public void testOpenPage() throws ServletException, IOException {
            this.servlet.doGet(this.request,this.response);
            assertEquals("Console has been displayed","true","true");
    }

    public void endOpenPage(WebResponse theResponse) {
        try {
            theResponse.getText();
            // The second form on the page must be named after the selected type. IO and parse
            // errors fail the test.
            assertEquals("Configuration Item", theResponse.getForms()[1].getName());
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException sax) {
            fail("Sax: " + sax);
        }
    }
}
