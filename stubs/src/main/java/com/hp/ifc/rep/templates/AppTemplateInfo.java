package com.hp.ifc.rep.templates;

import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: a template of the repository data file (element template with
 * value elements: preset raw values for new items).
 */
public class AppTemplateInfo
{
    private final Element data;

    AppTemplateInfo(Element data)
    {
        this.data = data;
    }

    /** The template id. */
    public AppOID getID()
    {
        return RepositoryData.oid(data, "id");
    }

    /** The name. */
    public String toString()
    {
        return data.getAttribute("name");
    }

    /** True if the template is preselected. */
    public boolean isDefaultTemplate()
    {
        return RepositoryData.flag(data, "default", false);
    }

    /** The entity type. */
    public AppOID getEntityTypeID()
    {
        return RepositoryData.oid(data, "entity");
    }

    /** Attribute AppOID to raw string value, in data order. */
    public Map getValues()
    {
        Map values = new LinkedHashMap();
        List list = RepositoryData.children(data, "value");
        for (int i = 0; i < list.size(); i++)
        {
            Element e = (Element) list.get(i);
            values.put(RepositoryData.oid(e, "attr"), e.getTextContent().trim());
        }
        return values;
    }
}
