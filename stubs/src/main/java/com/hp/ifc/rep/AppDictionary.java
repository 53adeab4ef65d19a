package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;

/**
 * Stand-in for the object server: the session dictionary over the label and attribute tables.
 */
public class AppDictionary
{
    /** The label text, or "#id" if there is no such label. */
    public String getLabelText(long id)
    {
        String text = RepositoryData.getLabel(id);
        return text != null ? text : "#" + id;
    }

    /** The attribute captions of the path joined with "."; the entity caption first if asked. */
    public String getAttributeText(AppOID[] path, boolean withEntity)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; path != null && i < path.length; i++)
        {
            AppAttributeInfo attr = AppObjectModel.getAttributeInfo(path[i]);
            if (i == 0 && withEntity && attr != null)
            {
                text.append(attr.getEntityInfo()).append('.');
            }
            text.append(i > 0 ? "." : "").append(attr != null ? attr.toString() : "#" + path[i]);
        }
        return AppUtilities.toCaptionWithoutAmpersand(text.toString());
    }
}
