package com.hp.ifc.wf;

/**
 * Stand-in for the object server: receives the events of an entity set.
 */
public interface IAppEntitySetListener
{
    /** Called with reason 1 (member added), 2 (removed), 3 (changed) or 4 (reloaded); data is the member id. */
    void entitySetEvent(IAppEntitySet set, int reason, Object data);
}
