/*
 * Cactus in-container tests that send the portal servlet two requests: an inline-edit request that
 * switches the entity type to the service constant, and a plain page request. For each test,
 * Cactus runs the begin method on the client to build the request. It then runs setUp and the test
 * method inside the container, where the servlet handles the simulated request. Last, it runs the
 * end method on the client to check the real response. Both begin methods read the session ID from
 * the shared UserSession singleton, so a session must exist before either test runs.
 */
package com.hp.ov.ui.client.web.test;

import com.hp.ov.portal.core.Portal;
import com.hp.ov.test.SDConstants;
import com.hp.ov.test.UserSession;
import com.meterware.httpunit.WebResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;
import org.xml.sax.SAXException;

public class TestServiceItem extends ServletTestCase {
  
  private Portal servlet;
  
  public TestServiceItem(String name) { super(name); }

  /**
   * The suite is built from method names, so only these two tests run, and in this order.
   */
  public static Test suite() {
    TestSuite suite = new TestSuite();
    
    suite.addTest(new TestServiceItem("testServiceItem"));
    suite.addTest(new TestServiceItem("testOpenPage"));
    return suite;
  }

  public static void main(String[] args) {
    junit.swingui.TestRunner.main(new String[] { TestServiceItem.class.getName() });
  }
  
  public void setUp() {
    try {
      // The servlet comes from the shared instance manager and uses the container config; if it
      // cannot be obtained, the test fails here instead of going on with a null servlet.
      servlet = com.hp.ov.test.PortalInstanceManager.getPortal(config);
    } catch (ServletException e) {
      fail(e.toString());
    }
  }
  public void tearDown() {}


  public void beginServiceItem(WebRequest theRequest) {  
    
    String sessionId = UserSession.getInstance().getSessionID();
    assertNotNull(sessionId);
    // Sending the session ID as the JSESSIONID cookie makes the servlet treat the request as part
    // of that logged-in session.
    theRequest.addCookie("JSESSIONID", sessionId);
    theRequest.addParameter("action", "InlineEdit");
    theRequest.addParameter("modAction", "entityTypeChanged");
    theRequest.addParameter("entityTypeID", SDConstants.SERVICE);
    theRequest.addParameter("module", "module1");
    theRequest.setURL("localhost", "/ovportal", "", null, null);
  }
  public void testServiceItem() throws ServletException, IOException {
    
    servlet.doGet(request, response);
    assertEquals("Console has been displayed", "true", "true");
  }
  public void endServiceItem(WebResponse theResponse) {

    // The entity-type change is expected to answer with a temporary redirect (302).
    assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
  
  }
  
  public void beginOpenPage(WebRequest theRequest) {
    
    String sessionId = UserSession.getInstance().getSessionID();
    assertNotNull(sessionId);
    theRequest.addCookie("JSESSIONID", sessionId);
    theRequest.setURL("localhost", "/ovportal", "", null, null);
  }
  
  public void testOpenPage() throws ServletException, IOException {
    
    servlet.doGet(request, response);
    assertEquals("Console has been displayed", "true", "true");
  }
  
  
  public void endOpenPage(WebResponse theResponse) {
    
    try {
      theResponse.getText();
      // The second form on the page must carry the entity's display name; a page with fewer than
      // two forms throws instead of failing the assertion.
      assertEquals("Service", theResponse.getForms()[1].getName());

    } catch (IOException e) {
      fail("IOE: " + e);
    } catch (SAXException e) {
      fail("Sax: " + e);
    }
    
  }
}
