package com.hp.ifc.wf;

/**
 * Stand-in for the object server: receives the events of an entity.
 */
public interface IAppEntityListener
{
    /** Called with reason 1 (value changed), 2 (committed) or 3 (loaded or replaced). */
    void entityEvent(IAppEntity entity, AppEntityEvent event);
}
