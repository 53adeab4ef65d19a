package com.hp.ov.ui.ext.core.view.table;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.security.ActiveRole;
import com.hp.ov.ui.IWebUIExtensionUtilities;
import com.hp.ov.ui.component.IItemSelectionListener;
import com.hp.ov.ui.component.IItemSetComponent;
import com.hp.ov.ui.ext.core.view.AbstractWebView;
import com.hp.ov.ui.view.IWebSortableView;
import com.hp.ov.ui.view.IWebViewUtilities;
import com.hp.ov.ui.view.ViewFieldInfo;
import com.hp.ov.ui.view.ViewInfo;
import com.hp.ov.ui.view.ViewOrderInfo;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A table of the records of the view's entity type (or of a given entity set), one column per
 * visible view field, sorted by the sort column and paged. The XML it writes:
 * <pre>
 * &lt;TableView id='viewId' entityTypeID='typeId' entityTypeName='Service call' numberOfColumns='4'&gt;
 *   &lt;ViewHelp title url icon/&gt;
 *   &lt;Paging currentPage='2' pageCount='5' rowCount='93' firstRow='21' lastRow='40' showingAll='false'
 *           comment='Rows 21-40 of 93'/&gt;
 *   &lt;Header&gt;&lt;HeaderRow&gt;
 *     &lt;HeaderCell columnFieldID='0' isSortColumn='yes|no'&gt;&lt;Anchor anchorType='sortURL' anchorText='Caption'/&gt;&lt;/HeaderCell&gt; ...
 *   &lt;/HeaderRow&gt;&lt;/Header&gt;
 *   &lt;Body&gt;
 *     &lt;Row id='entityId' entityTypeID='typeId' selected='true|false'&gt;
 *       &lt;Cell&gt;&lt;Anchor anchorType='formURL' anchorText='first column text' image='icon path' imageAlternativeText='type'/&gt;&lt;/Cell&gt;
 *       &lt;Cell&gt;&lt;Data&gt;&lt;![CDATA[text]]&gt;&lt;/Data&gt;&lt;/Cell&gt; ...
 *     &lt;/Row&gt; ...
 *   &lt;/Body&gt;
 *   &lt;ContextMenu title='' entityTypeID='typeId'&gt;...&lt;/ContextMenu&gt;  (one per entity type among the rows shown)
 * &lt;/TableView&gt;
 * </pre>
 * columnFieldID is the position among the visible columns (the InlineEdit sortFieldID); only the
 * rows of the current page are written (firstRow/lastRow count from 1); long texts are cut as the
 * view utilities say. Tables over a given entity set (form grids) have no context menus.
 */
public class WebTableView extends AbstractWebView
    implements IWebSortableView, IItemSelectionListener, IItemSetComponent
{
    private IAppEntitySet entitySet;
    /**
     * Stays true once setEntitySet is called, even for a null set, so load never queries.
     */
    private boolean useEntitySet = false;
    private TablePagingModel pagingModel = new TablePagingModel();
    private String resultsPage;
    /** The view whose fields are the columns. */
    protected ViewInfo table;
    /** The set the rows come from. */
    protected IAppEntitySet rowSet;
    /** The rows: Object[] {AppOID id, String[] text per field}. */
    protected List rows = new ArrayList();
    /** The selected ids. */
    protected Set selected = new HashSet();
    /**
     * Field index of the sort column, or -1 when no column is marked as sorted.
     */
    private int sortedField = -1;

    public WebTableView()
    {
    }

    /** Shows this set (null = no rows) instead of querying the object server. */
    public void setEntitySet(IAppEntitySet set)
    {
        entitySet = set;
        // A null set still switches off the query, and load then reads no rows.
        useEntitySet = true;
    }

    /** Loads the rows: the entity set, else the view's type under the filter and the view's conditions. */
    public void load()
    {
        ViewInfo info = getInfo();
        if (useEntitySet)
        {
            read(info, entitySet);
        }
        else
        {
            // Queries the view's own type with the view's selection, filter and conditions.
            read(info, find(info.getItemInfo().getID(), info.getSelection(), getWhere()));
        }
    }

    /** Reads the rows of a set as the columns of a view, sorted, and sets the paging row count. */
    protected void read(ViewInfo info, IAppEntitySet set)
    {
        table = info;
        rowSet = set;
        rows = new ArrayList();
        // An index past the last field falls back to -1, e.g. index 5 with 4 fields uses the
        // view's own sort keys.
        sortedField = getSortOrder() < info.getFields().length ? getSortOrder() : -1;
        if (set != null)
        {
            ViewFieldInfo[] fields = info.getFields();
            AppAttributeSelection sel = set.getAttributeSelection();
            // With no attribute selection there are no columns, so every field and the key lack a
            // position.
            AppOID[][] columns = sel == null ? new AppOID[0][] : sel.condense().getAttribsSet();
            int[] index = new int[fields.length];
            for (int i = 0; i < fields.length; i++)
            {
                // A negative position means the field has no column; its cells are written as "".
                index[i] = column(columns, fields[i].getAttributePath().toOIDArray());
            }
            // Without a key column, the ids come from getIdList by record position.
            int key = column(columns, new AppOID[] {set.getEntityInfo().getPrimaryKeyID()});
            int sort = -1;
            boolean ascending = true;
            if (sortedField >= 0)
            {
                // A sorted field without a column gives sort -1, and the rows keep their order.
                sort = index[sortedField];
            }
            else if (info.getSortKeys() != null && info.getSortKeys().length > 0)
            {
                // Only the first sort key is used; the others are ignored.
                ViewOrderInfo order = info.getSortKeys()[0];
                sort = column(columns, order.getFieldInfo().getAttributePath().toOIDArray());
                ascending = order.isAscending();
                for (int i = 0; i < fields.length; i++)
                {
                    // Marks the field showing the sort key's column as the sort column; if several
                    // match, the last one wins.
                    sortedField = index[i] == sort && sort >= 0 ? i : sortedField;
                }
            }
            // Indexed by record position, which holds because records are only re-sorted when the
            // key column gives the ids.
            AppOID[] ids = set.getIdList();
            AppRecordset rs = set.getRecordset();
            // The ids are read from the key column, so sorting needs it.
            if (key >= 0 && sort >= 0)
            {
                // Always an ascending sort; a descending key is handled by reversing the rows
                // below.
                rs.setSort(new int[] {sort});
            }
            for (int r = 0; r < rs.getRecordCount(); r++)
            {
                rs.move(r);
                String[] text = new String[fields.length];
                for (int c = 0; c < fields.length; c++)
                {
                    text[c] = index[c] < 0 ? "" : format(fields[c].getAttributeInfo(), rs.getValue(index[c]));
                }
                // Each row is Object[] {AppOID id, String[] text}, with the text aligned to the
                // fields and hidden fields included.
                rows.add(new Object[] {key >= 0 ? new AppOID(rs.getLong(key)) : ids[r], text});
            }
            if (!ascending && key >= 0 && sort >= 0)
            {
                // Guarded like setSort, so only rows that were actually sorted are reversed;
                // clicked columns always stay ascending.
                Collections.reverse(rows);
            }
        }
        // Also runs for a null set, giving a row count of 0.
        pagingModel.setRowCount(rows.size());
    }

    /** Marks the rows with these ids as selected (navigation and base selections alike). */
    public void selectItems(AppOID[] oids, String source)
    {
        // A null array adds nothing; ids only accumulate here, and the source is not used.
        for (int i = 0; oids != null && i < oids.length; i++)
        {
            selected.add(oids[i]);
        }
    }

    /**
     * Stored in the shared sortable view and takes effect on the next read.
     */
    public void setSortOrder(int columnIndex)
    {
        ((IWebViewUtilities) getUtilities()).getSortableView().setSortOrder(columnIndex);
    }

    /** The sorted field index, -1 for the view's own sort keys. */
    public int getSortOrder()
    {
        return ((IWebViewUtilities) getUtilities()).getSortableView().getSortOrder();
    }

    public TablePagingModel getTablePagingModel()
    {
        return pagingModel;
    }

    /** 0: the table has no group rows. */
    public int getRowCountWithGroups()
    {
        return 0;
    }

    /** The role of the display (may be null); WebViewManager keeps the role's paging state itself. */
    public void setCurrentRole(ActiveRole role)
    {
    }

    /** The results-page request (J_RESULTS_PAGE). */
    public void setResultsPage(String pageRequest)
    {
        resultsPage = pageRequest;
    }

    /** The page shown last; with the results-page request it sets the paging model's page. */
    public void setPreviousCurrentPage(int page)
    {
        // setResultsPage must come first, since the stored request is parsed here.
        pagingModel.parseResultsPageParam(resultsPage, page);
    }

    /**
     * Needs load first: table, rowSet and rows are set by read.
     */
    public void toXML(PrintWriter out)
    {
        IWebViewUtilities util = (IWebViewUtilities) getUtilities();
        ViewFieldInfo[] fields = table.getFields();
        // With a null row set, the type comes from the view's item.
        AppEntityInfo type = rowSet == null ? table.getItemInfo().getEntityInfo() : rowSet.getEntityInfo();
        int visible = 0;
        for (int i = 0; i < fields.length; i++)
        {
            // numberOfColumns counts visible fields only.
            visible += fields[i].isVisible() ? 1 : 0;
        }
        out.println("<TableView id='" + getViewInfo().getID() + "' entityTypeID='" + type.getID()
            + "' entityTypeName='" + attr(type.toString()) + "' numberOfColumns='" + visible + "'>");
        util.createHelpButton(out);
        TablePagingModel m = pagingModel;
        // firstRow is shown 1-based; rows 20 to 40 of the model show as 21-40, and min keeps an
        // empty table at 0-0.
        out.println("<Paging currentPage='" + m.getCurrentPage() + "' pageCount='" + m.getPageCount() + "' rowCount='"
            + m.getRowCount() + "' firstRow='" + Math.min(m.getFirstRow() + 1, m.getLastRow()) + "' lastRow='"
            + m.getLastRow() + "' showingAll='" + m.isShowingAll() + "' comment='" + attr(m.getRowRangeComment()) + "'/>");
        out.println("<Header><HeaderRow>");
        for (int i = 0, col = 0; i < fields.length; i++)
        {
            if (fields[i].isVisible())
            {
                // columnFieldID counts visible columns only (fields A, hidden B, C give C id 1),
                // while isSortColumn compares field indexes.
                out.println("<HeaderCell columnFieldID='" + col++ + "' isSortColumn='" + (i == sortedField ? "yes" : "no")
                    + "'><Anchor anchorType='sortURL' anchorText='"
                    + attr(fields[i].getLocalizedName(getConsole().getSession())) + "'/></HeaderCell>");
            }
        }
        out.println("</HeaderRow></Header>");
        out.println("<Body>");
        String image = attr(icon(type));
        // -1 means no cutting; a negative maximum counts as 0, so every non-empty text becomes
        // "...".
        int limit = util.isTableStringDataLengthLimited() ? Math.max(0, util.getMaxTableStringDataLength()) : -1;
        Map menus = new HashMap();
        // Only the current page: getFirstRow is 0-based and getLastRow is exclusive.
        for (int r = m.getFirstRow(); r < m.getLastRow(); r++)
        {
            AppOID id = (AppOID) ((Object[]) rows.get(r))[0];
            String[] text = (String[]) ((Object[]) rows.get(r))[1];
            out.println("<Row id='" + id + "' entityTypeID='" + type.getID() + "' selected='" + selected.contains(id) + "'>");
            boolean first = true;
            for (int c = 0; c < fields.length; c++)
            {
                if (!fields[c].isVisible())
                {
                    continue;
                }
                String s = text[c];
                // A cut text is limit characters plus "...", e.g. 13 characters for a limit of 10.
                if (limit >= 0 && s.length() > limit)
                {
                    s = s.substring(0, limit) + "...";
                }
                // The first visible column is the anchor to the form with the type icon; the
                // others are CDATA data.
                out.println(first ? "<Cell><Anchor anchorType='formURL' anchorText='" + attr(s) + "' image='" + image
                    + "' imageAlternativeText='" + attr(type.toString()) + "'/></Cell>"
                    : "<Cell><Data>" + cdata(s) + "</Data></Cell>");
                first = false;
            }
            out.println("</Row>");
            // Entity-set tables (form grids) get no context menus.
            if (!useEntitySet)
            {
                // Each row's entity is opened only to learn its type; the first entity seen per
                // type is kept.
                IAppEntity entity = rowSet.open(id);
                if (!menus.containsKey(entity.getEntityInfo().getID()))
                {
                    menus.put(entity.getEntityInfo().getID(), entity);
                }
            }
        }
        // One context menu per entity type on the page, in HashMap order; for entity-set tables
        // the array is empty.
        out.println("</Body>");
        ((IWebUIExtensionUtilities) util).createContextMenus(out,
            (IAppEntity[]) menus.values().toArray(new IAppEntity[menus.size()]));
        out.println("</TableView>");
    }
}
