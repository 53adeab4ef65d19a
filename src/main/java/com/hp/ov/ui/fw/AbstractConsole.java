package com.hp.ov.ui.fw;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IConsoleUtilities;
import com.hp.ov.ui.field.FieldInfo;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.field.IFieldProviders;
import com.hp.ov.ui.form.IForms;
import com.hp.ov.ui.item.IItems;
import com.hp.ov.ui.view.IViews;

import java.net.URL;

/**
 * Base of consoles: holds the role-specific registries, built on first use.
 */
public abstract class AbstractConsole implements IConsole
{
	/**
	 * Getters are synchronized so concurrent first calls build only one instance.
	 */
	private IItems items;
	private IViews views;
	private IForms forms;
	private IFieldProviders fieldProviders;
	private IConsoleUtilities utilities;

	/** The item registry. */
	public synchronized IItems getItems()
	{
		if (items == null)
		{
			items = new Items();
		}
		return items;
	}

	/** The view registry of the session's role. */
	public synchronized IViews getViews()
	{
		if (views == null)
		{
			// Views and forms take this console to reach the item registry.
			views = new Views(this);
		}
		return views;
	}

	/** The form registry of the session's role. */
	public synchronized IForms getForms()
	{
		if (forms == null)
		{
			forms = new Forms(this);
		}
		return forms;
	}

	/** The field info factory: a new FieldInfo per call. */
	public synchronized IFieldProviders getFieldProviders()
	{
		if (fieldProviders == null)
		{
			// Holds no state, so one factory serves every call.
			fieldProviders = new IFieldProviders()
			{
				public IFieldInfo createFieldInfo(AppAttributeInfo attr)
				{
					return new FieldInfo(attr);
				}
			};
		}
		return fieldProviders;
	}

	/** The console toolkit; its images come from {@link #getImage}. */
	public synchronized IConsoleUtilities getUtilities()
	{
		if (utilities == null)
		{
			utilities = new IConsoleUtilities()
			{
				public URL getImage(String name, String sizeDir)
				{
					// Calls the outer getImage so a subclass's implementation is used.
					return AbstractConsole.this.getImage(name, sizeDir);
				}
			};
		}
		return utilities;
	}

	/** Drops the registries; they are rebuilt on next use. */
	protected synchronized void dropRegistries()
	{
		// The field providers and toolkit are kept, since they do not depend on the role.
		items = null;
		views = null;
		forms = null;
	}

	/** The URL of an image, or null if it does not exist. */
	public abstract URL getImage(String name, String sizeDir);
}
