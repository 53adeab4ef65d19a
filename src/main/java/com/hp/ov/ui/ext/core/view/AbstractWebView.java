package com.hp.ov.ui.ext.core.view;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.ui.IWebUIExtensionUtilities;
import com.hp.ov.ui.view.AbstractView;
import com.hp.ov.ui.view.IWebView;
import com.hp.ov.ui.view.ViewInfo;
import com.hp.ov.ui.util.StringUtils;

import java.net.URL;
import java.util.Arrays;

/**
 * Shared base of the core cartridge's web views: the enabled and read-only state, the query of an
 * entity type under the caller's filter and the repository view's conditions, and XML helpers.
 */
public abstract class AbstractWebView extends AbstractView implements IWebView
{
    /**
     * Views start enabled and editable.
     */
    private boolean enabled = true;
    private boolean readOnly = false;

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    /** Ignores the selection; views that show selections override it. */
    public void selectItems(AppOID[] oids, String source)
    {
    }

    /** The view info as a ViewInfo. */
    protected ViewInfo getInfo()
    {
        return (ViewInfo) getViewInfo();
    }

    /** The records of a type matching the where clause, loaded with the selection. */
    protected IAppEntitySet find(AppOID typeId, AppAttributeSelection sel, AppWhere where)
    {
        return getConsole().getSession().getEntityHome(typeId).find(null, sel, where);
    }

    /** The caller's filter ANDed with the repository view's own conditions (a new where). */
    protected AppWhere getWhere()
    {
        // The filter is cloned, so merging the view's conditions never changes the caller's where.
        AppWhere where = getFilter() == null ? new AppWhere() : (AppWhere) getFilter().clone();
        AppViews.View view = getInfo().getView();
        // Without a repository view or its filter, only the caller's filter applies.
        if (view != null && view.getFilter() != null)
        {
            where.merge(view.getFilter().getWhere(getConsole().getSession()));
        }
        return where;
    }

    /** The recordset column of an attribute path among a selection's leaf paths, or -1. */
    protected static int column(AppOID[][] columns, AppOID[] path)
    {
        for (int i = 0; i < columns.length; i++)
        {
            // Paths match element by element, and the first match wins.
            if (Arrays.equals(columns[i], path))
            {
                return i;
            }
        }
        return -1;
    }

    /** A recordset cell as the attribute's display text; "" for no value. */
    protected String format(AppAttributeInfo attr, Object value)
    {
        if (value == null)
        {
            return "";
        }
        try
        {
            // A formatting failure falls back to the raw value's text, so one bad cell does not
            // stop the view.
            return attr.format(getConsole().getSession(), value);
        }
        catch (RuntimeException e)
        {
            return value.toString();
        }
    }

    /** Text encoded for a single-quoted XML attribute. */
    protected String attr(String text)
    {
        return ((IWebUIExtensionUtilities) getUtilities()).encodeAttribute(text);
    }

    /** Text as a CDATA section. */
    protected static String cdata(String text)
    {
        // Null gives an empty section. The content goes through toCDataContent so that it fits
        // inside the section.
        return "<![CDATA[" + (text == null ? "" : StringUtils.toCDataContent(text)) + "]]>";
    }

    /** The browser path of the type's 16-pixel icon ("entities/Default" when it has none). */
    protected String icon(AppEntityInfo type)
    {
        // A type without an icon name, or whose icon is not found, gets the default icon. If that
        // is missing as well, the path is empty.
        URL url = type.getIconName() == null ? null
            : getConsole().getUtilities().getImage("entities/" + type.getIconName(), ".16");
        if (url == null)
        {
            url = getConsole().getUtilities().getImage("entities/Default", ".16");
        }
        return url == null ? "" : url.getPath();
    }
}
