package com.hp.ov.ui.form;

import com.hp.ifc.types.AppOID;
import com.hp.ov.ui.field.IFieldInfo;

/**
 * A form page.
 */
public class PageInfo implements IPageInfo
{
	private IFieldInfo[] fields;
	private String name;

	/** A page of fields. */
	public PageInfo(IFieldInfo[] fields, AppOID id, String name)
	{
		// The id is not stored; a null name makes toString return null.
		this.fields = fields;
		this.name = name;
	}

	/** {@inheritDoc} */
	public IFieldInfo[] getFields()
	{
		return fields;
	}

	/** The page name. */
	public String toString()
	{
		return name;
	}
}
