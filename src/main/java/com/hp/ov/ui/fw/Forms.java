/*
 * Turns the repository's form definitions from the AppForms singleton into form infos. Each lookup
 * builds new page and field infos from the definitions. Separators and group box tops and bottoms
 * become layout entries. Every other field becomes a FieldInfo over its attribute. The console is
 * kept so that getFormInfo can find the item type of a form looked up by id alone.
 */
package com.hp.ov.ui.fw;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.types.AppOID;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.ext.core.field.GroupBoxFieldInfo;
import com.hp.ov.ui.ext.core.field.SeparatorFieldInfo;
import com.hp.ov.ui.field.FieldInfo;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.form.FormInfo;
import com.hp.ov.ui.form.IFormInfo;
import com.hp.ov.ui.form.IForms;
import com.hp.ov.ui.form.IPageInfo;
import com.hp.ov.ui.form.PageInfo;
import com.hp.ov.ui.item.IItemInfo;

/**
 * The repository's forms, built into new form infos on every call.
 */
class Forms implements IForms
{
	private IConsole console;

	Forms(IConsole console)
	{
		this.console = console;
	}

	public IFormInfo getDefaultForm(IItemInfo item)
	{
		// The nested create returns null when the repository gives no default form for the item's
		// id.
		return create(AppForms.getSingleton().getDefaultForm(item.getID()), item);
	}

	public IFormInfo getFormInfo(AppOID formId)
	{
		AppForms.Form f = formId == null ? null : AppForms.getSingleton().getForm(formId);
		// The item type comes from the console's item registry, keyed by the form's entity type
		// id.
		return f == null ? null : create(f, console.getItems().getInfo(f.getEntityTypeID()));
	}

	public IFormInfo[] getForms(IItemInfo item)
	{
		AppForms.Form[] f = AppForms.getSingleton().getForms(item.getID());
		IFormInfo[] r = new IFormInfo[f.length];
		for (int i = 0; i < f.length; i++)
		{
			r[i] = create(f[i], item);
		}
		return r;
	}

	private IFormInfo create(AppForms.Form f, IItemInfo item)
	{
		if (f == null)
		{
			return null;
		}
		AppForms.Page[] p = f.getPages();
		IPageInfo[] pages = new IPageInfo[p.length];
		for (int i = 0; i < p.length; i++)
		{
			AppForms.Field[] d = p[i].getFields();
			IFieldInfo[] fields = new IFieldInfo[d.length];
			for (int j = 0; j < d.length; j++)
			{
				fields[j] = create(d[j], item);
			}
			pages[i] = new PageInfo(fields, null, p[i].getName());
		}
		return new FormInfo(item, pages, f.getID(), f.getName());
	}

	private IFieldInfo create(AppForms.Field d, IItemInfo item)
	{
		switch (d.getKind())
		{
			case AppForms.Field.SEPARATOR:
				return new SeparatorFieldInfo();
			case AppForms.Field.GROUP_TOP:
				return new GroupBoxFieldInfo(d.getLabel(), true);
			case AppForms.Field.GROUP_BOTTOM:
				return new GroupBoxFieldInfo(d.getLabel(), false);
			default:
				AppOID[] path = d.getAttributePath();
				// The attribute is the last step of the path. For a path {a, b}, the field is over
				// b.
				FieldInfo fi = new FieldInfo(AppObjectModel.getAttributeInfo(path[path.length - 1]), item.getID(), d.getLabel());
				// A ui kind in the definition replaces the IWebConsole class that the FieldInfo
				// constructor registered from the attribute. Both use the same map key.
				if (d.getUIKind() != null)
				{
					fi.addImplementationClass(IWebConsole.class, AppObjectModel.getUIClassName(d.getUIKind()));
				}
				return fi;
		}
	}
}
