package com.hp.ov.ui.ext.core.view.explorer;

import com.hp.ov.ui.view.IViewProviderInfo;
import com.hp.ov.ui.view.IViewType;

/**
 * The explorer view kind; it is its own view type, labelled "Explorer".
 */
public class ExplorerViewProviderInfo implements IViewProviderInfo, IViewType
{
    public IViewType getType()
    {
        // The provider is its own type, so both its label and its toString come from here.
        return this;
    }

    public String getTypeLabel()
    {
        return "Explorer";
    }

    public String toString()
    {
        return "Explorer";
    }
}
