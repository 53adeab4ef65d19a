package com.hp.ov.ui.view;

import com.hp.ifc.types.AppOID;
import com.hp.ov.ui.item.IItemInfo;

/**
 * The view registry of a console's role.
 */
public interface IViews
{
	/** The views of an item type that the role may use. */
	IViewInfo[] getViews(IItemInfo item);

	/** The default view of an item type. */
	IViewInfo getDefaultView(IItemInfo item);

	/** The view with that id, or null. */
	IViewInfo getViewInfo(AppOID viewId);

	/** The item types that have views. */
	IItemInfo[] getItemsWithViews();
}
