package com.hp.ov.ui;

import java.net.URL;

/**
 * The console toolkit.
 */
public interface IConsoleUtilities
{
	/** The URL of an image, or null if it does not exist. */
	URL getImage(String name, String sizeDir);
}
