package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;

/**
 * Stand-in for the object server: the entities of one type in one session (queries, open, create).
 */
public class AppEntityHome implements IAppDataProvider
{
    private AppSession session;
    private AppEntityInfo info;

    AppEntityHome(AppSession session, AppEntityInfo info)
    {
        this.session = session;
        this.info = info;
    }

    public AppEntityInfo getEntityInfo()
    {
        return info;
    }

    public IAppEntitySet find(IAppDataConsumer c, AppAttributeSelection sel, AppWhere where)
    {
        return find(sel, where, false, false);
    }

    /** The entities of the type (or a subtype) matching where (null matches all), in id order. */
    public IAppEntitySet find(AppAttributeSelection sel, AppWhere where, boolean flag1, boolean flag2)
    {
        return new AppEntitySet(session, info, null, null, sel, AppStore.query(info, where), null);
    }

    public int count(IAppDataConsumer c, AppWhere where)
    {
        return AppStore.query(info, where).size();
    }

    /** A copy of where (there is no list restriction of its own). */
    public AppWhere getListWhere(IAppDataConsumer c, AppWhere where)
    {
        return where == null ? new AppWhere() : (AppWhere) where.clone();
    }

    /** A new working copy of the stored entity; AppException 2 if it is missing or of another type, 3 if the role may not view the type. */
    public IAppEntity open(AppOID id, AppAttributeSelection sel, boolean flag)
    {
        if (!viewAllowed())
        {
            throw AppMsg.create(3L, info.getID());
        }
        return AppEntity.open(session, id.longValue(), info, sel, null, null);
    }

    /** A new top-level entity (state 0) with the template's values applied (template may be null). */
    public IAppEntity createNew(AppAttributeSelection sel, AppOID template)
    {
        AppEntity e = AppEntity.create(session, info, sel, null, null);
        if (template != null && info.getTemplateAttributeID() != null)
        {
            e.applyTemplate(template);
        }
        return e;
    }

    /** The primary key and the state attribute, always loaded but not shown. */
    public AppAttributeSelection getInvisibleSelection()
    {
        AppAttributeSelection sel = new AppAttributeSelection(info.getPrimaryKeyID());
        sel.putValue(getStateAttribute());
        return sel;
    }

    /** The ordering attribute of a code type, else null. */
    public AppOID getStateAttribute()
    {
        return info.isCode() ? info.getOrderingAttributeID() : null;
    }

    public boolean insertAllowed()
    {
        return session.getRoleInfo().insertAllowed(info);
    }

    public boolean viewAllowed()
    {
        return session.getRoleInfo().viewAllowed(info);
    }

    /** The role's modify right on the type. */
    public boolean modifyAllowed()
    {
        return session.getRoleInfo().modifyAllowed(info);
    }

    /** The role's delete right on the type. */
    public boolean deleteAllowed()
    {
        return session.getRoleInfo().deleteAllowed(info);
    }

    /** A transient entity of the type that is never saved. */
    public AppEntity getGhostEntity()
    {
        return AppEntity.create(session, info, null, null, null);
    }
}
