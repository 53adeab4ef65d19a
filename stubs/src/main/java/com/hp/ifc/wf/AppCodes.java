package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;

/**
 * Stand-in for the object server: helpers for code (list-of-values) types.
 */
public final class AppCodes
{
    private AppCodes()
    {
    }

    /** True if the attribute references a code type that has an ordering attribute. */
    public static boolean isOrderedCode(AppAttributeInfo attr)
    {
        AppEntityInfo to = attr == null ? null : attr.getEntityToInfo();
        return to != null && to.isCode() && to.getOrderingAttributeID() != null;
    }
}
