package com.hp.ov.ui.view;

import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ov.ui.AbstractUIExtension;
import com.hp.ov.ui.fw.IBaseViewImpl;

/**
 * Base of views; forwards its state to the client-side view delegate.
 */
public abstract class AbstractView extends AbstractUIExtension
{
	/** The view delegate. */
	protected IBaseViewImpl getViewImpl()
	{
		// getImpl must return an IBaseViewImpl, or every view method throws ClassCastException.
		// The view keeps no state of its own; all of it lives in the delegate.
		return (IBaseViewImpl) getImpl();
	}

	/** The view's toolkit. */
	public IViewUtilities getViewUtilities()
	{
		return getViewImpl().getViewUtilities();
	}

	/** Sets the view info. */
	public void setViewInfo(IViewInfo info)
	{
		getViewImpl().setViewInfo(info);
	}

	/** The view info. */
	public IViewInfo getViewInfo()
	{
		return getViewImpl().getViewInfo();
	}

	/** Sets the filter (null = none). */
	public void setFilter(AppWhere where)
	{
		getViewImpl().setFilter(where);
	}

	/** The filter. */
	public AppWhere getFilter()
	{
		return getViewImpl().getFilter();
	}

	/** Loads the view. */
	public void load()
	{
		getViewImpl().load();
	}

	/** Reloads the view. */
	public void reload()
	{
		getViewImpl().reload();
	}

	/** Clears the view. */
	public void clear()
	{
		getViewImpl().clear();
	}

	/** Closes the view. */
	public void close()
	{
		getViewImpl().close();
	}

	/** Adds a view listener. */
	public void addViewListener(IViewListener listener)
	{
		getViewImpl().addViewListener(listener);
	}

	/** Removes a view listener. */
	public void removeViewListener(IViewListener listener)
	{
		getViewImpl().removeViewListener(listener);
	}
}
