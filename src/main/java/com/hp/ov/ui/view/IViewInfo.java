package com.hp.ov.ui.view;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.ui.IUIExtensionInfo;

/**
 * The definition of a view.
 */
public interface IViewInfo extends IUIExtensionInfo
{
	/** The view kind. */
	IViewProviderInfo getViewProviderInfo();

	/** The columns in order, never null. */
	ViewFieldInfo[] getFields();

	/** Replaces the columns. */
	void setFields(ViewFieldInfo[] fields);

	/** The sort keys. */
	ViewOrderInfo[] getSortKeys();

	/** Sets the role whose rights filter the columns. */
	void setRole(AppRoleInfo role);

	/** The display text in view lists. */
	String toStringEx(AppSession session);

	/** 0 when both denote the same view, else an order by name. */
	int compareTo(IViewInfo other);
}
