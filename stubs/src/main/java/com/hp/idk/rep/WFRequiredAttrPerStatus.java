package com.hp.idk.rep;

import java.util.Collections;

/**
 * Stand-in for the object server: the workflow definitions of the attributes required per status
 * (the data file defines none, so the map is empty).
 */
public final class WFRequiredAttrPerStatus
{
    private WFRequiredAttrPerStatus()
    {
    }

    /** The definitions, keyed by code id (reload has nothing to re-read). */
    public static Object getDefs(boolean reload)
    {
        return Collections.EMPTY_MAP;
    }
}
