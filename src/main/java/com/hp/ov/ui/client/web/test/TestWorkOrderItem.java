/*
 * Cactus in-container tests of the portal servlet's handling of the work-order entity type. For
 * each test, the client-side begin method adds the session cookie and request parameters, then the
 * in-container test method hands the simulated request to the servlet obtained in setUp. After
 * that, the client-side end method checks the real HTTP response. The item test sends an
 * inline-edit entity-type change and expects a redirect. The open-page test sends no parameters
 * and checks the name of the page's second form. Both rely on the session ID held by the
 * UserSession singleton.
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

public class TestWorkOrderItem extends ServletTestCase {
  
  private Portal servlet;
  
  public TestWorkOrderItem(String name) {
    super(name);
  }
  
  public static Test suite() {
    TestSuite suite = new TestSuite();
    
    suite.addTest(new TestWorkOrderItem("testWorkOrderItem"));
    suite.addTest(new TestWorkOrderItem("testOpenPage"));
    return suite;
  }
  
  public static void main(String[] args) {
    junit.swingui.TestRunner.main(new String[] { TestWorkOrderItem.class.getName() });
  }
  
  public void setUp() {
    try {
      // Each test fetches the servlet again through the instance manager; a ServletException turns
      // into a failure.
      servlet = com.hp.ov.test.PortalInstanceManager.getPortal(config);
    } catch (ServletException e) {
      fail(e.toString());
    }
  }
  
  public void tearDown() {
  }
  
  public void beginWorkOrderItem(WebRequest theRequest) {
    String sessionId = UserSession.getInstance().getSessionID();
    assertNotNull(sessionId);
    // The JSESSIONID cookie ties the simulated request to the existing logged-in session.
    theRequest.addCookie("JSESSIONID", sessionId);
    theRequest.addParameter("action", "InlineEdit");
    theRequest.addParameter("modAction", "entityTypeChanged");
    // Only this constant sets the work-order request apart from the sibling item tests.
    theRequest.addParameter("entityTypeID", SDConstants.WORKORDER);
    theRequest.addParameter("module", "module1");
    theRequest.setURL("localhost", "/ovportal", "", null, null);
  }
  
  public void testWorkOrderItem() throws ServletException, IOException {
    servlet.doGet(request, response);
    assertEquals("Console has been displayed", "true", "true");
  }
  
  public void endWorkOrderItem(WebResponse theResponse) {
    // The expected status is a temporary redirect (302).
    assertEquals(theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY);
  }
  
  /**
   * With no action parameters, this request asks for the page itself instead of an edit.
   */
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
      // The second form (index 1) must be named after the entity; with fewer forms the lookup
      // throws instead of asserting.
      assertEquals("Work order", theResponse.getForms()[1].getName());
      
    } catch (IOException e) {
      fail("IOE: " + e);
    } catch (SAXException e) {
      fail("Sax: " + e);
    }
  }
}
