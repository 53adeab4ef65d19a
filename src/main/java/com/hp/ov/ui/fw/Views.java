/*
 * Builds view infos for the role of the console's session, asking the console for the role anew on
 * each call. getViews keeps views only for entity types the role may view, and drops any view
 * whose kind Framework cannot create. getDefaultView falls back from the role's default view to
 * the first such view, then to a generated table. getItemsWithViews scans the whole object model.
 */
package com.hp.ov.ui.fw;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.types.AppOID;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.view.IViewInfo;
import com.hp.ov.ui.view.IViews;
import com.hp.ov.ui.view.ViewFieldInfo;
import com.hp.ov.ui.view.ViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The repository's views for the role of a console's session; a new view info on every call.
 */
class Views implements IViews
{
	private IConsole console;

	Views(IConsole console)
	{
		this.console = console;
	}

	private AppRoleInfo role()
	{
		return console.getSession().getRoleInfo();
	}

	private ViewInfo create(AppViews.View v, IItemInfo item)
	{
		// Null when the view kind has no registered class or its construction fails, which is why
		// callers check for null.
		return Framework.createViewInfo(v.getKind(), item, v.getID(), role());
	}

	public IViewInfo[] getViews(IItemInfo item)
	{
		List l = new ArrayList();
		if (role().viewAllowed(item.getEntityInfo()))
		{
			AppViews.View[] v = AppViews.getViews().getViewsFor(item.getID());
			for (int i = 0; i < v.length; i++)
			{
				ViewInfo vi = create(v[i], item);
				if (vi != null)
				{
					l.add(vi);
				}
			}
		}
		return (IViewInfo[]) l.toArray(new IViewInfo[l.size()]);
	}

	/** The role's default view, else the first view, else a table over the default show attribute. */
	public IViewInfo getDefaultView(IItemInfo item)
	{
		// Example: a default id naming a view that is no longer in the repository gets null from
		// getViewInfo, so the first of getViews is used; if there is none, a table with no id is
		// built.
		AppOID id = role().getDefaultView(item.getEntityInfo());
		IViewInfo v = id == null ? null : getViewInfo(id);
		if (v == null)
		{
			IViewInfo[] all = getViews(item);
			v = all.length > 0 ? all[0] : null;
		}
		if (v == null)
		{
			v = Framework.createViewInfo("table", item, null, role());
			AppOID show = item.getEntityInfo().getDefaultShowAttributeID();
			// Without a default show attribute, the generated table keeps the columns its
			// constructor made, which for a null id is none.
			if (v != null && show != null)
			{
				v.setFields(new ViewFieldInfo[] {new ViewFieldInfo(AppObjectModel.getAttributeInfo(show))});
			}
		}
		return v;
	}

	public IViewInfo getViewInfo(AppOID viewId)
	{
		AppViews.View v = viewId == null ? null : AppViews.getViews().getView(viewId);
		return v == null ? null : create(v, console.getItems().getInfo(v.getEntityTypeID()));
	}

	/** The master types the role may view that have views. */
	public IItemInfo[] getItemsWithViews()
	{
		List l = new ArrayList();
		AppEntityInfo[] e = AppObjectModel.getAllEntities();
		for (int i = 0; i < e.length; i++)
		{
			if (e[i].isMaster() && role().viewAllowed(e[i]) && AppViews.getViews().getViewsFor(e[i].getID()).length > 0)
			{
				l.add(console.getItems().getInfo(e[i]));
			}
		}
		return (IItemInfo[]) l.toArray(new IItemInfo[l.size()]);
	}
}
