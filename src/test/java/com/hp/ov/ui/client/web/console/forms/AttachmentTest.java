/*
 * Handles a data form's attachments as a browser would, following the links and posts its pages
 * produce. The formID read from the opened form ties every later request to that cached form.
 * Uploaded files only reach the store once handleApply saves the form, so the new attachment's ID
 * is read only after that save. The remove path likewise needs a second save before the list drops
 * the file.
 */
package com.hp.ov.ui.client.web.console.forms;

import com.hp.ov.test.ConsoleTestCase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The attachments of a data form as a browser user handles them (ModuleInstanceManager
 * handleAttachment: Open, Add, Save, Remove; the message leads back to the form, whose save commits
 * them to the attachment store).
 */
public class AttachmentTest extends ConsoleTestCase
{
    /**
     * Prefix for form-manager requests. The sub-action name and its parameters are appended.
     */
    private static final String FORMS = "action=ModuleSpecific&modAction=formMgr&subAction=";

    public void testOpenAddSaveAndRemoveAnAttachment() throws Exception
    {
        login("system", "servicedesk");
        Page page = module(FORMS + "openForm&entityTypeID=555155484&entityID=3097165836");
        // The hidden formID names the cached form in all later requests.
        String formID = find("name=\"formID\" value=\"(\\d+)\"", page.text);
        // opID is left last so each call appends its operation.
        String att = FORMS + "handleAttachment&formID=" + formID + "&opID=";
        assertContains(">readme.txt<", page.text);
        // Open serves the stored file itself, checked by disposition, type and body.
        Page file = module(att + "Open&entityID=910009101");
        assertEquals("inline; filename=readme.txt", file.disposition);
        assertEquals("text/plain", file.contentType);
        assertContains("Seeded attachment", file.text);

        page = module(att + "Add");
        assertContains("enctype=\"multipart/form-data\"", page.text);
        // The upload page's Save link carries the same formID, HTML-escaped as &amp;.
        assertContains("opID=Save&amp;formID=" + formID + "\"", page.text);
        // The body mixes CRLF and LF so the later read-back proves the bytes come back unchanged.
        page = upload("/ovportal?module=module1&" + att + "Save", "j34.txt", "one\r\ntwo\n");
        assertContains("Item has been added to the form", page.text);
        // The back link is HTML-escaped and must be unescaped before it is requested.
        page = get(find("href=\"([^\"]*)\">Back to the form<", page.text).replace("&amp;", "&"));
        assertContains(">j34.txt<", page.text);
        page = post("/ovportal?module=module1&" + FORMS + "handleApply", "formID=" + formID + "&currentPageID=0");
        // The lazy .*? takes the first Open link after the file name, even across lines.
        String id = find("j34.txt<.*?entityID=(\\d+)&amp;opID=Open", page.text);
        file = module(att + "Open&entityID=" + id);
        assertEquals("inline; filename=j34.txt", file.disposition);
        assertEquals("one\r\ntwo\n", file.text);

        assertContains("Item has been deleted from the form", module(att + "Remove&entityID=" + id).text);
        page = post("/ovportal?module=module1&" + FORMS + "handleApply", "formID=" + formID + "&currentPageID=0");
        assertContains(">readme.txt<", page.text);
        assertEquals(-1, page.text.indexOf("j34.txt"));
    }

    /** A form that is not in the cache: Add says so, a Save upload is dropped with an empty answer. */
    public void testFormNotInCache() throws Exception
    {
        login("system", "servicedesk");
        // formID 999 is not cached, so Add reports that.
        assertContains("no longer in the form cache", module(FORMS + "handleAttachment&opID=Add&formID=999").text);
        assertEquals("", upload("/ovportal?module=module1&" + FORMS + "handleAttachment&opID=Save&formID=999",
            "lost.txt", "x").text);
    }

    /**
     * DOTALL lets patterns span lines. A miss fails the test with the whole text, otherwise group
     * 1 is returned.
     */
    private static String find(String regex, String text)
    {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        assertTrue("no " + regex + " in:\n" + text, m.find());
        return m.group(1);
    }
}
