/*
 * Declares the operations of a data form bound to one entity. The form can be opened on an
 * existing entity by OID or from an entity set, as an embedded aggregation sub form under a parent
 * entity, or on a new entity with an optional template. It also covers moving between pages and
 * validating them, saving or cancelling edits, managing attachments by OID string, nesting sub
 * forms and flagging the form invalid. Each open variant and save reports success as a boolean,
 * and the readOnly flags are passed at open time.
 */
package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.ui.client.web.console.fields.IWebField;
import com.hp.ov.ui.component.IWebComponent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//--------------------------------------------------------------------------
//	INTERFACE:	    IWebForm
//
//	PURPOSE:		A data form shown in a portion of the client display. 
//
//--------------------------------------------------------------------------
public interface IWebForm extends IWebBaseForm, IWebComponent {

	//--------------------------------------------------------------------------
	//	PUBLIC METHODS
	//--------------------------------------------------------------------------

	public boolean open(AppSession session, AppOID entityOID, boolean readOnly);

	public boolean open(IAppEntitySet entitySet, IAppEntity entity, boolean readOnly);

    /**
     * Opens the embedded aggregation sub form.
     */
	public boolean openAgg(AppSession session, IAppEntity parentEntity, boolean readOnly);
    /**
     * Opens a form for a new entity in the given work set; templateOID, the name and value objects
     * and the relationship attribute are taken as passed, with their meaning left to the
     * implementation.
     */
    public boolean openNew(IAppEntitySet workset, AppOID oid, AppOID templateOID,
            Object nameValue, Object valueValue, AppAttributeInfo relationshipAttributeInfo);

	public void    setCurrentPage(HttpServletRequest request,String oid);

	public int	getCurrentPage();

	public boolean	save();

	/**
	 * Sets whether only changed values are to be transferred when actually saving the form.
	 */
	public void setOnlyTransferChangesWhenSave(boolean b);

	public void	cancelEdit();

	public boolean isMaster();
	
	/**
	 * A field is looked up by a page ID and a field ID together, so equal field IDs on different
	 * pages are told apart.
	 */
	public IWebField getFieldById(String pageID, String fieldID);
	
	public String getAttachmentURL(String oidStr);
	
	public String getAttachmentName(String oidStr);
	
	public boolean deleteAttachment(String oidStr);
	
	public boolean addAttachment(String name, String filePath);
	
	public boolean modifyAttachments();
	
	public void setTemplate(AppOID templateOid);

	public void addSubForm(IWebForm subForm);
	
	public void setInvalid();
	
	public boolean isInvalid();
	public AppOID getEntityOID();
	
	public String toString();

    public boolean validatePage(HttpServletRequest request, HttpServletResponse response);
}
