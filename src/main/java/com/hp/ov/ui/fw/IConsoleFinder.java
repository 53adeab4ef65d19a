package com.hp.ov.ui.fw;

/**
 * Finds the console of the current user.
 */
public interface IConsoleFinder
{
	/** The current user's console, or null. */
	AbstractConsole findConsole();
}
