package com.hp.ifc.sys;

import com.hp.ifc.rep.AppTimeZoneInfo;

import java.util.TimeZone;

/**
 * Stand-in for the object server: the time zone used to format and parse dates.
 */
public final class AppTimeZone
{
    private static TimeZone zone = TimeZone.getTimeZone("UTC");

    private AppTimeZone()
    {
    }

    /** Uses the zone of the entry from now on. */
    public static void setTimeZone(AppTimeZoneInfo info)
    {
        zone = info.getTimeZone();
    }

    /** The zone in use. */
    public static TimeZone getTimeZone()
    {
        return zone;
    }
}
