/*
 * Runs quick find from lookup fields of open forms through the form manager's links, as a
 * logged-in user. open starts a form and returns its formID, and form returns a page's text.
 * quickFind and quickFindChoose then work on the field given by formID, pageID and fieldID of that
 * cached form. selectPage re-renders the form to show what a choice stored. The tests check the
 * short list against find next, view selection by name, and that relating an item is refused only
 * on the same form.
 */
package com.hp.ov.ui.client.web.console.forms;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.hp.ov.test.ConsoleTestCase;

/**
 * Quick find from a form field (QuickFindForm, LookupField) and choosing or relating its results
 * (ModuleInstanceManager quickFind / quickFindChoose), following the links the pages carry.
 */
public class QuickFindTest extends ConsoleTestCase
{
    /** Opens a form and returns its formID. */
    private String open(String query) throws Exception
    {
        // The formID hidden field identifies the cached form for every later quickFind or
        // selectPage.
        Matcher m = Pattern.compile("name=\"formID\" value=\"(\\d+)\"").matcher(module("action=ModuleSpecific&modAction=formMgr&" + query).text);
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Unlike open, returns the whole page text without extracting anything.
     */
    private String form(String query) throws Exception
    {
        return module("action=ModuleSpecific&modAction=formMgr&" + query).text;
    }

    public void testLookupFieldShortListFindNextAndChoose() throws Exception
    {
        login("system", "servicedesk");
        String formID = open("subAction=openNewForm&entityTypeID=555155484");
        String find = "subAction=quickFind&formID=" + formID + "&pageID=0&fieldID=formFieldID7&searchText=glo";
        // The short list matches "glo" to GLOBEX only, with ACME absent.
        String page = form(find + "&findShortListMode=true");
        assertContains("GLOBEX", page);
        assertTrue(page.indexOf("ACME") < 0);
        // Find next widens the results to ACME. The Choose link for 910001002 is marked "(found)".
        page = form(find + "&findNextMode=true");
        assertContains("ACME", page);
        assertContains("fieldValue=910001002\">Choose</a> (found)", page);
        assertContains("href=\"/ohw/help_en/?topic=uiCUquickFind\"", page);
        // Choosing shows the picked item's full name, and the field then holds its code GLOBEX.
        assertContains("<p>Globex Services</p>", form("subAction=quickFindChoose&formID=" + formID + "&pageID=0&fieldID=formFieldID7&fieldValue=910001002"));
        assertContains("name=\"formFieldID7\" value=\"GLOBEX\"", form("subAction=selectPage&formID=" + formID + "&selectedPageID=0"));
        // formID 99999 has no cached form.
        assertContains("is no longer in the form cache", form("subAction=quickFind&formID=99999&pageID=0&fieldID=formFieldID7"));
    }

    public void testEveryListedViewCanBeChosenByItsName() throws Exception
    {
        login("system", "servicedesk");
        // selectedView is left last so each call appends a view name.
        String find = "subAction=quickFind&formID=" + open("subAction=openNewForm&entityTypeID=724041768") + "&pageID=0&fieldID=formFieldID3&selectedView=";
        assertContains("<option value=\"Category\" selected>", form(find + "Category"));
        // "Categories" is a separate view from "Category" and adds a Parent.Category column.
        String page = form(find + "Categories");
        assertContains("<option value=\"Categories\" selected>", page);
        assertContains("<th>Parent.Category</th>", page);
    }

    public void testRelateAnItemOnlyOnce() throws Exception
    {
        login("system", "servicedesk");
        String migration = open("subAction=openForm&entityTypeID=281478598230022&entityID=910006001");
        String relate = "&pageID=0&fieldID=formFieldID3&fieldValue=910008003";
        assertContains("fieldValue=910008003\">Choose", form("subAction=quickFind&formID=" + migration + "&pageID=0&fieldID=formFieldID3"));
        // The first choose relates 910008003. The next page shows its name "Install firewall".
        form("subAction=quickFindChoose&formID=" + migration + relate);
        assertContains("Install firewall", form("subAction=selectPage&formID=" + migration + "&selectedPageID=0"));
        // Choosing the same item again on the same form is refused.
        assertContains("This item is already related.", form("subAction=quickFindChoose&formID=" + migration + relate));
        // A second item can still relate the same 910008003, so the refusal applies per form, not
        // per related item.
        String network = open("subAction=openForm&entityTypeID=281478598230022&entityID=910006002");
        form("subAction=quickFindChoose&formID=" + network + relate);
        assertContains("Install firewall", form("subAction=selectPage&formID=" + network + "&selectedPageID=0"));
    }
}
