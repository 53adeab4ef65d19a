/*
 * Drives the advanced find dialog over HTTP as a logged-in user and checks the markup each mode
 * returns. Each test logs in, opens the dialog for a type with module, then posts modes through
 * find. Later assertions rely on the dialog keeping its state from earlier posts in the same
 * session: a criterion added by one post is removed by the next.
 */
package com.hp.ov.ui.client.web.console.forms;

import com.hp.ov.test.ConsoleTestCase;

/**
 * The advanced find dialog (AdvancedFindForm, CriteriumField) in each of its modes, posting what
 * its page posts.
 */
public class AdvancedFindTest extends ConsoleTestCase
{
    /**
     * The mode travels in the query and the entity type is always put first in the body. So
     * find("NewSearch", "") still posts "entityTypeID=555155484&". Only the response text is
     * returned.
     */
    private String find(String mode, String body) throws Exception
    {
        return post("/ovportal?action=ModuleSpecific&module=module1&modAction=formMgr&subAction=advancedFind&mode=" + mode,
            "entityTypeID=555155484&" + body).text;
    }

    public void testSimplePageSearchKeepsTheValuesAsTyped() throws Exception
    {
        login("system", "servicedesk");
        // Opens the dialog for the type first, as its page would, before any mode is posted.
        module("action=ModuleSpecific&modAction=formMgr&subAction=advancedFind&entityTypeID=555155484");
        // The chg=true flag marks the field as changed. "Smi" finds SMITH, which is listed as a
        // link.
        String page = find("ApplyFilter", "field1value1chg=true&field1value1=Smi");
        assertContains(">SMITH</a>", page);
        assertContains("href=\"/ohw/help_en/?topic=uiCUadvFindPage\"", page);
        // O%27Neil is the form-encoded O'Neil. The value comes back with its apostrophe as typed,
        // and the earlier hit SMITH is gone.
        page = find("ApplyFilter", "field1value1chg=true&field1value1=O%27Neil");
        assertContains("name=\"field1value1\" value=\"O'Neil\"", page);
        assertTrue(page.indexOf("SMITH") < 0);
        // NewSearch empties the simple field again.
        assertContains("name=\"field1value1\" value=\"\"", find("NewSearch", ""));
    }

    public void testAdvancedPageBuildsAndRemovesCriteria() throws Exception
    {
        login("system", "servicedesk");
        module("action=ModuleSpecific&modAction=formMgr&subAction=advancedFind&entityTypeID=555155484");
        find("TabSelect", "");
        // A starred parent attribute comes back selected, after the BOGUS placeholder option.
        assertContains("<select name=\"parentAttributeID\"><option value=\"BOGUS\"> **Select** </option><option value=\"*900103003\" selected>",
            find("AttributeSelection", "grandparentAttributeID=900103003&parentAttributeID=*900103003"));
        // starts+with is the form-encoded operator "starts with".
        String name = "grandparentAttributeID=900103002&operator=starts+with";
        assertContains("name=\"advCritFieldvalue1\"", find("ChangeOperator", name));
        // With chg=false the add is refused as having no value.
        assertContains("You must first enter a value.", find("AddCriterium", name + "&advCritFieldvalue1chg=false"));
        String page = find("AddCriterium", name + "&advCritFieldvalue1chg=true&advCritFieldvalue1=Smi");
        assertContains("<td>Name</td><td>starts with</td><td>Smi</td>", page);
        // Row 99 does not exist, so the Name criterion stays listed.
        assertContains("<td>Name</td>", find("RemoveCriterium", "criteriumRowNumber=99"));
        // Row 0 is the criterion just added. Removing it leaves its value Smi in the entry field.
        page = find("RemoveCriterium", "criteriumRowNumber=0");
        assertTrue(page.indexOf("<td>Name</td>") < 0);
        assertContains("name=\"advCritFieldvalue1\" value=\"Smi\"", page);
    }

    public void testToolbarChangesTheTypeAndTheView() throws Exception
    {
        login("system", "servicedesk");
        module("action=ModuleSpecific&modAction=formMgr&subAction=advancedFind&entityTypeID=555155484");
        String change = "action=ModuleSpecific&modAction=formMgr&subAction=advancedFind&entityTypeID=724041768&mode=";
        assertContains("<title>Advanced Find: Change</title>", module(change + "ChangeEntity").text);
        String page = module(change + "ChangeView&selectedViewID=281478143213647").text;
        assertContains("<option value=\"281478143213647\" selected>Open changes</option>", page);
        // An unknown mode still renders the dialog for the type in the query.
        assertContains("<title>Advanced Find: Person</title>",
            module("action=ModuleSpecific&modAction=formMgr&subAction=advancedFind&entityTypeID=555155484&mode=Bogus").text);
    }
}
