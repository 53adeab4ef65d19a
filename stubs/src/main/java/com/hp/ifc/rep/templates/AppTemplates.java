package com.hp.ifc.rep.templates;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: the templates of the repository data file. A template with a
 * role attribute is only for that role.
 */
public class AppTemplates
{
    private static final AppTemplates SINGLETON = new AppTemplates();

    private AppTemplates()
    {
    }

    /** The template table. */
    public static AppTemplates getSingleton()
    {
        return SINGLETON;
    }

    /** Re-reads the data file if it changed. */
    public void refreshData(AppSession session)
    {
        RepositoryData.reload();
    }

    /** The template with that id, or null. */
    public static AppTemplateInfo getTemplate(AppOID id)
    {
        List all = RepositoryData.elements("template");
        for (int i = 0; id != null && i < all.size(); i++)
        {
            if (id.equals(RepositoryData.oid((Element) all.get(i), "id")))
            {
                return new AppTemplateInfo((Element) all.get(i));
            }
        }
        return null;
    }

    /** The templates of the type the role may use, in data order; never null. */
    public static AppTemplateInfo[] getTemplates(AppOID entityTypeID, AppRoleInfo role)
    {
        List result = new ArrayList();
        List all = RepositoryData.elements("template");
        for (int i = 0; i < all.size(); i++)
        {
            Element e = (Element) all.get(i);
            AppOID forRole = RepositoryData.oid(e, "role");
            if (RepositoryData.oid(e, "entity").equals(entityTypeID)
                && (forRole == null || (role != null && forRole.equals(role.getID()))))
            {
                result.add(new AppTemplateInfo(e));
            }
        }
        return (AppTemplateInfo[]) result.toArray(new AppTemplateInfo[result.size()]);
    }
}
