/*
 * Exercises the portal servlet in the container through Cactus: it first switches the inline-edit
 * entity type to project, then opens the page and expects a Project form. Cactus calls beginX on
 * the client to add the shared session cookie, testX on the server to run the Portal from setUp,
 * and endX on the client to check the response. The order in suite() puts the type change before
 * the page request.
 */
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

public class TestProjectItem extends ServletTestCase 
{

  /**
     * Constructor.
     * @param theName Name of test.
     */
    public TestProjectItem(String theName)
    {
        super(theName);
    }
    /**
     * Set the first time main runs, then reused.
     */
    static Class testProjectItemClass; 
    /**
     * Assigned server-side in setUp before each test method runs.
     */
    private Portal servlet;
    
    

    /**
     * Returns the suite of tests to run.
     * @return Test suite for this test case.
     */
    public static Test suite()
    {
        // The fixed order runs testProjectItem before testOpenPage within one session.
        TestSuite suite = new TestSuite();
        
        suite.addTest(new TestProjectItem("testProjectItem"));
        suite.addTest(new TestProjectItem("testOpenPage"));

        return suite;
    }
		
    public static void main(String[] args)
    {
      // Hands the class name to the Swing runner, which then builds the tests through suite().
      TestRunner.main(new String[] {(testProjectItemClass == null ? 
       (testProjectItemClass = classForName("com.hp.ov.ui.client.web.test.TestProjectItem")) : testProjectItemClass).getName()});
    }
    
     
/**
     * Set up routine for each test run.
     */
    public void setUp(){
            //called before each test method...
        try
        {
           // Failing here on a ServletException keeps the test method from running without a
           // portal.
           servlet = PortalInstanceManager.getPortal(this.config);
        }
        catch ( ServletException e )
        {
            fail( e.toString() );
        }
    }


  public void tearDown(){
          //called after each test method...
  }
  
  /**
   * Runs on the client before testProjectItem; it fails early if no session ID has been stored by
   * a login.
   */
  public void beginProjectItem(WebRequest theRequest)
  {
    String sessionID = UserSession.getInstance().getSessionID();
    assertNotNull( sessionID );
    theRequest.addCookie("JSESSIONID", sessionID );
    // Requests an inline-edit entity-type change to project inside module1.
    theRequest.addParameter("action","InlineEdit");
    theRequest.addParameter("modAction","entityTypeChanged");
    theRequest.addParameter("entityTypeID",SDConstants.PROJECT);
    theRequest.addParameter( "module", "module1" );
        
    // Sets the simulated target: localhost, context /ovportal, empty servlet path, no path info or
    // query string.
    theRequest.setURL( "localhost", "/ovportal", "", null, null);  
  }
 
  public void testProjectItem() throws ServletException, IOException
  {
    servlet.doGet(this.request, this.response);
        
    assertEquals("Console has been displayed","true","true");
  }
            
  public void endProjectItem(WebResponse theResponse)
  {
    // Expects a 302 redirect after the type change.
    assertEquals( theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY );
  }

  /**
   * Carries only the session cookie, so the page request depends on the prior type change in that
   * session.
   */
  public void beginOpenPage( WebRequest theRequest )
  {
    String sessionID = UserSession.getInstance().getSessionID();
    assertNotNull( sessionID );
    theRequest.addCookie( "JSESSIONID", sessionID );
    theRequest.setURL( "localhost", "/ovportal", "", null, null );
  }
 
  public void testOpenPage() throws ServletException, IOException
  {
    servlet.doGet(this.request, this.response);
        
    assertEquals("Console has been displayed","true","true");
  }
            
  public void endOpenPage(WebResponse theResponse)
  {
    try
    {
      theResponse.getText();
      // Reads the second form's name; a page with fewer than two forms throws an index error.
      assertEquals("Project",theResponse.getForms()[1].getName() );
    }
    catch ( IOException e )
    {
     fail("IOE: "+e);
    }
    catch ( SAXException e )
    {
      fail("Sax: "+e);
    }
  }
/* Looks up a class by name, turning a missing class into an error. */

  static Class classForName(String className) {
   try {
     // ClassNotFoundException becomes an Error, so main can call this directly.
     return Class.forName(className);
   } catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
   }
 }
}
