package com.hp.ov.ui.ext.core.view.chart;

import com.hp.ov.ui.view.IViewProviderInfo;
import com.hp.ov.ui.view.IViewType;

/**
 * The chart view kind; it is its own view type, labelled "Chart".
 */
public class ChartViewProviderInfo implements IViewProviderInfo, IViewType
{
    public IViewType getType()
    {
        // The provider is its own type, so both its label and its toString come from here.
        return this;
    }

    public String getTypeLabel()
    {
        return "Chart";
    }

    public String toString()
    {
        return "Chart";
    }
}
