package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.console.forms.EntityAlreadyRelatedException;
import com.hp.ov.ui.client.web.console.forms.IWebForm;
import com.hp.ov.ui.client.web.view.WebViewManager;
import com.hp.ov.ui.util.Logging;
import com.hp.ov.ui.view.ViewInfo;

import java.io.PrintWriter;

/**
 * Field showing a 1:N relation: the child entities whose back-reference points at the parent,
 * shown in the child type's default view, with buttons to add, view, modify, relate and unrelate.
 */
public class ParentChildRelationField extends AbstractWebEntitySetRefField implements IWebEntitySetRefField
{
    /**
     * The field registers itself as a listener on this set, so it must detach before the reference
     * is replaced.
     */
    protected IAppEntitySet entitySet;

    /** The view of the children. */
    protected ViewInfo viewInfo;

    public ParentChildRelationField()
    {
        super();
    }

    /**
     * The selection of the child type's default view, which becomes the view of the field.
     */
    public AppAttributeSelection getSubSelection(AppAttributeInfo attrInfo)
    {
        // The child type's default view is looked up once and then cached. toXML relies on this
        // call to fill it before rendering.
        if (viewInfo == null)
        {
            viewInfo = (ViewInfo) getConsole().getViews().getDefaultView(
                    getConsole().getItems().getInfo(attrInfo.getEntityToInfo()));
        }
        return viewInfo.getSelection();
    }

    /**
     * Detaches from the previous set before attaching to the new one; a value that is not a set
     * clears the field.
     */
    public void setValue(Object value)
    {
        // Detaching first stops a replaced set from still notifying this field.
        if (entitySet != null)
        {
            entitySet.removeEntitySetListener(this);
        }
        if (value instanceof IAppEntitySet)
        {
            entitySet = (IAppEntitySet) value;
            super.setValue(entitySet);
            entitySet.addEntitySetListener(this);
        }
        else
        {
            // Any value that is not a set, null included, clears both this field and the base
            // value.
            entitySet = null;
            super.setValue(null);
        }
    }

    public Object getValue()
    {
        return entitySet;
    }

    public IWebForm getAddForm()
    {
        // This field offers no add form.
        return null;
    }

    /** The child type, offered in the relate quick find. */
    public AppEntityInfo getReferenceEntityInfo()
    {
        return getFieldInfo().getAttributeInfo().getEntityToInfo();
    }

    /**
     * The candidates to relate: not the parent, not a child already related, within the parent's
     * list restriction for the field's attribute.
     */
    public AppWhere getRelateWhere()
    {
        IAppEntitySet entitySet = getEntitySet();
        // The child type's primary key is the attribute that both exclusion criteria compare
        // against.
        long primaryKey = getReferenceEntityInfo().getPrimaryKeyID().longValue();
        AppWhere where = new AppWhere();

        // A set without a parent adds no exclusion of the parent.
        if (entitySet.getParent() != null)
        {
            AppCriterium criterium = new AppCriterium(primaryKey, entitySet.getParent().getID());
            criterium.setNegator(true);
            where.putValue(1, criterium);
        }
        AppOID[] idList = entitySet.getIdList();
        // With no children yet, no ids are excluded.
        if (idList.length > 0)
        {
            AppCriterium criterium = new AppCriterium(primaryKey, idList);
            criterium.setNegator(true);
            where.putValue(1, criterium);
        }
        if (entitySet.getParent() != null && getFieldInfo().getAttributeInfo() != null)
        {
            // The parent merges its own list restriction for this attribute into the same where.
            entitySet.getParent().getListWhere(getFieldInfo().getAttributeInfo().getID(), where);
        }
        return where;
    }

    /**
     * Relates an existing child: its back-reference is set to the parent and the child is saved,
     * after which the set lists it.
     */
    public void relateNewEntity(AppOID poid) throws Exception
    {
        IAppEntitySet entitySet = getEntitySet();
        // A child already in the set is refused before anything is opened or changed.
        if (entitySet.containsOID(poid))
        {
            throw new EntityAlreadyRelatedException();
        }
        AppAttributeInfo backReference = getFieldInfo().getAttributeInfo().getReferenceAttribute();
        // The child is opened with the set's attribute selection, so it is loaded like the
        // children already shown.
        IAppEntity child = getConsole().getSession().getEntityHome(getReferenceEntityInfo().getID())
                .open(poid, entitySet.getAttributeSelection(), true);
        try
        {
            child.setValue(backReference.getID(), entitySet.getParent().getID());
            child.save();
        }
        catch (Exception e)
        {
            // On failure the edit is cancelled, so the child is not left half changed. The error
            // is logged at level 2 and then rethrown to the caller.
            child.cancelEdit();
            Logging.println(2, "WebConsole", "Cannot relate entity: " + e);
            throw e;
        }
    }

    /**
     * Removes a child from the set; its back-reference is cleared when the parent is saved. Ids
     * that are not in the set are ignored.
     */
    public void unrelateEntity(AppOID toID) throws Exception
    {
        IAppEntitySet entitySet = getEntitySet();
        if (entitySet.containsOID(toID))
        {
            entitySet.delete(toID, true);
        }
    }

    /**
     * Add and relate follow the role's rights on the child type; unrelate also needs a
     * back-reference that is not required. View and modify need at least one child.
     */
    protected void setButtonState()
    {
        AppEntityInfo entityInfo = getReferenceEntityInfo();
        AppRoleInfo roleInfo = getConsole().getSession().getRoleInfo();
        AppEntityHome entityHome = getConsole().getSession().getEntityHome(entityInfo.getID());
        boolean modifyAllowed = roleInfo.modifyAllowed(entityInfo);
        AppAttributeInfo backReference = getFieldInfo().getAttributeInfo().getReferenceAttribute();
        // A required back-reference blocks unrelate, since unrelating clears it when the parent is
        // saved.
        boolean unrelateAllowed = modifyAllowed && (backReference == null || !entityInfo.isRequired(backReference));

        if (entitySet == null || entitySet.getEntityCount() == 0)
        {
            // With no set or an empty set, only add and relate can be enabled, because view,
            // modify and unrelate need a child.
            enableButtons(entityHome.insertAllowed(), false, false, false, false, modifyAllowed, false);
        }
        else
        {
            enableButtons(entityHome.insertAllowed(), entityHome.viewAllowed(), false, modifyAllowed, false,
                    modifyAllowed, unrelateAllowed);
        }
    }

    public void toXML(PrintWriter out)
    {
        IWebConsole console = (IWebConsole) getConsole();
        if (viewInfo == null)
        {
            // Fills viewInfo if getSubSelection has not run yet, since displayView needs it.
            getSubSelection(getFieldInfo().getAttributeInfo());
        }
        String labelText = getLabelText();
        if (labelText == null)
        {
            // Without a label, the attribute's toString names the field.
            labelText = getFieldInfo().getAttributeInfo().toString();
        }
        String readOnly = isReadOnly() ? "true" : "false";
        String required = isRequired() ? "true" : "false";
        // Only the label is encoded. The id and the two flags are written as they are.
        out.println("<Field name='" + XMLHelper.encodeAttribute(labelText) + "' id='" + getFieldID() + "' readonly='"
                + readOnly + "' required='" + required + "'>");
        out.println("<ParentChildRelationField>");
        WebViewManager.getSingletonInstance().displayView((WebConsole) console, out, viewInfo, entitySet);
        buttonsToXML(out, console);
        out.println(getDisableLinksElement());
        out.println("</ParentChildRelationField>");
        out.println("</Field>");
    }

    /** Writes the add, view, modify, relate and unrelate buttons, with their states computed first. */
    public void buttonsToXML(PrintWriter out, IWebConsole console)
    {
        // States are computed just before writing, so they reflect the current set and role.
        setButtonState();
        out.println("<Buttons>");
        out.println(getButtonXML(ButtonEnum.addBtn));
        out.println(getButtonXML(ButtonEnum.viewBtn));
        out.println(getButtonXML(ButtonEnum.modifyBtn));
        out.println(getButtonXML(ButtonEnum.relateBtn));
        out.println(getButtonXML(ButtonEnum.unrelateBtn));
        out.println("</Buttons>");
    }
}
