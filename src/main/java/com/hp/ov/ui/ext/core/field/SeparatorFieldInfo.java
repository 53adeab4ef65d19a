package com.hp.ov.ui.ext.core.field;

import com.hp.ov.ui.field.FieldInfo;

/**
 * A separator line between form fields.
 */
public class SeparatorFieldInfo extends FieldInfo
{
	/** A separator. */
	public SeparatorFieldInfo()
	{
	}
}
