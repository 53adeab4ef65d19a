package com.hp.ifc.types;

import com.hp.ifc.wf.AppSession;

/**
 * Stand-in for the object server: gives the date patterns of the date display formats.
 */
public abstract class AppAbstractDate
{
    /** Nothing to set up. */
    protected AppAbstractDate()
    {
    }

    /** The SimpleDateFormat pattern of a date display format (2002 date, 2003 time, else both). */
    public static String getFormatString(AppSession session, int formatIndex)
    {
        return formatIndex == 2002 ? "MM/dd/yyyy" : formatIndex == 2003 ? "HH:mm" : "MM/dd/yyyy HH:mm";
    }
}
