package com.hp.ov.version;

import java.io.File;
import java.util.StringTokenizer;

public abstract class AbstractVersion implements IVersion {

	/**
	 * These are static and non-final so that a subclass's static block can reassign them, and all
	 * subclasses share one copy.
	 */
	protected static String RELEASE = "@RELEASENAME@";
	protected static String VERSION = "@VERSION@";
	protected static String COPYRIGHT = "@COPYRIGHT@";
	protected static String DATE = "@DATE@";

	public String getVersion() {
		return VERSION;
	}

	public String getReleaseName() {
		return RELEASE;
	}

	public String getCopyright() {
		return COPYRIGHT;
	}

	public String getDate() {
		return DATE;
	}

	/**
	 * Small test method that, for each jar or zip on the classpath, loads the
	 * class com.hp.ov.version.&lt;Name&gt;Version and prints its version.
	 */
	public static void main(final String[] args) {
		final String classpath = System.getProperty("java.class.path");
		// The platform path separator splits the classpath into its entries.
		final StringTokenizer tokenizer = new StringTokenizer(classpath, System.getProperty("path.separator"));
		while (tokenizer.hasMoreTokens()) {
			final String token = tokenizer.nextToken();
			final String name = new File(token).getName();
			System.out.println("Jar Name: " + name); //$NON-NLS-1$
			// Get the Version class named after the jar
			if(name.endsWith(".jar") || name.endsWith(".zip")){ //$NON-NLS-1$ //$NON-NLS-2$
				// Strips the extension and capitalises the first letter, so "webGUI.jar" gives
				// "WebGUI" and then "WebGUIVersion".
				final StringBuffer classString = new StringBuffer(name.substring(0,name.lastIndexOf("."))); //$NON-NLS-1$
				classString.setCharAt(0,Character.toUpperCase(classString.charAt(0)));
				classString.append("Version"); //$NON-NLS-1$
				IVersion version;
				try {
					final String className = "com.hp.ov.version."+classString; //$NON-NLS-1$
					// Loading the class runs its static initializer, which resets the shared
					// fields printed below.
					version = (IVersion) Class.forName(className).newInstance();
					System.out.println("Jar Version: " + version.getVersion()); //$NON-NLS-1$
					// Reads the static fields directly, which now hold the values set by the class
					// just loaded.
					System.err.println("Copyright: " + COPYRIGHT); //$NON-NLS-1$
					System.err.println("Release: " + RELEASE); //$NON-NLS-1$
					System.err.println("Version: " + VERSION); //$NON-NLS-1$
					System.err.println("Date: "+DATE); //$NON-NLS-1$
				} catch (final ClassNotFoundException ex) {
					// Each failure is printed and the loop goes on to the next classpath entry.
					ex.printStackTrace();
				} catch (final InstantiationException ex) {
					ex.printStackTrace();
				} catch (final IllegalAccessException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
