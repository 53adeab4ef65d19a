/*
 * Cactus servlet test that drives the portal servlet and checks the XML it returns for the
 * Advanced Find dialog. The suite runs testGetRoleID first; it stores the current role's ID and
 * role info in static fields. testAdvFindInitialLaunch then sends that role ID as a request
 * parameter. Its end method cuts the AdvancedFindDialog element out of the response and writes it
 * to a temporary file. It parses that file with the nested SAX handler, which fills the tp*
 * fields, and then compares the item-type and view menus against the object model. The role lookup
 * must run before the launch test, or the role ID sent is 0.
 */
package com.hp.ov.ui.client.web.console.forms.test;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ov.portal.core.Portal;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.util.SIPPath;
import com.hp.ov.test.PortalInstanceManager;
import com.hp.ov.test.TestUtils;
import com.hp.ov.test.UserSession;
import com.hp.ov.ui.client.web.WebConsoleFinder;
import com.hp.ov.ui.fw.Framework;
import com.meterware.httpunit.WebResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Each begin/end method runs on the client side around the HTTP call, while setUp, the test method
 * and the server-side calls run inside the servlet container.
 */
public class TestAdvancedFind extends ServletTestCase {
    /**
     * These string fields are reset to null at the start of each parse and filled from attributes
     * of the AdvancedFindDialog and afdPage elements.
     */
    public String tpPageName;
    public String tpPageID;
    public String tpEntityTypeID;
    public String tpRoleID;
    public String tpCurrentPageID;
    public String tpSelectedEntity;


    /**
     * The handler puts afdMenuItem records into one of these two lists, depending on whether an
     * item-type or a view menu start tag was seen last.
     */
    public Vector tpItemTypeMenuItems;
    public Vector tpViewMenuItems;
    /**
     * Attribute menu items are grouped by the handler's menu level: level 0 goes to L1, level 1 to
     * L2 and level 2 to L3.
     */
    public Vector tpAttrMenuItemsL1;
    public Vector tpAttrMenuItemsL2;
    public Vector tpAttrMenuItemsL3;
    /**
     * Filter criteria records, in document order.
     */
    public Vector tpFilterCriteria;

    //must be static
    protected static int roleID = 0;
    /**
     * JUnit builds a separate instance for each test in the suite, so values handed from one test
     * to the next must live in static fields.
     */
    protected static Portal servlet;
    protected static AppRoleInfo roleInfo;
    /**
     * Cached Class for main, resolved on the first call only.
     */
    static Class testAdvancedFindClass;
        
    public TestAdvancedFind(String name) {
        super(name);
    }

    /**
     * The order of addTest matters: the second test reads roleID and roleInfo set by the first.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new TestAdvancedFind("testGetRoleID"));
        suite.addTest(new TestAdvancedFind("testAdvFindInitialLaunch"));

        return suite;
    }

    public static void main(String args[])
    {
        // Uses the cached class if it is set; otherwise it loads it through classForName and
        // caches it, then passes the class name to the Swing runner.
        TestRunner.main(new String[] { ((testAdvancedFindClass != null) ? testAdvancedFindClass : (testAdvancedFindClass = classForName("com.hp.ov.ui.client.web.console.forms.test.TestAdvancedFind"))).getName() });
    }

    /**
     * Any ServletException fails the test, with the exception text as the message.
     */
    public void setUp() {
        // Runs before each test, so every test gets the portal instance for the servlet config it
        // runs under.
        try {
            servlet = PortalInstanceManager.getPortal(config);
        } catch(ServletException se) {
            fail(se.toString());
        }
    }

    public void tearDown() {
    }

    /*
     *  set role ID, the database default
    */
    public void beginGetRoleID(WebRequest request) {
        // Attaches the user session's ID as the JSESSIONID cookie, so the server handles the
        // request in that existing session.
        String sessionID;

        sessionID = UserSession.getInstance().getSessionID();
        assertNotNull(sessionID);
        request.addCookie("JSESSIONID", sessionID);
        request.setURL("localhost","/ovportal", "", null, null);
    }

    public void testGetRoleID() throws ServletException, IOException {

        // Testing mode is switched on only for the doGet and the role lookups, and switched off
        // again before the assertion.
        WebConsoleFinder.setFinderForTesting(request);
        
        // call doGet to get the session data
        servlet.doGet(request, response); 

        // get the session
        roleID = AuthenticatedUser.getAuthenticatedUser(request).getCurrentRole().getId();
        roleInfo = Framework.getConsole().getSession().getRoleInfo();
        WebConsoleFinder.unsetFinderForTesting();
    
        // Zero is the static initial value, so this fails if no current role ID was found.
        assertTrue(roleID != 0);
    }

    public void endGetRoleID(WebResponse response) {
    }


    /*
     * verify that the Advanced find dialog is properly laid out on initial launch
     */
    public void beginAdvFindInitialLaunch(WebRequest request) {
        // If no session can be read, only a message is printed and the request goes out without a
        // session cookie.
        String sessionID = TestUtils.readSession();
        
        if (sessionID == null) {
            System.out.println("Unable to read session");
        } else {
            request.addCookie("JSESSIONID", sessionID);
        }
        
        // The same display name is later expected as the selected entry in the item-type menu.
        AppEntityInfo entityInfo = TestUtils.getEntityByName("Maintenance contract");
        
        // These parameters route the request to the form manager's advanced find action for the
        // given role and entity type.
        request.addParameter("action", "ModuleSpecific");
        request.addParameter("modAction", "formMgr");
        request.addParameter("subAction", "advancedFind");
        // Holds whatever testGetRoleID stored; this is 0 if that test has not run in this JVM.
        request.addParameter("roleID", Integer.toString(roleID));
        request.addParameter("entityTypeID", entityInfo.getID().toString());
        request.addParameter("module","module1");
        request.addParameter("TEST", "true");
        request.setURL("localhost", "/ovportal", "", null, null);
    }

    public void testAdvFindInitialLaunch() throws ServletException, IOException {
        servlet.doGet(request, response); 
    }

    public void endAdvFindInitialLaunch(WebResponse response) {
        try {
            String text = null;
            String advFindText = null;
            int locationStart = 0;
            int locationEnd = 0;
            
            // The whole page is fetched as text so the dialog element can be found by plain string
            // search.
            text = response.getText();
            locationStart = text.indexOf("<AdvancedFindDialog ");
            locationEnd = text.indexOf("</AdvancedFindDialog>");
            // Both tags must be present and the closing tag must come after the opening one;
            // otherwise the test fails.
            if (locationStart >= 0 && locationEnd > locationStart) {
                // Adds 21, the length of the closing tag, so the closing tag is included: a
                // closing tag starting at index 500 gives an end index of 521.
                advFindText = text.substring(locationStart, locationEnd + 21);
            } else {
                assertTrue(false);
            }
            
            //log text to temporary file for use in parsing xml
            String advFindDialogFileName = SIPPath.makeFilePath("SIP_TMP_DIR", "advancedFindDialog.xml");
            // The extracted XML is written out with getBytes, so it uses the platform default
            // charset.
            FileOutputStream advFindOS = new java.io.FileOutputStream(advFindDialogFileName);
            advFindOS.write( advFindText.getBytes() );
            advFindOS.close();
            
            //call parser
            this.parseXML(advFindDialogFileName);
            
            // Relies on roleInfo from testGetRoleID to decide which entities belong in the menu.
            verifyItemTypeMenu("Maintenance contract");
            
            //Maintenance Contract(><Table) should be the only view in the view menu
            String[] viewStrArray = new String[1];
            // The only expected view, and also the one expected to be selected.
            viewStrArray[0] = "Maintenance Contract(><Table)";
            verifyViewMenu(viewStrArray, "Maintenance Contract(><Table)");
            
        } catch (Exception e){
            // Assertion failures are Errors, not Exceptions, so they pass through with their own
            // message; I/O or other exceptions become a bare failure here.
            assertTrue(false);
        }
    }

    
    /**
     * For each entity the role shows in advanced find, this counts it and requires a menu item
     * with the same display name and OID, selected only when it is the top-level entity. The final
     * count check then rejects extra items: for example, five visible entities and six menu items
     * fail.
     */
    protected void verifyItemTypeMenu(String topLevelEntity) {
        int expectedCount = 0;
        
        //topLevelEntity should be selected
        assertEquals(topLevelEntity, tpSelectedEntity);
        
        //check if unnecessary items are in the drop down list
        AppEntityInfo[] allEntities = AppObjectModel.getAllEntities();
        for ( int i = 0; i < allEntities.length; i++ ) {
            AppEntityInfo entityInfo = allEntities[i];
            
            // Entities hidden for this role are neither counted nor looked up.
            if( !roleInfo.isShowInAdvancedFind( entityInfo ) ) {
                continue;
            } else {
                expectedCount++;
            }
            
            boolean found = false;
            // Every item with a matching name is checked, so a duplicated name must pass the
            // checks twice and then fails the count check.
            for ( int j = 0; j < tpItemTypeMenuItems.size(); j++ ) {
                XMLHandler.afdMenuItem item = (XMLHandler.afdMenuItem)tpItemTypeMenuItems.get(j);
                
                if (entityInfo.toString().equals(item.displayName)) {
                    assertEquals(entityInfo.getID().toString(), item.oid);
                    if (entityInfo.toString().equals(topLevelEntity)) {
                        assertTrue(item.selected);
                    } else {
                        assertTrue(!item.selected);
                    }
                    found = true;
                }
            }
            assertTrue(found);
        }
        // Equal counts together with every expected entity being found means the menu has exactly
        // the expected items.
        assertEquals(expectedCount, tpItemTypeMenuItems.size());
    }
    
    //viewNames is an array of strings with the set of view names that
    //should be in the view menu.
    //selectedViewName should be the name of the view that is currently selected.

    protected void verifyViewMenu(String[] viewNames, String selectedViewName) {
        // Works like verifyItemTypeMenu, with the expected names given by the caller instead of
        // the object model.
        int expectedCount = 0;
        
        //check if unnecessary items are in the view menu
        for ( int i = 0; i < viewNames.length; i++ ) {
            expectedCount++;
            boolean found = false;
            for ( int j = 0; j < tpViewMenuItems.size(); j++ ) {
                
                XMLHandler.afdMenuItem item = (XMLHandler.afdMenuItem)tpViewMenuItems.get(j);
                if ( viewNames[i].equals( item.displayName ) ) {
                    if (viewNames[i].equals(selectedViewName)) {
                        assertTrue(item.selected);
                    } else {
                        assertTrue( ! item.selected);
                    }
                    found = true;
                }
            }
            assertTrue(found);
        }
        // expectedCount always ends equal to viewNames.length, so the menu must hold exactly the
        // given views.
        assertEquals(expectedCount, tpViewMenuItems.size());
    }

    
    /**
     * Any failure to build the parser or to parse the file fails the test; the handler writes its
     * results into this instance's tp* fields.
     */
    private void parseXML(String xmlFileName) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = null;
        
        try {
            // With the default factory settings, the parser is neither namespace-aware nor
            // validating.
            parser = factory.newSAXParser ();
        }
        catch (Exception e) {
            System.out.println("Could not find the JClark classes to parse the settings.\r\n" + e.getMessage() + "Error");
            assertTrue(false);
        }

        try {
            // Both constructor arguments are this test instance; results go through the taf
            // reference.
            DefaultHandler handler = new XMLHandler(this, this);
            // Validation and external entities are switched off, so the parser reads only the
            // local file and does not fetch a DTD or other external entities.
            parser.getXMLReader().setFeature("http://xml.org/sax/features/validation", false);
            // do not resolve external entities
            parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Checks that the parser itself also reports non-validating mode.
            assertEquals(parser.isValidating(), false);
            parser.parse( xmlFileName, handler );
        } catch (Exception e) {
            System.out.println("error TestAdvancedFind:parseXML - An error occurred while parsing the xml " + e.getMessage());
            assertTrue(false);
        }
    }
    
    /*
     * Load a class
     */
    static Class classForName(String className) {
        // A ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so main
        // needs no throws clause.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError((e.getMessage()));
        }
    }
    
    /**
     * Stateful SAX handler that rebuilds the dialog's menus, filter attributes and criteria as
     * simple records in the test's fields. It also asserts the fixed label texts on the elements
     * it sees.
     */
    private static class XMLHandler extends DefaultHandler {
        /**
         * Target whose tp* fields receive the parsed data.
         */
        private TestAdvancedFind taf;
        
        private TestAdvancedFind owner;
        
        //keeps track of the current attribute menu level
        private int attrMenuLevel;
    
        //keeps track of which menu the parser is currently in
        private boolean inItemTypeMenu;
        
        //current filter criterium to add attribute and operator to
        private afdFilterCriterium currentFilterCriterium;
        
        //current filter attribute menu item
        private afdFilterAttributeMenuItem currentFilterAttrMenuItem;
        
        /**
         * Decides whether an afdFilterAttribute belongs to the current attribute menu item or to
         * the current filter criterium.
         */
        private boolean inFilterAttributeMenuItem;
    
        public XMLHandler(TestAdvancedFind testAdvancedFind , TestAdvancedFind taf) {
            this.owner = testAdvancedFind;
            this.taf = taf;
        }
    
        /**
         * Resets all parsed state, so parsing a second document does not mix in results from the
         * previous one.
         */
        public void startDocument() {
            // the first attribute menu opened is level 0
            attrMenuLevel = -1;
            currentFilterAttrMenuItem = null;
        
            taf.tpAttrMenuItemsL1       = new Vector(32);
            taf.tpAttrMenuItemsL2       = new Vector(32);
            taf.tpAttrMenuItemsL3       = new Vector(32);
            taf.tpItemTypeMenuItems     = new Vector(32);
            taf.tpViewMenuItems         = new Vector(4);
            taf.tpFilterCriteria        = new Vector(4);
        
            taf.tpCurrentPageID         = null;
            taf.tpEntityTypeID          = null;
            taf.tpPageID                = null;
            taf.tpPageName              = null;
            taf.tpRoleID                = null;
            taf.tpSelectedEntity        = null;
        	
        }

        // implement org.xml.sax.ContentHandler methods
    
        public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            // Dispatches on the qualified name; element names not listed here are ignored.
            if (qName.equals("AdvancedFindDialog"))
            {
                taf.tpSelectedEntity = atts.getValue("selectedItemType");
                taf.tpEntityTypeID = atts.getValue("entityTypeID");
                taf.tpRoleID = atts.getValue("roleID");
                taf.tpCurrentPageID = atts.getValue("currentPageID");
            }
            else if (qName.equals("afdToolBar"))
            {
                Assert.assertEquals(atts.getValue("title"), "Advanced Find:");
            }
            else if (qName.equals("afdItemTypeMenu"))
            {
                Assert.assertEquals(atts.getValue("title"), "Search for:");
                // The flag stays true until an afdViewMenu start tag clears it, because endElement
                // does not reset it.
                inItemTypeMenu = true;
            }
            else if (qName.equals("afdMenuItem"))
            {
                parseMenuItem(atts);
            }
            else if (qName.equals("afdViewMenu"))
            {
                Assert.assertEquals(atts.getValue("title"), "View:");
                inItemTypeMenu = false;
            }
            else if (qName.equals("afdPages"))
            {
            }
            else if (qName.equals("afdPage"))
            {
                taf.tpPageID = atts.getValue("id");
                taf.tpPageName = atts.getValue("name");
            }
            else if (qName.equals("afdSimplePage"))
            {
            }
            else if (qName.equals("afdAdvancedPage"))
            {
                Assert.assertEquals(atts.getValue("selectRowAlert"), "You must first select a row");
                Assert.assertEquals(atts.getValue("selectAttributeAlert"), "You must first select an attribute");
                Assert.assertEquals(atts.getValue("selectOperatorAlert"), "You must first select an operator");
                Assert.assertEquals(atts.getValue("selectPrompt"), " **Select** ");
                Assert.assertEquals(atts.getValue("enterValuePrompt"), "Enter a value");
            }
            else if (qName.equals("afdCriteriumSpecifier"))
            {
                Assert.assertEquals(atts.getValue("title"), "Specifiy display criteria:");
                Assert.assertEquals(atts.getValue("attributeTitle"), "Attribute");
                Assert.assertEquals(atts.getValue("operatorTitle"), "Operator");
                Assert.assertEquals(atts.getValue("valueTitle"), "Value");
                Assert.assertEquals(atts.getValue("addButtonTitle"), "Add to Criteria");
            }
            else if (qName.equals("afdFilterAttributeMenu"))
            {
                // The level rises by one per afdFilterAttributeMenu start tag: the first gives 0,
                // the second 1, the third 2.
                attrMenuLevel++;
            }
            else if (qName.equals("afdFilterAttributeMenuItem"))
            {
                inFilterAttributeMenuItem = true;
                parseAttrMenuItem(atts);
            }
            else if (qName.equals("afdFilterAttribute"))
            {
                // Inside an attribute menu item, the attribute attaches to that item; after an
                // afdFilterCriterium start tag clears the flag, it attaches to that criterium
                // instead.
                if (inFilterAttributeMenuItem)
                {
                    parseFilterAttribute(atts);
                }
                else
                {
                    parseListAttribute(atts);
                }
            }
            else if (qName.equals("afdFilterOperator"))
            {
                parseOperator(atts);
            }
            else if (qName.equals("afdCriteriaTable"))
            {
                Assert.assertEquals(atts.getValue("title"), "Summary of display criteria:");
                Assert.assertEquals(atts.getValue("attributeTitle"), "Attribute");
                Assert.assertEquals(atts.getValue("operatorTitle"), "Operator");
                Assert.assertEquals(atts.getValue("valueTitle"), "Value");
                Assert.assertEquals(atts.getValue("removeButtonTitle"), "Remove from Criteria");
            }
            else if (qName.equals("afdFilterCriterium"))
            {
                // Clears the flag so that the following afdFilterAttribute elements are read as
                // the criterium's attribute.
                inFilterAttributeMenuItem = false;
                String operatorStr = atts.getValue("operatorStr");
                String valueStr = atts.getValue("valueStr");
                String id = atts.getValue("id");
                afdFilterCriterium crit = new afdFilterCriterium(operatorStr, valueStr, id);
                currentFilterCriterium = crit;
                taf.tpFilterCriteria.add(crit);
            }
            else if (qName.equals("afdButtonBar"))
            {
                Assert.assertEquals(atts.getValue("searchNowTitle"), "Search Now");
                Assert.assertEquals(atts.getValue("newSearchTitle"), "New Search");
                Assert.assertEquals(atts.getValue("helpTitle"), "Help");
                Assert.assertEquals(atts.getValue("closeTitle"), "Close");
            }
            else if (qName.equals("afdResultsTable"))
            {
                Assert.assertEquals(atts.getValue("title"), "Results:");
            }
            else if (qName.equals("TableView"))
            {
            }
            else if (qName.equals("afdCriteriumField"))
            {
                Assert.assertEquals(atts.getValue("toLabelText"), "To");
            }
        }

        /**
         * Element text is not collected; all data comes from attributes.
         */
        public void characters (char ch[], int start, int length) throws SAXException {
        }

        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            if (qName.equals("AdvancedFindDialog"))
            {
            }
            else if (qName.equals("afdMenuItem"))
            {
            }
        }

        public void endDocument() throws SAXException {
        }

        // implement org.xml.sax.ErrorHandler callbacks
        public void error(SAXParseException exception) throws SAXException {
            // Recoverable and fatal parse errors both fail the test right away; warnings keep
            // DefaultHandler's behaviour.
            Assert.assertTrue(false);
        }
        
        public void fatalError(SAXParseException exception) throws SAXException {
            Assert.assertTrue(false);
        }
    
        /**
         * The menu item goes to the item-type list or the view list according to the last menu
         * start tag seen.
         */
        private void parseMenuItem(Attributes atts)
        {
            String displayName = atts.getValue("displayName");
            String oid = atts.getValue("oid");
            String selectedStr = atts.getValue("selected");
            afdMenuItem item = new afdMenuItem(displayName, oid, selectedStr);
            if (inItemTypeMenu)
                taf.tpItemTypeMenuItems.add(item);
            else
                taf.tpViewMenuItems.add(item);
        }

        private void parseAttrMenuItem(Attributes atts)
        {
            String isLeaf = atts.getValue("isLeaf");
            String selected = atts.getValue("selected");
            afdFilterAttributeMenuItem item = new afdFilterAttributeMenuItem(isLeaf, selected);
            currentFilterAttrMenuItem = item;
            // Level 0 maps to L1, 1 to L2 and 2 to L3; at -1 or at 3 and above the item is not
            // stored, but it still becomes the current item.
            switch (attrMenuLevel)
            {
                case 0:
                    taf.tpAttrMenuItemsL1.add(item);
                    break;
                    
                case 1:
                    taf.tpAttrMenuItemsL2.add(item);
                    break;
                
                case 2:
                    taf.tpAttrMenuItemsL3.add(item);
                    break;
                    
                default:
                    break;
            }
        }

        private void parseFilterAttribute(Attributes atts)
        {
            String attributeName = atts.getValue("attributeName");
            String attributeID = atts.getValue("attributeID");
            afdFilterAttribute attr = new afdFilterAttribute(attributeName, attributeID);
            // Depends on an earlier afdFilterAttributeMenuItem having set
            // currentFilterAttrMenuItem.
            currentFilterAttrMenuItem.setAttr(attr);
        }

        private void parseListAttribute(Attributes atts)
        {
            String attributeName = atts.getValue("attributeName");
            String attributeID = atts.getValue("attributeID");
            afdFilterAttribute attr = new afdFilterAttribute(attributeName, attributeID);
            // Depends on an earlier afdFilterCriterium having set currentFilterCriterium.
            currentFilterCriterium.setAttr(attr);
        }

        private void parseOperator(Attributes atts)
        {
            String name = atts.getValue("name");
            String selected = atts.getValue("selected");
            afdFilterOperator operator = new afdFilterOperator(name, selected);
            // An operator always attaches to the most recently started attribute menu item.
            currentFilterAttrMenuItem.setOper(operator);
        }

        /**
         * Non-static inner class, so each instance is tied to the handler that created it.
         */
        public class afdMenuItem
        {
            public String displayName;
            public String oid;
            public boolean selected;
        
            public afdMenuItem(String displayName, String oid, String selectedStr)
            {
                this.displayName = displayName;
                this.oid = oid;
                // Boolean.valueOf is true only for "true" in any letter case; a missing attribute
                // or any other text gives false.
                selected = Boolean.valueOf(selectedStr).booleanValue();
            }
        }

        /**
         * One entry of a filter attribute menu; its attribute and operator are filled in later by
         * the child elements.
         */
        public class afdFilterAttributeMenuItem
        {
            public boolean isLeaf;
            public boolean selected;
            public afdFilterAttribute attr;
            public afdFilterOperator oper;
        
            public afdFilterAttributeMenuItem(String isLeafStr, String selectedStr)
            {
                this.isLeaf = Boolean.valueOf(isLeafStr).booleanValue();
                this.selected = Boolean.valueOf(selectedStr).booleanValue();
                this.attr = null;
            }
        
            public void setAttr(afdFilterAttribute attr)
            {
                this.attr = attr;
            }
            public void setOper(afdFilterOperator oper)
            {
                this.oper = oper;
            }
        }

        /**
         * Name and ID of an attribute, kept as the raw attribute strings.
         */
        public class afdFilterAttribute
        {
            public String attributeName;
            public String attributeID;
        
            public afdFilterAttribute(String attributeName, String attributeID)
            {
                this.attributeName = attributeName;
                this.attributeID = attributeID;
            }
        }

        /**
         * The selected flag is parsed the same way as for menu items, so a missing value means
         * false.
         */
        public class afdFilterOperator
        {
            public String name;
            public boolean selected;
        
            public afdFilterOperator(String name, String selectedStr)
            {
                this.name = name;
                this.selected = Boolean.valueOf(selectedStr).booleanValue();
            }
        }

        /**
         * A filter criterium row; its attribute is set afterwards by a following
         * afdFilterAttribute element.
         */
        public class afdFilterCriterium
        {
            public String operatorStr;
            public String valueStr;
            public String id;
            public afdFilterAttribute attr;
        
            public afdFilterCriterium(String operatorStr, String valueStr, String id)
            {
                this.operatorStr = operatorStr;
                this.valueStr = valueStr;
                this.id = id;
            }
        
            public void setAttr(afdFilterAttribute attr)
            {
                this.attr = attr;
            }
        }
    }
}
