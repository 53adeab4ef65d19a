package com.hp.ov.ui.ext.core.view.tree;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ov.ui.component.IItemSelectionListener;
import com.hp.ov.ui.ext.core.view.AbstractWebView;
import com.hp.ov.ui.view.IWebViewUtilities;
import com.hp.ov.ui.view.ViewFieldInfo;
import com.hp.ov.ui.view.ViewInfo;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree of the records of the view's entity type through its parent attribute (the view's, else
 * the type's); without one it is a flat list. A record whose parent is not among the records found
 * is a root. The node text is the first view field, else the type's default show attribute. XML:
 * <pre>
 * &lt;TreeView id='viewId' entityTypeID='typeId' entityTypeName='Category'&gt;
 *   &lt;ViewHelp title url icon/&gt;
 *   &lt;TreeNode id='entityId' entityTypeID='typeId' text='Hardware' image='icon path' selected='true|false'&gt;
 *     &lt;TreeNode .../&gt; ... (children)
 *   &lt;/TreeNode&gt; ...
 * &lt;/TreeView&gt;
 * </pre>
 */
public class WebTreeView extends AbstractWebView implements IItemSelectionListener
{
    private AppEntityInfo type;
    /** parent id (null for the roots) -> list of Object[] {AppOID id, String text} */
    private Map children = new HashMap();
    private Set selected = new HashSet();

    public WebTreeView()
    {
    }

    /** Loads the records under the filter and links them to their parents. */
    public void load()
    {
        ViewInfo info = getInfo();
        type = info.getItemInfo().getEntityInfo();
        // The view's parent attribute wins over the type's; if both are null the tree is a flat
        // list.
        AppOID parent = info.getView() != null && info.getView().getParentAttributeID() != null
            ? info.getView().getParentAttributeID() : type.getParentAttributeID();
        ViewFieldInfo[] fields = info.getFields();
        // Types without a default show attribute show their primary key.
        AppOID show = type.getDefaultShowAttributeID() != null ? type.getDefaultShowAttributeID() : type.getPrimaryKeyID();
        AppOID[] textPath = fields.length > 0 ? fields[0].getAttributePath().toOIDArray() : new AppOID[] {show};
        AppAttributeSelection sel = info.getSelection();
        // Adds the parent attribute so its column is read with the records.
        sel.putValue(parent);
        AppOID[][] columns = sel.condense().getAttribsSet();
        int key = column(columns, new AppOID[] {type.getPrimaryKeyID()});
        int text = column(columns, textPath);
        // Without a parent attribute every record gets a null parent and is a root.
        int up = parent == null ? -1 : column(columns, new AppOID[] {parent});
        AppRecordset rs = find(type.getID(), sel, getWhere()).getRecordset();
        if (text >= 0)
        {
            // Children are appended in record order, so sorting by text keeps siblings in text
            // order.
            rs.setSort(new int[] {text});
        }
        List nodes = new ArrayList();
        Set ids = new HashSet();
        for (int r = 0; r < rs.getRecordCount(); r++)
        {
            rs.move(r);
            AppOID id = new AppOID(rs.getLong(key));
            ids.add(id);
            // Each node is Object[] {id, parent id or null, text}; a null parent value makes a
            // root.
            nodes.add(new Object[] {id, up < 0 || rs.getValue(up) == null ? null : new AppOID(rs.getLong(up)),
                text < 0 ? id.toString() : format(AppObjectModel.getAttributeInfo(textPath[textPath.length - 1]), rs.getValue(text))});
        }
        for (int i = 0; i < nodes.size(); i++)
        {
            Object[] n = (Object[]) nodes.get(i);
            // A parent filtered out of the results counts as null, so its children become roots.
            Object p = ids.contains(n[1]) ? n[1] : null;
            if (children.get(p) == null)
            {
                children.put(p, new ArrayList());
            }
            ((List) children.get(p)).add(new Object[] {n[0], n[2]});
        }
    }

    /** Marks the nodes with these ids as selected. */
    public void selectItems(AppOID[] oids, String source)
    {
        for (int i = 0; oids != null && i < oids.length; i++)
        {
            selected.add(oids[i]);
        }
    }

    public void toXML(PrintWriter out)
    {
        out.println("<TreeView id='" + getViewInfo().getID() + "' entityTypeID='" + type.getID() + "' entityTypeName='"
            + attr(type.toString()) + "'>");
        ((IWebViewUtilities) getUtilities()).createHelpButton(out);
        // The icon is computed once and used for every node.
        nodesToXML(out, null, attr(icon(type)));
        out.println("</TreeView>");
    }

    /** Writes the nodes under a parent (null = the roots) with their subtrees. */
    private void nodesToXML(PrintWriter out, AppOID parent, String image)
    {
        // Leaves have no list, and nothing is written for them.
        List list = (List) children.get(parent);
        for (int i = 0; list != null && i < list.size(); i++)
        {
            Object[] n = (Object[]) list.get(i);
            out.println("<TreeNode id='" + n[0] + "' entityTypeID='" + type.getID() + "' text='" + attr((String) n[1])
                + "' image='" + image + "' selected='" + selected.contains(n[0]) + "'>");
            // The recursion depth equals the depth of the tree.
            nodesToXML(out, (AppOID) n[0], image);
            out.println("</TreeNode>");
        }
    }
}
