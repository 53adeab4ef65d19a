package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntityCheck;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntityListener;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.OVResourceBundle;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IUIExtensionInfo;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.common.form.DataBinder;
import com.hp.ov.ui.client.common.form.DataEntity;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.WebConsoleConfig;
import com.hp.ov.ui.client.web.WebHelp;
import com.hp.ov.ui.client.web.action.WebActionManager;
import com.hp.ov.ui.client.web.console.fields.AbstractWebField;
import com.hp.ov.ui.client.web.console.fields.AttachmentField;
import com.hp.ov.ui.client.web.console.fields.IWebField;
import com.hp.ov.ui.client.web.console.fields.UnsupportedField;
import com.hp.ov.ui.client.web.console.fields.WebFieldFactory;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.ext.core.field.GroupBoxFieldInfo;
import com.hp.ov.ui.ext.core.field.SeparatorFieldInfo;
import com.hp.ov.ui.field.FieldInfo;
import com.hp.ov.ui.field.IField;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.form.FormEvent;
import com.hp.ov.ui.form.IFormInfo;
import com.hp.ov.ui.form.IFormListener;
import com.hp.ov.ui.form.IPageInfo;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;

import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.event.EventListenerList;

/****************************************************************************/
/****************************************************************************/
/**
* Web based data form. The form is made of pages, each page holding the
* field components of the edited entity, and is rendered as XML.
*/
public class WebDataForm extends AbstractWebForm implements IWebForm, IAppEntityListener
{

    /**
    * Form info object
    */
    private IFormInfo formInfo;

    /**
    * Data-entity for edit capability
    */
    private DataEntity dataEntity;

    /**
    * Boolean to control whether to CommitChanges or just transferChanges... this is useful 
    * to handle the case where this page is being used to edit an aggeration within a larger
    * form... if the aggregate is not master ...
    */
    private boolean onlyTransferChangesWhenSave = false;

    private ModuleInstanceManager moduleInstanceMgr;

    private boolean readOnly = false;

    /**
    * State variable to indicate if this form is usable. It is set through
    * setInvalid(), e.g. when the parent form cancels its open sub-forms.
    */
    private boolean invalidForm = false;

    /**
    * List of listeners
    */
    private final EventListenerList eventList = new EventListenerList();

    /**
    * Form name
    */
    private String formName;

    /**
    * Entity type name
    */
    private String entityTypeName;

    /**
    * Array of form pages
    */
    private Page[] pages;


    private Vector subForms = new Vector();

    /**
    * Form event (reusable)
    */
    private FormEvent formEvent = null;

    /**
    * Form ID
    */
    private int formID = -1;

    /**
    * Current page ID (0-based index)
    */
    private int currentPageID = 0;

    /**
    * Role ID is set in init() and stays the same even if the user switches roles.
    */
    private int activeRoleID = -1;


    /**
    * Changed flag set through setChanged().
    */
    private boolean changed = false;

    private boolean returnToPortal = false;

    private boolean isSubForm = false;

    private boolean refreshParent = false;

    private boolean isNew = false;

    private Throwable formOpException = null;

    private AttachmentField attachments;

    /**
    * Additional fields to support displaying aggregates
    */
    private AppAttributeInfo parentRefAttr = null;

    /**
    * ID to be used in the next HTML INPUT component. This is necessary
    * since the component pairs do not provide an index to set in the name;
    * consequently, some ID is needed or the component names wil be dupes.
    */
    private static final String FIELD_ID_PREFIX = "formFieldID";

    /**
    * Suffix of the field (html INPUT) which contains a changed indicator. 
    */
    private static final String CHANGE = "chg";


    /**
    * The following constants are used for the template menu on the title-bar.
    */
    private static final String TEMPLATE_MENU_TITLE = "Template";
    private static final String TEMPLATE_MENU_PROMPT = "(Choose Template)";


    /**
    * Message sent to the client if the ID of the entity is not available.
    */
    private static final String ITEM_DELETED_MSG = "The selected item is no longer available";

    private static final String INVALID_SUBFORM_MSG = "Unable to save your changes because the window from which this form was launched is no longer open";

    private static final String NEW_ITEM = "(New)";

    // Values for StatusBlock type attribute.
    private static final int errorStatus = 0;
    private static final int warningStatus = 1;
    private static final int infoStatus = 2;

    public WebDataForm(HttpServletRequest request)
    {
        super(WebConsole.getWebConsole(request));
    }

    /**
    * Initialize the form from the default form of the given item.
    *
    * @param  request  Request
    * @param  info  Item info
    * @param  formID  Form ID
    * @param  moduleInstanceMgr  Module instance manager
    *
    * @exception DataUnavailableException    Thrown if necessary data not available for
    *                the specified Item/Role.
    */
    public void init(HttpServletRequest request, IItemInfo info, int formID, ModuleInstanceManager moduleInstanceMgr) throws DataUnavailableException
    {
        init(request, info, null, formID, moduleInstanceMgr);
    }

    
    public void init(HttpServletRequest request, IFormInfo formInfo, int formID, ModuleInstanceManager moduleInstanceMgr)
            throws DataUnavailableException
    {
        init(request, null, formInfo, formID, moduleInstanceMgr);
    }


    protected void init(HttpServletRequest request, IItemInfo info, IFormInfo formInfo, int formID, ModuleInstanceManager moduleInstanceMgr)
    throws DataUnavailableException
    {
        this.moduleInstanceMgr = moduleInstanceMgr;
        this.formID = formID;

        // Use the default form of the item if no form is given
        if (formInfo == null)
            this.formInfo = getConsole().getForms().getDefaultForm(info);
        else
            this.formInfo = formInfo;

        if (this.formInfo == null)
        {
           // Reached only when info was given and has no default form, or when neither info nor a
           // form was supplied.
           throw AppMsg.create(347144193L, info.getID());
        }
        this.formName =  this.formInfo.toString();

        // Set return to portal boolean if the parameter has been set to appropriate string
        String rtp = request.getParameter("returnToPortal");
        // Only the text "true", in any letter case, enables returnToPortal. Any other value or no
        // parameter leaves it false.
        if (rtp != null && (rtp.compareToIgnoreCase("true") == 0))
            returnToPortal = true;

        // Set the activeRoleID. Make sure an authticated user is available
        AuthenticatedUser authUser;
        try
        {
            authUser = AuthenticatedUser.getAuthenticatedUser(request);
            activeRoleID = authUser.getCurrentRole().getId();
        }
        catch (NoAuthenticatedUserException e)
        {
            // Without an authenticated user the assertion fires and activeRoleID keeps its initial
            // -1.
            Logging.assertCondition(false);
        }
        Logging.println(5, "Forms", "Form roleID set: " + activeRoleID);

        entityTypeName = ((IUIExtensionInfo)this.formInfo.getItemInfo()).toString(getConsole().getSession());
        // Handle create
        initDataEntity();
        // The data entity must exist before the pages are built, because every field binds to its
        // binder.
        DataBinder binder = dataEntity.getDataBinder();

        // Now... add the page components to the form....
        IPageInfo[] pgInfo = this.formInfo.getPages();
        this.pages = new Page[pgInfo.length];

        for (int p = 0; p < pgInfo.length; p++)
        {
            this.pages[p] = new Page(this, p);
            this.pages[p].setPageName(pgInfo[p].toString());

            // When the second page has the same name as the first, rename the first page to Primary
            if (p == 1 && this.pages[p].getPageName().compareToIgnoreCase(this.pages[0].getPageName()) == 0)
                this.pages[0].setPageName("Primary");

            getConsole().getSession().getRoleInfo();

            IFieldInfo[] fields = pgInfo[p].getFields();
            Logging.println(3, "WebDataForm", "adding components to page " + p);
            addComponents(fields, this.pages[p], binder);
        }

        // Make sure we do not start on a tab that has no displayable components
        for (int i = 0; i < pages.length; i++)
        {
            if (pageHasDisplayableComponents(i))
            {
                currentPageID = i;
                break;
            }
        }

        // Attachments are bound after all page fields, and the selection is built last, so it
        // covers every binding including the attachment one.
        addAttachmentField(binder);

        // Create the attribute map and do the filtering of the values
        dataEntity.setAttributeSelection(createAttributeSelection());
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        if (getEntity() == null)
        {
            // Without an entity, only the form ID and a marker are written.
            buff.append("formID=" + getId());
            buff.append("entity=NULL!!!");
            return buff.toString();
        }
        buff.append("formID=" + getId());
        buff.append(" : INVALID=" + isInvalid());
        buff.append(" : entityName=" + getEntity().toString());
        buff.append(" : entityType=" + entityTypeName);
        return buff.toString();
    }

    /**************************************************************************/
    /**
    * Add the specified form as a subform
    *
    * @param   subForm
    */
    public void addSubForm(IWebForm subForm)
    {
        subForms.add(new Integer(subForm.getId()));
    }

    /**************************************************************************/
    /**
    * Set the invalid flag... this is done primarily by sub forms
    */
    public void setInvalid()
    {
        invalidForm = true;
    }

    public boolean isInvalid()
    {
        return invalidForm;
    }

    /**************************************************************************/
    /**
    * Utility methods
    */


    private boolean pageHasDisplayableComponents(int pIdx)
    {
        Page aPage = pages[pIdx];
        for (int i = 0; i < aPage.components.length; i++)
        {
            if (aPage.components[i] instanceof IWebField)
            {
                if (aPage.components[i] instanceof UnsupportedField == false ||
                    WebConsoleConfig.getWebConsoleConfig().isDisplayUnsupportedFieldInfo())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
    * Create the attachment field and bind it to the attachment attribute
    * of the item, if the item has one and viewing is allowed.
    */
    private void addAttachmentField(DataBinder binder)
    {
        // The attachment field is always created, even when there is no attachment attribute, so
        // the attachment accessors never meet a null field. It is bound only when the attribute
        // exists and viewing is allowed.
        attachments = new AttachmentField(formID, viewAttachments(), modifyAttachments());
        AppAttributeInfo attrInfo = getAttachmentAttributeInfo();
        if (attrInfo == null)
        {
            return;
        }
        IFieldInfo field = new FieldInfo(attrInfo);
        // The attachment field is bound only when the role may view attachments. Otherwise it
        // stays unbound.
        if (field != null && attachments.getViewAllowed())
            binder.addBinding(field.getAttributeInfo().getID(), attachments);
    }

    /**
    * Get the name of the attachment with the given key.
    */
    public String getAttachmentName(String key)
    {
        return attachments.getAttachmentName(key);
    }


    private AppAttributeInfo getAttachmentAttributeInfo()
    {
        AppOID attachmentAttributeOID = formInfo.getItemInfo().getEntityInfo().getAttachmentAttributeID();
        if (attachmentAttributeOID == null)
        {
            return null;
        }
        return AppObjectModel.getAttributeInfo(attachmentAttributeOID);
    }

    public boolean viewAttachments()
    {
        AppRoleInfo roleInfo = getConsole().getSession().getRoleInfo();
        // The value being passed in for the attribute info may be null.
        return roleInfo.viewAllowed(formInfo.getItemInfo().getEntityInfo(), getAttachmentAttributeInfo());
    }


    public boolean modifyAttachments()
    {
        AppRoleInfo roleInfo = getConsole().getSession().getRoleInfo();
        // The value being passed in for the attribute info may be null.
        return roleInfo.modifyAllowed(formInfo.getItemInfo().getEntityInfo(), getAttachmentAttributeInfo());
    }

    public boolean addAttachment(String fileName, String path)
    {

        return attachments.addAttachment(fileName, path);
    }

    public String getAttachmentURL(String attachmentId)
    {
        return attachments.getAttachmentURL(attachmentId);
    }

    /**
    * Delete the specified attachment.
    */
    public boolean deleteAttachment(String attachmentId)
    {
        return attachments.deleteAttachment(attachmentId);
    }

    public boolean isMaster()
    {
        return getItemInfo().getEntityInfo().isMaster();
    }

    public void setRefreshParent(boolean flag)
    {
        refreshParent = flag;
    }

    private final AppAttributeSelection createAttributeSelection()
    {
        try
        {
            AppAttributeSelection attributeSelection = new AppAttributeSelection();
            IFieldInfo[] fields = formInfo.getFields();
            for (int i = 0; i < fields.length; i++)
            {
                if (fields[i] != null)
                {

                    AppAttributeInfo attrInfo = fields[i].getAttributeInfo();
                    if (attrInfo != null && attrInfo.getID() != null)
                    {
                        // Only fields that have a binding in this form's binder add their
                        // attribute to the selection. Each bound field decides what it needs.
                        DataBinder.DataBinding binding = dataEntity.getDataBinder().getBinding(attrInfo.getID());
                        if (binding != null)
                        {
                            for (int j = 0; j < binding.getFields().length; j++)
                            {
                                IField field = binding.getFields()[j];
                                if (field != null)
                                    field.addToSelection(attributeSelection, attrInfo);
                            }
                        }
                    }
                }
            }
            // Now make sure that any other attributes..as defined below.. are
            // included in the selection... we need this information for the form
            // to function...
            addBaseSelection(attributeSelection);

            // condense() returns the selection that is set on the data entity. Any failure while
            // building it is printed and turns the result into null.
            return attributeSelection.condense();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            t.printStackTrace();
            return null;
        }
    }

    protected void addBaseSelection(AppAttributeSelection attrSel)
    {
        IItemInfo itemInfo = dataEntity.getItemInfo();
        if (itemInfo.getEntityInfo().getAttachmentAttributeID() != null)
        {
            // When the entity has attachments, the nested selection requested under the attachment
            // attribute is always added, whatever fields the form shows.
            AppAttributeSelection embeded = new AppAttributeSelection();
            embeded.putValue(21L);
            embeded.putValue(899743755L);
            AppAttributeSelection atsel = new AppAttributeSelection();
            atsel.putValue(899743748L);
            atsel.putValue(906297345L, embeded);
            attrSel.putValue(itemInfo.getEntityInfo().getAttachmentAttributeID(), atsel);
        }
        if (itemInfo.getEntityInfo().getDefaultShowAttributeID() != null)
            attrSel.putValue(itemInfo.getEntityInfo().getDefaultShowAttributeID());
        // The template attribute is not requested for the item with this particular ID.
        if (itemInfo.getEntityInfo().getTemplateAttributeID() != null && itemInfo.getID().longValue() != 152665L)
            attrSel.putValue(itemInfo.getEntityInfo().getTemplateAttributeID());
    }

    /**************************************************************************/
    /**
    * Set the title text for this form.
    */
    void setTitleText()
    {
        StringBuffer buf = new StringBuffer(formName); // get the form name

        IItemInfo itemInfo = formInfo.getItemInfo();
        switch (dataEntity.getEntity().getEntityState())
        {
        case 0:
            // show brand new item
            buf.insert(0, getConsole().getSession().getDictionary().getLabelText(1000094L) + " - ");
            break;

        // Falls through into case 1 on purpose. State 2 appends the extra label and then, like
        // state 1, prefixes the entity name, e.g. "name - Form (label)".
        case 2:
            buf.append(" (" + getConsole().getSession().getDictionary().getLabelText(75897L) + ")");
            // NO BREAK HERE!!!

        case 1:
            // for edit and new copy.. show the actual entity name
            AppOID oid = itemInfo.getEntityInfo().getFunctionalIDAttributeID();
            if (oid == null)
                oid = itemInfo.getEntityInfo().getDefaultShowAttributeID();
            if (oid != null)
            {
                String val = dataEntity.getEntity().getValueAsString(oid);
                if (val != null)
                {
                    buf.insert(0, val + " - ");
                }
            }
            break;
        }
    }

    /**************************************************************************/
    /**
    * Returns data-field with given attribute id
    */
    public IField getDataField(AppOID aid)
    {
        if (aid != null)
        {
            DataBinder.DataBinding binding = dataEntity.getDataBinder().getBinding(aid);
            if (binding != null)
            {
                // When several fields share an attribute, only the first bound field is returned.
                return binding.getFields()[0];
            }
        }
        return null;
    }


    /**************************************************************************/
    /**
    * Implement IConsoleForm interface methods
    */

    /**
    * Get ID of this form
    * @return ID
    */
    public int getId()
    {
        return formID;
    }

    /**
    * Get ID of the entity being edited
    * @return ID
    */
    public AppOID getEntityOID()
    {
        return dataEntity.getEntity().getID();
    }

    public void setReadOnly(boolean flag) 
    {
        readOnly = flag;
    }

    public boolean getReadOnly()
    {
        return readOnly;
    }



    /**
    * Open form for the entity specified by ID
    * @param session
    * @param oid
    * @param readonly
    */
    public boolean open(AppSession session, AppOID oid, boolean readonly)
    {
        boolean permReadOnly = false;

        // The form is opened read-only if the role may not modify the entity.
        AppRoleInfo roleInfo = getConsole().getSession().getRoleInfo();
        // Read-only is the caller's flag OR-ed with the role's lack of modify permission. The role
        // can force read-only, but the caller cannot lift it.
        permReadOnly = !roleInfo.modifyAllowed(formInfo.getItemInfo().getEntityInfo());

        setReadOnly(readonly || permReadOnly);

        // The entity listener is registered only after a successful open, so entity commits fire
        // form-saved events only for opened entities.
        if (dataEntity.open(null, oid, getReadOnly()))
        {
            dataEntity.getEntity().addEntityListener(this);
            clearAllOverwriteData();
            return true;
        }
        Logging.println(1, "Forms", "Unable to open form");
        return false;
    }

    /**
    * Open form for the new relationship (M:N)
    * @param session
    * @param aggregation
    * @param readonly
    */
    public boolean openAgg(AppSession session, IAppEntity aggregation, boolean readonly)
    {
        boolean permReadOnly = false;

        // The form is opened read-only if the role may not modify the entity.
        AppRoleInfo roleInfo = getConsole().getSession().getRoleInfo();
        permReadOnly = !roleInfo.modifyAllowed(formInfo.getItemInfo().getEntityInfo());

        setReadOnly(readonly || permReadOnly);


        if (dataEntity.open(aggregation, getReadOnly()))
        {
            dataEntity.getEntity().addEntityListener(this);
            clearAllOverwriteData();
            return true;
        }
        Logging.println(1, "Forms", "Unable to open aggregation form");
        return false;
    }

    /**
    * Open form for the aggregate relationship (1:N)
    * @param eset
    * @param entity
    * @param readonly
    */
    public boolean open(IAppEntitySet eset, IAppEntity entity, boolean readonly)
    {
        boolean permReadOnly = false;

        // The form is opened read-only if the role may not modify the entity.
        AppRoleInfo roleInfo = getConsole().getSession().getRoleInfo();
        permReadOnly = !roleInfo.modifyAllowed(formInfo.getItemInfo().getEntityInfo());

        setReadOnly(readonly || permReadOnly);


        // Marks the form as a sub-form, which toXML reports so the client can show the
        // invalid-sub-form message.
        isSubForm = true;

        return dataEntity.open(eset, entity.getID(), getReadOnly());
    }

    /**
    * Open form for the new item
    */
    public boolean openNew()
    {
        isNew = true;
        return openNew(null, null, null, null, null, null);
    }

    public boolean openNew(IAppEntitySet aggr, AppOID template, AppOID attributeOID, Object attributeValue, Object parent, AppAttributeInfo refAttr)
    {
        parentRefAttr = refAttr;
        isNew = true;

        // Do NOT override if we were sub-form.. we need that knowledge in order
        // to check for invalid sub-forms during save().
        if (aggr != null)
        {
            isSubForm = true;
        }

        if (template == null)
        {
            // A default template from the role is applied only when no template is given and the
            // preset attribute is not the template attribute itself. A preset template value
            // therefore is not overridden.
            if (attributeOID == null || (AppOID.equals(attributeOID, dataEntity.getItemInfo().getEntityInfo().getTemplateAttributeID()) == false))
            {
                template = getConsole().getSession().getRoleInfo().getDefaultTemplate(dataEntity.getItemInfo().getEntityInfo());
            }
        }

        AppOID parentRef = null;
        if (parentRefAttr != null)
        {
            parentRef = parentRefAttr.getID();
        }

        boolean opened = dataEntity.openNew(aggr, template, parent, parentRef);

        if (opened)
        {
            // Preset values are applied only after the new entity exists.
            setAttrValues(attributeOID, attributeValue);
        }

        // Now, make sure that all the fields are not in the read-only state
        dataEntity.getDataBinder().setEntity(dataEntity.getEntity(), false);
        dataEntity.getDataBinder().setFieldsReadonly(false);
        return opened;
    }

    private void setAttrValues(AppOID attributeOID, Object attributeValue)
    {

        // Nothing is preset unless both an attribute and a value are given.
        if (attributeOID == null || attributeValue == null)
            return;

        AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(attributeOID);

        //if attribute OID an aggregate, punt for now.
        if (attrInfo.getSystemType() == 372965381L)
            return;

        // Relationship values are not set here; only the inverse reference
        // attribute is looked up.
        if (attrInfo.getSystemType() == 372965378L)
        {

            AppAttributeInfo inverseAttrInfo = attrInfo.getReferenceAttribute();

            AppOID attrOID;
            AppOID myTypeOID = attrInfo.getEntityInfo().getID();
            AppAttributeInfo toAttrInfo;
            AppOID attrsArry[] = attrInfo.getEntityToInfo().getAttributeIds();
            for (int i = 0; i < attrsArry.length; i++)
            {
                toAttrInfo = AppObjectModel.getAttributeInfo(attrsArry[i]);
                int attrType = toAttrInfo.getSystemType();
                if (attrType == 372965377L)
                {

                    if (AppOID.equals(toAttrInfo.getEntityToInfo().getID(), myTypeOID) == false)
                        continue;

                    if (AppOID.equals(toAttrInfo.getID(), inverseAttrInfo.getID()) == false)
                    {
                        attrOID = toAttrInfo.getID();
                        break;
                    }
                }
            } //for

            return;
        }

        //dealt with unusual attributes short-circuits above, send it:

        try
        {
            // Failures while setting the preset value are printed and swallowed, so openNew still
            // reports the result of opening.
            dataEntity.getEntity().setValue(attrInfo.getID(), attributeValue, false);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    protected void clearAllOverwriteData()
    {
        for (int i = 0; i < pages.length; i++)
        {
            pages[i].clearOverwriteData();
        }
    }

    /**
    * Cancel updates for current entity
    */
    public void cancelEdit()
    {
        // A form with a parent reference attribute cancels the edit on the entity's parent rather
        // than on its own data entity.
        if (getParentReferenceAttribute() == null)
        {
            dataEntity.cancelEdit();
        }
        else
        {
            ((IAppEntity) getEntity().getParent()).cancelEdit();
        }
    }

    public void setCurrentPage(HttpServletRequest request, String pid)
    {
        int newPage = 0;

        // A page ID of -1 selects the first page
        String spid = request.getParameter(pid);
        if (spid != null)
        {
            // A non-numeric parameter makes parseInt throw NumberFormatException. A value of -1 is
            // mapped to the first page, and a missing parameter also selects page 0.
            newPage = Integer.parseInt(spid);
            if (newPage == -1)
                newPage = 0;
        }
        setCurrentPage(newPage);
    }

    /**
    * Set selected page (0-based index)
    *
    * @param idx  Page index
    */
    public void setCurrentPage(int idx)
    {   
        // The index is not range-checked. A value outside the page array fails later in
        // validatePage.
        this.currentPageID = idx;
    }

    public int getCurrentPage()
    {
        return currentPageID;
    }

    public boolean validatePage(HttpServletRequest request, HttpServletResponse response)
    {
        Logging.println(3, "WebConsole", "Validating page, ID=" + currentPageID);
        return pages[currentPageID].validateFields(request, response, this);
    }

    protected boolean checkForEmptyRequiredFields()
    {
        // Check the mandatory attributes; if some are not set, build a message
        // listing the missing fields and the tabs they are on.
        try
        {
            AppEntityCheck.checkMandatoryFields((AppEntity)getEntity());
            return true;
        }
        catch (AppException ae)
        {
            AppOID[] attrs = ae.getAttributeContext();
            Vector missingFieldsNames = new Vector(4);
            Vector missingFieldsPages = new Vector(2);
            int firstMissingPage = -1;

            for (int p = 0; p < pages.length; p++)
            {
                Page page = pages[p];
                for (int c = 0; c < page.components.length; c++)
                {
                    if (page.components[c] instanceof AbstractWebField)
                    {
                        String fieldLabel = ((AbstractWebField)page.components[c]).getFieldInfo().getAttributeInfo().getText();
                        for (int i = 0; i < attrs.length; i++)
                        {
                            // Missing attributes are matched to on-screen fields by their label
                            // text, not by attribute ID. Two attributes sharing a label therefore
                            // both map to any field carrying that label.
                            if (AppObjectModel.getAttributeInfo(attrs[i]).getText().equals(fieldLabel))
                            {
                                String pageLabel = page.getPageName();

                                // contains() keeps each field label and tab name listed once, even
                                // when a field appears on several pages.
                                if (!missingFieldsNames.contains(fieldLabel))
                                    missingFieldsNames.add(fieldLabel);

                                if (!missingFieldsPages.contains(pageLabel))
                                    missingFieldsPages.add(pageLabel);

                                // The first page, in page order, that holds a missing field
                                // becomes the current page, so the user lands on it.
                                if (firstMissingPage < 0)
                                    firstMissingPage = p;
                            }
                        }
                    }
                }
            }

            StringBuffer errMsg = new StringBuffer();
            if (missingFieldsPages.size() > 0)
            {
                errMsg.append("This form requires that field(s) ");
                for (int i = 0; i < missingFieldsNames.size(); i++)
                {
                    errMsg.append((String)missingFieldsNames.get(i));
                    if (i < missingFieldsNames.size() - 1)
                        errMsg.append(", ");
                }
                errMsg.append(" on tab(s) ");
                for (int i = 0; i < missingFieldsPages.size(); i++)
                {
                    errMsg.append((String)missingFieldsPages.get(i));
                    if (i < missingFieldsPages.size() - 1)
                        errMsg.append(", ");
                }
                errMsg.append(" be filled in.");
            }
            else
            {
                // Reached when the mandatory check failed but none of the reported attributes
                // matched a field shown on any page.
                errMsg.append("This form is missing at least one required field.");
            }

            // The message is carried to the client through formOpException and printed by
            // displayFormStatusMessage in the next toXML.
            formOpException = new Exception(errMsg.toString());
            if (firstMissingPage >= 0)
                setCurrentPage(firstMissingPage);

            return false;
        }
    }

    /**
    * Save changes to current entity
    */
    public boolean save()
    {
        if (getEntity() == null)
        {
            return true;
        }

        if (!checkForEmptyRequiredFields())
        {
            return false;
        }

        isNew = false;


        // When the parent reference attribute is specified, the edited
        // aggregate is set on its parent, saved and the parent's changes
        // are transferred.
        AppAttributeInfo rAttr = getParentReferenceAttribute();

        // Only aggregates opened with a parent reference attribute take this path. The order
        // matters: the value is set on the parent, the aggregate's edit is saved, and then the
        // parent's changes are transferred.
        if (rAttr != null)
        {
            IAppEntity parent = null;
            IAppEntity aggr = getEntity();
            // No changes will be present if the user has not interacted
            // with the UI... consequently, this if() protects against that possibility.
            if (aggr != null && aggr.isChanged())
            {
                parent = (IAppEntity)aggr.getParent();
                try
                {
                    parent.setValue(rAttr.getID(), aggr);
                    aggr.saveEdit();
                    parent.transferChanges();
                }
                catch (Exception e)
                {
                    // On failure here the method returns before the main save and before sub-forms
                    // are cancelled, so they stay open.
                    formOpException = e;
                    return false;
                }
            }
        }

        // Invalidate and cancel any open sub-forms before saving
        formOpException = null;
        cancelSubForms();
        boolean saveIsOK = dataEntity.save();
        if (saveIsOK == false)
        {
            Throwable t = dataEntity.getOperationExcep();
            formOpException = t;
            if (t instanceof AppException)
            {
                // An AppException with ID 18 is replaced, on both the data entity and this form,
                // by a message telling the user to cancel and re-open. Other failures are reported
                // unchanged.
                if (((AppException)t).getId() == 18L)
                {
                    AppException staleException = new AppException("This item was updated by another user or a database rule.  To proceed, you will need to cancel this form and then re-open it.");
                    dataEntity.setOperationExcep(staleException);
                    formOpException = staleException;
                }
            }
        }
        return saveIsOK;
    }

    public void setOnlyTransferChangesWhenSave(boolean flag)
    {
        // The flag is stored only when a data entity exists. Calls before init are ignored.
        if (dataEntity!=null)
        {
            dataEntity.setOnlyTransferChangesWhenSave(flag);
            onlyTransferChangesWhenSave = flag;
        }
    }

    private void cancelSubForms()
    {
        for (int i = 0; i < subForms.size(); i++)
        {
            Integer subFormID = (Integer)subForms.get(i);
            // Sub-forms are kept as IDs and resolved through the module instance manager. IDs that
            // no longer resolve are skipped, and the list is emptied afterwards either way.
            IWebForm subForm = moduleInstanceMgr.getFormById(subFormID);
            if (subForm != null)
            {
                subForm.setInvalid();
                subForm.cancelEdit();
            }
        }
        subForms.clear();
    }

    /**
    * Find field by unique field id
    *
    * @param pageId        Page id
    * @param fieldId       Field id
    * @return              Field associated with id's
    */
    public IWebField getFieldById(String pageId, String fieldId)
    {
        int page;

        // Get page
        page = Integer.parseInt(pageId);
        // pageId must be a decimal page index. An unknown field ID triggers an assertion and
        // yields null.
        IWebField found = pages[page].getFieldById(fieldId);
        if (found != null)
            return found;

        Logging.assertCondition(false);
        return null;
    }


    public void setTemplate(AppOID templateID)
    {
        AppOID templateAttrID = dataEntity.getItemInfo().getEntityInfo().getTemplateAttributeID();
        if (templateAttrID==null)
        {
            Logging.println(2, "WebConsole", "unable to setTemplate." );
            return; // bad, bad, bad...
        }

        // verify the target template is different from current
        if (templateID.equals((AppOID)dataEntity.getEntity().getValue(templateAttrID)))
            return; // do nothing, templates are the same...
        dataEntity.getEntity().setValue(templateAttrID, templateID);
    }

    //-----------------------------------------------------------------------
    // Returns the help URL for using web forms.
    //-----------------------------------------------------------
    private String retrieve_FormHelpURL() 
    {
        return WebHelp.getManager().showTopic("uiCUformsWebUsing");
    }

    public void toXML(PrintWriter out)
    {
        IWebConsole console = (IWebConsole) Framework.getConsole();
        OVResourceBundle bundle = null;
        try
        {
            bundle = WebConsole.getWebConsole().getResourceBundle("WebForm");
        }
        catch (NoAuthenticatedUserException e)
        {
            Logging.assertCondition(false);
        }

        // Any exception while reading the ID (for example no entity, or no ID) leaves entityID
        // null, and the short error form is written.
        String entityID = null;
        try
        {
            entityID = getEntityID();
        }
        catch (Exception e)
        {
            // Silently continue.. entityID stays null if it is not available
        }

        out.println("<ConsoleForm " + 
            "roleID='" + activeRoleID + "' " + 
            "entityTypeID='" + getEntityTypeID() + "' " + 
            "entityID='" + entityID + "' " + 
            "currentPageID='" + getCurrentPage() + "' " + 
            "formID='" + formID + "' " + 
            "isNew='" + (isNew ? "true" : "false") + "' " +
            "hasChanges='" + (getChanged() ? "true" : "false") + "' " +
            "changeAlertStr='" + XMLHelper.encodeAttribute("You have uncommitted changes which will be lost. Are you sure you want to proceed?") +
            (isSubForm ? "' isSubForm='true" : "") +
            (isSubForm ? "' invalidSubFormMsg='"+XMLHelper.encodeAttribute(INVALID_SUBFORM_MSG) : "") +
            (refreshParent ? "' refreshParent='true" : "") +
            (returnToPortal ? "' returnToPortal='true" : "") +
            "'>");

        // With no entity ID the form writes only an error status and a toolbar without Apply or
        // Reset, then closes the element. No pages are rendered.
        if (entityID == null)
        {
            out.println(getStatusElement(errorStatus, ITEM_DELETED_MSG));
            out.println("<OKApplyResetCancelHelpToolbar  " + 
                "okTitle='" + bundle.getString("OK") + "' " + 
                "cancelTitle='" + bundle.getString("Cancel") + "' " + 
                "helpTitle='" + bundle.getString("Help") + "' " + 
                "helpURL='" + retrieve_FormHelpURL() + "' />");
            out.println("</ConsoleForm>");
            return;
        }


        displayTitleBar(null, out, console);
        displayFormStatusMessage(out);

        // First print out all the pages (each page will print it's control area)...
        // and then the appropriate toolebar with the right capabilities



        for (int p = 0; p < pages.length; p++)
        {
            // Pages without displayable components are omitted entirely. A page whose only content
            // is unsupported fields counts as displayable only when the console config shows
            // unsupported fields.
            if (pageHasDisplayableComponents(p))
            {
                pages[p].toXML(out);
            }
        }

        if (attachments.attachmentsExist())
        {
            attachments.toXML(out);
        }


        if (getReadOnly())
        {
            out.println("<CancelToolbar  " +
            "cancelTitle='" + bundle.getString("Cancel") +"' />");
        }
        else
        {
            out.println("<OKApplyResetCancelHelpToolbar " + 
                "validateTitle='" + bundle.getString("Check Values") + "' " + 
                "okTitle='" + bundle.getString("OK") + "' " + 
                "applyTitle='" + bundle.getString("Apply") + "' " + 
                "resetTitle='" + bundle.getString("Reset") + "' " + 
                "cancelTitle='" + bundle.getString("Cancel") + "' " + 
                "helpTitle='" + bundle.getString("Help") + "' " + 
                "helpURL='" + retrieve_FormHelpURL() + "' />");
        }
        out.println("</ConsoleForm>");
    }

    private void displayFormStatusMessage(PrintWriter out)
    {
        if (formOpException != null)
        {
            out.println(getStatusElement(errorStatus,formOpException.getMessage()));
        }
    }

    public static String getStatusElement(int type, String msg)
    {
        String typeStr = null;
        // Any type other than error or warning is written as "info".
        switch (type)
        {
        case errorStatus:
            typeStr = "error";
            break;

        case warningStatus:
            typeStr = "warning";
            break;

        default:
            // Assume informational if somethign is sent that we don't recognize
            typeStr = "info";
            break;
        }
        // The message is escaped with the attribute encoder even though it appears as element
        // text.
        return "<Status type='" + typeStr + "'>" + XMLHelper.encodeAttribute(msg) + "</Status>";
    }


    private String getEntityTypeID()
    {
        return dataEntity.getItemInfo().getID().toString();
    }


    private IItemInfo getItemInfo()
    {
        return dataEntity.getItemInfo();
    }

    IAppEntity getEntity()
    {
        return dataEntity.getEntity();
    }

    private String getEntityID()
    {
        // Throws if there is no entity or it has no ID. toXML relies on that to choose the error
        // output.
        return getEntity().getID().toString();
    }

    public AppAttributeInfo getParentReferenceAttribute()
    {
        return parentRefAttr;
    }

    public void displayTitleBar(HttpServletRequest request, PrintWriter out, IConsole console)
    {
        String name;
        // Now get the entity name.. make sure it's OK first though...
        name = " ";
        AppOID oid = dataEntity.getItemInfo().getEntityInfo().getDefaultShowAttributeID();
        if (oid != null)
        {
            // Only read the value if the attribute is in the loaded selection.
            if (dataEntity.getEntity().getSelection().contains(oid))
            {
                Object obj = dataEntity.getEntity().getValue(oid);
                if (obj != null)
                {
                    name = obj.toString();
                }
            }
        }

        String encodedName = null;
        // A new item always shows NEW_ITEM as its name, whatever the default show attribute holds.
        if (isNew)
            encodedName = XMLHelper.encodeAttribute(NEW_ITEM);
        else
            encodedName = XMLHelper.encodeAttribute(name);

        out.println("<TitleBar " + 
            "formName='" + XMLHelper.encodeAttribute(formInfo.getName()) + "' " +
            "entityTypeID='" + dataEntity.getItemInfo().getID() + "' " + 
            "entityName='" + encodedName + "' "+ 
            "entityID='" + dataEntity.getEntity().getID() + "'>");

        WebActionManager.getInstance().displayActions( out, (IWebConsole)console, dataEntity.getEntity(), modifyAttachments() );

        // The template menu is offered only while the item is new.
        if (isNew)
            cfTemplateMenuToXML(out, console);
        out.println("</TitleBar>");
    }

    //---------------------------------------------------------------------------//
    // Make the template menu, if templates are available for the entity type.
    //---------------------------------------------------------------------------//
    private void cfTemplateMenuToXML(PrintWriter out, IConsole console)
    {
        // Get all the necessary info to properly fill the template struct..
        AppTemplateInfo[] templates = AppTemplates.getTemplates( dataEntity.getItemInfo().getEntityInfo().getID(), getConsole().getSession().getRoleInfo());
        // No menu element at all is written when the role has no templates for this entity type.
        if (templates == null || templates.length == 0)
            return;

        out.println("<cfTemplateMenu "+
            "title='" + XMLHelper.encodeAttribute(TEMPLATE_MENU_TITLE) + "' prompt='"+ XMLHelper.encodeAttribute(TEMPLATE_MENU_PROMPT) +"'>");
        fillTemplateMenu(templates, out, console);
        out.println("</cfTemplateMenu>");
    }


    //---------------------------------------------------------------------------//
    // Write one menu item per template.
    //---------------------------------------------------------------------------//
    private void fillTemplateMenu(AppTemplateInfo[] templates, PrintWriter out, IConsole console)
    {
        IItemInfo itemInfo = dataEntity.getItemInfo();
        boolean selected = false;
        AppOID existingTemplateID = null;
        AppOID templateManagerOID = itemInfo.getEntityInfo().getTemplateAttributeID();
        if (templateManagerOID != null)
        {
            existingTemplateID = (AppOID)dataEntity.getEntity().getValue(templateManagerOID);
        }

        for (int i = 0; i < templates.length; i++)
        {
            // Mark the entity's current template as selected
            selected = false;
            // When the entity has no template attribute, or no value for it, existingTemplateID is
            // null and no item is marked selected.
            if (templates[i].getID().equals(existingTemplateID))
            {
                selected = true;
            }
            cfMenuItemToXML(out, templates[i].toString(), templates[i].getID().toString(), selected);
        }
    }

    //---------------------------------------------------------------------------//
    // Helper method for writing a template menu item
    //---------------------------------------------------------------------------//

    private void cfMenuItemToXML(PrintWriter out, String displayName, String oid, boolean selected)
    {
        String selectedStr = (selected == true) ? "true" : "false";

        out.println("<cfMenuItem " + 
            "displayName='" + XMLHelper.encodeAttribute(displayName) + "' " +
            "oid='" + oid + "' "+
            "selected='" + selectedStr + "'/>");
    }



    /**************************************************************************/
    /**
    * Create the components for every page
    */
    protected void addComponents(IFieldInfo[] fields, Page currentPage, DataBinder binder) throws DataUnavailableException
    {
        Vector comps = new Vector();
        for (int i = 0; i < fields.length; i++)
        {
            IFieldInfo field = fields[i];
            if (field == null)
                continue;
            if (field.getAttributeInfo() != null)
            {
                // Create the component
                Logging.println(3, "WebDataForm", "adding component " + i);
                try
                {
                    IWebComponent cp = WebFormMgr.getFieldFactory().createField(field, binder);
                    if (cp != null)
                    {
                        ((AbstractWebField)cp).setFieldID(FIELD_ID_PREFIX + i);
                        comps.addElement(cp);
                    }
                }
                catch (DataUnavailableException e)
                {
                    // A missing-data error stops building the whole form and goes to the caller of
                    // init. Unsupported fields are replaced by placeholders instead.
                    throw e;
                }
                catch (WebFieldFactory.UnsupportedFieldException e)
                {
                    Logging.printStack(3, "WebConsole", "Unsupported Field", e);
                    IWebComponent cp = WebFormMgr.getFieldFactory().createUnsupportedField(field);
                    ((AbstractWebField)cp).setFieldID(FIELD_ID_PREFIX + i);
                    comps.addElement(cp);
                }
            }
            else if (field instanceof SeparatorFieldInfo)
            {
                Logging.println(3, "WebDataForm", "adding separator " + i);
                comps.addElement(new WebFormSeparator());    
            }
            else if (field instanceof GroupBoxFieldInfo)
            {
                GroupBoxFieldInfo groupBox = (GroupBoxFieldInfo) field;
                // A group box marked neither top nor bottom adds no component. Field infos with no
                // attribute that are neither separators nor group boxes are dropped as well.
                if (groupBox.isTopOfGrouping())
                {
                    Logging.println(3, "WebDataForm", "adding group box top " + i);
                    comps.addElement(new WebFormGroupBoxTop(groupBox.getTitle()));
                }
                else if (groupBox.isBottomOfGrouping())
                {
                    Logging.println(3, "WebDataForm", "adding group box bottom " + i);
                    comps.addElement(new WebFormGroupBoxBottom());
                }
            }
        }
        // A page's component array holds only what was added above, in field order. Null fields
        // never appear in it.
        currentPage.components = (IWebComponent[]) comps.toArray(new IWebComponent[0]);
    }


    /**
    * Create data entity object to manipulate the data values, or reset the
    * existing one.
    **/
    private void initDataEntity()
    {
        if (this.dataEntity != null)
        {
            // On re-init the existing data entity is reused. Its selection is dropped and its
            // bindings cleared before the item info is replaced, so bindings from the previous
            // form cannot remain.
            this.dataEntity.setAttributeSelection(null);
            this.dataEntity.getDataBinder().clear();
            this.dataEntity.setItemInfo(formInfo.getItemInfo());
            return;
        }

        this.dataEntity = new DataEntity(formInfo.getItemInfo(), null, formName, getConsole());
    }

    /**************************************************************************/
    /**
    * Entity event. entityCommitted message is enough
    */
    public void entityEvent(IAppEntity entity, AppEntityEvent event)
    {
        // Only events with reason 2 fire the form-saved event. All other entity events are
        // ignored.
        if (event.reason == 2)
        {
            fireFormSavedEvent();
        }
    }

    /**
    * Add a listener that is notified when the form is saved
    */
    public void addFormListener(IFormListener listener)
    {
        eventList.add(IFormListener.class, listener);
    }

    /**
    * Fire form saved event
    */
    protected void fireFormSavedEvent()
    {
        Object[] list = eventList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = list.length-2; i >= 0; i-=2)
        {
            if (list[i] == IFormListener.class)
            {
                // One FormEvent is created lazily and then reused for every listener and every
                // later save notification.
                if (formEvent == null)
                    formEvent = new FormEvent(this, 2);
                ((IFormListener)list[i+1]).notifyFormEvent(formEvent);
            }
        }
    }

    // When only transferring changes on save, the form is changed as long
    // as the entity's changes have not been transferred.
    public boolean getChanged()
    {
        // With transfer-only saving, "changed" means the changes have not yet been moved to the
        // parent entity. Otherwise the data entity's own save state decides.
        if(onlyTransferChangesWhenSave && dataEntity.getEntity() instanceof AppEntity)
            return !((AppEntity) dataEntity.getEntity()).isTransfered();
        return dataEntity.saveState();
    }
     public void setChanged(boolean state) {
        this.changed = state;

     }
    /**
    * Enabled state has no relevance for web client
    * Page components specify enabled/disabled state
    */
    public void setEnabled(boolean state) { }

    /**
    * Returns true always. Page components specify enabled or disabled
    * state
    */
    public boolean isEnabled()
    {
        return true; // by default all fields are enabled
    }

    /**
    * Web form is not readonly. Components will specify readonly
    * state
    */
    public boolean isReadOnly()
    {
        return false;
    }


    /**************************************************************************/
    /**
    * Support class used to represent page on screen. Each page has a set of
    * screen components which it writes out as XML.
    */
    protected class Page implements IWebComponent
    {
        /**
        * Array of components for this page
        */
        private IWebComponent[] components;

        /**
        * Parent form
        */
        WebDataForm parentForm;

        /**
        * Page name
        */
        String pageName;

        /**
        * Page ID
        */
        int id = -1;

        /**
        * Initializing constructor
        *
        * @param form
        * @param id
        */
        protected Page(WebDataForm form, int id)
        {
            parentForm = form;
            this.id = id;
        }

        /**
        * Property: pageName
        */
        private String getPageName()
        {
            // The caption is returned without its ampersand marker, so names are compared and
            // displayed in that form.
            return AppUtilities.toCaptionWithoutAmpersand(pageName);
        }
        private void setPageName(String name)
        {
            pageName = name;
        }

        protected boolean validateFields(HttpServletRequest request, HttpServletResponse response, WebDataForm form)
        {
            boolean isOK = true;
            for (int i = 0; i < components.length; i++)
            {
                if (components[i] instanceof AbstractWebField)
                {
                    AbstractWebField field = (AbstractWebField) components[i];
                    String fieldId = ((AbstractWebField)components[i]).getFieldID();
                    // Each INPUT has a companion parameter named field ID + CHANGE. Fields whose
                    // indicator is missing or "false" (case-insensitive) are left untouched and
                    // keep their current value.
                    String ch = request.getParameter(fieldId + CHANGE);
                    if (ch == null || ch.compareToIgnoreCase("false") == 0)
                        continue;

                    String fdata = request.getParameter(fieldId);
                    if (fdata == null)
                    {
                        Logging.println(1, "WebConsole", "Field change indicator with out a field value: " + fieldId);
                        Logging.assertCondition(false);
                    }
                    else
                    {
                        // Do not allow field to contain just white space
                        if (fdata.trim().length() == 0)
                            fdata = "";
                    }


                    field.setInputStringValue(fdata);
                    // Every changed field on the page receives its input even after an earlier
                    // field fails validation. Only the overall result becomes false.
                    if (isOK && field.isValidationError())
                        isOK = false;
                }
            }
            return isOK;
        }

        protected IWebField getFieldById(String id)
        {
            for (int i = 0; i < components.length; i++)
            {
                if (components[i] instanceof AbstractWebField)
                {
                    AbstractWebField field = (AbstractWebField) components[i];
                    // IDs are compared case-insensitively.
                    if (field.getFieldID().compareToIgnoreCase(id) == 0)
                    {
                        return field;
                    }
                }
            }
            return null;
        }


        public void toXML(PrintWriter out)
        {
            IWebConsole console = (IWebConsole) Framework.getConsole();
            console.getSession().getRoleInfo();
            // Every displayable page writes its Page element, but only the current page writes its
            // components.
            out.println("<Page id='" + id + "' name='" + XMLHelper.encodeAttribute(getPageName()) + "'>");

            if (parentForm.getCurrentPage() == id)
            {   
                int i = 0;
                while (i < components.length)
                {

                    // The top of a group box consumes everything up to its matching bottom. A
                    // bottom reached here has no top and is skipped without output.
                    if (components[i] instanceof WebFormGroupBoxTop)
                    {
                        // Write the group box with its content; returns the index after it
                        i = groupBoxToXML(out, i, console);
                    }
                    else if (components[i] instanceof WebFormGroupBoxBottom)
                    {
                        i++; // just eat the bottom thing...
                    }
                    else 
                    {   
                        components[i].toXML(out);
                        i++;
                    }
                }
            }
            out.println("</Page>");
        }


        private int groupBoxToXML(PrintWriter out, int idx, IWebConsole console)
        {   
            // The component at idx must be a group box top
            Logging.assertCondition(components[idx] instanceof WebFormGroupBoxTop);

            components[idx].toXML(out);

            int i = idx + 1;

            for (;i < components.length;)
            {
                if (components[i] instanceof WebFormGroupBoxBottom) 
                {
                    // found the end of this group box
                    break;
                }
                else if (components[i] instanceof WebFormGroupBoxTop) 
                {
                    // A nested group box is written recursively; the call returns the index just
                    // past its own bottom marker, so the outer loop carries on from there.
                    i = groupBoxToXML(out, i, console); // nested group box
                }
                else 
                {
                    components[i].toXML(out); 
                    i++;
                }
            }

            // output box bottom
            WebFormGroupBoxBottom.getGroupBoxBottomXML(out);

            // If the components ran out before a bottom marker, i equals the length and is
            // returned unchanged. Otherwise i points at the bottom marker, and the index after it
            // is returned. The closing XML is written in both cases, so an unmatched top still
            // yields a well-formed box.
            if (i == components.length) 
                return i;
            else
                return i + 1;
        }


        /**
         * Called after each successful open so that field data left from a previous entity is
         * discarded.
         */
        protected void clearOverwriteData()
        {
            for (int i = 0; i < components.length; i++)
            {
                if (components[i] instanceof AbstractWebField)
                {
                    AbstractWebField field = (AbstractWebField) components[i];
                    field.clearOverwriteData();
                }
            }
        }

        /**************************************************************************/
        /**
        * Component method
        */
        public void setEnabled(boolean state) { }

        /**
        * Component method
        */
        public boolean isEnabled()
        {
            return true;
        }

        /**
        * Component method
        */
        public void setReadOnly(boolean state) { }

        /**
        * Component method
        */
        public boolean isReadOnly()
        {
            return false;
        }
    }


}
