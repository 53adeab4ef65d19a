package com.hp.ov.ui.form;

import com.hp.ov.ui.field.IFieldInfo;

/**
 * A form page; toString() is its name.
 */
public interface IPageInfo
{
	/** The fields in order. */
	IFieldInfo[] getFields();
}
