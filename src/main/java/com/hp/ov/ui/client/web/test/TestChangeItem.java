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
 * <p>This class tests changing the entity type of the console to a change item.</p>
 */
public class TestChangeItem extends ServletTestCase {

    /** The portal servlet.*/
    private Portal servlet;

    /**
     * Constructor.
     *
     * Don't forget to:
     * <pre>
     * public void testChangeItem() throws Exception { ... }
     *
     * public void endChangeItem(WebResponse theResponse) { ... }
     *
     * public void beginChangeItem(WebRequest theRequest) { ... }
     * </pre>
     * @param theName the name of the test
     */
    public TestChangeItem(String theName) {
        super(theName);
    }

    /**
     * Do not forget this static method.
     * @return the test suite
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        // The tests are listed in order because testChangeItem must change the entity type before
        // testOpenPage checks the resulting form. A reflective suite would not guarantee that
        // order.
        suite.addTest(new TestChangeItem("testChangeItem"));
        suite.addTest(new TestChangeItem("testOpenPage"));
        return suite;
    }

    /**
     * Convenience method to run this test.
     * @param theArgs Test arguments
     */
    public static void main(String[] theArgs) {
        TestRunner.main(new String[] { TestChangeItem.class.getName() });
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
    //                          testChangeItem
    // **********************************************************************************

    public void beginChangeItem(WebRequest theRequest) {

        String session = UserSession.getInstance().getSessionID();
        // The session id comes from the UserSession singleton set by TestCreateSession, so that
        // test must run first in the same JVM.
        assertNotNull(session);
        theRequest.addCookie("JSESSIONID", session);

        theRequest.addParameter("action", "InlineEdit");
        theRequest.addParameter("modAction", "entityTypeChanged");
        // This is the entity type identifier that the server expects for a change item.
        theRequest.addParameter("entityTypeID", SDConstants.CHANGE);
        theRequest.addParameter("module", "module1");
        // A null query string means the only query content is the parameters added above.
        theRequest.setURL("localhost","/ovportal","",null,null);
    }

    public void testChangeItem() throws ServletException, IOException {
            this.servlet.doGet(this.request,this.response);
            // Always passes. The real checks are in endChangeItem, which runs on the client side.
            assertEquals("Console has been displayed","true","true");
    }

    public void endChangeItem(WebResponse theResponse) {
            // The inline edit answers with a redirect rather than a page.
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
            // Index 1 is the second form on the page. A read or parse failure fails the test.
            assertEquals("Change", theResponse.getForms()[1].getName());
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException sax) {
            fail("Sax: " + sax);
        }
    }
}
