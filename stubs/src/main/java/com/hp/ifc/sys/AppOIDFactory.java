package com.hp.ifc.sys;

import com.hp.ifc.types.AppOID;

/**
 * Stand-in for the object server: its one source of new ids, a counter starting at 10^12.
 */
public final class AppOIDFactory
{
    private static long next = 1000000000000L;

    private AppOIDFactory()
    {
    }

    /** A new unique id. */
    public static synchronized AppOID create()
    {
        return new AppOID(next++);
    }
}
