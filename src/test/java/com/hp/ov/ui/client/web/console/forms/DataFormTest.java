package com.hp.ov.ui.client.web.console.forms;

/**
 * Data forms of the form manager (ModuleInstanceManager): open, new, page change, save and cancel
 * (jobs J19, J20, J22, J23, J24).
 */
public class DataFormTest extends FormPageCase
{
    /** J19: an item opens in its default form, read-only on request; an unknown item is not found. */
    public void testOpenItem() throws Exception
    {
        Page page = form("openForm", SMITH);
        assertContains("<form name=\"demoform\"", page.text);
        assertContains("name=\"formFieldID1\" value=\"Smith\"", page.text);
        // A read-only form renders no input named formFieldID1.
        assertFalse(form("openForm", SMITH + "&readonly=true").text.contains("name=\"formFieldID1\""));
        // An entityID that matches no Person gives a message rather than a form.
        assertContains("The selected item was not found", form("openForm", PERSON + "&entityID=123").text);
    }

    /** J20, J23: a new item is saved with Apply and changed with OK (which closes the window). */
    public void testNewItemSavedWithApplyAndOk() throws Exception
    {
        Page page = form("openNewForm", PERSON);
        assertContains("Person: (New)", page.text);
        // The current time makes the code in field 0 differ on every run.
        page = submit(page, "handleApply", chg(0, "T" + System.currentTimeMillis()) + chg(1, "Tester") + chg(3, "female"));
        // The new item's entityID is read from a link on the page after Apply.
        String item = PERSON + "&entityID=" + find(page, "entityID=(\\d+)&amp;formID");
        assertContains("<option value=\"female\" selected>Female</option>", form("openForm", item).text);
        assertContains("window.close()", close(page, "handleOK", chg(2, "Jo")).text);
        assertContains("name=\"formFieldID2\" value=\"Jo\"", form("openForm", item).text);
        // The item created here is deleted again.
        assertContains("Item was successfully deleted", form("deleteEntity", item).text);
    }

    /** J20: the role's default template prefills a new item; J21: a template chosen in the form shows its values. */
    public void testTemplateValuesShown() throws Exception
    {
        String active = "name=\"formFieldID8\" value=\"true\" checked";
        Page page = form("openNewForm", PERSON);
        assertFalse(page.text.contains(active));
        // A template chosen with selectPage fills the same page in place.
        assertContains(active, submit(page, "selectPage", "templateInfoID=900500302&selectedPageID=0").text);
        // VISKC gets a prefilled checkbox on a new item, while system gets none.
        login("VISKC", "servicedesk");
        assertContains(active, form("openNewForm", PERSON).text);
    }

    /** J23: a letter in a duration, an unknown ID in a lookup, a cleared required field are refused; OK keeps the form. */
    public void testSaveRefusesMistakes() throws Exception
    {
        // the duration boxes' script posts NaN when a box holds a letter
        Page call = form("openForm", "entityTypeID=563019801&entityID=910008201");
        assertContains("name=\"formFieldID7hours\" size=\"4\" value=\"12\"", call.text);
        // NaN is what the duration boxes' script posts, and Apply refuses it.
        assertContains("Invalid numerical input", submit(call, "handleApply", chg(7, "NaN")).text);
        Page order = form("openForm", "entityTypeID=556859410&entityID=910008101");
        // 999999 in lookup field 4 matches no item.
        assertContains("No item found with this ID.", submit(order, "handleApply", chg(4, "999999")).text);
        // After the required Name is cleared, OK refuses to close and returns the form itself.
        Page page = close(form("openForm", SMITH), "handleOK", chg(1, ""));
        assertContains("This form requires that field(s) Name on tab(s) General be filled in.", page.text);
        assertContains("<form name=\"demoform\"", page.text);
    }

    /** J22: the page changes only when the current page is valid. */
    public void testChangePage() throws Exception
    {
        Page page = form("openForm", SMITH);
        assertContains("<b>Details</b>", submit(page, "selectPage", "selectedPageID=1").text);
        // 13/45/1970 is no valid date, so the page stays on General and shows an error.
        page = submit(form("openForm", SMITH), "selectPage", "selectedPageID=1&" + chg(4, "13/45/1970"));
        assertContains("<b>General</b>", page.text);
        assertContains("status-error", page.text);
    }

    /** J24: a cancelled form leaves the cache. */
    public void testCancel() throws Exception
    {
        Page page = form("openForm", SMITH);
        assertContains("window.close()", close(page, "cancelForm", chg(1, "Changed")).text);
        // After Cancel, the same formID names no cached form.
        assertContains("no longer in the form cache", submit(page, "selectPage", "selectedPageID=1").text);
    }

    /** Another user's first form leaves the numbering of this user's forms alone. */
    public void testFormIDsStayDistinctWhenAnotherUserLogsIn() throws Exception
    {
        form("openForm", SMITH);
        String second = find(form("openForm", "entityTypeID=724041768&entityID=910008001"), "name=\"formID\" value=\"(\\d+)");
        // Keeps system's session cookie; login below replaces it.
        String mine = cookie;
        login("VISKC", "servicedesk");
        form("openForm", SMITH);
        // Back in system's session: its next formID must not repeat the one issued before the
        // other login.
        cookie = mine;
        Page third = form("openForm", "entityTypeID=724041768&entityID=910008002");
        assertFalse(second.equals(find(third, "name=\"formID\" value=\"(\\d+)")));
    }
}
