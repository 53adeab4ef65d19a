/*
 * Every test logs in as system in setUp. It then changes the console's state with inline edits
 * through edit, which asserts the 302 answer and returns the next console page. The tests then
 * search that page for selected options, headings, row order and row ranges. The paging test
 * lowers the rows per page through the configuration of the application running in this JVM, and
 * restores it in finally.
 */
package com.hp.ov.ui.client.web.console;

import java.util.Properties;

import com.hp.ov.portal.util.PortalConfig;
import com.hp.ov.test.ConsoleTestCase;

/**
 * The console module page and its inline edits (OVConsole.handleRequest): object types, views,
 * selection, sorting and paging. Each edit answers 302 and shows on the next page.
 */
public class OVConsoleTest extends ConsoleTestCase
{
    /**
     * This is the ID the console page lists with the label Change.
     */
    private static final String CHANGE = "724041768";

    protected void setUp() throws Exception
    {
        // The base setUp must run first: it starts the application and sets the URL that login
        // posts to.
        super.setUp();
        login("system", "servicedesk");
    }

    /** Sends an inline edit, asserts the 302, and returns the console page after it. */
    private String edit(String query) throws Exception
    {
        // send does not follow redirects, so the edit's answer is the 302 itself, and the effect
        // of the edit shows only on the following GET.
        assertEquals(302, module("action=InlineEdit&" + query).status);
        return get("/ovportal").text;
    }

    public void testPageListsTypesViewsAndRows() throws Exception
    {
        Page page = get("/ovportal");
        assertEquals(200, page.status);
        // Before any edit, Configuration Item is the selected type.
        assertContains("<option value=\"796000260\" selected>Configuration Item</option>", page.text);
        assertContains("<option value=\"" + CHANGE + "\">Change</option>", page.text);
        assertContains("All configuration items (Table)</option>", page.text);
        assertContains("subAction=openForm&amp;entityTypeID=796000260&amp;entityID=", page.text);
    }

    public void testSwitchingTheTypeShowsItsViews() throws Exception
    {
        String text = edit("modAction=entityTypeChanged&entityTypeID=" + CHANGE + "&J_RESULTS_PAGE=FIRST");
        assertContains("<form name=\"Change\"", text);
        assertContains("<option value=\"166417\" selected>All changes (Table)</option>", text);
    }

    public void testSwitchingTheViewShowsIt() throws Exception
    {
        edit("modAction=entityTypeChanged&entityTypeID=" + CHANGE);
        String text = edit("modAction=viewChanged&viewID=3119841292");
        assertContains("<option value=\"3119841292\" selected>", text);
        assertContains("<h3>Changes per category</h3>", text);
    }

    public void testUnknownTypeOrViewIsReportedOnTheNextPage() throws Exception
    {
        // An unknown ID is not refused by the edit answer. The error appears on the next page.
        assertContains("There is no entity (workspace) to show", edit("modAction=entityTypeChanged&entityTypeID=12345"));
        edit("modAction=entityTypeChanged&entityTypeID=" + CHANGE);
        assertContains("There is no view defined for the entity", edit("modAction=viewChanged&viewID=12345"));
    }

    public void testSelectingInTheExplorer() throws Exception
    {
        edit("modAction=entityTypeChanged&entityTypeID=" + CHANGE);
        edit("modAction=viewChanged&viewID=281478205014017");
        String text = edit("modAction=entityChanged&selectedEntityID=910006001");
        // The chosen entity is shown in bold, and only the changes related to it are listed.
        assertContains("selectedEntityID=910006001\" style=\"font-weight: bold\">Mail migration", text);
        assertContains("Upgrade mail server", text);
        assertTrue(text.indexOf("Install firewall") < 0);
        text = edit("modAction=baseSelectionChanged&selectedBaseEntityID=910008001");
        assertContains("selectedBaseEntityID=910008001\"><b>selected</b>", text);
    }

    public void testSortingByAColumn() throws Exception
    {
        String text = edit("modAction=entityTypeChanged&entityTypeID=" + CHANGE);
        // In the default order, "Upgrade mail server" comes before "Install firewall". Sorting by
        // field 1 reverses them and marks the Description header with *.
        assertTrue(text.indexOf("Upgrade mail server") < text.indexOf("Install firewall"));
        text = edit("modAction=sortChanged&sortFieldID=1");
        assertContains("Description</a> *", text);
        assertTrue(text.indexOf("Install firewall") < text.indexOf("Upgrade mail server"));
    }

    public void testViewSortedByAHiddenColumn() throws Exception
    {
        edit("modAction=entityTypeChanged&entityTypeID=" + CHANGE);
        String text = edit("modAction=viewChanged&viewID=281478144589840");
        // This view sorts by a column it does not show, so the rows come in the order 3003, 3001,
        // 3002.
        assertTrue(text.indexOf(">3003<") < text.indexOf(">3001<") && text.indexOf(">3001<") < text.indexOf(">3002<"));
    }

    public void testPagingKeepsTheViewAndASortStartsAtPageOne() throws Exception
    {
        Properties config = PortalConfig.getPortalConfig().getProperties();
        // With one row per page, each page shows a single row, so the range reads "Rows n-n".
        config.setProperty("results.rowsPerPage", "1");
        try
        {
            edit("modAction=entityTypeChanged&entityTypeID=" + CHANGE);
            String text = edit("modAction=viewChanged&viewID=281478144589828");
            assertContains("Rows 1-1 of", text);
            // The text is cut before the Next link's label, and the URL is taken after the last
            // href=" (6 characters), with &amp; unescaped.
            String next = text.substring(0, text.indexOf("\">Next</a>"));
            next = next.substring(next.lastIndexOf("href=\"") + 6).replaceAll("&amp;", "&");
            text = get(next).text;
            assertContains("Rows 2-2 of", text);
            assertContains("<option value=\"281478144589828\" selected>", text);
            // A new sort starts again at the first page, even after paging forward.
            assertContains("Rows 1-1 of", edit("modAction=sortChanged&sortFieldID=1"));
        }
        finally
        {
            config.remove("results.rowsPerPage");
        }
    }
}
