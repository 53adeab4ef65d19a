package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.ui.client.common.form.DataBinder;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * Form that, before laying out fields, may swap the field of attribute 923336769 for another
 * field, depending on whether the matching link in the entity set is stored on the parent item.
 */
public class WebServiceEventRelationForm extends WebDataForm
{
	private AppOID itemOID;
	private IAppEntitySet entitySet;
	
	public WebServiceEventRelationForm(HttpServletRequest request)
	{
		super(request);
	}
	
	/**
	 * The item and entity set are stored before the base init runs, because addComponents reads
	 * both and may be called from that init.
	 */
	public void init(HttpServletRequest request, IItemInfo parent, int scopeType, ModuleInstanceManager manager, AppOID itemOID, IAppEntitySet entitySet)
		throws DataUnavailableException 
	{
		this.itemOID = itemOID;
		this.entitySet = entitySet;
		
		init(request, parent, scopeType, manager);
	}
	
	protected void addComponents(IFieldInfo[] itemFields, WebDataForm.Page page, DataBinder binder) 
		throws DataUnavailableException 
	{
		// The swap is made on a copy, so the array passed in by the caller is never altered.
		IFieldInfo[] tempItemFields = new IFieldInfo[itemFields.length];
		System.arraycopy(itemFields, 0, tempItemFields, 0, itemFields.length);
		for ( int i = 0; i < tempItemFields.length; i++ )
		{
			// if we find the affected attribute, we check whether to make it
			// read only or not
			AppAttributeInfo attr = tempItemFields[i].getAttributeInfo();
	
			if (  (attr != null) && (attr.getID().longValue() == 923336769L)  &&
				  (attr.getID().longValue() == 923336769L) )
			{
				long targetAttrID = 923336769L;
	
				{
					// if the attribute in question was actually saved to the current item,
					// we also make read only
	
					AppRecordset recordset = entitySet.getRecordset();
					// This break leaves the loop over fields, not only this block, so an empty or
					// missing recordset ends the scan for every remaining field.
					if ( (recordset == null) || (recordset.getRecordCount() == 0) )
						break;
	
					// The scan starts at the first record and stops at the first record whose
					// incoming object equals itemOID; later matches are ignored.
					recordset.move(0);
					for ( int j = 0; j < recordset.getRecordCount(); j++ )
					{
						// column 15 holds the id of the incoming object
						Double incomingObjectDouble = (Double)recordset.getValue(15);
						AppOID incomingObjectOID = new AppOID(incomingObjectDouble.longValue());
						if ( incomingObjectOID.equals(itemOID) )
						{
							// we found a matching link -> now we see whether the link
							// actually stores the current item
							
							// column 2 holds the id of the outgoing object
							Double outgoingObjectDouble = (Double)recordset.getValue(2);
							AppOID outgoingObjectOID = new AppOID(outgoingObjectDouble.longValue());
	
							// Comparing with the parent entity's ID decides which attribute the
							// replacement field is built from: 923336769 itself when the outgoing
							// object is the parent, 78187 otherwise.
							if ( outgoingObjectOID.equals(entitySet.getParent().getEntityInfo().getID()) )
							{
								// link saved in this object -> make read/write
								AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(targetAttrID);
								tempItemFields[i] = Framework.getConsole().getFieldProviders().createFieldInfo(attrInfo);
							}
							else
							{
								// link not saved in this object -> make read only
								AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(78187L);
								tempItemFields[i] = Framework.getConsole().getFieldProviders().createFieldInfo(attrInfo);
							}
							break;
						} // incoming object is the one we're looking for
							
						recordset.moveNext();
					}
				}
			}
		}

		// now continue
		super.addComponents(tempItemFields, page, binder);
	}
	
}
