package com.hp.ifc.rep.actions;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;

/**
 * Stand-in for the object server: an action on items of an entity type, carrying the entity it
 * runs on (each lookup hands out a fresh copy).
 */
public interface IAppActionInfo
{
    /** The action id. */
    AppOID getID();

    /** The type code (AppActionTypeEnum). */
    int getType();

    /** The name. */
    String toString();

    /** The name with id, type and entity type, for logs. */
    String toStringEx();

    /** The icon base name. */
    String getIconName();

    /** The entity the action runs on, or null. */
    IAppEntity getParamEntity();

    /** Sets the entity the action runs on. */
    void setParamEntity(IAppEntity entity);

    /** True if the entity is non-null and of the action's entity type or a subtype. */
    boolean isEnabled(IAppEntity entity);

    /** The entity type the action is defined for. */
    AppOID getEntityTypeID();

    /** A fresh copy without param entity. */
    IAppActionInfo copy();
}
