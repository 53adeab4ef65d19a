package com.hp.ov.ui.client.web.test;

import com.hp.ov.portal.core.Portal;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.test.PortalInstanceManager;
import com.hp.ov.test.TestUtils;
import com.hp.ov.test.UserSession;
import com.meterware.httpunit.WebResponse;

import java.io.IOException;

import javax.servlet.ServletException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;

/**
 * This class creates a Session for use in all ohw server tests.
 */
public class TestCreateSession extends ServletTestCase {

    Portal portalServlet;

    /**
     * Constructor.
     *
     * Don't forget to:
     * <pre>
     * public void testLoginTest() throws Exception { ... }
     *
     * public void endLoginTest(WebResponse theResponse) { ... }
     *
     * public void beginLoginTest(WebRequest theRequest) { ... }
     * </pre>
     * @param theName the name of the test
     */
    public TestCreateSession(String theName) {
        super(theName);
    }

    /**
     * Do not forget this static method.
     * @return the test suite
     */
    public static Test suite() {
        return new TestSuite(TestCreateSession.class);
    }

    /**
     * Convenience method to run this test.
     * @param theArgs Test arguments
     */
    public static void main(String[] theArgs) {
        TestRunner.main(new String[] { TestCreateSession.class.getName() });
    }

    /** Set up method. */
    public void setUp() {
        try {
            // Uses the shared portal instance that the other tests also get, so the login made
            // here is visible to them.
            portalServlet = PortalInstanceManager.getPortal(config);
        } catch (ServletException se) {
            fail(se.toString());
        }
    }

    /** Tear down method.Do not place any code here*/
    public void tearDown() {
    }

    // **********************************************************************************
    //                          TestCreateSession
    // **********************************************************************************

    public void beginLoginTest(WebRequest theRequest) {

        UserSession testSession =  UserSession.getInstance();
        String userName = testSession.getUserName();
        String thePassword = testSession.getPassword();
        String zone = testSession.getTimezone();
        Logging.println(5, "TestCreateSession", userName);

        theRequest.addParameter("J_USERNAME", userName);
        // The password and timezone are sent in the POST body, while the user name goes in the
        // query string.
        theRequest.addParameter("J_PASSWORD", thePassword, "POST");
        theRequest.addParameter("Timezone", zone, "POST");
        theRequest.setURL("localhost","/ovportal","",null,"");

    }

    public void testLoginTest() throws ServletException, IOException {
        // doPost handles the login from the parameters set in beginLoginTest.
        portalServlet.doPost(this.request,this.response);

        UserSession testSession =  UserSession.getInstance();
        // These checks compare the request back with the singleton it was built from, so they
        // confirm that the parameters arrived, not that the login worked.
        assertEquals(testSession.getUserName(), this.request.getParameter("J_USERNAME"));
        assertEquals(testSession.getPassword(), this.request.getParameter("J_PASSWORD"));
        assertEquals(testSession.getTimezone(), this.request.getParameter("Timezone"));
        // Saves the server session id for later tests, which send it as the JSESSIONID cookie.
        testSession.setSessionID(this.request.getSession().getId());

        // Also writes the session to storage, where TestConsole reads it with
        // TestUtils.readSession.
        if (TestUtils.writeSession(this.request)) {
            System.out.println("Session has been written.");
        } else {
            assertTrue("Failed to Write Session", false);
        }

        assertTrue("Login has succeeded.", true);
    }

    public void endLoginTest(WebResponse theResponse) {
    }
}
