/*
 * Drives the console through module requests that change the entity type, the view and the
 * selected entity, then reads the rendered /ovportal page and checks its markup. One test covers a
 * chart view plus the help links of the chart, explorer and table view types; the other covers a
 * tree view and how a chosen node is marked.
 */
package com.hp.ov.ui.client.web.view;

import com.hp.ov.test.ConsoleTestCase;

/**
 * Views on the console page (WebViewManager.displayView) and their help buttons
 * (WebViewUtilities.createHelpButton), whose links the help pages answer.
 */
public class ViewsTest extends ConsoleTestCase
{
    /**
     * Switches the view, then fetches the page again, so the returned text shows the page after
     * the switch.
     */
    private String show(String viewID) throws Exception
    {
        module("action=InlineEdit&modAction=viewChanged&viewID=" + viewID);
        return get("/ovportal").text;
    }

    public void testChartAndTheHelpOfEachViewType() throws Exception
    {
        login("system", "servicedesk");
        // Sets the entity type first, so the view switches that follow happen under it.
        module("action=InlineEdit&modAction=entityTypeChanged&entityTypeID=724041768");
        String chart = show("3119841292");
        assertContains("<h3>Changes per category</h3>", chart);
        // The Printer row shows a count of 1 beside a bar 100% wide.
        assertContains("<td>Printer</td><td width=\"300\"><div style=\"background: #4060a0; height: 1em; width: 100%\"></div></td><td align=\"right\">1</td>", chart);
        assertContains("href=\"/ohw/help_en/?topic=uiCUviewTypeChart\"", chart);
        assertContains("href=\"/ohw/help_en/?topic=uiCUviewTypeExplorer\"", show("281478205014017"));
        assertContains("href=\"/ohw/help_en/?topic=uiCUviewTypeTable\"", show("166417"));
        assertEquals(200, get("/ohw/help_en/?topic=uiCUviewTypeChart").status);
    }

    public void testTreeViewOfAMasterTypeAndChoosingANode() throws Exception
    {
        login("system", "servicedesk");
        module("action=InlineEdit&modAction=entityTypeChanged&entityTypeID=555155488");
        String tree = show("900201014");
        assertContains("<option value=\"900201014\" selected>Organization tree (Tree)</option>", tree);
        // In the href, & is written as &amp;. Node 910001001 has an (open) link followed by a div
        // indented by 1em.
        assertContains("entityID=910001001&amp;returnToPortal=true\">(open)</a><div style=\"margin-left: 1em\">", tree);
        module("action=InlineEdit&modAction=entityChanged&selectedEntityID=910001002");
        // After entityChanged, the chosen node 910001002 is rendered in bold.
        assertContains("selectedEntityID=910001002\" style=\"font-weight: bold\">Globex Services", get("/ovportal").text);
    }
}
