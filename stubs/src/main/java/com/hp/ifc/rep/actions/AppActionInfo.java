package com.hp.ifc.rep.actions;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: an action element of the repository data file; the base of
 * the overview and smart link actions and the action of any other type.
 */
class AppActionInfo implements IAppActionInfo
{
    final Element data;
    private IAppEntity paramEntity;

    AppActionInfo(Element data)
    {
        this.data = data;
    }

    public AppOID getID()
    {
        return RepositoryData.oid(data, "id");
    }

    public int getType()
    {
        return Integer.parseInt(data.getAttribute("type"));
    }

    public String toString()
    {
        return data.getAttribute("name");
    }

    public String toStringEx()
    {
        return toString() + " [id=" + getID() + ",type=" + getType() + ",entity=" + getEntityTypeID() + "]";
    }

    public String getIconName()
    {
        return data.getAttribute("icon");
    }

    public IAppEntity getParamEntity()
    {
        return paramEntity;
    }

    public void setParamEntity(IAppEntity entity)
    {
        paramEntity = entity;
    }

    public boolean isEnabled(IAppEntity entity)
    {
        for (AppEntityInfo e = entity == null ? null : entity.getEntityInfo(); e != null; e = e.getSuperEntity())
        {
            if (e.getID().equals(getEntityTypeID()))
            {
                return true;
            }
        }
        return false;
    }

    public AppOID getEntityTypeID()
    {
        return RepositoryData.oid(data, "entity");
    }

    public IAppActionInfo copy()
    {
        return AppActions.create(data);
    }
}
