package com.hp.ov.ui.ext.core.view.tree;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.view.IViewProviderInfo;
import com.hp.ov.ui.view.ViewInfo;

/**
 * A tree view of an item type; the view id may name a repository view.
 */
public class TreeViewInfo extends ViewInfo
{
    /**
     * One provider shared by all tree views; the class holds no state.
     */
    private static final IViewProviderInfo PROVIDER = new TreeViewProviderInfo();

    public TreeViewInfo(IItemInfo item, AppOID viewId, AppRoleInfo role)
    {
        super(item, viewId, role);
    }

    public IViewProviderInfo getViewProviderInfo()
    {
        return PROVIDER;
    }
}
