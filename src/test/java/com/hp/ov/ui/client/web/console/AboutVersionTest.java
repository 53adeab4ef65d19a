/*
 * The About page is reached through the console menu. The first test checks its link and its
 * version rows. The second asks the page to write its data to a file and checks that the file
 * shows up in the temporary folder.
 */
package com.hp.ov.ui.client.web.console;

import java.io.File;

import com.hp.ov.portal.util.SIPPath;
import com.hp.ov.test.ConsoleTestCase;

/**
 * The About page (OVConsole.displayAboutInformation through ovAboutVersion.xsl), reached by the console menu.
 */
public class AboutVersionTest extends ConsoleTestCase
{
    public void testAboutMenuItemShowsTheVersions() throws Exception
    {
        login("system", "servicedesk");
        // In the page source, the menu link's ampersands are escaped as &amp;.
        assertContains("/ovportal?action=ModuleSpecific&amp;modAction=aboutVersion&amp;module=module1\">About", get("/ovportal").text);
        Page page = module("action=ModuleSpecific&modAction=aboutVersion");
        assertEquals(200, page.status);
        // The server runs in this JVM, so the Java row must match this JVM's java.version.
        assertContains("<th align=\"left\">Java</th><td>" + System.getProperty("java.version"), page.text);
        assertContains("<th align=\"left\">Web console version</th><td>4.5</td>", page.text);
    }

    public void testAboutFileIsWrittenInTheTempFolder() throws Exception
    {
        login("system", "servicedesk");
        File file = new File(SIPPath.getPath("SIP_TMP_DIR"), "about-test.xml");
        // Deleting first means a leftover file cannot make the last check pass. delete returns
        // true only if the request created the file.
        file.delete();
        assertEquals(200, module("action=ModuleSpecific&modAction=aboutVersion&fileOutput=about-test.xml").status);
        assertTrue(file.delete());
    }
}
