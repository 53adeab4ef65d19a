package com.hp.ifc.util.marshal;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.types.AppOID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the object server: an ordered list of attribute ids, each optionally with a nested
 * selection read through a reference, set or aggregate.
 */
public class AppAttributeSelection implements Cloneable, Serializable
{
    private ArrayList ids = new ArrayList();
    private ArrayList subs = new ArrayList();

    /** An empty selection. */
    public AppAttributeSelection()
    {
    }

    /** A selection of one attribute. */
    public AppAttributeSelection(long attr)
    {
        putValue(attr);
    }

    /** A selection of one attribute; null gives an empty selection. */
    public AppAttributeSelection(AppOID attr)
    {
        putValue(attr);
    }

    /** Appends an attribute; null is ignored. */
    public void putValue(AppOID attr)
    {
        putValue(attr, null);
    }

    /** Appends an attribute. */
    public void putValue(long attr)
    {
        putValue(new AppOID(attr), null);
    }

    /** Appends an attribute with a nested selection (stored, not copied). */
    public void putValue(long attr, AppAttributeSelection sub)
    {
        putValue(new AppOID(attr), sub);
    }

    /** Appends an attribute with a nested selection (stored, not copied); a null id is ignored. */
    public void putValue(AppOID attr, AppAttributeSelection sub)
    {
        if (attr != null)
        {
            ids.add(attr);
            subs.add(sub);
        }
    }

    /** Appends an attribute unless a top-level entry has that id; null is ignored. */
    public void putValueIfNotExists(AppOID attr)
    {
        if (attr != null && !contains(attr))
        {
            putValue(attr);
        }
    }

    /** Whether a top-level entry has that id. */
    public boolean contains(AppOID attr)
    {
        return ids.contains(attr);
    }

    /** Whether a top-level entry has the attribute's id. */
    public boolean contains(AppAttributeInfo attr)
    {
        return attr != null && contains(attr.getID());
    }

    /** A new selection with duplicate entries merged (nested ones recursively), in first order. */
    public AppAttributeSelection condense()
    {
        AppAttributeSelection c = new AppAttributeSelection();
        for (int i = 0; i < ids.size(); i++)
        {
            AppAttributeSelection sub = (AppAttributeSelection) subs.get(i);
            int at = c.ids.indexOf(ids.get(i));
            if (at < 0)
            {
                c.putValue((AppOID) ids.get(i), sub == null ? null : sub.condense());
            }
            else if (sub != null)
            {
                AppAttributeSelection old = (AppAttributeSelection) c.subs.get(at);
                AppAttributeSelection merged = old == null ? new AppAttributeSelection() : old;
                merged.ids.addAll(sub.ids);
                merged.subs.addAll(sub.subs);
                c.subs.set(at, merged.condense());
            }
        }
        return c;
    }

    /** Every leaf path in column order; an entry with a nested selection gives its nested leaves. */
    public AppOID[][] getAttribsSet()
    {
        List paths = new ArrayList();
        for (int i = 0; i < ids.size(); i++)
        {
            AppAttributeSelection sub = (AppAttributeSelection) subs.get(i);
            AppOID[][] subPaths = sub == null ? null : sub.getAttribsSet();
            if (subPaths == null || subPaths.length == 0)
            {
                paths.add(new AppOID[] {(AppOID) ids.get(i)});
                continue;
            }
            for (int j = 0; j < subPaths.length; j++)
            {
                AppOID[] p = new AppOID[subPaths[j].length + 1];
                p[0] = (AppOID) ids.get(i);
                System.arraycopy(subPaths[j], 0, p, 1, subPaths[j].length);
                paths.add(p);
            }
        }
        return (AppOID[][]) paths.toArray(new AppOID[paths.size()][]);
    }

    /** A deep copy. */
    public Object clone()
    {
        AppAttributeSelection c = new AppAttributeSelection();
        for (int i = 0; i < ids.size(); i++)
        {
            AppAttributeSelection sub = (AppAttributeSelection) subs.get(i);
            c.putValue((AppOID) ids.get(i), sub == null ? null : (AppAttributeSelection) sub.clone());
        }
        return c;
    }
}
