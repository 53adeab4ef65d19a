package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
 * Forms opened from the fields of a form: sub-forms, aggregate and relationship forms, unrelate and
 * delete from a field (jobs J25, J26, J29, J32). Only the work order WO2 is committed.
 */
public class SubFormTest extends FormPageCase
{
    /**
     * A workgroup whose members include Smith.
     */
    static final String WORKGROUP = "entityTypeID=555679840&entityID=910007001";

    /** J25: a new service call in a new person's grid, with every kind of its fields posted back. */
    public void testGridSubForms() throws Exception
    {
        // Page 2 of a new person holds the grid with the new-sub-form link.
        Page person = submit(form("openNewForm", PERSON), "selectPage", "selectedPageID=2");
        // Fields 3 to 9 cover a selection, lookup, radio, date, duration, code and percentage
        // field.
        Page call = submit(follow(person, "subAction=openNewSubForm"), "handleApply", chg(1, "Sub call")
            + chg(3, "Registered") + chg(4, "910000203") + chg(5, "High") + chg(6, "04/01/2024 08:30") + chg(7, "1.5")
            + chg(8, "MAIL") + chg(9, "50 %"));
        // Echoes of the posted fields in order: the lookup ID shows as its name, 1.5 days as 1 in
        // the days box, the code MAIL as its label.
        String[] echoes = {"value=\"Registered\" selected", "Software", "value=\"High\" checked",
            "value=\"04/01/2024 08:30\"", "name=\"formFieldID7days\" size=\"4\" value=\"1\"", "E-mail service", "50 %"};
        for (int i = 0; i < echoes.length; i++)
        {
            assertContains(echoes[i], call.text);
        }
        // OK with no further changes closes the sub-form.
        assertContains("window.close()", close(call, "handleOK", "").text);
        // The parent's page 2 is fetched again to see the new row.
        person = submit(person, "selectPage", "selectedPageID=2");
        assertContains("<td>Sub call</td>", person.text);
        // The new row opens again through its read-only link.
        assertContains("Service call: Sub call", follow(person, "subAction=openSubForm", "readonly=true").text);
    }

    /** J25: a change made in a sub-form is saved with its parent while a View... of the item is still open. */
    public void testSubFormChangeSavedWithViewOpen() throws Exception
    {
        // Page 1 of the change holds the grid of its orders.
        Page change = submit(form("openForm", "entityTypeID=724041768&entityID=910008002"), "selectPage", "selectedPageID=1");
        // A read-only View of the order is opened first and left open.
        follow(change, "subAction=openSubForm", "readonly=true");
        // The same order, opened for editing from field 0, is changed and closed with OK.
        close(form("openSubForm", "formID=" + find(change, "name=\"formID\" value=\"(\\d+)") + "&currentPageID=1"
            + "&fieldID=formFieldID0&entityTypeID=556859410&entityID=910008102"), "handleOK", chg(1, "Order two printers"));
        // The parent's OK saves the sub-form change; the order read back must show it.
        close(change, "handleOK", "");
        assertContains("value=\"Order two printers\"", form("openForm", "entityTypeID=556859410&entityID=910008102").text);
    }

    /** J25: the address of a new organization is edited in its aggregate form. */
    public void testAggregateForm() throws Exception
    {
        Page org = form("openNewForm", "entityTypeID=555155488");
        // The address of the unsaved organization opens in its aggregate form.
        Page address = follow(org, "subAction=openAggForm");
        assertContains("window.close()", close(address, "handleOK", chg(0, "1 Main St")).text);
        // The edited address shows on the parent's page 0 before the parent is saved.
        assertContains("<td>1 Main St</td>", submit(org, "selectPage", "selectedPageID=0").text);
    }

    /** J26: a member opened through its link, and a new member added through a new link. */
    public void testRelationshipForms() throws Exception
    {
        Page group = form("openForm", WORKGROUP);
        assertContains("Person: Smith", follow(group, "subAction=openRelationshipForm").text);
        Page member = follow(group, "subAction=openNewRelationshipSubForm");
        // The new member closed with OK appears in the group's list.
        assertContains("window.close()", close(member, "handleOK", chg(0, "NEWMEMBER") + chg(1, "Newmember")).text);
        assertContains("<td>Newmember</td>", submit(group, "selectPage", "selectedPageID=0").text);
    }

    /** J26: a new member opened before its parent is saved gives a message, not an error page. */
    public void testNewMemberOpenedBeforeSave() throws Exception
    {
        // Page 3 of a new, never saved person.
        Page person = submit(form("openNewForm", PERSON), "selectPage", "selectedPageID=3");
        close(follow(person, "subAction=openNewRelationshipSubForm"), "handleOK", chg(0, "QA") + chg(1, "Quality"));
        person = submit(person, "selectPage", "selectedPageID=3");
        // The member of the unsaved parent cannot be found, and a message is shown instead of an
        // error page.
        assertContains("The selected item was not found", follow(person, "subAction=openRelationshipForm").text);
    }

    /** J26: a refused new member (read-only form) leaves no blank member in the list. */
    public void testRefusedNewMemberLeavesNoBlankMember() throws Exception
    {
        Page group = form("openForm", WORKGROUP + "&readonly=true");
        // The row count is captured before the refused request, and the list must still show it
        // afterwards.
        String rows = find(group, "(Rows [^<]*)");
        // A new member requested on a read-only form is refused.
        Page refused = form("openNewRelationshipSubForm", "formID=" + find(group, "name=\"formID\" value=\"(\\d+)")
            + "&currentPageID=0&fieldID=formFieldID3&entityTypeID=900000040");
        assertContains("You do not have permission to perform this operation", refused.text);
        assertContains(rows, submit(group, "selectPage", "selectedPageID=0").text);
    }

    /** J26: a service event link opens in its relation form, and the item it links to in its own form. */
    public void testServiceEventRelationForms() throws Exception
    {
        Page problem = form("openForm", "entityTypeID=717488173&entityID=910004001");
        Page link = follow(problem, "subAction=openSubForm");
        assertContains("Service event link:", link.text);
        assertContains("<td>Caused by</td>", link.text);
        assertContains("Change: Upgrade mail server", follow(problem, "subAction=openRelationshipForm").text);
    }

    /** J29: a member leaves a workgroup (N:M); a change related to a project leaves it again (1:N). */
    public void testUnrelate() throws Exception
    {
        Page group = form("openForm", WORKGROUP);
        assertContains("The relationship has been removed.", follow(group, "subAction=handleUnrelate").text);
        assertFalse(submit(group, "selectPage", "selectedPageID=0").text.contains("<td>Smith</td>"));
        Page project = form("openForm", "entityTypeID=281478598230022&entityID=910006001");
        // The change is related to the project first, so that there is a 1:N link to remove.
        form("quickFindChoose", "formID=" + find(project, "name=\"formID\" value=\"(\\d+)")
            + "&pageID=0&fieldID=formFieldID3&fieldType=multiple_relation&entityTypeID=724041768&fieldValue=910008002");
        project = submit(project, "selectPage", "selectedPageID=0");
        // Follows the unrelate link of that change in particular.
        assertContains("The relationship has been removed.", follow(project, "handleUnrelate", "entityID=910008002").text);
        // After Apply, the saved project no longer links the change.
        assertFalse(submit(project, "handleApply", "").text.contains("entityID=910008002"));
    }

    /** J32, J33: an unreferenced person leaves an organization's list; a referenced one shows its references. */
    public void testDeleteFromField() throws Exception
    {
        Page org = form("openForm", "entityTypeID=555155488&entityID=910001001");
        // Smith is referenced, so deleting from the field shows the references instead of
        // deleting.
        Page refs = follow(org, "subAction=deleteEntityFromField", "entityID=3097165836");
        assertContains("References to Person Smith", refs.text);
        // The links of the reference page keep deleteEntityFromField and a formID, so they lead
        // back to the field.
        assertContains("deleteEntityFromField&amp;entityTypeID=555155484&amp;entityID=3097165836&amp;formID=", refs.text);
        // An unreferenced member is deleted directly.
        assertContains("Item was successfully deleted", follow(org, "subAction=deleteEntityFromField", "entityID=910002003").text);
        assertFalse(submit(org, "selectPage", "selectedPageID=0").text.contains("entityID=910002003"));
    }

    /** J32: an item the user may not open is not deleted, and the reason is shown. */
    public void testDeleteFromFieldShowsWhyItemCannotBeOpened() throws Exception
    {
        login("VISKC", "servicedesk");
        Page problem = form("openForm", "entityTypeID=717488173&entityID=910004001");
        // VISKC may not view the linked item, so nothing is deleted and the reason is shown.
        Page page = follow(problem, "subAction=deleteEntityFromField");
        assertContains("You are not allowed to view Service event link.", page.text);
    }

    /** A new sub-form of an item type that has no form gives a message, not an error page. */
    public void testNewSubFormOfTypeWithoutForm() throws Exception
    {
        Page person = submit(form("openForm", SMITH), "selectPage", "selectedPageID=3");
        // The entityTypeID here names a type without a form.
        Page page = form("openNewSubForm", "formID=" + find(person, "name=\"formID\" value=\"(\\d+)")
            + "&currentPageID=3&fieldID=formFieldID0&entityTypeID=900000040");
        assertContains("No form is available for", page.text);
    }

    /** J26: a service event's description as another client stored it shows as written among the problem's events. */
    public void testServiceEventDescriptionShownAsStored() throws Exception
    {
        // Writes through AppSession directly, not through the console, as another client would.
        IAppEntity change = AppSession.login("system", "servicedesk", "localhost")
            .getEntityHome(new AppOID(724041768L)).open(new AppOID(910008001L), null, false);
        // The text holds "]]>", which ends an XML CDATA section; the page must show it escaped.
        change.setValue(556335107L, "Upgrade mail server if queue[0]]>100");
        change.save();
        // The finally block restores the stored value even when the assertion fails, so
        // testServiceEventRelationForms still finds "Upgrade mail server".
        try
        {
            Page problem = form("openForm", "entityTypeID=717488173&entityID=910004001");
            assertContains("<td>Upgrade mail server if queue[0]]&gt;100</td>", problem.text);
        }
        finally
        {
            change.setValue(556335107L, "Upgrade mail server");
            change.save();
        }
    }
}
