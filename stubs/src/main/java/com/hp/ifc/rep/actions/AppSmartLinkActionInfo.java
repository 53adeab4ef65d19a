package com.hp.ifc.rep.actions;

import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: a smart link action, which starts an application with
 * parameters taken from the param entity.
 */
public class AppSmartLinkActionInfo extends AppActionInfo
{
    AppSmartLinkActionInfo(Element data)
    {
        super(data);
    }

    /** The application id. */
    public AppOID getApplicationID()
    {
        return RepositoryData.oid(data, "application");
    }

    /** The parameters with each ${attrId} replaced by the param entity's value ("" if none). */
    public String getParameterString()
    {
        String text = data.getAttribute("parameters");
        int start;
        while ((start = text.indexOf("${")) >= 0)
        {
            int end = text.indexOf('}', start);
            String value = getParamEntity() == null ? null
                : getParamEntity().getValueAsString(new AppOID(text.substring(start + 2, end)));
            text = text.substring(0, start) + (value == null ? "" : value) + text.substring(end + 1);
        }
        return text;
    }
}
