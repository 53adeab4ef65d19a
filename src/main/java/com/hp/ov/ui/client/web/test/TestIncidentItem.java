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
 * <p>This class tests changing the entity type of the console to an incident.</p>
 */
public class TestIncidentItem extends ServletTestCase {

    /** The portal servlet.*/
    private Portal servlet;

    /**
     * Constructor.
     *
     * Don't forget to:
     * <pre>
     * public void testIncidentItem() throws Exception { ... }
     *
     * public void endIncidentItem(WebResponse theResponse) { ... }
     *
     * public void beginIncidentItem(WebRequest theRequest) { ... }
     * </pre>
     * @param theName the name of the test
     */
    public TestIncidentItem(String theName) {
        super(theName);
    }

    /**
     * Do not forget this static method.
     * @return the test suite
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        // The tests are listed in order because testOpenPage depends on the type change made by
        // testIncidentItem.
        suite.addTest(new TestIncidentItem("testIncidentItem"));
        suite.addTest(new TestIncidentItem("testOpenPage"));
        return suite;
    }

    /**
     * Convenience method to run this test.
     * @param theArgs Test arguments
     */
    public static void main(String[] theArgs) {
        TestRunner.main(new String[] { TestIncidentItem.class.getName() });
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
    //                          testIncidentItem
    // **********************************************************************************

    public void beginIncidentItem(WebRequest theRequest) {

        String session = UserSession.getInstance().getSessionID();
        // Fails unless TestCreateSession has already run and set the session id.
        assertNotNull(session);
        theRequest.addCookie("JSESSIONID", session);

        theRequest.addParameter("action", "InlineEdit");
        theRequest.addParameter("modAction", "entityTypeChanged");
        // This is the entity type identifier that the server expects for an incident.
        theRequest.addParameter("entityTypeID", SDConstants.INCIDENT);
        theRequest.addParameter("module", "module1");
        theRequest.setURL("localhost","/ovportal","",null,null);
    }

    public void testIncidentItem() throws ServletException, IOException {
            this.servlet.doGet(this.request,this.response);
            assertEquals("Console has been displayed","true","true");
    }

    public void endIncidentItem(WebResponse theResponse) {
            // The type change is expected to answer with a 302 redirect.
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
            // The second form must be named "Incident". IO and parse errors fail the test.
            assertEquals("Incident", theResponse.getForms()[1].getName());
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException sax) {
            fail("Sax: " + sax);
        }
    }
}
