package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/**
 * Stand-in for the object server: a collection of entities loaded with one selection.
 */
public interface IAppEntitySet
{
    /** The member type. */
    AppEntityInfo getEntityInfo();

    /** The member type's id. */
    AppOID getEntity();

    /** The owning entity; null for query results. */
    IAppEntity getParent();

    /** The selection the members are loaded with. */
    AppAttributeSelection getAttributeSelection();

    /** The current member ids in order; never null. */
    AppOID[] getIdList();

    /** The number of members. */
    int getEntityCount();

    /** Membership. */
    boolean containsOID(AppOID id);

    /** The member working copy (shared by repeated opens). */
    IAppEntity open(AppOID id);

    /** The member working copy. */
    IAppEntity open(AppOID id, boolean flag);

    /** The member working copy. */
    IAppEntity open(AppOID id, AppAttributeSelection sel, boolean flag);

    /** A new member with its back-reference set to the parent. */
    IAppEntity addNew(AppAttributeSelection sel);

    /** A new member with its back-reference set to the parent. */
    IAppEntity addNew(AppAttributeSelection sel, boolean flag);

    /** Removes a member, pending until the parent is saved (at once for query results). */
    void delete(AppOID id, boolean flag);

    /** The rights on a member. */
    AppEntityProperties getProperties(AppOID id);

    /** A fresh recordset over the current members. */
    AppRecordset getRecordset();

    /** Registers a listener. */
    void addEntitySetListener(IAppEntitySetListener listener);

    /** Unregisters a listener. */
    void removeEntitySetListener(IAppEntitySetListener listener);
}
