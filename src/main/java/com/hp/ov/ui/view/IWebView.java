package com.hp.ov.ui.view;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ov.ui.IUIExtension;
import com.hp.ov.ui.component.IWebComponent;

/**
 * A view rendered as XML.
 */
public interface IWebView extends IWebComponent, IUIExtension
{
	/** Sets the view info. */
	void setViewInfo(IViewInfo info);

	/** The view info. */
	IViewInfo getViewInfo();

	/** Sets the filter (null = none). */
	void setFilter(AppWhere where);

	/** Fetches the rows. */
	void load();

	/** Selects items; source is "WebNavigation" or "WebBase". */
	void selectItems(AppOID[] oids, String source);
}
