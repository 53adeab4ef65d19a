/*
 * Runs the version job with a class path of only lib/webGUI.jar, captures standard output, and
 * checks that the jar's name and version 4.5 are printed.
 */
package com.hp.ov.version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * The version job: AbstractVersion's main finds the Version class named after each jar on the class path.
 */
public class AbstractVersionTest extends TestCase {

	public void testPrintsVersionOfWebGuiJar() {
		String classPath = System.getProperty("java.class.path");
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			System.setProperty("java.class.path", "lib" + File.separator + "webGUI.jar");
			System.setOut(new PrintStream(buffer, true));
			AbstractVersion.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setProperty("java.class.path", classPath);
		}
		String printed = buffer.toString();
		assertTrue(printed, printed.indexOf("Jar Name: webGUI.jar") >= 0);
		assertTrue(printed, printed.indexOf("Jar Version: 4.5") >= 0);
	}
}
