/*
 * Cactus servlet tests that open the portal's "choose form for new item" dialog for each of a
 * series of item types, then check its two select menus against labels read from the server-side
 * WebConsole. Each case runs as a Cactus triple: the begin method builds the request with the
 * session cookie and form-manager parameters, the test method runs the portal servlet and fills
 * the static label maps, and the end method parses the returned HTML. testGetRoleID must run
 * first, because it stores the role ID that every later request sends. The static fields carry
 * this state between phases and between test cases.
 */
package com.hp.ov.ui.client.web.console.forms.test;

import com.hp.ifc.types.AppOID;
import com.hp.ov.portal.core.Portal;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.test.PortalInstanceManager;
import com.hp.ov.test.SDConstants;
import com.hp.ov.test.UserSession;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.WebConsoleFinder;
import com.hp.ov.ui.form.IFormInfo;
import com.hp.ov.ui.item.IItemInfo;
import com.meterware.httpunit.WebResponse;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TestChooseFormNew extends ServletTestCase
{
	/**
	 * Stays 0 until testGetRoleID assigns the user's current role; setNewChooseFormURL sends it as
	 * the "roleID" parameter, so the suite adds that test before the others.
	 */
	private static int roleID=0;
	
	/**
	 * Set in setUp before each test method and used to call doGet directly on the portal.
	 */
	private Portal servlet;
	private static IFormInfo[] forms;
	/**
	 * Set by commonBeginCode; checkItemTypeMenu uses it as the key of the item type whose option
	 * must be selected.
	 */
	private static String itemTypeIdStr;
	/**
	 * The same item type as an AppOID; initializeFormIdToStrMap uses it to look up the forms
	 * offered for that type.
	 */
	private static AppOID itemTypeOID;
	/**
	 * Maps an item type's OID string to its localized label; it is filled only once and then
	 * shared by every later test case.
	 */
	private static HashMap objectTypeToStrMap = new HashMap();
	/**
	 * Maps a form's ID string to its localized label for the current item type only; each test
	 * case rebuilds it.
	 */
	private static HashMap formIdToStrMap = new HashMap();
	
    public TestChooseFormNew(String name)
    {
        super(name);
    }

    /**
     * The order matters: testGetRoleID comes first so that roleID is set before any chooseFormNew
     * request is built.
     */
    public static Test suite()
    {
        TestSuite suite = new TestSuite();

		suite.addTest(new TestChooseFormNew("testGetRoleID"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewCI"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewProblem"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewPerson"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewService"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewSLA"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewChange"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewProject"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewServiceCall"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewWorkorder"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewIncident"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewOrganization"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewServiceToday"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewWorkgroup"));
        suite.addTest(new TestChooseFormNew("testChooseFormNewMaintenanceContract"));
        return suite;
    }

    public static void main(String[] args)
    {
        // Resolves the class through classForName once, caches it in testChooseFormNewClass, and
        // passes its name to the Swing test runner.
        TestRunner.main(new String[] { ( testChooseFormNewClass != null ? testChooseFormNewClass : (testChooseFormNewClass = classForName("com.hp.ov.ui.client.web.console.forms.test.TestChooseFormNew")) ).getName() });
    }

    public void setUp()
    {
        try {
            // A ServletException while getting the portal fails the test instead of propagating
            // out of setUp.
            this.servlet = PortalInstanceManager.getPortal(this.config);
        }
        catch (ServletException e) {
            fail(e.toString());
        }
    }

    public void tearDown()
    {
    }
    
    /**
     * Sets up a portal request carrying the test user's session cookie.
     */
    public void beginGetRoleID(WebRequest theRequest)
    {
		// The session cookie ties the request to the already logged-in user session; a null
		// session ID fails here before any request is sent.
		String sessionID = UserSession.getInstance().getSessionID();
		assertNotNull(sessionID);
        theRequest.addCookie("JSESSIONID", sessionID);
		theRequest.setURL("localhost","/ovportal","",null,null);
    }
    
    /**
     * Retrieves the current role of the authenticated user.
     */
    public void testGetRoleID()
        throws ServletException, IOException
    {
        // doGet must run first so that the request carries the authenticated user read on the next
        // line.
        this.servlet.doGet(this.request, this.response);
		AuthenticatedUser user = AuthenticatedUser.getAuthenticatedUser(this.request);
		roleID = user.getCurrentRole().getId();
		// A role ID of 0 is treated as "no role found", which matches the initial value of roleID.
		assertTrue(roleID != 0);
        assertEquals("Console has been displayed", "true", "true");
    }

    public void endGetRoleID(WebResponse theResponse)
    {
	}

	//---------------------------------------------------------

    public void beginChooseFormNewCI(WebRequest theRequest)
    {
		// Each begin/test/end triple differs only in the SDConstants item type passed here.
		commonBeginCode(theRequest,SDConstants.CONFIGURATION_ITEM);
	}
	
    public void testChooseFormNewCI()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewCI(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewProblem(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.PROBLEM);
	}
	
    public void testChooseFormNewProblem()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewProblem(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewPerson(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.PERSON);
	}
	
    public void testChooseFormNewPerson()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewPerson(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewService(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.SERVICE);
	}
	
    public void testChooseFormNewService()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewService(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewSLA(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.SERVICE_LEVEL_AGREEMENT);
	}
	
    public void testChooseFormNewSLA()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewSLA(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewChange(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.CHANGE);
	}
	
    public void testChooseFormNewChange()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewChange(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewProject(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.PROJECT);
	}
	
    public void testChooseFormNewProject()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewProject(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewServiceCall(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.SERVICE_CALL);
	}
	
    public void testChooseFormNewServiceCall()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewServiceCall(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewWorkorder(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.WORKORDER);
	}
	
    public void testChooseFormNewWorkorder()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewWorkorder(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewIncident(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.INCIDENT);
	}
	
    public void testChooseFormNewIncident()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewIncident(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewOrganization(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.ORGANIZATION);
	}
	
    public void testChooseFormNewOrganization()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewOrganization(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewServiceToday(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.SERVICE_TODAY);
	}
	
    public void testChooseFormNewServiceToday()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewServiceToday(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewWorkgroup(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.WORKGROUP);
	}
	
    public void testChooseFormNewWorkgroup()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewWorkgroup(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    public void beginChooseFormNewMaintenanceContract(WebRequest theRequest)
    {
		commonBeginCode(theRequest,SDConstants.MAINTENANCE_CONTRACT);
	}
	
    public void testChooseFormNewMaintenanceContract()
        throws ServletException, IOException
    {
		commonTestCode();
	}

    public void endChooseFormNewMaintenanceContract(WebResponse theResponse)
    {
		commonEndCode(theResponse);
	}

	//---------------------------------------------------------

    private void commonBeginCode(WebRequest theRequest,String theItemTypeId)
    {
		itemTypeIdStr = theItemTypeId;
		// Both forms of the ID are stored before the request is built, so the test and end phases
		// of this case see the same item type.
		itemTypeOID = new AppOID(itemTypeIdStr);
		
        setNewChooseFormURL(theRequest,theItemTypeId);
    }

    private void commonTestCode()
        throws ServletException, IOException
    {
		// Renders the choose-form dialog; the WebConsole read next comes from the same request.
		this.servlet.doGet(this.request, this.response);
		WebConsole console = WebConsole.getWebConsole(this.request); 
		// The testing finder is set only around the map initialization and is unset immediately
		// after it.
		WebConsoleFinder.setFinderForTesting(this.request);
		initializeObjectTypeToStrMap(console);
		initializeFormIdToStrMap(console);
		WebConsoleFinder.unsetFinderForTesting();
		
        assertEquals("Console has been displayed", "true", "true");
	}

    private void commonEndCode(WebResponse theResponse)
    {
		// Both checks parse the same response DOM independently: the first select is compared with
		// objectTypeToStrMap, the second with formIdToStrMap.
		checkItemTypeMenu(theResponse);
		checkFormMenu(theResponse);
	}
	//---------------------------------------------------------
	
    private void initializeObjectTypeToStrMap(WebConsole theConsole)
    {
		// A non-empty map means an earlier test case has already filled it. If the console returns
		// no items, the map stays empty and the next case tries again.
		if (objectTypeToStrMap.size() != 0)
			return;

		IItemInfo[] items = theConsole.getViews().getItemsWithViews();
		for (int i = 0; i < items.length; i++) {
			AppOID oid = items[i].getID();
			// Labels are localized in the console's session, so they match what the dialog
			// rendered for this user.
			String label = items[i].getLocalizedName(WebConsole.getWebConsole(request).getSession());
			objectTypeToStrMap.put(oid.toString(),label);
		}
    }

    //---------------------------------------------------------
	
    private void initializeFormIdToStrMap(WebConsole theConsole)
    {
		// Assumes the console knows itemTypeOID; the forms offered are those the console lists for
		// that item type.
		IItemInfo itemInfo = theConsole.getItems().getInfo(itemTypeOID);
		IFormInfo[] forms = theConsole.getForms().getForms(itemInfo);
		// Cleared so that forms of the previous item type do not count as expected entries for
		// this one.
		formIdToStrMap.clear();
		for (int i = 0; i < forms.length; i++) {
			formIdToStrMap.put(forms[i].getID().toString(),forms[i].getLocalizedName(theConsole.getSession()));
		}
    }

    //---------------------------------------------------------
	
    private void checkItemTypeMenu(WebResponse theResponse)
    {
        try {
			String itemTypeLabel = (String) objectTypeToStrMap.get(itemTypeIdStr);
			boolean foundSelected = false;

			NodeList nl = theResponse.getDOM().getElementsByTagName("select");
			// The dialog must contain exactly two selects: index 0 is the item type menu and index
			// 1 is the form menu.
			assertEquals("Must be 2 select elements in a ChooseFormDialog", 2, nl.getLength());
			nl = nl.item(0).getChildNodes();
			// Works on a clone so that removing matched entries leaves the shared map intact for
			// later test cases.
			HashMap tempObjectTypeToStrMap = (HashMap)objectTypeToStrMap.clone();
			for(int i=0; i<nl.getLength();i++) {
				Node optionNode = nl.item(i);
				// Only element children are options; whitespace text nodes between them are
				// skipped.
				if(optionNode.getNodeType() == Node.ELEMENT_NODE) {
					Element optionElem = (Element) optionNode;
					// The option's label is the value of its first child, expected to be the text
					// node.
					String label = optionElem.getFirstChild().getNodeValue();
					String value = optionElem.getAttributeNode("value").getValue();
					String expectedLabel = (String) tempObjectTypeToStrMap.get(value);
					String selVal = optionElem.getAttribute("selected");
					// DOM getAttribute returns an empty string when the attribute is absent, so
					// only an explicit "true" marks the option as selected.
					if (selVal != null && selVal.compareTo("true") == 0) {
						String testLabel = (String) objectTypeToStrMap.get(itemTypeIdStr);
						// Both sides are trimmed before comparing, so surrounding whitespace in
						// the rendered label does not fail the check.
						assertEquals("Selected item",0,testLabel.trim().compareTo(label.trim()));
						foundSelected = true;
					}
					assertNotNull(value + " not found in Object Type menu",expectedLabel);
					// Unlike the selected check, this comparison is untrimmed, so the rendered
					// label must equal the localized label exactly.
					assertEquals(label + " doesn't match " + expectedLabel,label,expectedLabel);
					// Removing each matched value means a duplicate option fails: its second
					// occurrence finds no entry and fails the assertNotNull.
					tempObjectTypeToStrMap.remove(value);
				}
			}
			assertTrue("Didn't find a selected Object type",foundSelected);
			// Any entry left over is an item type that has a view but no option in the menu. For
			// example, with 5 types and 4 options, one entry remains and the test fails.
			assertTrue("Not enough items in item type menu.",tempObjectTypeToStrMap.size()==0);
			// The full response text is printed for inspection; getForms then parses the page's
			// forms, and any IOException or SAXException fails the test.
			String info = theResponse.getText();
			System.out.println("Response: " + info);
			theResponse.getForms();
	    }
		catch (java.io.IOException ioe) { fail("IOE: " + ioe); }
		catch (org.xml.sax.SAXException se) { fail("Sax: " + se); }
    }
	
    //---------------------------------------------------------
	
    private void checkFormMenu(WebResponse theResponse)
    {
        try {
			NodeList nl = theResponse.getDOM().getElementsByTagName("select");
			assertEquals("Must be 2 select elements in a ChooseFormDialog", 2, nl.getLength());
			// Index 1 selects the form menu, the second of the two select elements.
			nl = nl.item(1).getChildNodes();
			HashMap tempFormIdToStrMap = (HashMap)formIdToStrMap.clone();
			for(int i=0; i<nl.getLength();i++) {
				Node optionNode = nl.item(i);
				if(optionNode.getNodeType() == Node.ELEMENT_NODE) {
					Element optionElem = (Element) optionNode;
					String label = optionElem.getFirstChild().getNodeValue();
					String value = optionElem.getAttributeNode("value").getValue();
					String expectedLabel = (String) tempFormIdToStrMap.get(value);
					assertNotNull(value + " not found in Form menu",expectedLabel);
					// Both labels are trimmed here before comparing.
					assertEquals(label + " doesn't match " + expectedLabel,label.trim(),expectedLabel.trim());
					tempFormIdToStrMap.remove(value);
				}
			}
			// An empty clone proves that every form listed for the item type appeared as an
			// option.
			assertTrue("Not enough items in item type menu.",tempFormIdToStrMap.size()==0);
			String info = theResponse.getText();
			System.out.println("Response: " + info);
			theResponse.getForms();
	    }
		catch (java.io.IOException ioe) { fail("IOE: " + ioe); }
		catch (org.xml.sax.SAXException se) { fail("Sax: " + se); }
    }
	
    //---------------------------------------------------------
	
    private void setNewChooseFormURL(WebRequest theRequest,String theEntityTypeId)
    {
		String sessionID = UserSession.getInstance().getSessionID();
		assertNotNull(sessionID);
        theRequest.addCookie("JSESSIONID", sessionID);
		// These parameters route the request to the form manager's chooseFormNew action for the
		// given entity type, in the role found by testGetRoleID.
		theRequest.addParameter("action","ModuleSpecific");
		theRequest.addParameter("modAction","formMgr");
		theRequest.addParameter("subAction","chooseFormNew");
		theRequest.addParameter("roleID",Integer.toString(roleID));
		theRequest.addParameter("entityTypeID",theEntityTypeId);
		theRequest.addParameter("module","module1");
		// Points the simulated request at the /ovportal context on localhost, as in
		// beginGetRoleID.
		theRequest.setURL("localhost","/ovportal","",null,null);
    }


    /**
     * Builds an openForm request for a person with a fixed entity ID; suite() does not add
     * testPersonForm, so this triple runs only when that test is selected by name.
     */
    public void beginPersonForm(WebRequest theRequest)
    {
		String sessionID = UserSession.getInstance().getSessionID();
		assertNotNull(sessionID);
        theRequest.addCookie("JSESSIONID", sessionID);
		theRequest.addParameter("action","ModuleSpecific");
		theRequest.addParameter("modAction","formMgr");
		theRequest.addParameter("subAction","openForm");
		theRequest.addParameter("roleID",Integer.toString(roleID));
		theRequest.addParameter("entityTypeID",SDConstants.PERSON);
		theRequest.addParameter("entityID","3097165836");
		theRequest.addParameter("returnToPortal","true");
		theRequest.addParameter("module","module1");
		theRequest.setURL("localhost","/ovportal","",null,null);
    }
    
    public void testPersonForm()
        throws ServletException, IOException
    {
        // Only renders the form; the checking that follows is limited to endPersonForm printing
        // the response.
        this.servlet.doGet(this.request, this.response);
        assertEquals("Console has been displayed", "true", "true");
    }

    /**
     * Prints the response of the opened person form.
     */
    public void endPersonForm(WebResponse theResponse)
    {
        try {
			// Prints the rendered form and parses its forms; an I/O or parse error fails the test.
			String info = theResponse.getText();
			System.out.println("Response: " + info);
			theResponse.getForms();
	    }
		catch (java.io.IOException ioe) { fail("IOE: " + ioe); }
		catch (org.xml.sax.SAXException se) { fail("Sax: " + se); }
	}

    /**
     * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so callers such as
     * main need no try block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
    /**
     * Holds the Class looked up by main, so classForName runs only while this field is null.
     */
    static Class testChooseFormNewClass;
}
