package com.hp.ov.ui.client.common.util;

import com.hp.ifc.rep.AppTimeZoneInfo;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.util.Logging;

/**
 * The object server's time zones and the session account's zone.
 */
public final class TimeZoneUtils
{
	private static AppTimeZoneInfo[] zones;

	private TimeZoneUtils()
	{
	}

	/** Drops the cached time zones. */
	public static synchronized void clear()
	{
		zones = null;
	}

	/** Loads the object server's time zones. */
	public static synchronized void initTimeZones(IConsole console)
	{
		// The console is not used; the zones are static, shared by all consoles, and cached until
		// clear.
		zones = AppTimeZoneInfo.getAll();
	}

	/**
	 * Sets the session account's time zone to the zone with that name, Java id or object id;
	 * unknown ids are logged and ignored.
	 */
	public static synchronized void setTimeZone(IConsole console, String timeZoneId)
	{
		// The zones are loaded on first use.
		if (zones == null)
		{
			initTimeZones(console);
		}
		for (int i = 0; i < zones.length; i++)
		{
			// The id is matched against the name, the Java id or the object id string, and the
			// first match in server order wins. A null id throws NullPointerException.
			if (timeZoneId.equals(zones[i].getName()) || timeZoneId.equals(zones[i].getTimeZone().getID())
				|| timeZoneId.equals(zones[i].getID().toString()))
			{
				console.getSession().getApplAccount().setTimeZone(zones[i].getID());
				return;
			}
		}
		Logging.println(2, "TimeZoneUtils", "Unknown time zone: " + timeZoneId);
	}
}
