package com.hp.ifc.rep.actions;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: the actions of the repository data file (elements action);
 * every lookup hands out fresh copies.
 */
public class AppActions
{
    private static final AppActions SINGLETON = new AppActions();

    private AppActions()
    {
    }

    /** The action table. */
    public static AppActions getSingleton()
    {
        return SINGLETON;
    }

    /** Re-reads the data file if it changed. */
    public void refreshData(AppSession session)
    {
        RepositoryData.reload();
    }

    /** A fresh copy of the action with that id, or null. */
    public static IAppActionInfo getAction(AppOID id)
    {
        List all = RepositoryData.elements("action");
        for (int i = 0; id != null && i < all.size(); i++)
        {
            if (id.equals(RepositoryData.oid((Element) all.get(i), "id")))
            {
                return create((Element) all.get(i));
            }
        }
        return null;
    }

    /**
     * Fresh copies of the actions of the type and its super types that the role may use and that
     * are enabled for the entity, with the entity set; sorted by type, then data order. Never null.
     */
    public static IAppActionInfo[] getEntityActions(AppRoleInfo role, Object context, IAppEntity entity,
        AppOID entityTypeID)
    {
        List result = new ArrayList();
        List all = RepositoryData.elements("action");
        for (int i = 0; i < all.size(); i++)
        {
            IAppActionInfo action = create((Element) all.get(i));
            if (appliesTo(action, entityTypeID) && role.accessToAction(action) && action.isEnabled(entity))
            {
                action.setParamEntity(entity);
                result.add(action);
            }
        }
        Collections.sort(result, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return ((IAppActionInfo) a).getType() - ((IAppActionInfo) b).getType();
            }
        });
        return (IAppActionInfo[]) result.toArray(new IAppActionInfo[result.size()]);
    }

    /** A new action info of the class for the element's type. */
    static IAppActionInfo create(Element e)
    {
        String type = e.getAttribute("type");
        return "1".equals(type) ? new AppOverviewActionInfo(e)
            : "2".equals(type) ? new AppSmartLinkActionInfo(e) : new AppActionInfo(e);
    }

    private static boolean appliesTo(IAppActionInfo action, AppOID entityTypeID)
    {
        for (AppEntityInfo e = AppObjectModel.getEntityInfo(entityTypeID); e != null; e = e.getSuperEntity())
        {
            if (e.getID().equals(action.getEntityTypeID()))
            {
                return true;
            }
        }
        return false;
    }
}
