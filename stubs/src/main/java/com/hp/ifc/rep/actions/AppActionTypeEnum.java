package com.hp.ifc.rep.actions;

/**
 * Stand-in for the object server: the action type codes.
 */
public final class AppActionTypeEnum
{
    /** Overview action. */
    public static final int OVERVIEW = 1;
    /** Smart link action. */
    public static final int SMART_LINK = 2;

    private AppActionTypeEnum()
    {
    }

    /** "Overview", "Smart action" or "Unknown". */
    public static String toString(int type)
    {
        return type == OVERVIEW ? "Overview" : type == SMART_LINK ? "Smart action" : "Unknown";
    }
}
