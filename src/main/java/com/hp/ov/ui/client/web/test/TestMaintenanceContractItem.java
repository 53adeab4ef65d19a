/*
 * Checks, inside the servlet container through Cactus, that the portal switches its inline-edit
 * entity type to maintenance contract and then shows that page. For each test, Cactus runs beginX
 * on the client to build the request, runs testX on the server to pass it to the Portal from
 * setUp, and runs endX on the client to check the WebResponse. suite() fixes the order so the type
 * change comes before the page is opened in the same session.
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

public class TestMaintenanceContractItem extends ServletTestCase 
{

  /**
     * Constructor.
     * @param theName Name of test.
     */
    public TestMaintenanceContractItem(String theName)
    {
        super(theName);
    }
    /**
     * Caches this class; it is filled on the first call to main and reused after that.
     */
    static Class testMaintenanceContractItemClass; 
    /**
     * Set on the server side by setUp before each test method, and used by both doGet calls.
     */
    private Portal servlet;
    
    

    /**
     * Returns the suite of tests to run.
     * @return Test suite for this test case.
     */
    public static Test suite()
    {
        // Tests are added by name in a fixed order, not found by reflection, so
        // testMaintenanceContractItem always runs before testOpenPage.
        TestSuite suite = new TestSuite();
        
        suite.addTest(new TestMaintenanceContractItem("testMaintenanceContractItem"));
        suite.addTest(new TestMaintenanceContractItem("testOpenPage"));

        return suite;
    }
		
    public static void main(String[] args)
    {
      // The Swing runner gets only the class name and then builds the tests from suite().
      TestRunner.main(new String[] {(testMaintenanceContractItemClass == null ? 
       (testMaintenanceContractItemClass = classForName("com.hp.ov.ui.client.web.test.TestMaintenanceContractItem")) : testMaintenanceContractItemClass).getName()});
    }
    
     
/**
     * Set up routine for each test run.
     */
    public void setUp(){
            //called before each test method...
        try
        {
          // A ServletException becomes a test failure here, so the test method never runs without
          // a portal.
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
   * Runs on the client before testMaintenanceContractItem; a missing session ID fails the test
   * before any request reaches the portal.
   */
  public void beginMaintenanceContractItem(WebRequest theRequest)
  {
    String sessionID = UserSession.getInstance().getSessionID();
    assertNotNull( sessionID );
    theRequest.addCookie("JSESSIONID", sessionID );
    // Together these four parameters ask for an inline-edit change of entity type to the
    // maintenance contract type in module1.
    theRequest.addParameter("action","InlineEdit");
    theRequest.addParameter("modAction","entityTypeChanged");
    theRequest.addParameter("entityTypeID",SDConstants.MAINTENANCE_CONTRACT);
    theRequest.addParameter( "module", "module1" );
    // Sets the URL the servlet sees: host localhost, context /ovportal, empty servlet path, and no
    // path info or query string.
    theRequest.setURL( "localhost", "/ovportal", "", null, null );
  }
 
  public void testMaintenanceContractItem() throws ServletException, IOException
  {
    servlet.doGet(this.request, this.response);
        
    assertEquals("Console has been displayed","true","true");
  }
            
  public void endMaintenanceContractItem(WebResponse theResponse)
  {
    // A successful type change is expected to answer with a 302 redirect (SC_MOVED_TEMPORARILY),
    // not a rendered page.
    assertEquals( theResponse.getResponseCode(), HttpServletResponse.SC_MOVED_TEMPORARILY );
  }

  /**
   * No action parameters are sent; only the session cookie links this request to the earlier type
   * change.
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
      // Index 1 is the page's second form; a page with fewer than two forms throws here instead of
      // failing the assertion.
      assertEquals("Maintenance contract",theResponse.getForms()[1].getName() );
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
     // A missing class is rethrown as an Error, so callers such as main need no checked-exception
     // handling.
     return Class.forName(className);
   } catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
   }
 }
}
