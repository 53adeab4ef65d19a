/*
 * Drives the portal servlet through its form-manager ChooseTemplate action for fourteen item types
 * and checks the two drop-down menus in the returned dialog. Each item type has a begin, test and
 * end method that hand off to commonBeginCode, commonTestCode and commonEndCode. The begin step
 * stores the item type in static fields and builds the request. The test step calls doGet and
 * fills static maps of expected labels from the console. The end step compares the page's select
 * options with those maps. testGetRoleID must run first, as suite() orders it, because every later
 * request sends its static roleID as a parameter.
 */
package com.hp.ov.ui.client.web.console.forms.test;

import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.templates.AppTemplates;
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

import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestChooseTemplateNew extends ServletTestCase
{
	/**
	 * Role of the logged-in user, set by testGetRoleID and sent as the roleID parameter; stays 0
	 * until that test has run.
	 */
	private static int roleID = 0;
	private Portal servlet;

	private static IFormInfo[] forms;
	/**
	 * Item type under test, set by commonBeginCode and used to look up the expected selected
	 * option in checkItemTypeMenu.
	 */
	private static String itemTypeIdStr;
	/**
	 * OID built from itemTypeIdStr; initializeTemplateIdToStrMap finds the entity's templates
	 * through it.
	 */
	private static AppOID itemTypeOID;
	/**
	 * Maps an item type OID string to the localized name of each item type that has views; filled
	 * once and reused by every later test.
	 */
	private static HashMap objectTypeToStrMap = new HashMap();
	/**
	 * Maps a template ID string to its display text for the current item type; rebuilt on each
	 * test run.
	 */
	private static HashMap templateIdToStrMap = new HashMap();
	
	/*
	 * @see TestCase#TestCase(String)
	 */
	public TestChooseTemplateNew(String name)
	{
		super(name);
	}

	/**
	 * Runs the tests in the listed order; each name picks the testXxx method, and Cactus also runs
	 * the beginXxx and endXxx methods that go with it.
	 */
	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(new TestChooseTemplateNew("testGetRoleID"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewCI"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewProblem"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewPerson"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewService"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewSLA"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewChange"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewProject"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewServiceCall"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewWorkorder"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewIncident"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewOrganization"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewServiceToday"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewWorkgroup"));
		suite.addTest(new TestChooseTemplateNew("testChooseTemplateNewMaintenanceContract"));

		return suite;
	}
	/**
	 * Opens the Swing JUnit runner on this class.
	 */
	public static void main(String[] args) {
		
		String[] testCaseName = {TestChooseTemplateNew.class.getName()};
		TestRunner.main(testCaseName);	
	}

	/*
	 * @see TestCase#setUp()
	 */
	public void setUp() {
		// Gets the shared Portal from PortalInstanceManager before each test; a ServletException
		// fails the test instead of propagating.
		try {
			servlet = PortalInstanceManager.getPortal(config);
		} catch (javax.servlet.ServletException e) {
			fail(e.toString());
		} 
	}

	/*
	 * @see TestCase#tearDown()
	 */
	public void tearDown() {
	}

	/**
	 * Builds a plain portal request that reuses the session ID held by UserSession, so the servlet
	 * sees an already logged-in user.
	 */
	public void beginGetRoleID(WebRequest request) {
		String sessionID = UserSession.getInstance().getSessionID();
		assertNotNull(sessionID);
		request.addCookie("JSESSIONID", sessionID);
		request.setURL("localhost", "/ovportal", "", null, null);
	}
	
	public void testGetRoleID() throws javax.servlet.ServletException, java.io.IOException  {
		servlet.doGet(request, response);
		// Reads the current role from the authenticated user attached to the request by doGet; a
		// role ID of 0 fails the test.
		roleID = AuthenticatedUser.getAuthenticatedUser(request).getCurrentRole().getId();
		assertTrue(roleID != 0);
		assertEquals("Console has been displayed", "true", "true");
	}

	public void endGetRoleID(WebResponse response) {
	}

	/**
	 * Like every beginChooseTemplateNew method, passes one SDConstants item type to
	 * commonBeginCode; the matching test and end methods share commonTestCode and commonEndCode.
	 */
	public void beginChooseTemplateNewCI(WebRequest request) {
		commonBeginCode(request, SDConstants.CONFIGURATION_ITEM);
	}
	
	public void testChooseTemplateNewCI() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewCI(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewProblem(WebRequest request) {
		commonBeginCode(request, SDConstants.PROBLEM);
	}
	
	public void testChooseTemplateNewProblem() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewProblem(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewPerson(WebRequest request) {
		commonBeginCode(request, SDConstants.PERSON);
	}
	
	public void testChooseTemplateNewPerson() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewPerson(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewService(WebRequest request) {
		commonBeginCode(request, SDConstants.SERVICE);
	}
	
	public void testChooseTemplateNewService() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewService(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewSLA(WebRequest request) {
		commonBeginCode(request, SDConstants.SERVICE_LEVEL_AGREEMENT);
	}
	
	public void testChooseTemplateNewSLA() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewSLA(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewChange(WebRequest request) {
		commonBeginCode(request, SDConstants.CHANGE);
	}
	
	public void testChooseTemplateNewChange() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewChange(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewProject(WebRequest request) {
		commonBeginCode(request, SDConstants.PROJECT);
	}
	
	public void testChooseTemplateNewProject() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewProject(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewServiceCall(WebRequest request) {
		commonBeginCode(request, SDConstants.SERVICE_CALL);
	}
	
	public void testChooseTemplateNewServiceCall() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewServiceCall(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewWorkorder(WebRequest request) {
		commonBeginCode(request, SDConstants.WORKORDER);
	}
	
	public void testChooseTemplateNewWorkorder() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewWorkorder(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewIncident(WebRequest request) {
		commonBeginCode(request, SDConstants.INCIDENT);
	}
	
	public void testChooseTemplateNewIncident() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewIncident(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewOrganization(WebRequest request) {
		commonBeginCode(request, SDConstants.ORGANIZATION);
	}
	
	public void testChooseTemplateNewOrganization() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewOrganization(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewServiceToday(WebRequest request) {
		commonBeginCode(request, SDConstants.SERVICE_TODAY);
	}
	
	public void testChooseTemplateNewServiceToday() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewServiceToday(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewWorkgroup(WebRequest request) {
		commonBeginCode(request, SDConstants.WORKGROUP);
	}
	
	public void testChooseTemplateNewWorkgroup() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewWorkgroup(WebResponse response) {
		commonEndCode(response);
	}

	public void beginChooseTemplateNewMaintenanceContract(WebRequest request) {
		commonBeginCode(request, SDConstants.MAINTENANCE_CONTRACT);
	}
	
	public void testChooseTemplateNewMaintenanceContract() throws javax.servlet.ServletException, java.io.IOException  {
		commonTestCode();
	}

	public void endChooseTemplateNewMaintenanceContract(WebResponse response) {
		commonEndCode(response);
	}

	/**
	 * Records the item type in the static fields before the request is built, so the test and end
	 * steps of the same test use the same type.
	 */
	private void commonBeginCode(WebRequest request, String itemTypeIdStr) {

		 // Assigns through the class name because the parameter hides the static field.
		 TestChooseTemplateNew.itemTypeIdStr = itemTypeIdStr;
		 itemTypeOID = new AppOID(itemTypeIdStr);
		 setNewChooseFormURL(request, itemTypeIdStr);
	}
	
	private void commonTestCode() throws javax.servlet.ServletException, java.io.IOException  {
		// Lets the portal handle the ChooseTemplate request, then reads the console bound to that
		// request to collect the expected menu contents.
		servlet.doGet(request, response);
		
		WebConsole console = WebConsole.getWebConsole(request);
		// WebConsoleFinder stays in its testing mode only while the two maps below are built.
		WebConsoleFinder.setFinderForTesting(request);

		initializeObjectTypeToStrMap(console);
		initializeTemplateIdToStrMap(console);
		WebConsoleFinder.unsetFinderForTesting();
		
		assertEquals("Console has been displayed", "true", "true");
	}

	/**
	 * Both checks parse the same response, and each asserts exactly two select elements: the first
	 * holds item types, the second templates.
	 */
	private void commonEndCode(WebResponse response) {
		
		checkItemTypeMenu(response);
		checkFormMenu(response);
	}
	
	private void initializeObjectTypeToStrMap(WebConsole console) {
		// Item type names are collected once; when the map already has entries, later tests reuse
		// what the first run collected.
		if (objectTypeToStrMap.size() != 0) {
			return;
		}
		IItemInfo[] itemTypeInfos = console.getViews().getItemsWithViews();
		for (int i = 0; i < itemTypeInfos.length; i++) {
			AppOID itemTypeOID = itemTypeInfos[i].getID();
			// The name is localized for the session of the console bound to the current request.
			String itemTypeStr = itemTypeInfos[i].getLocalizedName(WebConsole.getWebConsole(request).getSession());
			objectTypeToStrMap.put(itemTypeOID.toString(), itemTypeStr);
		}
	}

	private void initializeTemplateIdToStrMap(WebConsole console) {
		// Looks up the entity behind itemTypeOID and asks AppTemplates for the templates open to
		// the session's role.
		AppTemplateInfo[] templateInfo = AppTemplates.getTemplates(console.getItems().getInfo(itemTypeOID).getEntityInfo()
				.getID(), console.getSession().getRoleInfo());

		// Cleared first so no templates from the previous item type remain; a null result leaves
		// the map empty, and the form menu must then have no options.
		templateIdToStrMap.clear();
		if (templateInfo == null) {
			return;
		}
		for (int i = 0; i < templateInfo.length; i++) {
			templateIdToStrMap.put(templateInfo[i].getID().toString(), templateInfo[i].toString());
		}
	}
	
	/**
	 * Walks the options of the first select: each option value must be a key of the item type map,
	 * its text must equal the stored name exactly, and the selected option must match the name of
	 * itemTypeIdStr after trimming.
	 */
	private void checkItemTypeMenu(WebResponse response) {
		try {
			String itemTypeStr = (String)objectTypeToStrMap.get(itemTypeIdStr);

			boolean foundSelected = false;
			NodeList selectList = response.getDOM().getElementsByTagName("select");
			assertEquals("Must be 2 select elements in a ChooseFormDialog", 
						2, selectList.getLength());
			Node optionParent = selectList.item(0);
			NodeList optionList = optionParent.getChildNodes();
			// A copy is consumed so that entries left at the end show item types missing from the
			// menu, while the static map stays whole for later tests.
			HashMap tempObjectTypeToStrMap = (HashMap)objectTypeToStrMap.clone();

			for(int j=0; j<optionList.getLength(); j++)
			{
				Node optionNode = optionList.item(j);

				// Skips the whitespace text nodes that sit between option elements.
				if (optionNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element optionElem = (Element)optionNode;
					// An option with no text child or no value attribute makes these calls throw
					// and ends the test.
					String label = optionElem.getFirstChild().getNodeValue();
					String value = optionElem.getAttributeNode("value").getValue();

					String expectedLabel = (String)tempObjectTypeToStrMap.get(value);

					String selectedValue = optionElem.getAttribute("selected");

					// Only the literal value true counts as selected; DOM getAttribute returns an
					// empty string, not null, when the attribute is absent.
					if (selectedValue != null && selectedValue.compareTo("true") == 0) {
						assertEquals("Selected item",
									 0, 
									 ((String)objectTypeToStrMap.get(itemTypeIdStr)).trim().compareTo (label.trim()));
						foundSelected = true;
					}
					
					assertNotNull(value+" not found in Object Type menu",expectedLabel);
					assertEquals(label+" doesn't match "+expectedLabel, label, expectedLabel);
					// Removing the matched key means a duplicate option value fails the
					// assertNotNull on its second occurrence.
					tempObjectTypeToStrMap.remove(value);
				}
			}
			assertTrue("Didn't find a selected Object type", foundSelected);
			// Example: with 14 item types in the map and 13 options on the page, one entry remains
			// and this assertion fails.
			assertTrue("Not enough items in item type menu.",tempObjectTypeToStrMap.size() == 0);
			
			// The raw page is printed for diagnosis, and getForms parses it so markup errors
			// surface as SAX failures.
			String text = response.getText();
			System.out.println("Response: "+text);
			response.getForms();
		} catch (java.io.IOException e) {
			fail("IOE: "+e);
		} catch (org.xml.sax.SAXException e) {
			fail("Sax: "+e);
		}
	}

	/**
	 * Same walk over the second select against the template map, but labels are compared after
	 * trimming and no option has to be selected.
	 */
	private void checkFormMenu(WebResponse response) {
		try {
			NodeList selectList = response.getDOM().getElementsByTagName("select");
			assertEquals("Must be 2 select elements in a ChooseFormDialog", 
						2, selectList.getLength());
			Node optionParent = selectList.item(1);
			NodeList optionList = optionParent.getChildNodes();
			HashMap tempTemplateIdToStrMap = (HashMap)templateIdToStrMap.clone();

			for(int j=0; j<optionList.getLength(); j++)
			{
				Node optionNode = optionList.item(j);

				if (optionNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element optionElem = (Element)optionNode;
					String label = optionElem.getFirstChild().getNodeValue();
					String value = optionElem.getAttributeNode("value").getValue();

					String expectedLabel = (String)tempTemplateIdToStrMap.get(value);

					assertNotNull(value+" not found in Form menu",expectedLabel);
					// A trimmed compareTo of 0 means equal text; for example the label " Default "
					// matches the expected "Default".
					int compResult = label.trim().compareTo(expectedLabel.trim());
					assertEquals(label+" doesn't match "+expectedLabel, 
								 0,
							     compResult);
					tempTemplateIdToStrMap.remove(value);
				}
			}
			// Leftover entries are templates the role can use that the menu did not list.
			assertTrue("Not enough items in item type menu.",tempTemplateIdToStrMap.size() == 0);
			
			String text = response.getText();
			System.out.println("Response: "+text);
			response.getForms();
		} catch (java.io.IOException e) {
			fail("IOE: "+e);
		} catch (org.xml.sax.SAXException e) {
			fail("Sax: "+e);
		}
	}

	/**
	 * Builds the ChooseTemplate request: the formMgr action within module1, the stored roleID and
	 * the requested entity type, sent with the session cookie to /ovportal on localhost.
	 */
	private void setNewChooseFormURL(WebRequest request, String itemTypeID) {
		String sessionID = UserSession.getInstance().getSessionID();
		assertNotNull(sessionID);
		request.addCookie("JSESSIONID", sessionID);
		request.addParameter("action", "ModuleSpecific");
		request.addParameter("modAction","formMgr");
		request.addParameter("subAction","ChooseTemplate");
		request.addParameter("roleID",Integer.toString(roleID));
		request.addParameter("entityTypeID",itemTypeID);
		request.addParameter("module","module1");
		request.setURL("localhost", "/ovportal", "", null, null);
	}	

	/**
	 * Builds an openForm request for one fixed person entity with returnToPortal set; roleID is 0
	 * here unless testGetRoleID ran earlier.
	 */
	public void beginPersonForm(WebRequest request) {
		String sessionID = UserSession.getInstance().getSessionID();
		assertNotNull(sessionID);
		request.addCookie("JSESSIONID", sessionID);
		request.addParameter("action", "ModuleSpecific");
		request.addParameter("modAction","formMgr");
		request.addParameter("subAction","openForm");
		request.addParameter("roleID",Integer.toString(roleID));
		request.addParameter("entityTypeID",SDConstants.PERSON);
		request.addParameter("entityID","3097165836");
		request.addParameter("returnToPortal","true");
		request.addParameter("module","module1");
		request.setURL("localhost", "/ovportal", "", null, null);
	}
	
	/**
	 * Passes when doGet returns without throwing.
	 */
	public void testPersonForm() throws javax.servlet.ServletException, java.io.IOException  {
		servlet.doGet(request, response);
		
		assertEquals("Console has been displayed", "true", "true");
	}

	/**
	 * Prints the returned page and parses its forms; IO or SAX errors fail the test.
	 */
	public void endPersonForm(WebResponse response) {
		try {
			String text = response.getText();
			System.out.println("Response: "+text);
			response.getForms();
		} catch (java.io.IOException e) {
			fail("IOE: "+e);
		} catch (org.xml.sax.SAXException e) {
			fail("Sax: "+e);
		}
	}
}
