package com.hp.ov.ui.ext.core.view.tree;

import com.hp.ov.ui.view.IViewProviderInfo;
import com.hp.ov.ui.view.IViewType;

/**
 * The tree view kind; it is its own view type, labelled "Tree".
 */
public class TreeViewProviderInfo implements IViewProviderInfo, IViewType
{
    /**
     * The provider is its own view type, so every tree view shares one type object.
     */
    public IViewType getType()
    {
        return this;
    }

    public String getTypeLabel()
    {
        return "Tree";
    }

    public String toString()
    {
        return "Tree";
    }
}
