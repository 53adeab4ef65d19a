package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;

/**
 * Stand-in for the object server: an entity working copy; every instance is an AppEntity.
 */
public interface IAppEntity
{
    /** The id, assigned at creation. */
    AppOID getID();

    /** The type. */
    AppEntityInfo getEntityInfo();

    /** The home of the entity's type in its session. */
    AppEntityHome getHome();

    /** The owning entity of an aggregate child or set member; null at the top level. */
    Object getParent();

    /** 0 new, 1 stored, 2 new copy of a stored one. */
    int getEntityState();

    /** The selection the entity was opened with. */
    AppAttributeSelection getSelection();

    /** The rights on this entity. */
    AppEntityProperties getProperties();

    /** The records referencing this one outside its own dependents, or null if none. */
    IAppEntitySet getDependencies();

    /** State 0 or 2. */
    boolean isNew();

    /** Whether there are uncommitted changes. */
    boolean isChanged();

    /** The typed value; attribute 21 gives the id. */
    Object getValue(AppOID attr);

    /** The value formatted with the attribute's data type; null if none. */
    String getValueAsString(AppOID attr);

    /** The value formatted with the attribute's data type; null if none. */
    String getValueAsString(long attr);

    /** The leaf value formatted, following references along the path; null if a hop is null. */
    String getValueAsString(AppOID[] path);

    /** A Boolean value; null gives false. */
    boolean getValueAsBoolean(long attr);

    /** The set attribute as a set owned by this entity (the same object on every call), or null. */
    IAppEntitySet getValueAsSet(long attr);

    /** The referenced or aggregated entity as a working copy; aggregates are created on demand. */
    IAppEntity getValueAsEntity(long attr);

    /** The id in a reference attribute. */
    AppOID getSubOID(long attr);

    /** Sets a value in the working copy. */
    void setValue(long attr, Object value);

    /** Sets a value in the working copy. */
    void setValue(AppOID attr, Object value);

    /** Sets a value in the working copy; fire tells whether listeners hear of it. */
    void setValue(AppOID attr, Object value, boolean fire);

    /** Adds to where the restriction for the candidates of a reference attribute (none here). */
    void getListWhere(AppOID refAttr, AppWhere where);

    /** Starts or continues an edit. */
    void beginEdit(boolean flag);

    /** Drops the pending values. */
    void cancelEdit();

    /** Ends a child's edit keeping its values. */
    void saveEdit();

    /** Hands the pending state to the parent. */
    void transferChanges();

    /** Deletes the stored record now with its dependents. */
    void destroy(boolean flag);

    /** Registers a listener. */
    void addEntityListener(IAppEntityListener listener);

    /** Unregisters a listener. */
    void removeEntityListener(IAppEntityListener listener);

    /** Commits a top-level entity with everything handed to it. */
    boolean save();

    /** The typed value. */
    Object getValue(long attr);

    /** A new entity (state 2) with this one's values. */
    AppEntity copy();
}
