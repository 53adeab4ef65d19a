package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the object server: entity checks.
 */
public final class AppEntityCheck
{
    private AppEntityCheck()
    {
    }

    /** Throws an AppException whose attribute context lists the required attributes without a value. */
    public static void checkMandatoryFields(AppEntity entity)
    {
        AppEntityInfo info = entity.getEntityInfo();
        AppAttributeInfo[] attrs = info.getAttributes();
        List missing = new ArrayList();
        StringBuffer text = new StringBuffer("Required fields are empty:");
        for (int i = 0; i < attrs.length; i++)
        {
            Object v = attrs[i].isSet() ? null : entity.values.get(new Long(attrs[i].getID().longValue()));
            if (info.isRequired(attrs[i]) && !attrs[i].isSet() && (v == null || "".equals(v)))
            {
                missing.add(attrs[i].getID());
                text.append(missing.size() > 1 ? ", " : " ").append(attrs[i]);
            }
        }
        if (!missing.isEmpty())
        {
            throw new AppException(0, text.toString(), (AppOID[]) missing.toArray(new AppOID[missing.size()]));
        }
    }

    /** Adds, in place, every path of invisible that target lacks; null is a no-op. */
    public static void mergeInvisibleSelections(AppSession session, AppAttributeSelection target,
        AppAttributeSelection invisible)
    {
        AppOID[][] paths = invisible == null ? new AppOID[0][] : invisible.getAttribsSet();
        for (int i = 0; i < paths.length; i++)
        {
            if (!target.contains(paths[i][0]))
            {
                target.putValue(paths[i][0], AppStore.nest(paths[i], 1));
            }
        }
    }
}
