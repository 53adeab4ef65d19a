package com.hp.ov.obs.util;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * Stand-in for the object server: an immutable path of attributes from a root type through
 * references.
 */
public class AttributePath
{
    private final AppAttributeInfo[] path;

    /** The path [a]. */
    public AttributePath(AppAttributeInfo a)
    {
        path = new AppAttributeInfo[] {a};
    }

    /** The path [a, b]. */
    public AttributePath(AppAttributeInfo a, AppAttributeInfo b)
    {
        path = new AppAttributeInfo[] {a, b};
    }

    /** The path p + [a]. */
    public AttributePath(AttributePath p, AppAttributeInfo a)
    {
        path = new AppAttributeInfo[p.path.length + 1];
        System.arraycopy(p.path, 0, path, 0, p.path.length);
        path[p.path.length] = a;
    }

    /** The path [a] + p. */
    public AttributePath(AppAttributeInfo a, AttributePath p)
    {
        path = new AppAttributeInfo[p.path.length + 1];
        path[0] = a;
        System.arraycopy(p.path, 0, path, 1, p.path.length);
    }

    /** The path of the attributes with these ids. */
    public AttributePath(AppOID[] ids)
    {
        path = new AppAttributeInfo[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            path[i] = AppObjectModel.getAttributeInfo(ids[i]);
        }
    }

    /** The last attribute. */
    public AppAttributeInfo getLast()
    {
        return path[path.length - 1];
    }

    /** The attribute at index i. */
    public AppAttributeInfo getInfo(int i)
    {
        return path[i];
    }

    /** The number of attributes. */
    public int getLength()
    {
        return path.length;
    }

    /** A copy of the attributes. */
    public AppAttributeInfo[] toArray()
    {
        return path.clone();
    }

    /** The attribute ids. */
    public AppOID[] toOIDArray()
    {
        AppOID[] ids = new AppOID[path.length];
        for (int i = 0; i < path.length; i++)
        {
            ids[i] = path[i].getID();
        }
        return ids;
    }
}
