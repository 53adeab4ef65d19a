package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Represents a list of attachments.
 * Get value: IAppEntity
 */
public final class AttachmentField extends AbstractWebEntityRefField
  implements  IWebComponent {

  /**
   * Attachment menu title
   */
    private static final String ATTACHMENT_MENU_TITLE = "";

  private int formID = -1;
  
  private boolean viewAllowed = false;
  
  private boolean modifyAllowed = false;

  /**
   * Creates a new instance of AttachmentField.
   * @param id form id
   * @param viewAllowed
   * @param modifyAllowed
   */
  public AttachmentField(int id, boolean viewAllowed, boolean modifyAllowed)  {

	formID = id;
	this.viewAllowed = viewAllowed;
	this.modifyAllowed = modifyAllowed;
  }
  
  /**
    * Adds a file as an attachment.
    * @param fileName Label of the attachment
    * @param path Path of the file to be attached
    * @return true if operation was successful, otherwise false
    * @throws AppException
    */
  public boolean addAttachment(String fileName, String path) {
    // Both read-only and a missing modify right reject the call with a thrown message rather than
    // a false return, so callers must handle the exception.
    if (isReadOnly() || !getModifyAllowed())
      throw AppMsg.create(4L, getEntityInfo().getID());
    try {
        IAppEntity parent = (IAppEntity)getValue();
         // A null value means no parent entity; this is the only path that returns false.
         if (parent == null) return false;
        
        // The selection lists the attributes the new child carries; the same ids are then written
        // by setValue below, so these lists must stay in step.
        AppAttributeSelection attSel = new AppAttributeSelection();
        attSel.putValue(21L);
        attSel.putValue(899743755L);
    	attSel.putValue(281479567769727L);
  	
        IAppEntity child = parent.getValueAsSet(906297345L).addNew(attSel);
        // Registers this field for events on the new child before it is populated.
        child.addEntityListener(this);
        child.setValue(899743755L, path);
        child.setValue(281479567769727L, fileName);
        // The field is marked changed before transferChanges so the edit is recorded even if the
        // transfer throws.
        setChanged(true);
        child.transferChanges();
        // mark the parent as having attachments
        if (!(parent.getValueAsBoolean(899743748L))) {
            parent.beginEdit(true);
            parent.setValue(899743748L, new Boolean(true));
            parent.transferChanges();
        }
        validate();
    }
    catch(AppException e) {
        Logging.println(2, "WebConsole", e.toString());
        // The error is logged and rethrown, so the caller sees the failure and true is never
        // returned.
        throw e;
    }    
    
    return true;
  }

  /**
    * Deletes an attachment.
    * @param attachmentId OID string of the attachment to delete
    * @return true if the attachment was found and deleted, otherwise false
    * @throws AppException
    */
  public boolean deleteAttachment(String attachmentId) {
    if (isReadOnly()  || !getModifyAllowed())
      throw AppMsg.create(4L, getEntityInfo().getID());
    // Returns false both when the id is not found and when the lookup fails.
    return removeOIDFromEntitySet(attachmentId);
  }

  protected boolean removeOIDFromEntitySet(String oidString) {

    boolean found = false;

    try {
    	
        IAppEntity value = (IAppEntity)getValue();
        
        if (value != null) {
        	
            IAppEntitySet attEntities = value.getValueAsSet(906297345L);
            
            if (attEntities != null) {
            	
                AppOID[] attachments = attEntities.getIdList();
                
                for (int idx = 0; idx < attachments.length; idx++) {
                	
                    String oidStr = attachments[idx].toString();
                    // Ids are compared as strings, so attachmentId must use the same format
                    // AppOID.toString produces; a null oidString throws here.
                    if (oidString.equals(oidStr)) {
                    	
                        attEntities.delete(attachments[idx], true);
                        found = true;
                        // Only the first matching attachment is deleted.
                        break;
                    }
                    
                }
                
            }
            
        }
        
    }
    catch(AppException e) {
        Logging.println(2, "WebConsole", e.toString());
        // Errors are logged and reported as not found instead of being rethrown, unlike
        // addAttachment.
        found = false;
    }    
    
    return found;
    
  }

  /** 
   * Invoked when the entity managed by this field changes.
   * @param entity
   * @param type
   */
  public void entityEvent(IAppEntity entity, AppEntityEvent type) {
  }

  /**
   * Returns true if any attachments exist.
   */
  public boolean attachmentsExist() {
    IAppEntity value = (IAppEntity)getValue();
    if (value != null)
      return value.getValueAsBoolean(899743748L);
    else
      return false;
  }
    
  public static void createMenuItem(
      StringBuffer buffer,
      String title,
      String id,
      String type,
      String icon,
      String confirmText,
      boolean selectionRequired,
      String modAction,
      String subAction,
      String params,
      String href,
      boolean portalAction)
    {
        // Optional attributes are written only when non-null. Each one closes the previous quote
        // and opens its own, and the final part closes the last one. id, modAction and subAction
        // are written without attribute encoding.
        buffer.append(
            "<MenuItem" +
              " title='" + XMLHelper.encodeAttribute(title) +
              (id != null ? "' id='" : "") +
                (id != null ? id : "") +
              (type != null ? "' type='" : "") +
                (type != null ? XMLHelper.encodeAttribute(type) : "") +
              (icon != null ? "' icon='" : "") +
                (icon != null ? XMLHelper.encodeAttribute(icon) : "") +
              (confirmText != null ? "' confirmText='" : "") +
                (confirmText != null ? XMLHelper.encodeAttribute(confirmText) : "") +
              "' selectionRequired='" + (selectionRequired ? "yes" : "no") +
              (modAction != null ? "' modAction='" : "") +
                (modAction != null ? modAction : "") +
              (subAction != null ? "' subAction='" : "") +
                (subAction != null ? subAction : "") +
              (params != null ? "' params='" : "") +
                (params != null ? XMLHelper.encodeAttribute(params) : "") +
              (href != null ? "' href='" : "") +
                (href != null ? XMLHelper.encodeAttribute(href) : "") +
              (portalAction ? "' portalAction='ModuleControl'" : "' ") + "/>");
    }

  private void createPopupMenus(StringBuffer output, String entityID, 
      PrintWriter out, IWebConsole console) {
      
        output.append("<ContextMenu title='"
                           + ATTACHMENT_MENU_TITLE
                           + "' entityTypeID='" + entityID + "'>");

        createMenuItem(output, "Open...", null, "Attachment action",
            console.getUtilities().getImage("common/open.gif", ".16").getPath(), null, true, "formMgr", "handleAttachment",
            "opID=Open&formID="+formID, null, true);
        // The Delete item is emitted only when modification is allowed; Open is always emitted.
        if (getModifyAllowed())
            {
            createMenuItem(output, "Delete", null, "Attachment action",
          			console.getUtilities().getImage("common/delete.gif", ".16").getPath(), "Are you sure you want to delete this item?", true, "formMgr", "handleAttachment",
          			"opID=Remove&formID="+formID, null, false);
     	    }
        
        output.append("</ContextMenu>");
        
    }
    
  /**
   * Calculates image URL for this field instance.
   */
  private String getImageURL() {
      
	  if (getEntityInfo() != null) {	      
	    // Its result is not used; it is called only once the entity info is known.
	    AppObjectModel.getAttributeInfo(getEntityInfo().getIconAttributeID());
	    try {
	    	WebConsole console = WebConsole.getWebConsole();
	    	return console.getImagePath("common/attachment.gif", ".32");	    	
		} catch (NoAuthenticatedUserException e) {
                // Without an authenticated user, the same fallback image is returned as when the
                // entity info is missing.
                return "unknown.gif";
		}       
	  }	  
      
	  return "unknown.gif";
  }

  /**
   * Returns name of attachment based on OID
   */
  public String getAttachmentName(String attachmentId) {
	  // When the has-attachments flag is false, null is returned without reading the set.
	  if (attachmentsExist()){
	        IAppEntity value = (IAppEntity)getValue();
	        IAppEntitySet attachments = value.getValueAsSet(906297345L);
	        if (attachments != null){
	        	AppOID[] ids = attachments.getIdList();
	        	if(ids.length != 0){
		        	for(int i=0; i<ids.length; i++){
		        		if(ids[i].toString().equals(attachmentId)){
		        			// The stored path attribute is opened and reduced to its last path
		        			// segment.
		        			String attName = attachments.open(ids[i], attachments.getAttributeSelection(), true).getValueAsString(899743755L);
		        			return getShortName(attName);
		        		}
		        	}
	        	}
	        }
	  }
	  return null;
  }

  /**
   * Returns URL to access attachment based on OID
   * @throws AppException  
   * @return URL
   */
  public String getAttachmentURL(String attachmentId) {
	  
	// Viewing is refused by throwing, not by returning null.
	if(getViewAllowed() == false){
         throw AppMsg.create(3L, getEntityInfo().getID()); 
	}
	  
	String pattern = AppGeneralSettings.getValueAsString(281479567769732L);
	String userName = AppGeneralSettings.getValueAsString(281479567769736L);
	String password = AppGeneralSettings.getValueAsString(281479567769740L);
	String rootFolder = AppGeneralSettings.getValueAsString(281479623344259L);
	  
	String headPattern = "ftp://";
	// A root folder such as "a\b" becomes "/a/b/", so it joins cleanly between the host pattern
	// and the grandparent name.
	rootFolder = cleanFolderName(rootFolder);
	StringBuffer path = new StringBuffer();
	path.append(headPattern);
	try {
		// User name and password are URL-encoded so that ':' or '@' in them cannot break the ftp
		// URL. If the encoding is unsupported, the error is only logged and the credentials are
		// left out.
		path.append(URLEncoder.encode(userName, "UTF-8"));
		path.append(":");
		path.append(URLEncoder.encode(password, "UTF-8"));
	}
	catch(UnsupportedEncodingException e) {
		Logging.println(2, "WebConsole", "Encoding failure: " + e.toString());
	}
	path.append("@");
	path.append(pattern);
	path.append(rootFolder);
	IAppEntity parent = (IAppEntity)getValue();
	// Assumes the value and its parent are both non-null; otherwise this throws a
	// NullPointerException.
	IAppEntity grandParent = (IAppEntity)parent.getParent();
	String grandParentName = grandParent.getEntityInfo().getName();
	path.append(grandParentName);
	path.append("/");
	  
	 String[] uuids = {};
	 AppOID parentID = parent.getID();
	 if(parentID != null && parentID.toLong() != null){
		long lID = parentID.longValue(); 
		byte uuid[] = UUIDUtil.makeUUID(lID);
		// The 16-byte UUID gives 32 hex digits, which split into 3-character chunks make 11 folder
		// levels (10 of 3 characters, then 1 of 2). For example, id 1 gives "000/…/000/01".
		uuids = UUIDUtil.UUIDtoHexArray(uuid, 3);
	 }
	
	 for(int i=0; i < uuids.length; i++){
		 
	 	if(i > 0){
	 		path.append("/");
	 	}
	 	path.append(uuids[i]);

	 }
	 // The attachment file name is its own OID as a dashed UUID, e.g.
	 // "00000000-0000-0000-0000-000000000001" for OID 1.
	 AppOID uuid = new AppOID(attachmentId);
	 String UUIDString = UUIDUtil.oidToUUIDAsString(uuid);
	 path.append("/");
	 path.append(UUIDString);
	  
	 return path.toString();
  }

  /**
   * This utility method extracts and returns the file name given a fully qualified path.
   * @param name file name
   * @return file name without any path information
   */
  public static String getShortName(String name) {
    // Scans back from the end to the last '\\' or '/'. A name without either is returned
    // unchanged, and a name ending in a separator gives "". A null name throws.
    int idx = name.length()-1;
  
    while (idx >= 0) {
      if (name.charAt(idx) == '\\' || name.charAt(idx) == '/')
        break;
      idx--;
    }

    if (idx < 0)
      return name;
    else
      return name.substring(idx+1, name.length());
  }
  
  /**
   * @return view flag
   */
  public boolean getViewAllowed(){
  	return viewAllowed;
  }
  
  /**
   * @return modify flag
   */
  public boolean getModifyAllowed(){
  	return modifyAllowed;
  }
  
  /**
   * @param folderName path to clean
   */
  public String cleanFolderName(String folderName){

	if(folderName == null){
		return null;
	}
  	StringBuffer folderNameSB = new StringBuffer(folderName);
  	
  	for(int i=0; i<folderNameSB.length(); i++){
  		if(folderNameSB.charAt(i) == '\\'){
  			folderNameSB.setCharAt(i, '/');  
  		}
  	}

	// Strings of length 0 or 1 are returned without adding slashes, so "" stays "" and "\\"
	// becomes "/".
	if(folderNameSB.length() > 1){
		if(folderNameSB.charAt(0) != '/'){
			folderNameSB.insert(0, '/');
		}
		if(folderNameSB.charAt(folderNameSB.length()-1) != '/'){
			folderNameSB.append('/');
		}
	}
	
  	return folderNameSB.toString();	
  }

  /** 
   * Dump the attachment data to the XML stream.
   */
  public void toXML(PrintWriter out) {

    IWebConsole console = (IWebConsole)Framework.getConsole();

    String name = getLabelText();
     
    StringBuffer output = new StringBuffer();
    
    
    if (attachmentsExist()) {

        IAppEntity value = (IAppEntity)getValue();
        IAppEntitySet attachments = value.getValueAsSet(906297345L);
        if (attachments != null){
          	AppOID[] ids = attachments.getIdList();
          	if(ids.length != 0){
          		
            output.append("<AttachmentList>");
            // These settings and the root folder are read but not used in the output below.
            String externalHostname = AppGeneralSettings.getValueAsString(281479567769732L);
            String externalUsername = AppGeneralSettings.getValueAsString(281479567769736L);
            String externalPassword = AppGeneralSettings.getValueAsString(281479567769740L);
            String rootFolder = AppGeneralSettings.getValueAsString(281479623344259L);
            rootFolder = cleanFolderName(rootFolder);
            
            // The context menu is emitted once, ahead of all the attachments.
            createPopupMenus(output, value.getID().toString(), out, console);
          	        	        
        	for (int i = 0; i < ids.length; i++) {
        		output.append("  <Attachment id='");
        		output.append(ids[i]);
        		output.append("' parentID='");
        		// Assumes the value has a parent; the parent's id is repeated on every attachment.
        		output.append(((IAppEntity)value.getParent()).getID());
        		output.append("' label='");
        		String label = attachments.open(ids[i], attachments.getAttributeSelection(), true).getValueAsString(281479567769727L);
        		String attName = attachments.open(ids[i], attachments.getAttributeSelection(), true).getValueAsString(899743755L);
        		// The label is taken from the label attribute and encoded before it is shortened.
        		// The path read on the line above is overwritten here.
        		attName = getShortName(XMLHelper.encodeAttribute(label)); 
        		output.append(attName);
        		output.append("' imageURL='");
        		output.append(getImageURL());
        		output.append("' >");
        		output.append("</Attachment>");
        	}
        	output.append("</AttachmentList>");
          	}
        }
    } 

    // When there are no attachments, an empty line is still printed.
    out.println(output.toString());
    
  }


    private static final class UUIDUtil {
        
        static int UUID_SIZE = 16;
        
        /**
         * Utility method for creating a UUID from an OID value, storing it into a byte array.
         * It does this by storing the 
         * long value of the OID into the lower 8 bytes of an 16 byte array.
         * @param toProcessLong long value of the OID associated with this entity
         * @return a 16 byte UUID array is returned
         */
        static byte[] makeUUID(long toProcessLong) {
            long lval = toProcessLong;
            byte[] theuuid = new byte[UUID_SIZE];
            // 00000000-0000-0000-XXXX-XXXXXXXXXXXX
        
            //Save the long value into the lower 8 bytes of the uuid.
            //It needs to be pre-pended with zeroes to form
            // the 00000000-0000 portion
            for (int i = UUID_SIZE/2; i < UUID_SIZE; i++) {
                // For example, with i = 8 the shift is (15-8)*8 = 56, so the most significant byte
                // of the long lands at index 8 and the value is big-endian in bytes 8 to 15.
                theuuid[i] = (byte)((lval >>> (((UUID_SIZE-1) - i)*8)) & 0xff);
            }
            //NOTE: The upper 8 bytes will be initialized to zero by java;
            return theuuid;
        }
        
        /**
         * Utility method for printing out a UUID.
         * It will return a dash delimited hex string for this UUID. The format will be:
         * "00000000-0000-0000-XXXX-XXXXXXXXXXXX".
         * @param inputUUID byte array of a UUID
         * @return a String with a dash delimited 36 character hex string,
         * or null if the input is null.
         */
        static String UUIDtoString(byte[] inputUUID) {
            String rc = "";
            
            if (inputUUID == null) {
                return null;
            }
            
            int uuid_size = UUID_SIZE;
            StringBuffer sb = new StringBuffer(rc);
            
            for (int i = 0; i < uuid_size; i++) {
                byte curbyte = inputUUID[i];
                // store upper hex digit then lower hex digit
                sb.append(Character.forDigit((curbyte>>4) & 0xf,16));
                sb.append(Character.forDigit(curbyte & 0xf,16));
                // store the uuid specific dash at byte positions 3,5,7,9
                if ((i == 3) || (i == 5) || (i == 7) || (i == 9)) {
                    sb.append("-");
                }
            }
            
            return sb.toString();
        }
        
        /**
         * Utility method for converting an OID to a UUID and then printing out 
         * the UUID.
         * It does this by storing the 
         * long value of the OID into the lower 8 bytes of an 16 byte array.
         * @param oid OID to convert
         * @return a String with a dash delimited 36 character hex string,
         * or null if the OID is null.
         */
        static String oidToUUIDAsString(AppOID oid) {
            String rc = null;
            
            if(oid != null){
            	rc = UUIDtoString(makeUUID(oid.longValue()));
            }
            
            return rc;
        }
        

       
        
        /**
         * Utility method for converting a UUID into its hexadecimal string
         * and splitting that string into chunks.
         * @return an array whose elements are consecutive chunks of
         * div hex characters of the UUID (the last one may be shorter).
         * An empty array is returned if the input is null.
         */
        static String[] UUIDtoHexArray(byte toProcess[], int div) {

            String rc = "";
            
            if(toProcess == null){
            	return new String[0];
            }
            
            int uuid_size = UUID_SIZE;
            
            for(int i = 0; i < uuid_size; i++){
               byte curbyte = toProcess[i];
               rc = rc+(Character.forDigit((curbyte>>4) & 0xf,16));
               rc  = rc+(Character.forDigit(curbyte & 0xf,16));
            }
            
            Vector chunkBreakUp = new Vector();
            
            while(rc.length() > 0){
            	// The last chunk is shortened to whatever remains; div must be positive or this
            	// loop never ends.
            	div = (div > rc.length()) ? rc.length(): div;
            	String temp = rc.substring(0, div);
            	rc = rc.substring(div, rc.length());
            	chunkBreakUp.addElement(temp);
            }
           
            String[] chunkStringArr = new String[chunkBreakUp.size()];
            
            for(int i = 0; i < chunkBreakUp.size(); i++){
            	chunkStringArr[i] = (String)chunkBreakUp.elementAt(i);
            }
                       
            return chunkStringArr;
        }

    }
    

}
