package com.hp.ov.ui.form;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.ui.IUIExtension;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A form of an item type.
 */
public class FormInfo implements IFormInfo
{
	private IItemInfo item;
	private IPageInfo[] pages;
	private AppOID id;
	private String name;

	/** A form; a null name falls back to the item's name. */
	public FormInfo(IItemInfo item, IPageInfo[] pages, AppOID id, String name)
	{
		this.item = item;
		// The array is stored as given, and getPages returns the same array.
		this.pages = pages;
		this.id = id;
		this.name = name;
	}

	/** {@inheritDoc} */
	public IItemInfo getItemInfo()
	{
		return item;
	}

	/** {@inheritDoc} */
	public IPageInfo[] getPages()
	{
		return pages;
	}

	/** {@inheritDoc} */
	public IFieldInfo[] getFields()
	{
		// Built fresh on each call in page order, e.g. pages of 3 and 2 fields give 5 fields.
		List l = new ArrayList();
		for (int i = 0; i < pages.length; i++)
		{
			l.addAll(Arrays.asList(pages[i].getFields()));
		}
		return (IFieldInfo[]) l.toArray(new IFieldInfo[l.size()]);
	}

	/** {@inheritDoc} */
	public AppOID getID()
	{
		return id;
	}

	/** The name, else the item's name. */
	public String getName()
	{
		return name != null ? name : item.getName();
	}

	/** {@inheritDoc} */
	public String getLocalizedName(AppSession session)
	{
		// The session is not used; the name is returned as is.
		return getName();
	}

	/** {@inheritDoc} */
	public String toString(AppSession session)
	{
		return getName();
	}

	/** The form name. */
	public String toString()
	{
		return getName();
	}

	/** The implementation registered for the "form" kind, or null. */
	public IUIExtension createImplementationInstance(Class consoleClass)
	{
		// One implementation for all forms, looked up by the "form" kind.
		return Framework.createImplementationInstance("form", consoleClass);
	}

	/** A shallow copy. */
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow: the copy shares the pages array and the item.
		return super.clone();
	}
}
