package com.hp.ov.ui.client.web;

import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.fw.AbstractConsole;
import com.hp.ov.ui.fw.IConsoleFinder;

import javax.servlet.http.HttpServletRequest;

/**
 * Used as the IConsoleFinder for web-based clients. This class locates the
 * AbstractConsole object for the currently logged-in user.
 * 
 * @see com.hp.ov.ui.fw.IConsoleFinder
 */
public class WebConsoleFinder implements IConsoleFinder {

	/**
	 * Only used while testMode is set; this static field is shared by all finder instances.
	 */
	private static AbstractConsole console;
	private static boolean testMode = false;

	/**
	 * Constructor.
	 * <p>
	 * Null-op implementation.
	 */
	public WebConsoleFinder() {
	}

	/**
	 * Retrieves the user's AbstractConsole object.
	 * 
	 * @see com.hp.ov.ui.fw.IConsoleFinder#findConsole()
	 * @return The AbstractConsole instance, or <code>null</code> if the user is not logged in.
	 */
	public AbstractConsole findConsole() {
		// In test mode the console captured from the request is returned without checking for a
		// logged-in user.
		if (testMode)
			return console;

		// The local variable shadows the static test console.
		AbstractConsole console;
		try {
			console = WebConsole.getWebConsole();
		}
		catch (NoAuthenticatedUserException e) {
			// No authenticated user is reported as null rather than an exception, as the interface
			// contract states.
			console = null;
		}
		return console;
	}

	/**
	 * Sets this finder to work in "test" mode, always returning the console of the given request.
	 * 
	 * @param request the request whose console is returned while in test mode
	 */
	public static void setFinderForTesting(HttpServletRequest request) {
		// The console is resolved once, when testing mode is set, not on each findConsole call.
		console = WebConsole.getWebConsole(request);
		testMode = true;
	}

	public static void unsetFinderForTesting() {
		// The captured console is kept, but it is no longer returned once test mode is off.
		testMode = false;
	}

}
