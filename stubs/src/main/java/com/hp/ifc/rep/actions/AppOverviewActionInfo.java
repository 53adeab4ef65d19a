package com.hp.ifc.rep.actions;

import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: an overview action, which shows a view filtered on the param
 * entity: the view's filterPath equals the entity's id, or its valueAttr value if one is given.
 */
public class AppOverviewActionInfo extends AppActionInfo
{
    AppOverviewActionInfo(Element data)
    {
        super(data);
    }

    /** The view to show. */
    public AppOID getViewID()
    {
        return RepositoryData.oid(data, "view");
    }

    /** A new where: filterPath = the param entity's id (or valueAttr); empty without param entity. */
    public AppWhere getWhere()
    {
        AppWhere where = new AppWhere();
        if (getParamEntity() != null)
        {
            AppOID valueAttr = RepositoryData.oid(data, "valueAttr");
            Object value = valueAttr == null ? getParamEntity().getID() : getParamEntity().getValue(valueAttr);
            where.putValue(1, new AppCriterium(RepositoryData.path(data, "filterPath"), 0, new Object[] {value}));
        }
        return where;
    }
}
