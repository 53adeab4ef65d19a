package com.hp.ov.ui.view;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.obs.util.AttributePath;
import com.hp.ov.ui.IUIExtension;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;

import java.util.Vector;

/**
 * A view of an item type, read from the repository's view definition when the id names one.
 * The implementation is the class registered for the view kind (the type label in lower case).
 */
public abstract class ViewInfo implements IViewInfo
{
	private IItemInfo item;
	private AppOID id;
	private String name;
	private AppViews.View view;
	private ViewFieldInfo[] fields = new ViewFieldInfo[0];
	private ViewOrderInfo[] sortKeys = new ViewOrderInfo[0];

	/** A view of an item type; the view id may name a repository view. */
	protected ViewInfo(IItemInfo item, AppOID viewId, AppRoleInfo role)
	{
		this.item = item;
		this.id = viewId;
		// A null id, or one naming no repository view, leaves no columns and no sort keys, and the
		// name is the item's name.
		view = viewId == null ? null : AppViews.getViews().getView(viewId);
		// A null item gives a null name.
		name = item == null ? null : item.getName();
		if (view != null)
		{
			name = view.getName();
			AppViews.Column[] cols = view.getColumns();
			fields = new ViewFieldInfo[cols.length];
			for (int i = 0; i < cols.length; i++)
			{
				fields[i] = new ViewFieldInfo(new AttributePath(cols[i].getPath()));
				fields[i].setVisible(cols[i].isVisible());
			}
			AppViews.Sort[] s = view.getSortKeys();
			sortKeys = new ViewOrderInfo[s.length];
			for (int i = 0; i < s.length; i++)
			{
				// The repository stores a descending flag; ViewOrderInfo takes ascending, hence
				// the negation.
				sortKeys[i] = new ViewOrderInfo(new ViewFieldInfo(new AttributePath(s[i].getPath())), !s[i].isDescending());
			}
		}
		// Runs last so it filters the columns just read; sort keys are not filtered.
		setRole(role);
	}

	/** The item type shown. */
	public IItemInfo getItemInfo()
	{
		return item;
	}

	/** The repository view definition, or null for a private view. */
	public AppViews.View getView()
	{
		return view;
	}

	/** {@inheritDoc} */
	public AppOID getID()
	{
		return id;
	}

	/** {@inheritDoc} */
	public String getName()
	{
		return name;
	}

	/** Sets the name. */
	public void setName(String name)
	{
		this.name = name;
	}

	/** {@inheritDoc} */
	public String toString(AppSession session)
	{
		return name;
	}

	/** {@inheritDoc} */
	public String toStringEx(AppSession session)
	{
		return name;
	}

	/** The name. */
	public String toString()
	{
		return name;
	}

	/** {@inheritDoc} */
	public ViewFieldInfo[] getFields()
	{
		return fields;
	}

	/** {@inheritDoc} */
	public void setFields(ViewFieldInfo[] fields)
	{
		// Null becomes an empty array so getFields never returns null. Columns set here are not
		// filtered by role.
		this.fields = fields == null ? new ViewFieldInfo[0] : fields;
	}

	/** {@inheritDoc} */
	public ViewOrderInfo[] getSortKeys()
	{
		return sortKeys;
	}

	/** Sets the role and drops the columns it may not see. */
	public void setRole(AppRoleInfo role)
	{
		// A null role leaves the columns as they are.
		if (role == null)
		{
			return;
		}
		Vector v = new Vector();
		for (int i = 0; i < fields.length; i++)
		{
			if (role.isLicensedForThisAttribute(fields[i].getAttributeInfo()))
			{
				v.add(fields[i]);
			}
		}
		// Replaces the array rather than editing it, so a clone made earlier keeps its columns.
		fields = (ViewFieldInfo[]) v.toArray(new ViewFieldInfo[v.size()]);
	}

	/** {@inheritDoc} */
	public int compareTo(IViewInfo other)
	{
		// Equal names with different ids still give -1, so two distinct views never compare equal.
		// A null name compares as "null".
		if (id != null && id.equals(other.getID()))
		{
			return 0;
		}
		int c = String.valueOf(name).compareTo(String.valueOf(other.getName()));
		return c != 0 ? c : -1;
	}

	/** The attributes to fetch: primary key, default show attribute, columns and sort keys. */
	public AppAttributeSelection getSelection()
	{
		AppAttributeSelection sel = new AppAttributeSelection();
		AppEntityInfo e = item.getEntityInfo();
		sel.putValue(e.getPrimaryKeyID());
		sel.putValue(e.getDefaultShowAttributeID());
		// One pass covers the columns and then the sort keys' columns.
		for (int i = 0; i < fields.length + sortKeys.length; i++)
		{
			ViewFieldInfo f = i < fields.length ? fields[i] : sortKeys[i - fields.length].getFieldInfo();
			AppOID[] p = f.getAttributePath().toOIDArray();
			AppAttributeSelection sub = null;
			// Nests the selection from the tail inward: path [a, b, c] becomes a -> (b -> (c)). A
			// one-step path adds just p[0].
			for (int j = p.length - 1; j > 0; j--)
			{
				AppAttributeSelection s = new AppAttributeSelection();
				if (sub == null)
				{
					s.putValue(p[j]);
				}
				else
				{
					s.putValue(p[j], sub);
				}
				sub = s;
			}
			if (sub == null)
			{
				sel.putValue(p[0]);
			}
			else
			{
				sel.putValue(p[0], sub);
			}
		}
		return sel.condense();
	}

	/** {@inheritDoc} */
	public IUIExtension createImplementationInstance(Class consoleClass)
	{
		// The kind is the type label in lower case, e.g. "Table" -> "table", the same kind Views
		// uses for its fallback table.
		return Framework.createImplementationInstance(getViewProviderInfo().getType().getTypeLabel().toLowerCase(), consoleClass);
	}

	/** A shallow copy; setFields on the copy does not change this view. */
	public Object clone() throws CloneNotSupportedException
	{
		// The column objects are shared, so setVisible on a copy's column also changes this view.
		return super.clone();
	}
}
