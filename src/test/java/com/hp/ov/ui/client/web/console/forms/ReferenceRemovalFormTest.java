package com.hp.ov.ui.client.web.console.forms;

/**
 * Deleting from a list and the reference-removal form (jobs J31, J33).
 */
public class ReferenceRemovalFormTest extends FormPageCase
{
    /** J31, J33: a referenced person shows the items that reference it; Modify shows them again. */
    public void testDeleteReferencedItemShowsReferences() throws Exception
    {
        // With promptIfNoDependencies=true, deleteEntity lists the references instead of deleting;
        // without the flag it deletes right away.
        Page refs = form("deleteEntity", SMITH + "&promptIfNoDependencies=true");
        assertContains("References to Person Smith", refs.text);
        assertContains("<td>Mail migration</td>", refs.text);
        // Modify shows the reference list again.
        Page again = follow(refs, "subAction=handleReferenceRemovalModify");
        assertContains("Smith is referenced by the following items", again.text);
    }

    /** J31: an item nothing references is confirmed, then deleted with OK. */
    public void testDeleteUnreferencedItem() throws Exception
    {
        // A fresh person with a unique code, so nothing references it.
        Page person = submit(form("openNewForm", PERSON), "handleApply",
            chg(0, "D" + System.currentTimeMillis()) + chg(1, "Deletable"));
        String item = PERSON + "&entityID=" + find(person, "entityID=(\\d+)&amp;formID");
        Page confirm = form("deleteEntity", item + "&promptIfNoDependencies=true");
        assertContains("is no longer referenced by any items. It may now be removed.", confirm.text);
        // The confirmation page's deleteEntity link performs the delete.
        assertContains("Item was successfully deleted", follow(confirm, "subAction=deleteEntity").text);
        assertContains("The selected item was not found", form("openForm", item).text);
    }

    /** A referencing item whose text holds "]]>" is listed like any other. */
    public void testReferencingTextWithCdataEnd() throws Exception
    {
        String code = "O" + System.currentTimeMillis();
        Page org = submit(form("openNewForm", "entityTypeID=555155488"), "handleApply", chg(0, code) + chg(1, code));
        String item = "entityTypeID=555155488&entityID=" + find(org, "entityID=(\\d+)&amp;formID");
        // The person's name holds "]]>", which ends an XML CDATA section; field 7 makes the person
        // reference the new organization.
        Page person = submit(form("openNewForm", PERSON), "handleApply", chg(0, "P" + code) + chg(1, "Ng (a[b[0]]>c)") + chg(7, code));
        // The name must appear HTML-escaped, not cut off or broken.
        assertContains("<td>Ng (a[b[0]]&gt;c)</td>", form("deleteEntity", item + "&promptIfNoDependencies=true").text);
        // The person is deleted first so that nothing references the organization when it is
        // deleted.
        form("deleteEntity", PERSON + "&entityID=" + find(person, "entityID=(\\d+)&amp;formID"));
        form("deleteEntity", item);
    }
}
