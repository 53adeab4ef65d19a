package com.hp.ifc.rep;

import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: an entity type of the repository data file (element entity).
 * Attribute-id getters fall back to the super entity's value; equality goes by id.
 */
public class AppEntityInfo
{
    private final Element data;
    private final AppOID id;
    private final AppOID superID;
    private final String caption;
    private final List ownAttributes = new ArrayList();

    AppEntityInfo(Element data)
    {
        this.data = data;
        id = RepositoryData.oid(data, "id");
        superID = RepositoryData.oid(data, "extends");
        caption = AppUtilities.toCaptionWithoutAmpersand(data.getAttribute("text"));
        List list = RepositoryData.children(data, null);
        for (int i = 0; i < list.size(); i++)
        {
            Element e = (Element) list.get(i);
            if (AppAttributeInfo.isAttributeTag(e.getNodeName()))
            {
                ownAttributes.add(RepositoryData.oid(e, "id"));
            }
        }
    }

    /** The type id. */
    public AppOID getID()
    {
        return id;
    }

    /** The internal name. */
    public String getName()
    {
        return data.getAttribute("name");
    }

    /** The caption, which may hold '&amp;'. */
    public String getText()
    {
        return data.getAttribute("text");
    }

    /** The caption without '&amp;' (one String, held as long as the type). */
    public String toString()
    {
        return caption;
    }

    /** The icon base name, or null for the default icon. */
    public String getIconName()
    {
        return data.hasAttribute("icon") ? data.getAttribute("icon") : null;
    }

    /** True for a master (main item) type. */
    public boolean isMaster()
    {
        return RepositoryData.flag(data, "master", false);
    }

    /** True for an abstract type. */
    public boolean isAbstract()
    {
        return RepositoryData.flag(data, "abstract", false);
    }

    /** True for a list-of-values (code) type. */
    public boolean isCode()
    {
        return RepositoryData.flag(data, "code", false);
    }

    /** True if the type is offered in Advanced Find (roles may hide it further). */
    public boolean isShowInAdvancedFind()
    {
        return RepositoryData.flag(data, "advancedFind", false);
    }

    /** The super entity type, or null for a root type. */
    public AppEntityInfo getSuperEntity()
    {
        return AppObjectModel.getEntityInfo(superID);
    }

    /** The type's default view: flagged default, else its first view, else null. */
    public AppOID getDefaultViewID()
    {
        return AppViews.getViews().getDefaultViewID(id);
    }

    /** The primary key (OID) attribute; never null. */
    public AppOID getPrimaryKeyID()
    {
        AppOID pk = inherited("primaryKey");
        return pk != null ? pk : new AppOID(21);
    }

    /** The attribute shown as the item's name. */
    public AppOID getDefaultShowAttributeID()
    {
        return inherited("show");
    }

    /** The search code attribute, or null. */
    public AppOID getSearchAttributeID()
    {
        return inherited("search");
    }

    /** The functional id attribute (numeric "ID"), or null. */
    public AppOID getFunctionalIDAttributeID()
    {
        return inherited("functionalId");
    }

    /** The icon attribute, or null. */
    public AppOID getIconAttributeID()
    {
        return inherited("iconAttr");
    }

    /** The ordering attribute of a code, or null. */
    public AppOID getOrderingAttributeID()
    {
        return inherited("ordering");
    }

    /** The parent (self reference) attribute of a tree code, or null. */
    public AppOID getParentAttributeID()
    {
        return inherited("parent");
    }

    /** The aggregate attribute pointing to the attachments holder, or null. */
    public AppOID getAttachmentAttributeID()
    {
        return inherited("attachment");
    }

    /** The attribute holding the applied template's id, or null. */
    public AppOID getTemplateAttributeID()
    {
        return inherited("template");
    }

    /** All attribute ids, inherited ones first. */
    public AppOID[] getAttributeIds()
    {
        List all = new ArrayList();
        if (getSuperEntity() != null)
        {
            all.addAll(Arrays.asList(getSuperEntity().getAttributeIds()));
        }
        all.addAll(ownAttributes);
        return (AppOID[]) all.toArray(new AppOID[all.size()]);
    }

    /** All attributes, inherited ones first. */
    public AppAttributeInfo[] getAttributes()
    {
        AppOID[] ids = getAttributeIds();
        AppAttributeInfo[] attrs = new AppAttributeInfo[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            attrs[i] = AppObjectModel.getAttributeInfo(ids[i]);
        }
        return attrs;
    }

    /** True if the attribute belongs to this type and is mandatory; false for null. */
    public boolean isRequired(AppAttributeInfo attr)
    {
        return attr != null && attr.isRequired() && Arrays.asList(getAttributeIds()).contains(attr.getID());
    }

    /** A new selection of the quick-view paths, or null if the type has none. */
    public AppAttributeSelection getQuickViewSelection()
    {
        return selection("quickView", true);
    }

    /** A new selection of the standard search paths; never null. */
    public AppAttributeSelection getStandardSearchSelection()
    {
        return selection("standardSearch", false);
    }

    public boolean equals(Object o)
    {
        return o instanceof AppEntityInfo && ((AppEntityInfo) o).id.equals(id);
    }

    public int hashCode()
    {
        return id.hashCode();
    }

    private AppOID inherited(String name)
    {
        if (data.hasAttribute(name))
        {
            return RepositoryData.oid(data, name);
        }
        return getSuperEntity() == null ? null : getSuperEntity().inherited(name);
    }

    private AppAttributeSelection selection(String tag, boolean nullIfNone)
    {
        List lists = RepositoryData.children(data, tag);
        if (lists.isEmpty() && nullIfNone)
        {
            return null;
        }
        AppAttributeSelection selection = new AppAttributeSelection();
        for (int l = 0; l < lists.size(); l++)
        {
            List paths = RepositoryData.children((Element) lists.get(l), "path");
            for (int i = 0; i < paths.size(); i++)
            {
                put(selection, RepositoryData.path((Element) paths.get(i), "attr"), 0);
            }
        }
        return selection;
    }

    private static void put(AppAttributeSelection selection, AppOID[] path, int from)
    {
        if (from == path.length - 1)
        {
            selection.putValue(path[from]);
        }
        else
        {
            AppAttributeSelection sub = new AppAttributeSelection();
            put(sub, path, from + 1);
            selection.putValue(path[from], sub);
        }
    }
}
