/*
 * Exercises the Advanced Find runner in two ways: calling its main with AWT set to headless and
 * checking the class field it records, and feeding its private parseXML method a temporary dialog
 * file through reflection. The parse test builds two menus holding two items and one item, and
 * expects them in the runner's first-level and second-level lists, so menu order decides the
 * level.
 */
package com.hp.ov.ui.client.web.console.forms.test;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import junit.framework.TestCase;

/**
 * The Advanced Find test runner (TestAdvancedFind): its main and its reading of the dialog.
 */
public class AdvancedFindRunnerTest extends TestCase
{
    public void testMainRunsTheAdvancedFindTests()
    {
        // With java.awt.headless set to true, AWT throws HeadlessException when a component that
        // needs a display is created, instead of failing on the missing display.
        System.setProperty("java.awt.headless", "true");
        try
        {
            TestAdvancedFind.main(new String[0]);
        }
        catch (HeadlessException e)
        {
            // no display for the Swing runner; the class it was handed is kept
        }
        assertEquals(TestAdvancedFind.class, TestAdvancedFind.testAdvancedFindClass);
    }

    public void testTopLevelAttributeMenuItemsAreTheFirstLevel() throws Exception
    {
        File file = File.createTempFile("advancedFindDialog", ".xml");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        String item = "<afdFilterAttributeMenuItem isLeaf='true' selected='false'><afdFilterAttribute attributeName='Name' attributeID='1'/></afdFilterAttributeMenuItem>";
        // The same leaf item is written twice into the first menu and once into the second;
        // repeated items are counted separately, which gives the expected sizes of 2 and 1.
        w.write("<AdvancedFindDialog><afdFilterAttributeMenu>" + item + item + "</afdFilterAttributeMenu>"
            + "<afdFilterAttributeMenu>" + item + "</afdFilterAttributeMenu></AdvancedFindDialog>");
        w.close();
        TestAdvancedFind runner = new TestAdvancedFind("testAdvFindInitialLaunch");
        // getDeclaredMethod also finds private methods, but invoke only succeeds after
        // setAccessible(true).
        Method parse = TestAdvancedFind.class.getDeclaredMethod("parseXML", new Class[] {String.class});
        parse.setAccessible(true);
        parse.invoke(runner, new Object[] {file.getPath()});
        assertEquals(2, runner.tpAttrMenuItemsL1.size());
        assertEquals(1, runner.tpAttrMenuItemsL2.size());
    }
}
