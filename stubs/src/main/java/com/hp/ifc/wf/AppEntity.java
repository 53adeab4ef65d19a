package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the object server: an entity working copy. Edits stay in the copy; a child hands
 * them to its parent with transferChanges, and only the save of the top-level entity writes the
 * copy and everything handed to it to the store.
 */
public class AppEntity implements IAppEntity
{
    AppSession session;
    AppEntityInfo info;
    long oid;
    int state;
    int version;
    HashMap values = new HashMap();
    private HashMap base = new HashMap();
    private AppAttributeSelection selection;
    private AppEntity parent;
    private AppEntitySet set;
    private boolean dirty;
    private boolean sentDirty;
    private boolean changed;
    private boolean transfered;
    private boolean joined;
    private HashMap children = new HashMap();
    private HashMap sets = new HashMap();
    private ArrayList listeners = new ArrayList();

    /** For the entity classes of the store (see the records section of the data file). */
    protected AppEntity()
    {
    }

    /** A working copy of the stored record (state 1); AppException 2 if missing or of another type. */
    static AppEntity open(AppSession s, long oid, AppEntityInfo type, AppAttributeSelection sel, AppEntity parent,
        AppEntitySet set)
    {
        synchronized (AppStore.class)
        {
            AppStore.Rec r = AppStore.get(oid);
            if (r == null || type != null && !AppStore.isA(r.type, type))
            {
                throw AppMsg.create(2L, new AppOID(oid));
            }
            AppEntity e = init(s, AppObjectModel.getEntityInfo(r.type), oid, 1, sel, parent, set);
            e.version = r.version;
            e.values = new HashMap(r.values);
            e.base = new HashMap(r.values);
            return e;
        }
    }

    /** A new entity (state 0) with a fresh id; Boolean attributes start false. */
    static AppEntity create(AppSession s, AppEntityInfo info, AppAttributeSelection sel, AppEntity parent,
        AppEntitySet set)
    {
        AppEntity e = init(s, info, AppStore.newId(), 0, sel, parent, set);
        AppAttributeInfo[] attrs = info.getAttributes();
        for (int i = 0; i < attrs.length; i++)
        {
            if (attrs[i].getTypeClassName().endsWith("Boolean"))
            {
                e.values.put(key(attrs[i].getID()), Boolean.FALSE);
            }
        }
        e.base = new HashMap(e.values);
        return e;
    }

    private static AppEntity init(AppSession s, AppEntityInfo info, long oid, int state, AppAttributeSelection sel,
        AppEntity parent, AppEntitySet set)
    {
        AppEntity e = AppStore.newEntity(info.getID().longValue());
        e.session = s;
        e.info = info;
        e.oid = oid;
        e.state = state;
        e.selection = sel;
        e.parent = parent;
        e.set = set;
        return e;
    }

    /** The rights of the session's role on the type. */
    static AppEntityProperties properties(final AppSession s, final AppEntityInfo info)
    {
        return new AppEntityProperties()
        {
            public boolean deleteAllowed()
            {
                return s.getRoleInfo().deleteAllowed(info);
            }

            public boolean modifyAllowed()
            {
                return s.getRoleInfo().modifyAllowed(info);
            }
        };
    }

    /** The entity linked as the value of attr (an aggregate or a new entity), else null. */
    AppEntity child(AppOID attr)
    {
        return (AppEntity) children.get(key(attr));
    }

    private static Long key(AppOID attr)
    {
        return new Long(attr.longValue());
    }

    public AppOID getID()
    {
        return new AppOID(oid);
    }

    public AppEntityInfo getEntityInfo()
    {
        return info;
    }

    public AppEntityHome getHome()
    {
        return session.getEntityHome(info.getID());
    }

    public Object getParent()
    {
        return parent;
    }

    public int getEntityState()
    {
        return state;
    }

    public AppAttributeSelection getSelection()
    {
        return selection != null ? selection : new AppAttributeSelection();
    }

    public AppEntityProperties getProperties()
    {
        return properties(session, info);
    }

    public IAppEntitySet getDependencies()
    {
        List rows = AppStore.dependencies(oid);
        if (rows == null)
        {
            return null;
        }
        List ids = new ArrayList();
        for (int i = 0; i < rows.size(); i++)
        {
            ids.add(new AppOID((String) ((Object[]) rows.get(i))[5]));
        }
        return new AppEntitySet(session, info, null, null, null, ids, rows);
    }

    public boolean isNew()
    {
        return state != 1;
    }

    public boolean isChanged()
    {
        return changed;
    }

    /** True once transferChanges has run and nothing changed since. */
    public boolean isTransfered()
    {
        return transfered;
    }

    public Object getValue(AppOID attr)
    {
        return getValue(attr.longValue());
    }

    public Object getValue(long attr)
    {
        AppAttributeInfo a = AppObjectModel.getAttributeInfo(attr);
        return a != null && a.isSet() ? getValueAsSet(attr) : AppStore.value(values, oid, attr);
    }

    public String getValueAsString(AppOID attr)
    {
        return getValueAsString(new AppOID[] {attr});
    }

    public String getValueAsString(long attr)
    {
        return getValueAsString(new AppOID(attr));
    }

    public String getValueAsString(AppOID[] path)
    {
        AppAttributeInfo leaf = AppObjectModel.getAttributeInfo(path[path.length - 1]);
        Object v = leaf != null && leaf.isSet() ? null : AppStore.pathValue(values, oid, path);
        return AppStore.format(session, leaf, v);
    }

    public boolean getValueAsBoolean(long attr)
    {
        return Boolean.TRUE.equals(getValue(attr));
    }

    public IAppEntitySet getValueAsSet(long attr)
    {
        AppAttributeInfo a = AppObjectModel.getAttributeInfo(attr);
        if (a == null || !a.isSet())
        {
            return null;
        }
        AppEntitySet s = (AppEntitySet) sets.get(new Long(attr));
        if (s == null)
        {
            s = new AppEntitySet(session, a.getEntityToInfo(), this, a, subSelection(attr),
                AppStore.referencing(a.getReferenceAttribute().getID().longValue(), oid), null);
            sets.put(new Long(attr), s);
        }
        return s;
    }

    public IAppEntity getValueAsEntity(long attr)
    {
        AppAttributeInfo a = AppObjectModel.getAttributeInfo(attr);
        Object v = values.get(new Long(attr));
        AppEntity child = (AppEntity) children.get(new Long(attr));
        if (a == null || !a.isAggregate())
        {
            return v instanceof AppOID && AppStore.get(((AppOID) v).longValue()) != null
                ? open(session, ((AppOID) v).longValue(), null, subSelection(attr), null, null)
                : child != null && child.getID().equals(v) ? child : null;
        }
        if (child == null)
        {
            child = v instanceof AppOID && AppStore.get(((AppOID) v).longValue()) != null
                ? open(session, ((AppOID) v).longValue(), null, subSelection(attr), this, null)
                : create(session, a.getEntityToInfo(), subSelection(attr), this, null);
            children.put(new Long(attr), child);
            values.put(new Long(attr), child.getID());
            base.put(new Long(attr), child.getID());
        }
        return child;
    }

    /** The nested selection of attr in this entity's selection (empty if none). */
    private AppAttributeSelection subSelection(long attr)
    {
        AppOID[][] paths = getSelection().getAttribsSet();
        AppAttributeSelection sub = new AppAttributeSelection();
        for (int i = 0; i < paths.length; i++)
        {
            if (paths[i].length > 1 && paths[i][0].equals(attr))
            {
                sub.putValue(paths[i][1], AppStore.nest(paths[i], 2));
            }
        }
        return sub.condense();
    }

    public AppOID getSubOID(long attr)
    {
        Object v = values.get(new Long(attr));
        return v instanceof AppOID ? (AppOID) v : null;
    }

    public void setValue(long attr, Object value)
    {
        setValue(new AppOID(attr), value, true);
    }

    public void setValue(AppOID attr, Object value)
    {
        setValue(attr, value, true);
    }

    /** Sets the value (an entity stores its id, an aggregate or new child is linked and saved with this one); a template id applies the template. */
    public void setValue(AppOID attr, Object value, boolean fire)
    {
        if (value instanceof AppEntity)
        {
            AppAttributeInfo a = AppObjectModel.getAttributeInfo(attr);
            if (a != null && (a.isAggregate() || ((AppEntity) value).isNew()))
            {
                children.put(key(attr), value);
                ((AppEntity) value).parent = this;
            }
            value = ((AppEntity) value).getID();
        }
        values.put(key(attr), value);
        dirty = true;
        changed = true;
        transfered = false;
        if (value instanceof AppOID && attr.equals(info.getTemplateAttributeID()))
        {
            applyTemplate((AppOID) value);
        }
        if (fire)
        {
            fire(1);
        }
    }

    /** Copies the template's values into this working copy. */
    void applyTemplate(AppOID template)
    {
        AppTemplateInfo t = AppTemplates.getTemplate(template);
        if (t != null)
        {
            values.put(key(info.getTemplateAttributeID()), template);
            for (Iterator i = t.getValues().entrySet().iterator(); i.hasNext();)
            {
                Map.Entry v = (Map.Entry) i.next();
                values.put(key((AppOID) v.getKey()),
                    AppStore.parse(AppObjectModel.getAttributeInfo((AppOID) v.getKey()), (String) v.getValue()));
            }
        }
    }

    /** No list restriction is defined for reference candidates. */
    public void getListWhere(AppOID refAttr, AppWhere where)
    {
    }

    /** Working copies are always editable. */
    public void beginEdit(boolean flag)
    {
    }

    public void cancelEdit()
    {
        values = new HashMap(base);
        dirty = sentDirty;
        changed = transfered = false;
        if (isNew() && !joined && set != null)
        {
            set.removeNew(this);
        }
        if (parent == null)
        {
            children.clear();
            sets.clear();
        }
        fire(3);
    }

    public void saveEdit()
    {
        transferChanges();
    }

    public void transferChanges()
    {
        base = new HashMap(values);
        sentDirty = dirty;
        joined = true;
        transfered = true;
        if (parent != null)
        {
            parent.markChanged();
        }
    }

    /** Notes that something was handed to this entity. */
    void markChanged()
    {
        changed = true;
        transfered = false;
    }

    public void destroy(boolean flag)
    {
        synchronized (AppStore.class)
        {
            if (AppStore.dependencies(oid) != null)
            {
                throw AppMsg.create(14L, getID());
            }
            AppStore.destroy(oid);
        }
    }

    public void addEntityListener(IAppEntityListener listener)
    {
        listeners.add(listener);
    }

    public void removeEntityListener(IAppEntityListener listener)
    {
        listeners.remove(listener);
    }

    void fire(int reason)
    {
        Object[] l = listeners.toArray();
        for (int i = 0; i < l.length; i++)
        {
            ((IAppEntityListener) l[i]).entityEvent(this, new AppEntityEvent(reason));
        }
    }

    /**
     * Commits a top-level entity with its aggregate children, the members handed to its sets and
     * their pending deletes: AppException 18 if a changed record was changed meanwhile. A child
     * only hands its changes to its parent.
     */
    public boolean save()
    {
        if (parent != null)
        {
            transferChanges();
            return true;
        }
        List all = new ArrayList();
        List dels = new ArrayList();
        List created = new ArrayList();
        List deleted = new ArrayList();
        synchronized (AppStore.class)
        {
            collect(all, dels);
            for (int i = 0; i < all.size(); i++)
            {
                AppEntity e = (AppEntity) all.get(i);
                AppStore.Rec r = AppStore.get(e.oid);
                if (e.state == 1 && e.dirty && (r == null || r.version != e.version))
                {
                    throw AppMsg.create(18L, e.getID());
                }
            }
            for (int i = 0; i < all.size(); i++)
            {
                AppEntity e = (AppEntity) all.get(i);
                if (e.isNew() || e.dirty)
                {
                    AppEntityCheck.checkMandatoryFields(e);
                }
            }
            for (int i = 0; i < all.size(); i++)
            {
                AppEntity e = (AppEntity) all.get(i);
                if (e.isNew() || e.dirty)
                {
                    e.version = AppStore.write(e.oid, e.info.getID().longValue(), e.values);
                    if (e.isNew())
                    {
                        created.add(e);
                    }
                }
            }
            for (int i = 0; i < dels.size(); i++)
            {
                Object[] d = (Object[]) dels.get(i);
                AppEntity e = ((AppEntitySet) d[0]).commitDelete((AppOID) d[1]);
                if (e != null)
                {
                    deleted.add(e);
                }
            }
            for (int i = 0; i < all.size(); i++)
            {
                AppEntity e = (AppEntity) all.get(i);
                if (e.isNew() && e.values.get(new Long(AppStore.ATTACHMENT_PATH)) != null)
                {
                    AppStore.storeAttachment(AppStore.get(e.oid));
                }
                e.state = 1;
                e.base = new HashMap(e.values);
                e.dirty = e.sentDirty = e.changed = e.transfered = false;
                e.joined = true;
            }
        }
        for (int i = 0; i < created.size(); i++)
        {
            ((AppEntity) created.get(i)).committed(false);
        }
        for (int i = 0; i < deleted.size(); i++)
        {
            ((AppEntity) deleted.get(i)).committed(true);
        }
        for (int i = 0; i < all.size(); i++)
        {
            ((AppEntity) all.get(i)).fire(2);
        }
        return true;
    }

    /** Adds this entity and what was handed to it to all, and pending set deletes to dels. */
    void collect(List all, List dels)
    {
        all.add(this);
        for (Iterator i = children.values().iterator(); i.hasNext();)
        {
            AppEntity child = (AppEntity) i.next();
            dirty |= child.isNew();
            child.collect(all, dels);
        }
        for (Iterator i = sets.values().iterator(); i.hasNext();)
        {
            ((AppEntitySet) i.next()).collect(all, dels);
        }
    }

    /** Whether a new entity was handed to its set (only those are saved). */
    boolean isJoined()
    {
        return joined;
    }

    /** Called after a save committed this entity as new (deleted false) or deleted it from its set. */
    protected void committed(boolean deleted)
    {
    }

    /** Adds a line to the audit trail (history) of this entity's record. */
    public void addHistoryLine(String line)
    {
        getHistory().add(line);
    }

    /** The audit-trail (history) lines of this entity's record, oldest first (kept in memory). */
    public List getHistory()
    {
        return AppStore.history(oid);
    }

    /** A new entity (state 2) of the same type with this entity's values, aggregates excepted. */
    public AppEntity copy()
    {
        AppEntity c = init(session, info, AppStore.newId(), 2, selection, null, null);
        c.values = new HashMap(values);
        AppAttributeInfo[] attrs = info.getAttributes();
        for (int i = 0; i < attrs.length; i++)
        {
            if (attrs[i].isAggregate())
            {
                c.values.remove(key(attrs[i].getID()));
            }
        }
        c.base = new HashMap(c.values);
        c.dirty = true;
        return c;
    }
}
