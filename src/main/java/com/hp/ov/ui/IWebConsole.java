package com.hp.ov.ui;

import java.net.URL;

import javax.servlet.http.HttpSession;

/**
 * A console that runs in a web server.
 */
public interface IWebConsole extends IConsole
{
	/** The web URL of an image, or null if there is none. */
	URL getImage(String name, String sizeDir);

	/** The web path of an image, or null if there is none. */
	String getImagePath(String name, String sizeDir);

	/** The URL of the web server's root. */
	URL getContext();

	/** The HTTP session of the current user. */
	HttpSession getHttpSession();
}
