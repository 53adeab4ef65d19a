/*
 * Cactus in-container tests of the portal servlet for the service-today entity type. Each test
 * runs in three steps: a client-side begin method builds the request, the in-container test method
 * passes it to the servlet from setUp, and a client-side end method checks what came back. The
 * item test sends an inline-edit entity-type change and expects a temporary redirect. The
 * open-page test sends only the session cookie and expects the page's second form to be named
 * after the entity. Both requests reuse the session ID kept by the UserSession singleton.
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

public class TestServiceTodayItem extends ServletTestCase {
  
  private Portal servlet;

  public TestServiceTodayItem(String name) {
    super(name);
  }

  public static Test suite() {
    TestSuite suite = new TestSuite();
    
    suite.addTest(new TestServiceTodayItem("testServiceTodayItem"));
    suite.addTest(new TestServiceTodayItem("testOpenPage"));
    return suite;
  }
 
  public static void main(String[] args) {
    junit.swingui.TestRunner.main(new String[] { TestServiceTodayItem.class.getName() });
  }
  
  public void setUp() {
    try {
      // The container config is passed in so that the instance manager can return the portal
      // servlet; any ServletException fails the test at once.
      servlet = com.hp.ov.test.PortalInstanceManager.getPortal(config);
    } catch (ServletException e) {
      fail(e.toString());
    }
  }
  public void tearDown() {}
  
  public void beginServiceTodayItem(WebRequest theRequest) {

    String sessionId = UserSession.getInstance().getSessionID();
    // The session ID must already have been created elsewhere; a null value fails here, before a
    // request without a session is sent.
    assertNotNull(sessionId);
    theRequest.addCookie("JSESSIONID", sessionId);
    theRequest.addParameter("action", "InlineEdit");
    theRequest.addParameter("modAction", "entityTypeChanged");
    // The entity type is the one part of this request that sets it apart from the other item
    // tests.
    theRequest.addParameter("entityTypeID", SDConstants.SERVICE_TODAY);
    theRequest.addParameter("module", "module1");
    theRequest.setURL("localhost", "/ovportal", "", null, null);
  }
  
  public void testServiceTodayItem() throws ServletException, IOException {
    
    servlet.doGet(request, response);
    assertEquals("Console has been displayed", "true", "true");
  }
  public void endServiceTodayItem(WebResponse theResponse) {

    // A temporary redirect status (302) is the sign that the entity-type change was accepted.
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
  
  
  /**
   * getText and getForms read and parse the response body, which is where the caught IOException
   * and SAXException come from; either one becomes a test failure.
   */
  public void endOpenPage(WebResponse theResponse) {
    
    try {
      theResponse.getText();
      assertEquals("Service Today", theResponse.getForms()[1].getName());

    } catch (IOException e) {
      fail("IOE: " + e);
    } catch (SAXException e) {
      fail("Sax: " + e);
    }
    
  }
}
