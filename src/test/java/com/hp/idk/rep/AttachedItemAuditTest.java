/*
 * Tests attachment auditing in two ways. First it sends HTTP requests to the web console's form
 * module, adds and then removes an attachment, and reads the entity's history through a separate
 * session. Then it builds both web API auditors on one attached item and checks when each is ready
 * and what line it writes.
 */
package com.hp.idk.rep;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.test.ConsoleTestCase;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * History lines of attached items added or removed through the web console (the web API auditors).
 */
public class AttachedItemAuditTest extends ConsoleTestCase
{
    private static final String FORMS = "action=ModuleSpecific&modAction=formMgr&subAction=";

    public void testSavedAttachmentWritesHistoryLines() throws Exception
    {
        login("system", "servicedesk");
        Page page = module(FORMS + "openForm&entityTypeID=555155484&entityID=910002002");
        // The form id is scraped from the page's hidden field; every later request for this form
        // carries it.
        Matcher m = Pattern.compile("name=\"formID\" value=\"(\\d+)\"").matcher(page.text);
        assertTrue(page.text, m.find());
        String apply = "formID=" + m.group(1) + "&currentPageID=0";
        String att = FORMS + "handleAttachment&formID=" + m.group(1) + "&opID=";
        upload("/ovportal?module=module1&" + att + "Save", "j37.txt", "audited");
        page = post("/ovportal?module=module1&" + FORMS + "handleApply", apply);
        // DOTALL lets the lazy .*? cross line breaks to the first Remove link after the file name;
        // &amp; matches the escaped link, and the captured id is the entity id that the Remove
        // operation gets back.
        m = Pattern.compile("j37.txt<.*?entityID=(\\d+)&amp;opID=Remove", Pattern.DOTALL).matcher(page.text);
        assertTrue(page.text, m.find());
        module(att + "Remove&entityID=" + m.group(1));
        // The form is applied again so that the removal is submitted before the history is read.
        post("/ovportal?module=module1&" + FORMS + "handleApply", apply);

        List history = ((AppEntity) AppSession.login("system", "servicedesk", "localhost")
            .getEntityHome(new AppOID(555155484L)).open(new AppOID(910002002L), new AppAttributeSelection(), true))
            .getHistory();
        assertTrue(history.toString(), history.contains("Attachment j37.txt added"));
        assertTrue(history.toString(), history.contains("Attachment j37.txt removed"));
    }

    /** The valued auditor needs the file id and the holder; the plain one audits without them. */
    public void testValuedAuditNeedsBothValues() throws Exception
    {
        AppSystem.runAsWebconsole();
        AttachedItem item = (AttachedItem) AppSession.login("system", "servicedesk", "localhost")
            .getEntityHome(new AppOID(900000031L)).open(new AppOID(910009102L), new AppAttributeSelection(), true);
        AttachedItemValuedWebApiAuditor valued = new AttachedItemValuedWebApiAuditor(item);
        assertTrue(valued.readyToAudit());
        assertEquals("Attachment notes.txt added (seed-2, 910009002)", valued.getBuilder().buildLine());
        item.setValue(281479588020351L, null);
        assertFalse(valued.readyToAudit());
        // The first value is restored before the second is cleared, so each assertion checks one
        // missing value on its own.
        item.setValue(281479588020351L, "seed-2");
        item.setValue(906297349L, null);
        assertFalse(valued.readyToAudit());
        // Built while the second value is still null, which shows that the plain auditor audits
        // without it.
        AttachedItemPlainWebApiAuditor plain = new AttachedItemPlainWebApiAuditor(item);
        assertTrue(plain.readyToAudit());
        assertEquals("Attachment notes.txt added", plain.getBuilder().buildLine());
    }
}
