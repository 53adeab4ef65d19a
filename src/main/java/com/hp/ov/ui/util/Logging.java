package com.hp.ov.ui.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Tracing of the UI framework through java.util.logging (1 error, 2 warning, 3 info, 5 debug).
 */
public final class Logging
{
	private static final Logger LOG = Logger.getLogger("com.hp.ov.ui");

	private Logging()
	{
	}

	/** Logs a message of a module at a trace level. */
	public static void println(int level, String module, String message)
	{
		// Levels 1 and below map to SEVERE; 4 and above map to FINE.
		Level l = level <= 1 ? Level.SEVERE : level == 2 ? Level.WARNING : level == 3 ? Level.INFO : Level.FINE;
		LOG.log(l, module + ": " + message);
	}
}
