package com.hp.ov.ui.client.web.test;

import com.hp.ov.portal.core.Portal;
import com.hp.ov.test.PortalInstanceManager;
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

/**
 * Cactus test for the portal's Logout action. beginXxx and endXxx run on the client around the
 * server-side testXxx with the same name, and that name match is the only link between them.
 */
public class TestLogout extends ServletTestCase
{

  /**
     * Constructor.
     * @param theName Name of test.
     */
    public TestLogout(String theName)
    {
        super(theName);
    }
    static Class testLogoutClass; 
    
    

    /**
     * Returns the suite of tests to run.
     * @return Test suite for this test case.
     */
    public static Test suite()
    {
        // The suite is built from the class, so every public test method is collected. The Class
        // is looked up once and cached in testLogoutClass.
        return new TestSuite(testLogoutClass == null ? 
       (testLogoutClass = classForName("com.hp.ov.ui.client.web.test.TestLogout")) : testLogoutClass);
    }
		
    public static void main(String[] args)
    {
      // Launches the Swing JUnit runner on this class, looked up by its full name.
      TestRunner.main(new String[] {(testLogoutClass == null ? 
       (testLogoutClass = classForName("com.hp.ov.ui.client.web.test.TestLogout")) : testLogoutClass).getName()});
    }
    
     
/**
     * Set up routine for each test run.
     */
    public void setUp(){
            //called before each test method...
    }


  public void tearDown(){
          //called after each test method...
  }
  
 public void beginLogoutTest(WebRequest theRequest)
    {
      // Logs out the session of the runner's login, which the other tests send as their cookie.
      theRequest.addCookie("JSESSIONID", UserSession.getInstance().getSessionID());
      // Tells the portal servlet which action to perform on this request.
      theRequest.addParameter( "portalAction", "Logout" );
      // Points the simulated request at the /ovportal context on localhost, with no servlet path,
      // path info or query string.
      theRequest.setURL( "localhost", "/ovportal", "", null, null);  
    }

    public void testLogoutTest() throws ServletException, IOException
    {
      // Gets the portal servlet from PortalInstanceManager, using the container config that Cactus
      // injects.
      Portal servlet = PortalInstanceManager.getPortal(this.config);
      servlet.doGet(this.request, this.response);
      assertTrue("Logout has succeeded.",true);
    }

    public void endLogoutTest(WebResponse theResponse)
    {
      // Drops the shared session once logout has run, so that a runner started after this one
      // logs in again.
      UserSession.setUserSessionInstance(null);
      // A successful logout answers with a 302 redirect, not a page.
      assertEquals("logout result page", HttpServletResponse.SC_MOVED_TEMPORARILY, theResponse.getResponseCode() );

    }
    
/* Looks up a class by name, turning a missing class into an error. */

  static Class classForName(String className) {
   try {
     // Resolves with Class.forName, which also initialises the class.
     return Class.forName(className);
   } catch (ClassNotFoundException e) {
     // A missing class becomes an Error, so callers need no checked-exception handling.
     throw new NoClassDefFoundError(e.getMessage());
   }
 }
}
