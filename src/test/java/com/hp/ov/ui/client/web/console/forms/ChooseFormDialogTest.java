package com.hp.ov.ui.client.web.console.forms;

/**
 * The choose-form and choose-template dialogs and their handleChooseFormOp (job J21).
 */
public class ChooseFormDialogTest extends FormPageCase
{
    /** J21: new from a chosen form, new from a chosen template, open with a chosen form. */
    public void testChooseFormAndTemplate() throws Exception
    {
        Page dialog = form("chooseFormNew", PERSON);
        // Three parts from the split mean the dialog holds exactly two select boxes.
        assertEquals(3, dialog.text.split("<select").length);
        assertContains("Person (short): (New)", postForm(dialog, PERSON + "&formInfoID=900800302").text);
        dialog = form("chooseTemplate", PERSON);
        Page page = postForm(dialog, PERSON + "&templateInfoID=900500302");
        assertContains("name=\"formFieldID8\" value=\"true\" checked", page.text);
        dialog = form("chooseFormOpen", SMITH);
        assertContains("name=\"entityID\" value=\"3097165836\"", dialog.text);
        assertContains("Person (short): Smith", postForm(dialog, SMITH + "&formInfoID=900800302").text);
    }

    /** J21: the open dialog switches to a type the user may view but not create. */
    public void testOpenDialogSwitchesToViewableType() throws Exception
    {
        login("VISKC", "servicedesk");
        form("chooseFormOpen", SMITH);
        // chooseItemType in openChooseForm mode switches the open dialog to the posted type, which
        // must come back selected.
        Page dialog = get(MGR + "handleChooseFormOp&opID=chooseItemType&mode=openChooseForm&entityTypeID=724041768");
        assertContains("<option value=\"724041768\" selected=\"true\">Change</option>", dialog.text);
    }
}
