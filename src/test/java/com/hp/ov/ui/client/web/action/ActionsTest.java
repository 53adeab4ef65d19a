/*
 * These tests log in and open pages through module requests. They find a menu entry's link in the
 * page text with the link helper, follow it with a GET and check the resulting page. The helper
 * fails the test, showing the whole page, when no entry has the title. Some tests first choose an
 * object type or a selection with inline edits, because a menu entry's link depends on them. The
 * last test creates a configuration item and deletes it again at its end.
 */
package com.hp.ov.ui.client.web.action;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.hp.ov.test.ConsoleTestCase;

/**
 * Menus (WebActionManager) and the actions they run (WebOverviewAction, WebSmartAction), used as a
 * browser user does: each menu entry's link is read from the page and followed.
 */
public class ActionsTest extends ConsoleTestCase
{
    /** The link of the menu entry or option with this title, unescaped. */
    private static String link(String text, String title)
    {
        // The pattern matches an href or value attribute, captures its quoted text, then skips the
        // rest of the tag up to a '>' that is followed at once by the title and '<'. For example,
        // <a href="/ovportal?a=1&amp;b=2">Delete< gives "/ovportal?a=1&amp;b=2". Pattern.quote
        // makes the dots in titles like "Open Form..." literal.
        Matcher m = Pattern.compile("(?:href|value)=\"([^\"]*)\"[^>]*>" + Pattern.quote(title) + "<").matcher(text);
        assertTrue(title + " in:\n" + text, m.find());
        // Only &amp; is turned back into &, which is enough for query strings. Other entities stay
        // as they are.
        return m.group(1).replaceAll("&amp;", "&");
    }

    public void testPulldownEntriesThatNeedASelectionFollowIt() throws Exception
    {
        login("system", "servicedesk");
        module("action=InlineEdit&modAction=entityTypeChanged&entityTypeID=724041768");
        String page = get("/ovportal").text;
        // With no base selection, the entries that need one carry an empty link.
        assertEquals("", link(page, "Open Form..."));
        assertEquals("", link(page, "Delete"));
        assertContains("Advanced Find: Change", get(link(page, "Advanced Find...")).text);
        // Once a base entity is selected, the same entries link to its form and to its deletion.
        module("action=InlineEdit&modAction=baseSelectionChanged&selectedBaseEntityID=910008002");
        page = get("/ovportal").text;
        assertContains("<h2>Change: Replace printer</h2>", get(link(page, "Open Form...")).text);
        assertContains("References to Change Replace printer", get(link(page, "Delete")).text);
    }

    public void testFormMenuRunsAnOverviewOfThePersonsServiceCalls() throws Exception
    {
        login("system", "servicedesk");
        String form = module("action=ModuleSpecific&modAction=formMgr&subAction=openForm&entityTypeID=555155484&entityID=3097165836").text;
        String page = get(link(form, "Service calls of person...")).text;
        assertContains("Service calls of person: Person Smith", page);
        assertContains("Cannot send e-mail", page);
        assertContains("Access request", page);
        // A call that belongs to another person must not be listed.
        assertTrue(page.indexOf("Printer jams") < 0);
    }

    public void testOverviewActionRefusals() throws Exception
    {
        login("system", "servicedesk");
        String run = "action=ModuleSpecific&modAction=handleAction&entityTypeID=555155484&entityID=3097165836&actionID=";
        // Action ID 1 is unknown, so no action can be looked up for it.
        assertContains("Cannot get action from action ID 1", module(run + "1").text);
        assertContains("Action not enabled for this entity",
            module("action=ModuleSpecific&modAction=handleAction&entityTypeID=724041768&entityID=910008001&actionID=900301001").text);
        // Login clears the cookie, so this is a new session as a second user, who is refused the
        // same action.
        login("VISKC", "servicedesk");
        assertContains("Access to action denied", module(run + "900301004").text);
    }

    public void testSmartActionsOpenALinkOrShowTheCommandOutput() throws Exception
    {
        login("system", "servicedesk");
        String form = module("action=ModuleSpecific&modAction=formMgr&subAction=openForm&entityTypeID=555155484&entityID=3097165836").text;
        assertContains("<a href=\"mailto:john.smith@example.com\" target=\"SmartActionIFrame", get(link(form, "Mail person...")).text);
        module("action=InlineEdit&modAction=entityTypeChanged&entityTypeID=796000260");
        String page = get(link(get("/ovportal").text, "Echo CI name...")).text;
        assertContains("<p>echo ", page);
        // (?s) lets . match line ends. The command's output must be one of the two item names.
        assertTrue(page, page.matches("(?s).*<pre>\\s*(Printer second floor|Mail server)\\s*</pre>.*"));
    }

    public void testCommandOutputWithCdataEnd() throws Exception
    {
        login("system", "servicedesk");
        String mgr = "/ovportal?action=ModuleSpecific&module=module1&modAction=formMgr&subAction=";
        // A new item form is opened, and its formID is read from the hidden field.
        Matcher form = Pattern.compile("name=\"formID\" value=\"(\\d+)").matcher(get(mgr + "openNewForm&entityTypeID=796000260").text);
        assertTrue(form.find());
        // The apply post gives field 0 a unique value built from the current time and field 1 a
        // text holding "]]>". The answer's link to the new entity gives its ID.
        Matcher ci = Pattern.compile("entityID=(\\d+)&amp;formID").matcher(post(mgr + "handleApply", "formID=" + form.group(1)
            + "&currentPageID=0&formFieldID0=R" + System.currentTimeMillis() + "&formFieldID0chg=true&formFieldID1="
            + encode("Rack a[b[0]]>c") + "&formFieldID1chg=true").text);
        assertTrue(ci.find());
        String page = module("action=ModuleSpecific&modAction=handleAction&entityTypeID=796000260&actionID=900301201&entityID=" + ci.group(1)).text;
        // The output must come back with the "]]>" intact and the > escaped as &gt;. The brackets
        // are escaped only for the regex.
        assertTrue(page, page.matches("(?s).*<pre>\\s*Rack a\\[b\\[0\\]\\]&gt;c\\s*</pre>.*"));
        get(mgr + "deleteEntity&entityTypeID=796000260&entityID=" + ci.group(1));
    }
}
