package com.hp.ifc.rep;

import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.types.AppOID;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: a role of the repository data file with its rights. An entity
 * right comes from the role's rights row for the type, else for its nearest super type, else from
 * the role's default row.
 */
public class AppRoleInfo
{
    private final Element data;

    private AppRoleInfo(Element data)
    {
        this.data = data;
    }

    /** The role of the account with that login, or null if there is no such account. */
    public static AppRoleInfo forAccount(String login)
    {
        Element account = RepositoryData.getAccount(login);
        return account == null ? null : getRoleInfo(RepositoryData.oid(account, "role"));
    }

    /** The role with that id, or null. */
    public static AppRoleInfo getRoleInfo(AppOID id)
    {
        List roles = RepositoryData.elements("role");
        for (int i = 0; id != null && i < roles.size(); i++)
        {
            Element e = (Element) roles.get(i);
            if (id.equals(RepositoryData.oid(e, "id")))
            {
                return new AppRoleInfo(e);
            }
        }
        return null;
    }

    /** The role id. */
    public AppOID getID()
    {
        return RepositoryData.oid(data, "id");
    }

    /** The role name. */
    public String getName()
    {
        return data.getAttribute("name");
    }

    /** Right to view items of the type. */
    public boolean viewAllowed(AppEntityInfo entity)
    {
        return right(entity, "view");
    }

    /** Right to create items of the type. */
    public boolean insertAllowed(AppEntityInfo entity)
    {
        return right(entity, "insert");
    }

    /** Right to modify items of the type. */
    public boolean modifyAllowed(AppEntityInfo entity)
    {
        return right(entity, "modify");
    }

    /** Right to delete items of the type. */
    public boolean deleteAllowed(AppEntityInfo entity)
    {
        return right(entity, "delete");
    }

    /** View right on the type, and the attribute (may be null) is not view-denied. */
    public boolean viewAllowed(AppEntityInfo entity, AppAttributeInfo attr)
    {
        return viewAllowed(entity) && !denied(attr, "view");
    }

    /** Modify right on the type, and the attribute (may be null) is not view- or modify-denied. */
    public boolean modifyAllowed(AppEntityInfo entity, AppAttributeInfo attr)
    {
        return modifyAllowed(entity) && !denied(attr, "view") && !denied(attr, "modify");
    }

    /** The type is offered in Advanced Find, may be viewed and is not hidden for the role. */
    public boolean isShowInAdvancedFind(AppEntityInfo entity)
    {
        return entity != null && entity.isShowInAdvancedFind() && viewAllowed(entity)
            && row("hide", "entity", entity.getID()) == null;
    }

    /** The attribute is licensed and not view-denied for the role. */
    public boolean isLicensedForThisAttribute(AppAttributeInfo attr)
    {
        return attr != null && attr.isLicensed() && !denied(attr, "view");
    }

    /** True unless the role denies the action. */
    public boolean accessToAction(IAppActionInfo action)
    {
        return action != null && row("denyAction", "action", action.getID()) == null;
    }

    /** The role's default template for the type, or null. */
    public AppOID getDefaultTemplate(AppEntityInfo entity)
    {
        Element row = entity == null ? null : row("defaultTemplate", "entity", entity.getID());
        return row == null ? null : RepositoryData.oid(row, "template");
    }

    /** The role's default view for the type, else the type's default view, else null. */
    public AppOID getDefaultView(AppEntityInfo entity)
    {
        if (entity == null)
        {
            return null;
        }
        Element row = row("defaultView", "entity", entity.getID());
        return row != null ? RepositoryData.oid(row, "view") : entity.getDefaultViewID();
    }

    public boolean equals(Object o)
    {
        return o instanceof AppRoleInfo && ((AppRoleInfo) o).getID().equals(getID());
    }

    public int hashCode()
    {
        return getID().hashCode();
    }

    public String toString()
    {
        return getName();
    }

    private boolean right(AppEntityInfo entity, String right)
    {
        for (AppEntityInfo e = entity; e != null; e = e.getSuperEntity())
        {
            Element row = row("rights", "entity", e.getID());
            if (row != null && row.hasAttribute(right))
            {
                return RepositoryData.flag(row, right, false);
            }
        }
        List dflt = RepositoryData.children(data, "default");
        return entity != null && !dflt.isEmpty() && RepositoryData.flag((Element) dflt.get(0), right, false);
    }

    private boolean denied(AppAttributeInfo attr, String right)
    {
        Element row = attr == null ? null : row("denyAttribute", "attr", attr.getID());
        return row != null && right.equals(row.getAttribute("right"));
    }

    private Element row(String tag, String key, AppOID id)
    {
        List rows = RepositoryData.children(data, tag);
        for (int i = 0; i < rows.size(); i++)
        {
            Element e = (Element) rows.get(i);
            if (id.equals(RepositoryData.oid(e, key)))
            {
                return e;
            }
        }
        return null;
    }
}
