package com.hp.ov.ui.form;

import com.hp.ifc.types.AppOID;
import com.hp.ov.ui.item.IItemInfo;

/**
 * The form registry of a console's role.
 */
public interface IForms
{
	/** The default form of an item type, or null. */
	IFormInfo getDefaultForm(IItemInfo item);

	/** The form with that id, or null. */
	IFormInfo getFormInfo(AppOID formId);

	/** The forms of an item type. */
	IFormInfo[] getForms(IItemInfo item);
}
