/*
 * Writes settings XML into a fresh directory, loads it with AppSettingsGroupRoot, and checks
 * comments, trimmed values, repeated properties and nested groups. It then checks that an
 * unchanged root is not saved, that a change is saved in place and through saveAs into a new
 * subdirectory, and that missing or malformed files still load.
 */
package com.hp.ifc.rep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * Loading and saving a settings file (AppSettingsGroupRoot) in the format of the user settings file
 * the web console writes.
 */
public class AppSettingsGroupRootTest extends TestCase
{
    private File dir;

    protected void setUp() throws IOException
    {
        // createTempFile only reserves a unique name and throws if target does not exist; deleting
        // the file and calling mkdirs turns that name into an empty directory for each test.
        dir = File.createTempFile("settings", "", new File("target"));
        dir.delete();
        dir.mkdirs();
    }

    public void testLoadChangeSaveAndSaveAs() throws IOException
    {
        String name = write("user_settings.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!--Copyright notice-->\n<SETTINGS>\n<COMMENTS>user settings</COMMENTS>\n"
            + "<PROPERTY NAME=\"PRODUCTDATADIR\"><COMMENTS>data</COMMENTS> /tmp/data/ </PROPERTY>\n"
            + "<property NAME=\"PATH\">a</property><PROPERTY NAME=\"PATH\">b</PROPERTY>\n"
            + "<GROUP NAME=\"ACCOUNTS\">\n<PROPERTY NAME=\"DEFAULT\">6</PROPERTY>\n<GROUP NAME=\"6\">\n"
            + "<PROPERTY NAME=\"LOGIN NAME\">system</PROPERTY>\n<PROPERTY NAME=\"SERVER\">localhost</PROPERTY>\n"
            + "</GROUP>\n</GROUP>\n</SETTINGS>\n");
        // Loaded by the path without its four-character .xml suffix, while other loads below pass
        // the full path; the test expects both to work.
        AppSettingsGroupRoot root = AppSettingsGroupRoot.load(name.substring(0, name.length() - 4));
        assertEquals("user settings", root.getComments());
        assertEquals("/tmp/data/", root.getProperty("PRODUCTDATADIR"));
        assertEquals("data", root.getComments("PRODUCTDATADIR"));
        // Both the lower-case and the upper-case PATH elements are expected to count, kept in file
        // order.
        assertEquals(2, root.getPropertiesIncludingEmpty("PATH").length);
        AppSettingsGroup account = root.getSubGroup("ACCOUNTS").getSubGroup("6");
        assertEquals("system", account.getProperty("LOGIN NAME"));

        // Deleting the file first makes the check exact: an empty directory after save proves that
        // nothing was written.
        new File(name).delete();
        assertTrue(root.save());
        assertEquals("an unchanged load is not written back", 0, dir.list().length);

        account.setProperty("SERVER", "otherhost");
        assertTrue(root.save());
        String other = new File(dir, "sub/other.xml").getPath();
        // The sub directory does not exist yet, so saveAs is expected to create it.
        assertTrue(root.saveAs(other));
        assertEquals("otherhost", AppSettingsGroupRoot.load(name.substring(0, name.length() - 4))
            .getSubGroup("ACCOUNTS").getSubGroup("6").getProperty("SERVER"));
        AppSettingsGroupRoot copy = AppSettingsGroupRoot.load(other);
        assertEquals("otherhost", copy.getSubGroup("ACCOUNTS").getSubGroup("6").getProperty("SERVER"));
        assertEquals("6", copy.getSubGroup("ACCOUNTS").getProperty("DEFAULT"));
        assertEquals("user settings", copy.getComments());
        assertEquals("data", copy.getComments("PRODUCTDATADIR"));
        assertEquals("b", copy.getPropertiesIncludingEmpty("PATH")[1]);
    }

    public void testMissingAndMalformedFiles() throws IOException
    {
        AppSettingsGroupRoot root = AppSettingsGroupRoot.load(new File(dir, "missing").getPath());
        assertNull(root.getProperty("PRODUCTDATADIR"));
        assertNull(root.getSubGroup("ACCOUNTS"));

        // The group is never closed and X is unknown, yet the entries read before the break are
        // expected.
        root = AppSettingsGroupRoot.load(write("bad.xml",
            "<SETTINGS><PROPERTY NAME=\"A\">1</PROPERTY><GROUP NAME=\"G\"><PROPERTY NAME=\"B\">2</PROPERTY><X></SETTINGS>"));
        assertEquals("1", root.getProperty("A"));
        assertEquals("2", root.getSubGroup("G").getProperty("B"));
    }

    private String write(String name, String text) throws IOException
    {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file.getPath();
    }
}
