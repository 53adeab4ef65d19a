package com.hp.ifc.wf;

/**
 * Stand-in for the object server: an entity event.
 */
public class AppEntityEvent
{
    /** 1 value changed, 2 committed, 3 loaded or replaced. */
    public int reason;

    /** An event with that reason. */
    public AppEntityEvent(int reason)
    {
        this.reason = reason;
    }
}
