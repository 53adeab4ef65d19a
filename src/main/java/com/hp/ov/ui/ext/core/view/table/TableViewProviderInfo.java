package com.hp.ov.ui.ext.core.view.table;

import com.hp.ov.ui.view.IViewProviderInfo;
import com.hp.ov.ui.view.IViewType;

/**
 * The table view kind; it is its own view type, labelled "Table".
 */
public class TableViewProviderInfo implements IViewProviderInfo, IViewType
{
    /**
     * The provider is its own view type, so every table view shares one type object.
     */
    public IViewType getType()
    {
        return this;
    }

    public String getTypeLabel()
    {
        return "Table";
    }

    public String toString()
    {
        return "Table";
    }
}
