package com.hp.ov.ui.ext.core.view.chart;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ov.obs.util.AttributePath;
import com.hp.ov.ui.ext.core.view.AbstractWebView;
import com.hp.ov.ui.view.IWebViewUtilities;
import com.hp.ov.ui.view.ViewFieldInfo;
import com.hp.ov.ui.view.ViewInfo;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A bar chart of the number of records of the view's entity type (under the filter) per value of
 * the view's group-by attribute path (else its first field); a reference is counted by the
 * referenced record's show text. The chart is written as data for the stylesheet to draw:
 * <pre>
 * &lt;ChartView id='viewId' name='view name' size='400' font='font name'&gt;
 *   &lt;ViewHelp title url icon/&gt;
 *   &lt;Chart groupBy='Category' total='12' maxCount='5'&gt;
 *     &lt;Bar label='Hardware' count='5' percent='100'/&gt; ... (by label; percent of maxCount)
 *   &lt;/Chart&gt;
 * &lt;/ChartView&gt;
 * </pre>
 */
public class ChartView extends AbstractWebView
{
    private int size;
    private String font;
    private String groupBy = "";
    /**
     * A TreeMap keeps the bars sorted by label text.
     */
    private Map counts = new TreeMap();
    private int total;
    /**
     * The largest single count. Bar percents are relative to it, so the tallest bar shows 100.
     */
    private int max;

    public ChartView()
    {
    }

    /** The chart size from the portal configuration. */
    public void setDefaultSizeOfChart(int size)
    {
        this.size = size;
    }

    /** The font for non-Latin labels from the portal configuration. */
    public void setUnicodeTTFFontForChart(String font)
    {
        this.font = font;
    }

    /** Counts the records per group-by value. */
    public void load()
    {
        ViewInfo info = getInfo();
        // The view's group-by path comes first, then the first field's path. With neither, nothing
        // is counted and the chart is empty.
        AppOID[] path = info.getView() == null ? new AppOID[0] : info.getView().getGroupBy();
        if (path.length == 0 && info.getFields().length > 0)
        {
            path = info.getFields()[0].getAttributePath().toOIDArray();
        }
        if (path.length == 0)
        {
            return;
        }
        AppAttributeInfo last = AppObjectModel.getAttributeInfo(path[path.length - 1]);
        groupBy = new ViewFieldInfo(new AttributePath(path)).getLocalizedName(getConsole().getSession());
        // For system type 372965377 with a default show attribute on the target type, the path is
        // lengthened by that attribute, so [a, b] becomes [a, b, show] and rows group by its text.
        if (last.getSystemType() == 372965377 && last.getEntityToInfo().getDefaultShowAttributeID() != null)
        {
            last = AppObjectModel.getAttributeInfo(last.getEntityToInfo().getDefaultShowAttributeID());
            AppOID[] longer = new AppOID[path.length + 1];
            System.arraycopy(path, 0, longer, 0, path.length);
            longer[path.length] = last.getID();
            path = longer;
        }
        // A one-field view over the path gives a selection that loads only that column.
        ViewInfo group = new ChartViewInfo(info.getItemInfo(), null, null);
        group.setFields(new ViewFieldInfo[] {new ViewFieldInfo(new AttributePath(path))});
        AppAttributeSelection sel = group.getSelection();
        // The path's column among the condensed selection's leaf paths.
        int col = column(sel.condense().getAttribsSet(), path);
        AppRecordset rs = find(info.getItemInfo().getID(), sel, getWhere()).getRecordset();
        for (int r = 0; r < rs.getRecordCount(); r++)
        {
            rs.move(r);
            String label = format(last, rs.getValue(col));
            // Records without a value are counted together under "(none)".
            label = label.length() == 0 ? "(none)" : label;
            int n = counts.containsKey(label) ? ((Integer) counts.get(label)).intValue() + 1 : 1;
            counts.put(label, new Integer(n));
            max = Math.max(max, n);
            total++;
        }
    }

    public void toXML(PrintWriter out)
    {
        out.println("<ChartView id='" + getViewInfo().getID() + "' name='" + attr(getViewInfo().getName()) + "' size='"
            + size + "' font='" + attr(font) + "'>");
        ((IWebViewUtilities) getUtilities()).createHelpButton(out);
        out.println("<Chart groupBy='" + attr(groupBy) + "' total='" + total + "' maxCount='" + max + "'>");
        for (Iterator i = counts.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            int n = ((Integer) e.getValue()).intValue();
            // Integer division: with max 5, counts 5 and 3 give 100 and 60. Bars exist only when
            // max is at least 1, so the divisor is never zero.
            out.println("<Bar label='" + attr((String) e.getKey()) + "' count='" + n + "' percent='" + n * 100 / max + "'/>");
        }
        out.println("</Chart>");
        out.println("</ChartView>");
    }
}
