package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the object server: a set attribute of a parent entity (the records whose inverse
 * reference points to the parent, plus pending adds, minus pending deletes), or a query result.
 */
class AppEntitySet implements IAppEntitySet
{
    private AppSession session;
    private AppEntityInfo info;
    private AppEntity parent;
    private AppAttributeInfo attr;
    private AppAttributeSelection selection;
    private List ids;
    private List rows;
    private HashMap opened = new HashMap();
    private List deleted = new ArrayList();
    private ArrayList listeners = new ArrayList();

    /** A set of parent's attr (both null for query results); rows, if given, are the fixed recordset. */
    AppEntitySet(AppSession session, AppEntityInfo info, AppEntity parent, AppAttributeInfo attr,
        AppAttributeSelection selection, List ids, List rows)
    {
        this.session = session;
        this.info = info;
        this.parent = parent;
        this.attr = attr;
        this.selection = selection;
        this.ids = ids;
        this.rows = rows;
    }

    public AppEntityInfo getEntityInfo()
    {
        return info;
    }

    public AppOID getEntity()
    {
        return info.getID();
    }

    public IAppEntity getParent()
    {
        return parent;
    }

    public AppAttributeSelection getAttributeSelection()
    {
        return selection;
    }

    public AppOID[] getIdList()
    {
        return (AppOID[]) ids().toArray(new AppOID[ids.size()]);
    }

    public int getEntityCount()
    {
        return ids().size();
    }

    public boolean containsOID(AppOID id)
    {
        return ids().contains(id);
    }

    /** The members, with the records related to the parent in the store since the set was read. */
    private List ids()
    {
        if (attr != null)
        {
            List stored = AppStore.referencing(attr.getReferenceAttribute().getID().longValue(), parent.oid);
            stored.removeAll(ids);
            stored.removeAll(deleted);
            ids.addAll(stored);
        }
        return ids;
    }

    public IAppEntity open(AppOID id)
    {
        return open(id, selection, true);
    }

    public IAppEntity open(AppOID id, boolean flag)
    {
        return open(id, selection, flag);
    }

    public IAppEntity open(AppOID id, AppAttributeSelection sel, boolean flag)
    {
        if (!ids().contains(id))
        {
            throw AppMsg.create(2L, id);
        }
        AppEntity e = (AppEntity) opened.get(id);
        if (e == null)
        {
            e = AppEntity.open(session, id.longValue(), null, sel, parent, this);
            opened.put(id, e);
        }
        return e;
    }

    public IAppEntity addNew(AppAttributeSelection sel)
    {
        AppEntity e = AppEntity.create(session, info, sel, parent, this);
        if (attr != null)
        {
            e.values.put(new Long(attr.getReferenceAttribute().getID().longValue()), parent.getID());
        }
        ids.add(e.getID());
        opened.put(e.getID(), e);
        fire(1, e.getID());
        return e;
    }

    public IAppEntity addNew(AppAttributeSelection sel, boolean flag)
    {
        return addNew(sel);
    }

    /** Drops a new member that was never handed to the set. */
    void removeNew(AppEntity e)
    {
        ids.remove(e.getID());
        opened.remove(e.getID());
        fire(2, e.getID());
    }

    public void delete(AppOID id, boolean flag)
    {
        if (parent == null)
        {
            open(id).destroy(flag);
            ids.remove(id);
            opened.remove(id);
            return;
        }
        AppEntity e = (AppEntity) opened.remove(id);
        if (ids.remove(id) && (e == null || !e.isNew()))
        {
            deleted.add(id);
        }
        parent.markChanged();
        fire(2, id);
    }

    /** Adds the members handed to the set to all and its pending deletes to dels (see AppEntity.save). */
    void collect(List all, List dels)
    {
        for (Iterator i = opened.values().iterator(); i.hasNext();)
        {
            AppEntity e = (AppEntity) i.next();
            if (!e.isNew() || e.isJoined())
            {
                e.collect(all, dels);
            }
        }
        for (int i = 0; i < deleted.size(); i++)
        {
            dels.add(new Object[] {this, deleted.get(i)});
        }
    }

    /**
     * Commits a pending delete: a dependent member or one whose back-reference is required is
     * destroyed, any other has its back-reference cleared. Returns a copy of the member as it was
     * (null if it is gone already).
     */
    AppEntity commitDelete(AppOID id)
    {
        deleted.remove(id);
        if (AppStore.get(id.longValue()) == null)
        {
            return null;
        }
        AppEntity e = AppEntity.open(session, id.longValue(), null, selection, parent, this);
        AppAttributeInfo inverse = attr.getReferenceAttribute();
        if (attr.isDependent() || inverse.isRequired())
        {
            AppStore.destroy(id.longValue());
        }
        else
        {
            AppStore.Rec r = AppStore.get(id.longValue());
            r.values.remove(new Long(inverse.getID().longValue()));
            r.version++;
        }
        return e;
    }

    public AppEntityProperties getProperties(AppOID id)
    {
        return AppEntity.properties(session, info);
    }

    public AppRecordset getRecordset()
    {
        AppRecordset rs = new AppRecordset();
        for (int i = 0; rows != null && i < rows.size(); i++)
        {
            rs.addRow((Object[]) rows.get(i));
        }
        if (rows == null)
        {
            AppStore.fill(rs, ids(), opened, selection == null ? new AppOID[][] {{new AppOID(21)}}
                : selection.condense().getAttribsSet());
        }
        return rs;
    }

    public void addEntitySetListener(IAppEntitySetListener listener)
    {
        listeners.add(listener);
    }

    public void removeEntitySetListener(IAppEntitySetListener listener)
    {
        listeners.remove(listener);
    }

    private void fire(int reason, AppOID id)
    {
        Object[] l = listeners.toArray();
        for (int i = 0; i < l.length; i++)
        {
            ((IAppEntitySetListener) l[i]).entitySetEvent(this, reason, id);
        }
    }
}
