package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the object server: a filter of an entity type, conditions that are all ANDed.
 */
public class AppFilterInfo
{
    private final AppOID entityTypeID;
    private final List conditions = new ArrayList();

    /** An empty filter of the type. */
    public AppFilterInfo(AppOID entityTypeID)
    {
        this.entityTypeID = entityTypeID;
    }

    /** Appends a condition; the group is not used: all conditions are ANDed. */
    public void add(AppConditionInfo condition, int group)
    {
        conditions.add(condition);
    }

    /** A new where with one criterium per condition; empty (matches all) without conditions. */
    public AppWhere getWhere(AppSession session)
    {
        AppWhere where = new AppWhere();
        for (int i = 0; i < conditions.size(); i++)
        {
            where.putValue(1, ((AppConditionInfo) conditions.get(i)).toCriterium(
                AppObjectModel.getEntityInfo(entityTypeID), session));
        }
        return where;
    }
}
