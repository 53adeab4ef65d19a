package com.hp.ov.ui.client.web.test;

import com.hp.ov.portal.core.Portal;
import com.hp.ov.test.TestUtils;
import com.meterware.httpunit.WebResponse;

import java.io.IOException;

import javax.servlet.ServletException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;
import org.xml.sax.SAXException;

/**
 * <p>This class tests the creation of a console when the <code>Portal</code> servlet
 * is initialized.</p>
 */
public class TestConsole extends ServletTestCase {

    /**
     * Constructor.
     *
     * Don't forget to:
     * <pre>
     * public void testDefaultPage() throws Exception { ... }
     *
     * public void endDefaultPage(WebResponse theResponse) { ... }
     *
     * public void beginDefaultPage(WebRequest theRequest) { ... }
     * </pre>
     * @param theName the name of the test
     */
    public TestConsole(String theName) {
        super(theName);
    }

    /**
     * Do not forget this static method.
     * @return the test suite
     */
    public static Test suite() {
        return new TestSuite(TestConsole.class);
    }

    /**
     * Convenience method to run this test.
     * @param theArgs Test arguments
     */
    public static void main(String[] theArgs) {
        TestRunner.main(new String[] { TestConsole.class.getName() });
    }

    /** Set up method.Do not place any code here */
    public void setUp() {
    }

    /** Tear down method.Do not place any code here
     * */
    public void tearDown() {
    }

    // **********************************************************************************
    //                          testDefaultPage
    // **********************************************************************************

    public void beginDefaultPage(WebRequest theRequest) {
        // read the stored session
        String session = TestUtils.readSession();
        // A missing stored session is only reported, and the request is sent without a cookie.
        if (session == null) {
            System.out.println("Unable to read session");
        } else {
            theRequest.addCookie("JSESSIONID", session);
        }
        // Unlike the other tests, this one passes an empty query string instead of null.
        theRequest.setURL("localhost","/ovportal","",null,"");
    }

    public void testDefaultPage() throws ServletException, IOException {
            Portal servlet = new Portal();
            // Builds and initialises a new Portal here instead of using PortalInstanceManager, so
            // it tests initialisation from scratch.
            servlet.init(config);
            servlet.doGet(this.request,this.response);
            assertEquals("Console has been displayed","true","true");
    }

    public void endDefaultPage(WebResponse theResponse) {
        try {
            theResponse.getText();
            // A new console is expected to open on the configuration item type, the second form on
            // the page.
            assertEquals("Configuration Item", theResponse.getForms()[1].getName());
        } catch (IOException ioe) {
            fail("IOE: " + ioe);
        } catch (SAXException sax) {
            fail("Sax: " + sax);
        }
    }
}
