package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the object server: the entity types and attributes of the repository data file,
 * one instance per id (rebuilt by {@link #refresh()} when the file changed).
 */
public final class AppObjectModel
{
    private static Document built;
    private static Map entities = new HashMap();
    private static List order = new ArrayList();
    private static Map attributes = new HashMap();
    private static Map kindClasses = new HashMap();
    private static Map kindDefaults = new HashMap();

    private AppObjectModel()
    {
    }

    /** Re-reads the data file if it changed and rebuilds the entity and attribute tables. */
    public static void refresh()
    {
        RepositoryData.reload();
        build();
    }

    /** The entity type with that id, or null for an unknown or null id. */
    public static AppEntityInfo getEntityInfo(AppOID id)
    {
        return id == null ? null : getEntityInfo(id.longValue());
    }

    /** The entity type with that id, or null. */
    public static synchronized AppEntityInfo getEntityInfo(long id)
    {
        build();
        return (AppEntityInfo) entities.get(new Long(id));
    }

    /** The attribute with that id, or null for an unknown or null id. */
    public static AppAttributeInfo getAttributeInfo(AppOID id)
    {
        return id == null ? null : getAttributeInfo(id.longValue());
    }

    /** The attribute with that id, or null. */
    public static synchronized AppAttributeInfo getAttributeInfo(long id)
    {
        build();
        return (AppAttributeInfo) attributes.get(new Long(id));
    }

    /** Every entity type in data-file order, as a new array. */
    public static synchronized AppEntityInfo[] getAllEntities()
    {
        build();
        return (AppEntityInfo[]) order.toArray(new AppEntityInfo[order.size()]);
    }

    /**
     * The web field class name the fieldKinds table gives for a ui kind (e.g. "Lookup"),
     * or null if the kind is unknown.
     */
    public static synchronized String getUIClassName(String uiKind)
    {
        build();
        return (String) kindClasses.get(uiKind);
    }

    /** The default ui kind for an attribute element tag (ref, set, aggregate) or type class name. */
    static synchronized String getDefaultUIKind(String tagOrType)
    {
        build();
        String kind = (String) kindDefaults.get(tagOrType);
        return kind != null ? kind : "Edit";
    }

    private static synchronized void build()
    {
        Document doc = RepositoryData.getDocument();
        if (doc == built)
        {
            return;
        }
        Map newEntities = new HashMap();
        List newOrder = new ArrayList();
        Map newAttributes = new HashMap();
        Map newClasses = new HashMap();
        Map newDefaults = new HashMap();
        List kinds = RepositoryData.elements("fieldKinds");
        for (int k = 0; k < kinds.size(); k++)
        {
            List list = RepositoryData.children((Element) kinds.get(k), "kind");
            for (int i = 0; i < list.size(); i++)
            {
                Element e = (Element) list.get(i);
                newClasses.put(e.getAttribute("name"), e.getAttribute("class"));
                String[] uses = e.getAttribute("for").split(" ");
                for (int u = 0; u < uses.length; u++)
                {
                    newDefaults.put(uses[u], e.getAttribute("name"));
                }
            }
        }
        Set captions = new HashSet();
        List list = RepositoryData.elements("entity");
        for (int i = 0; i < list.size(); i++)
        {
            Element e = (Element) list.get(i);
            AppEntityInfo entity = new AppEntityInfo(e);
            newEntities.put(new Long(entity.getID().longValue()), entity);
            newOrder.add(entity);
            if (entity.isShowInAdvancedFind() && !captions.add(entity.toString()))
            {
                throw new AppException(1, "Two advanced-find entities are called " + entity, null);
            }
            List attrs = RepositoryData.children(e, null);
            for (int a = 0; a < attrs.size(); a++)
            {
                Element ae = (Element) attrs.get(a);
                if (AppAttributeInfo.isAttributeTag(ae.getNodeName()))
                {
                    newAttributes.put(new Long(ae.getAttribute("id")), new AppAttributeInfo(ae, entity.getID()));
                }
            }
        }
        entities = newEntities;
        order = newOrder;
        attributes = newAttributes;
        kindClasses = newClasses;
        kindDefaults = newDefaults;
        built = doc;
    }
}
