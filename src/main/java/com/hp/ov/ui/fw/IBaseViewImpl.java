package com.hp.ov.ui.fw;

import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ov.ui.view.IViewInfo;
import com.hp.ov.ui.view.IViewListener;
import com.hp.ov.ui.view.IViewUtilities;

/**
 * The client-side delegate of a view.
 */
public interface IBaseViewImpl extends IBaseUIExtensionComponentImpl
{
	/** The view's toolkit. */
	IViewUtilities getViewUtilities();

	/** Sets the view info. */
	void setViewInfo(IViewInfo info);

	/** The view info. */
	IViewInfo getViewInfo();

	/** Sets the filter (null = none). */
	void setFilter(AppWhere where);

	/** The filter. */
	AppWhere getFilter();

	/** Loads the view. */
	void load();

	/** Reloads the view. */
	void reload();

	/** Clears the view. */
	void clear();

	/** Closes the view. */
	void close();

	/** Adds a view listener. */
	void addViewListener(IViewListener listener);

	/** Removes a view listener. */
	void removeViewListener(IViewListener listener);
}
