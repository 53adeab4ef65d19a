/*
 * Keeps records in memory in a TreeMap keyed by id, filled on the first call that runs load from
 * each records section of the repository data, along with the entity-class names newEntity uses
 * and the seeded attachment files. Queries and dependency lookups scan every record, keeping those
 * whose type descends from the asked entity and whose path values, followed through stored
 * references, meet each criterium. A write replaces a record's values and raises its version.
 * Destroy gathers the record, its aggregate children and dependent set members, deletes their
 * attachment files, then drops them all.
 */
package com.hp.ifc.wf;

import com.hp.ftpclient.FtpClient;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: the in-memory record store, seeded at start from the records
 * section of the repository data file. Record reads and writes run under the class lock.
 */
final class AppStore
{
    /** Set attribute of the attachment holder whose members are attached items. */
    static final long ATTACHED_ITEMS = 906297345L;
    /** Path attribute of an attached item. */
    static final long ATTACHMENT_PATH = 899743755L;

    /** One stored record. */
    static final class Rec
    {
        long oid;
        long type;
        int version;
        Map values = new HashMap();
    }

    private static Map records;
    private static Map entityClasses = new HashMap();
    private static Map history = new HashMap();

    private AppStore()
    {
    }

    /** The record with that id, or null. */
    static synchronized Rec get(long oid)
    {
        load();
        return (Rec) records.get(new Long(oid));
    }

    /** A fresh id (from the object server's id counter, which starts above the seeded ids). */
    static long newId()
    {
        return AppOIDFactory.create().longValue();
    }

    /** Writes values as the record's new state (creating it) and returns its new version. */
    static synchronized int write(long oid, long type, Map values)
    {
        Rec r = get(oid);
        if (r == null)
        {
            r = new Rec();
            r.oid = oid;
            r.type = type;
            records.put(new Long(oid), r);
        }
        r.values = new HashMap(values);
        return ++r.version;
    }

    /** The live list of the audit-trail lines of record oid. */
    static synchronized List history(long oid)
    {
        List lines = (List) history.get(new Long(oid));
        if (lines == null)
        {
            lines = new ArrayList();
            history.put(new Long(oid), lines);
        }
        return lines;
    }

    /** A new working copy object of the type's entity class (from the records section). */
    static AppEntity newEntity(long type)
    {
        load();
        for (AppEntityInfo e = AppObjectModel.getEntityInfo(type); e != null; e = e.getSuperEntity())
        {
            String cls = (String) entityClasses.get(e.getID());
            if (cls != null)
            {
                try
                {
                    return (AppEntity) Class.forName(cls).newInstance();
                }
                catch (Exception ex)
                {
                    throw new IllegalStateException("Cannot create " + cls + ": " + ex);
                }
            }
        }
        return new AppEntity();
    }

    /** Whether type is the entity type or one of its subtypes. */
    static boolean isA(long type, AppEntityInfo info)
    {
        for (AppEntityInfo e = AppObjectModel.getEntityInfo(type); e != null; e = e.getSuperEntity())
        {
            if (e.equals(info))
            {
                return true;
            }
        }
        return false;
    }

    /** The ids of the records of the type (or a subtype) matching where, in ascending order. */
    static synchronized List query(AppEntityInfo info, AppWhere where)
    {
        load();
        List ids = new ArrayList();
        AppCriterium[] criteria = where == null ? new AppCriterium[0] : where.getCriteria();
        for (Iterator i = records.values().iterator(); i.hasNext();)
        {
            Rec r = (Rec) i.next();
            boolean ok = isA(r.type, info);
            for (int c = 0; ok && c < criteria.length; c++)
            {
                ok = matches(r, criteria[c], where.isMatchCase());
            }
            if (ok)
            {
                ids.add(new AppOID(r.oid));
            }
        }
        return ids;
    }

    /** The ids of the records whose attribute attr holds the id target, in ascending order. */
    static synchronized List referencing(long attr, long target)
    {
        load();
        List ids = new ArrayList();
        for (Iterator i = records.values().iterator(); i.hasNext();)
        {
            Rec r = (Rec) i.next();
            if (new AppOID(target).equals(r.values.get(new Long(attr))))
            {
                ids.add(new AppOID(r.oid));
            }
        }
        return ids;
    }

    /** The value of attribute attr in values of record oid (attribute 21 is the id). */
    static Object value(Map values, long oid, long attr)
    {
        return attr == 21 ? new AppOID(oid) : values.get(new Long(attr));
    }

    /** The leaf value along path from values of record oid, following stored references. */
    static synchronized Object pathValue(Map values, long oid, AppOID[] path)
    {
        Object v = null;
        for (int i = 0; i < path.length; i++)
        {
            if (i > 0)
            {
                Rec r = v instanceof AppOID ? get(((AppOID) v).longValue()) : null;
                if (r == null)
                {
                    return null;
                }
                values = r.values;
                oid = r.oid;
            }
            v = value(values, oid, path[i].longValue());
        }
        return v;
    }

    /** The selection of path[from..] (null when from is past the end). */
    static AppAttributeSelection nest(AppOID[] path, int from)
    {
        if (from >= path.length)
        {
            return null;
        }
        AppAttributeSelection sel = new AppAttributeSelection();
        sel.putValue(path[from], nest(path, from + 1));
        return sel;
    }

    /** The value as text: a reference gives its target's show text, others the type's format. */
    static String format(AppSession session, AppAttributeInfo attr, Object v)
    {
        if (v == null || attr == null)
        {
            return v == null ? null : v.toString();
        }
        if (attr.isReference() && v instanceof AppOID)
        {
            Rec r = get(((AppOID) v).longValue());
            AppOID show = r == null ? null : AppObjectModel.getEntityInfo(r.type).getDefaultShowAttributeID();
            return show == null ? v.toString()
                : format(session, AppObjectModel.getAttributeInfo(show), value(r.values, r.oid, show.longValue()));
        }
        return attr.format(session, v);
    }

    /** A recordset row cell: numbers and ids as Double. */
    static Object cell(Object v)
    {
        if (v instanceof AppOID)
        {
            return new Double(((AppOID) v).longValue());
        }
        return v instanceof Number ? new Double(((Number) v).doubleValue()) : v;
    }

    /** Adds the rows of these members (working copies where opened) to rs, one column per path. */
    static synchronized void fill(AppRecordset rs, List ids, Map opened, AppOID[][] columns)
    {
        for (int i = 0; i < ids.size(); i++)
        {
            long oid = ((AppOID) ids.get(i)).longValue();
            AppEntity e = (AppEntity) opened.get(ids.get(i));
            Rec r = get(oid);
            Map values = e != null ? e.values : r != null ? r.values : new HashMap();
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++)
            {
                AppEntity child = e == null || columns[c].length < 2 ? null : e.child(columns[c][0]);
                row[c] = cell(child == null ? pathValue(values, oid, columns[c])
                    : pathValue(child.values, child.oid, Arrays.copyOfRange(columns[c], 1, columns[c].length)));
            }
            rs.addRow(row);
        }
    }

    /** The records of other owners that reference oid, as dependency rows (see IAppEntity.getDependencies). */
    static synchronized List dependencies(long oid)
    {
        load();
        List own = new ArrayList();
        dependents(oid, own);
        List rows = new ArrayList();
        for (Iterator i = records.values().iterator(); i.hasNext();)
        {
            Rec r = (Rec) i.next();
            if (own.contains(new Long(r.oid)))
            {
                continue;
            }
            for (Iterator a = r.values.keySet().iterator(); a.hasNext();)
            {
                Long attr = (Long) a.next();
                AppAttributeInfo ai = AppObjectModel.getAttributeInfo(attr.longValue());
                if (ai != null && ai.isReference() && new AppOID(oid).equals(r.values.get(attr)))
                {
                    AppEntityInfo type = AppObjectModel.getEntityInfo(r.type);
                    AppOID fid = type.getFunctionalIDAttributeID();
                    AppOID show = type.getDefaultShowAttributeID();
                    rows.add(new Object[] {type.toString(),
                        fid == null ? null : String.valueOf(value(r.values, r.oid, fid.longValue())),
                        show == null ? null : format(null, AppObjectModel.getAttributeInfo(show),
                            value(r.values, r.oid, show.longValue())),
                        ai.toString(), type.getID(), Long.toString(r.oid), Boolean.FALSE});
                }
            }
        }
        return rows.isEmpty() ? null : rows;
    }

    /** Removes the record with its aggregate children, their dependent set members and files. */
    static synchronized void destroy(long oid)
    {
        List own = new ArrayList();
        dependents(oid, own);
        for (int i = 0; i < own.size(); i++)
        {
            Rec r = get(((Long) own.get(i)).longValue());
            if (r != null && r.values.get(new Long(ATTACHMENT_PATH)) != null)
            {
                attachmentFile(r).delete();
            }
        }
        records.keySet().removeAll(own);
    }

    /** Collects oid and, recursively, its aggregate children and dependent set members. */
    private static void dependents(long oid, List own)
    {
        Rec r = get(oid);
        own.add(new Long(oid));
        if (r == null)
        {
            return;
        }
        AppAttributeInfo[] attrs = AppObjectModel.getEntityInfo(r.type).getAttributes();
        for (int i = 0; i < attrs.length; i++)
        {
            Object v = r.values.get(new Long(attrs[i].getID().longValue()));
            if (attrs[i].isAggregate() && v instanceof AppOID)
            {
                dependents(((AppOID) v).longValue(), own);
            }
            else if (attrs[i].isSet() && attrs[i].isDependent())
            {
                List members = referencing(attrs[i].getReferenceAttribute().getID().longValue(), oid);
                for (int m = 0; m < members.size(); m++)
                {
                    dependents(((AppOID) members.get(m)).longValue(), own);
                }
            }
        }
    }

    /**
     * The file of an attached item in the attachment store: root folder, owning item's type name,
     * the holder id as 32 hex digits in 3-character folders, and the item id as a UUID.
     */
    static synchronized File attachmentFile(Rec item)
    {
        long holder = ((AppOID) item.values.get(new Long(AppObjectModel.getAttributeInfo(ATTACHED_ITEMS)
            .getReferenceAttribute().getID().longValue()))).longValue();
        String owner = "";
        for (Iterator i = records.values().iterator(); i.hasNext();)
        {
            Rec r = (Rec) i.next();
            if (r.values.containsValue(new AppOID(holder)) && !r.values.containsKey(new Long(ATTACHMENT_PATH)))
            {
                owner = AppObjectModel.getEntityInfo(r.type).getName();
            }
        }
        String root = String.valueOf(AppGeneralSettings.getValueAsString(281479623344259L)).replace('\\', '/');
        StringBuffer path = new StringBuffer(root.replaceAll("^/+|/+$", "") + "/" + owner);
        String hex = "0000000000000000" + hex(holder);
        for (int i = 0; i < hex.length(); i += 3)
        {
            path.append('/').append(hex.substring(i, Math.min(i + 3, hex.length())));
        }
        String id = "0000000000000000" + hex(item.oid);
        path.append('/').append(id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-"
            + id.substring(16, 20) + "-" + id.substring(20));
        return new File(FtpClient.getRoot(), path.toString());
    }

    private static String hex(long v)
    {
        String h = Long.toHexString(v);
        return "0000000000000000".substring(h.length()) + h;
    }

    /** Copies a new attached item's file (named in its path attribute) into the attachment store. */
    static void storeAttachment(Rec item)
    {
        try
        {
            copy(new FileInputStream(String.valueOf(item.values.get(new Long(ATTACHMENT_PATH)))), attachmentFile(item));
        }
        catch (IOException e)
        {
            System.err.println("Cannot store attachment " + item.oid + ": " + e);
        }
    }

    private static void copy(InputStream in, File to) throws IOException
    {
        to.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(to);
        try
        {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;)
            {
                out.write(buf, 0, n);
            }
        }
        finally
        {
            in.close();
            out.close();
        }
    }

    /** Whether record r satisfies the criterium (operator codes as in AppCriteriumOperatorEnum). */
    private static boolean matches(Rec r, AppCriterium c, boolean matchCase)
    {
        AppOID[] path = c.getPath();
        AppAttributeInfo leaf = AppObjectModel.getAttributeInfo(path[path.length - 1]);
        Object v = pathValue(r.values, r.oid, path);
        Object[] vals = c.getValues();
        Object first = null;
        Object last = null;
        for (int i = 0; i < vals.length; i++)
        {
            first = first == null ? vals[i] : first;
            last = vals[i] == null ? last : vals[i];
        }
        boolean res;
        switch (c.getOperator())
        {
            case 1:
                res = !equal(v, first, matchCase);
                break;
            case 2:
            case 4:
                res = v != null && compare(leaf, v, first) >= (c.getOperator() == 2 ? 1 : 0);
                break;
            case 3:
            case 5:
                res = v != null && compare(leaf, v, last) <= (c.getOperator() == 3 ? -1 : 0);
                break;
            case 6:
            case 7:
                res = v != null && (vals[0] == null || compare(leaf, v, vals[0]) >= 0)
                    && (vals.length < 2 || vals[1] == null || compare(leaf, v, vals[1]) <= 0);
                res = res == (c.getOperator() == 6);
                break;
            case 10:
            case 11:
                res = (v == null || "".equals(v)) == (c.getOperator() == 10);
                break;
            case 12:
                res = false;
                AppOID parent = leaf.getEntityToInfo() == null ? null : leaf.getEntityToInfo().getParentAttributeID();
                for (int hops = 0; v instanceof AppOID && !res && hops < 100; hops++)
                {
                    res = equal(v, first, true);
                    Rec p = parent == null ? null : get(((AppOID) v).longValue());
                    v = p == null ? null : p.values.get(new Long(parent.longValue()));
                }
                break;
            case 25:
            case 26:
                res = v != null && first != null && equal(v, (c.getOperator() == 25 ? "*" : "") + first + "*", matchCase);
                break;
            default:
                res = equal(v, first, matchCase);
        }
        return res != c.isNegator();
    }

    /** Equality: numbers and ids numerically, text exactly or as a '*' glob, lists by membership. */
    private static boolean equal(Object v, Object w, boolean matchCase)
    {
        if (w instanceof Object[])
        {
            Object[] list = (Object[]) w;
            for (int i = 0; i < list.length; i++)
            {
                if (equal(v, list[i], matchCase))
                {
                    return true;
                }
            }
            return false;
        }
        if (v == null || w == null)
        {
            return v == w;
        }
        Object a = cell(v);
        Object b = cell(w);
        if (a instanceof Double && b instanceof Double)
        {
            return a.equals(b);
        }
        String s = String.valueOf(v);
        String p = String.valueOf(w);
        if (!matchCase)
        {
            s = s.toUpperCase();
            p = p.toUpperCase();
        }
        if (p.indexOf('*') < 0)
        {
            return s.equals(p);
        }
        String[] parts = p.split("\\*", -1);
        StringBuffer re = new StringBuffer();
        for (int i = 0; i < parts.length; i++)
        {
            re.append(i > 0 ? ".*" : "").append(java.util.regex.Pattern.quote(parts[i]));
        }
        return java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.DOTALL).matcher(s).matches();
    }

    /** Orders two values; references to ordered codes compare by their ordering value. */
    private static int compare(AppAttributeInfo leaf, Object v, Object w)
    {
        AppEntityInfo to = leaf == null ? null : leaf.getEntityToInfo();
        if (to != null && to.getOrderingAttributeID() != null)
        {
            long ordering = to.getOrderingAttributeID().longValue();
            Rec a = v instanceof AppOID ? get(((AppOID) v).longValue()) : null;
            Rec b = w instanceof AppOID ? get(((AppOID) w).longValue()) : null;
            v = a == null ? null : a.values.get(new Long(ordering));
            w = b == null ? null : b.values.get(new Long(ordering));
        }
        return AppRecordset.compareValues(cell(v), cell(w));
    }

    /** The value of raw data-file text for the attribute's type. */
    static Object parse(AppAttributeInfo attr, String raw)
    {
        String t = attr.getTypeClassName();
        if (raw == null || raw.length() == 0)
        {
            return null;
        }
        if (attr.isReference() || attr.isAggregate() || t.endsWith("Ref") || t.endsWith("Gender"))
        {
            return new AppOID(raw);
        }
        if (t.endsWith("Boolean"))
        {
            return Boolean.valueOf(raw);
        }
        if (t.indexOf("Date") >= 0)
        {
            SimpleDateFormat f = new SimpleDateFormat(raw.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try
            {
                return f.parse(raw);
            }
            catch (java.text.ParseException e)
            {
                throw new IllegalArgumentException("Bad date " + raw);
            }
        }
        if (t.endsWith("Percentage"))
        {
            return new Float(raw);
        }
        if (t.endsWith("Double") || t.endsWith("Duration") || t.endsWith("TimeOfWeek"))
        {
            return new Double(raw);
        }
        return t.endsWith("Long") || t.endsWith("CodeNumber") ? (Object) new Long(raw) : raw;
    }

    /** Seeds the records (and the attachment files of attached items) on first use. */
    private static void load()
    {
        if (records != null)
        {
            return;
        }
        records = new TreeMap();
        List sections = RepositoryData.elements("records");
        for (int s = 0; s < sections.size(); s++)
        {
            List rows = RepositoryData.children((Element) sections.get(s), "record");
            for (int i = 0; i < rows.size(); i++)
            {
                Element e = (Element) rows.get(i);
                Rec r = new Rec();
                r.oid = RepositoryData.oid(e, "id").longValue();
                r.type = RepositoryData.oid(e, "entity").longValue();
                r.version = 1;
                List vs = RepositoryData.children(e, "v");
                for (int v = 0; v < vs.size(); v++)
                {
                    Element ve = (Element) vs.get(v);
                    AppOID attr = RepositoryData.oid(ve, "attr");
                    r.values.put(new Long(attr.longValue()),
                        parse(AppObjectModel.getAttributeInfo(attr), ve.getTextContent()));
                }
                records.put(new Long(r.oid), r);
            }
        }
        for (int s = 0; s < sections.size(); s++)
        {
            List classes = RepositoryData.children((Element) sections.get(s), "entityClass");
            for (int i = 0; i < classes.size(); i++)
            {
                Element e = (Element) classes.get(i);
                entityClasses.put(RepositoryData.oid(e, "entity"), e.getAttribute("class"));
            }
            List files = RepositoryData.children((Element) sections.get(s), "file");
            for (int i = 0; i < files.size(); i++)
            {
                Element e = (Element) files.get(i);
                try
                {
                    copy(AppStore.class.getClassLoader().getResourceAsStream(e.getAttribute("resource")),
                        attachmentFile(get(RepositoryData.oid(e, "item").longValue())));
                }
                catch (Exception ex)
                {
                    System.err.println("Cannot seed attachment " + e.getAttribute("resource") + ": " + ex);
                }
            }
        }
    }
}
