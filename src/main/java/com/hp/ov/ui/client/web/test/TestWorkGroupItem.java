/*
 * Cactus in-container tests that check how the portal servlet handles the workgroup entity type.
 * Client-side begin methods build the requests, the container runs setUp and the test method
 * against the servlet, and client-side end methods assert on the response. Both requests carry the
 * session ID from the UserSession singleton as the JSESSIONID cookie, so they depend on a session
 * that already exists. The item test expects a redirect after an inline-edit entity-type change.
 * The open-page test expects the second form on the page to be named after the workgroup entity.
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

public class TestWorkGroupItem extends ServletTestCase {
  
  private Portal servlet;
  
  public TestWorkGroupItem(String name) {
    super(name);
  }
  
  public static Test suite() {
    TestSuite suite = new TestSuite();
    
    // The names given here must match test methods, and Cactus pairs each one with the begin and
    // end methods that share its suffix.
    suite.addTest(new TestWorkGroupItem("testWorkGroupItem"));
    suite.addTest(new TestWorkGroupItem("testOpenPage"));
    return suite;
  }
  
  public static void main(String[] args) {
    junit.swingui.TestRunner.main(new String[] { TestWorkGroupItem.class.getName() });
  }
  
  public void setUp() {
    try {
      // setUp runs inside the container before each test and fetches the servlet through the
      // shared instance manager.
      servlet = com.hp.ov.test.PortalInstanceManager.getPortal(config);
    } catch (ServletException e) {
      fail(e.toString());
    }
  }
  
  public void tearDown() {
  }
  
  public void beginWorkGroupItem(WebRequest theRequest) {
    String sessionId = UserSession.getInstance().getSessionID();
    assertNotNull(sessionId);
    theRequest.addCookie("JSESSIONID", sessionId);
    theRequest.addParameter("action", "InlineEdit");
    theRequest.addParameter("modAction", "entityTypeChanged");
    // The workgroup constant sets which entity type the inline edit switches to.
    theRequest.addParameter("entityTypeID", SDConstants.WORKGROUP);
    theRequest.addParameter("module", "module1");
    theRequest.setURL("localhost", "/ovportal", "", null, null);
  }
  
  public void testWorkGroupItem() throws ServletException, IOException {
    servlet.doGet(request, response);
    assertEquals("Console has been displayed", "true", "true");
  }
  
  public void endWorkGroupItem(WebResponse theResponse) {
    // A temporary redirect (302) is the expected reply to the entity-type change.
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
      // The name match is exact, so any change in spelling or case in the page's form name fails
      // this check.
      assertEquals("Workgroup", theResponse.getForms()[1].getName());
      
    } catch (IOException e) {
      fail("IOE: " + e);
    } catch (SAXException e) {
      fail("Sax: " + e);
    }
  }
}
