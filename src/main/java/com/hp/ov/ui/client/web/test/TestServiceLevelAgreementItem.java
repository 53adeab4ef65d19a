/*
 * Cactus in-container tests that check how the portal servlet handles the service level agreement
 * entity type. The client-side begin methods build each request, reusing the session ID held by
 * the UserSession singleton as the JSESSIONID cookie. The container-side test methods pass the
 * simulated request to the servlet obtained in setUp. The client-side end methods then inspect the
 * HTTP response. One test posts an inline-edit entity-type change and expects a redirect. The
 * other requests the page with no parameters and expects a form named after the entity.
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

public class TestServiceLevelAgreementItem extends ServletTestCase {
  
  private Portal servlet;
  
  public TestServiceLevelAgreementItem(String name) {
    super(name);
  }
  
  public static Test suite() {
    TestSuite suite = new TestSuite();
    
    suite.addTest(new TestServiceLevelAgreementItem("testServiceLevelAgreementItem"));
    suite.addTest(new TestServiceLevelAgreementItem("testOpenPage"));
    return suite;
  }
  
  public static void main(String[] args) {
    junit.swingui.TestRunner.main(new String[] { TestServiceLevelAgreementItem.class.getName() });
  }
  
  public void setUp() {
    try {
      // setUp runs in the container before each test method, so each test gets its servlet from
      // the instance manager; a ServletException becomes a test failure.
      servlet = com.hp.ov.test.PortalInstanceManager.getPortal(config);
    } catch (ServletException e) {
      fail(e.toString());
    }
  }
  
  public void tearDown() {
  }
  
  public void beginServiceLevelAgreementItem(WebRequest theRequest) {
    String sessionId = UserSession.getInstance().getSessionID();
    // Without an existing session the request could not reuse a login, so a missing ID stops the
    // test before the request is sent.
    assertNotNull(sessionId);
    theRequest.addCookie("JSESSIONID", sessionId);
    theRequest.addParameter("action", "InlineEdit");
    theRequest.addParameter("modAction", "entityTypeChanged");
    // Only entityTypeID differs from the sibling item tests; the action, modAction and module
    // values are the same.
    theRequest.addParameter("entityTypeID", SDConstants.SERVICE_LEVEL_AGREEMENT);
    theRequest.addParameter("module", "module1");
    // The simulated URL sets the host and context path, with an empty servlet path and no path
    // info or query string.
    theRequest.setURL("localhost", "/ovportal", "", null, null);
  }
  
  public void testServiceLevelAgreementItem() throws ServletException, IOException {
    servlet.doGet(request, response);
    assertEquals("Console has been displayed", "true", "true");
  }
  
  public void endServiceLevelAgreementItem(WebResponse theResponse) {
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
      // Index 1 selects the second form, which must be named exactly after the entity.
      assertEquals("Service Level Agreement", theResponse.getForms()[1].getName());
      
    } catch (IOException e) {
      fail("IOE: " + e);
    } catch (SAXException e) {
      fail("Sax: " + e);
    }
  }
  
}
