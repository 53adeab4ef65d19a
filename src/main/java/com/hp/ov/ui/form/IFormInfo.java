package com.hp.ov.ui.form;

import com.hp.ifc.wf.AppSession;
import com.hp.ov.ui.IUIExtensionInfo;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.item.IItemInfo;

/**
 * A form definition: pages of fields for an item type.
 */
public interface IFormInfo extends IUIExtensionInfo
{
	/** The item type. */
	IItemInfo getItemInfo();

	/** The pages in order. */
	IPageInfo[] getPages();

	/** The fields of all pages. */
	IFieldInfo[] getFields();

	/** The localized name. */
	String getLocalizedName(AppSession session);
}
