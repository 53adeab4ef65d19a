package com.hp.ov.ui.ext.core.view.explorer;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ov.ui.ext.core.view.table.WebTableView;
import com.hp.ov.ui.view.ViewInfo;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * An explorer: a navigation list of the records of one type and a paged table of the base records
 * related to the selected navigation record. The navigation type is the first view level when it
 * has no "via" attribute, else the view's type; the base type and its reference to the navigation
 * type are the first level with a "via" attribute. The base table has the view's columns and
 * conditions when it shows the view's type, else the base type's default view; the filter and
 * conditions apply to whichever list shows the view's type. The navigation selection comes with source
 * "WebNavigation" (role key objectServerEntityID), the table selection with "WebBase"
 * (objectServerBaseEntityID). XML:
 * <pre>
 * &lt;ExplorerView id='viewId' name='view name'&gt;
 *   &lt;Navigation entityTypeID='typeId' entityTypeName='Project' image='icon path'&gt;
 *     &lt;NavItem id='entityId' text='show text' selected='true|false'/&gt; ...
 *   &lt;/Navigation&gt;
 *   &lt;TableView ...&gt; as WebTableView writes it (with the help button and paging); no rows until a
 *   navigation record is selected
 * &lt;/ExplorerView&gt;
 * </pre>
 */
public class WebExplorerView extends WebTableView
{
    private AppEntityInfo navType;
    private List navigation = new ArrayList();
    private AppOID navSelected;
    private ViewInfo baseView;
    /**
     * The base type's attribute referring to the navigation record. It stays null until load finds
     * a level that has one.
     */
    private AppOID via;

    public WebExplorerView()
    {
    }

    /** Loads the navigation list; the base table stays empty until a navigation record is selected. */
    public void load()
    {
        ViewInfo info = getInfo();
        AppOID viewType = info.getItemInfo().getID();
        navType = info.getItemInfo().getEntityInfo();
        AppViews.Level[] levels = info.getView() == null ? new AppViews.Level[0] : info.getView().getLevels();
        // The loop stops at the first level with a via attribute. Only level 0 without one can
        // change the navigation type.
        for (int i = 0; i < levels.length && via == null; i++)
        {
            via = levels[i].getViaAttributeID();
            if (via == null && i == 0)
            {
                navType = AppObjectModel.getEntityInfo(levels[i].getEntityTypeID());
            }
            else if (via != null)
            {
                // The view's own columns and conditions serve the base table when it shows the view's type.
                baseView = levels[i].getEntityTypeID().equals(viewType) ? info : (ViewInfo) getConsole().getViews()
                    .getDefaultView(getConsole().getItems().getInfo(AppObjectModel.getEntityInfo(levels[i].getEntityTypeID())));
            }
        }
        // Without a default show attribute, the primary key serves as the navigation text.
        AppOID show = navType.getDefaultShowAttributeID() != null ? navType.getDefaultShowAttributeID() : navType.getPrimaryKeyID();
        AppAttributeSelection sel = new AppAttributeSelection();
        sel.putValue(navType.getPrimaryKeyID());
        sel.putValue(show);
        // Column positions come from the condensed selection, not from the order of putValue.
        AppOID[][] columns = sel.condense().getAttribsSet();
        int key = column(columns, new AppOID[] {navType.getPrimaryKeyID()});
        int text = column(columns, new AppOID[] {show});
        // The filter and the view's conditions apply only when the navigation list shows the
        // view's own type.
        AppRecordset rs = find(navType.getID(), sel, navType.getID().equals(viewType) ? getWhere() : new AppWhere())
            .getRecordset();
        // Navigation entries are sorted by their show text column.
        rs.setSort(new int[] {text});
        for (int r = 0; r < rs.getRecordCount(); r++)
        {
            rs.move(r);
            navigation.add(new Object[] {new AppOID(rs.getLong(key)),
                format(AppObjectModel.getAttributeInfo(show), rs.getValue(text))});
        }
        // No set is passed, so the table starts with its columns and no rows.
        read(baseView != null ? baseView : info, null);
    }

    /** "WebNavigation": loads the base records of the (first) selected record; "WebBase": marks table rows. */
    public void selectItems(AppOID[] oids, String source)
    {
        if ("WebNavigation".equals(source) && oids != null && oids.length > 0)
        {
            // Only the first selected id is used.
            navSelected = oids[0];
            // Without a level that has a via attribute there is no base table to fill.
            if (baseView != null)
            {
                // The view's filter applies only when the base table shows the view's type. The
                // reference to the selected record is then added to it.
                AppWhere where = baseView == getInfo() ? getWhere() : new AppWhere();
                where.putValue(1, new AppCriterium(via.longValue(), navSelected));
                read(baseView, find(baseView.getItemInfo().getID(), baseView.getSelection(), where));
            }
        }
        else
        {
            super.selectItems(oids, source);
        }
    }

    public void toXML(PrintWriter out)
    {
        out.println("<ExplorerView id='" + getViewInfo().getID() + "' name='" + attr(getViewInfo().getName()) + "'>");
        out.println("<Navigation entityTypeID='" + navType.getID() + "' entityTypeName='" + attr(navType.toString())
            + "' image='" + attr(icon(navType)) + "'>");
        for (int i = 0; i < navigation.size(); i++)
        {
            Object[] n = (Object[]) navigation.get(i);
            // selected is true only for the entry matching the last navigation selection.
            out.println("<NavItem id='" + n[0] + "' text='" + attr((String) n[1]) + "' selected='" + n[0].equals(navSelected) + "'/>");
        }
        out.println("</Navigation>");
        super.toXML(out);
        out.println("</ExplorerView>");
    }
}
