package com.hp.ifc.wf;

/**
 * Stand-in for the object server: the rights on one entity.
 */
public interface AppEntityProperties
{
    /** Whether the entity may be deleted. */
    boolean deleteAllowed();

    /** Whether the entity may be modified. */
    boolean modifyAllowed();
}
