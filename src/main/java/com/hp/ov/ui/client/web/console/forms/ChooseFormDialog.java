package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.types.AppOID;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.console.fields.LookupField;
import com.hp.ov.ui.form.IFormInfo;
import com.hp.ov.ui.form.IForms;
import com.hp.ov.ui.item.IItemInfo;

import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

//--------------------------------------------------------------------------
//	CLASS:	    ChooseFormDialog
//
//	PURPOSE:    The ChooseFormDialog prompts the user to select an item 
//              type and a form or template for it.
//
//              In mode "chooseFormOpen" an "Open:" title and an "Open"
//              button are shown together with a lookup field for the ID
//              of the item to open.
//
//              In mode "chooseFormNew" a "Choose Form:" title is shown and
//              one of the available forms of the selected item type is 
//              chosen from the selection list.
//
//              In mode "chooseTemplate" a "Choose Template:" title is 
//              shown and one of the available templates is chosen.
//
//--------------------------------------------------------------------------
public class ChooseFormDialog extends AbstractWebForm
{
	
	//==========================================================================
	//	Constants
	//==========================================================================
    private static final String CHOOSE_FORM =	    "Choose Form:";
    private static final String OPEN_FORM =	        "Open:";
    private static final String CHOOSE_TEMPLATE =	"Choose Template:";
    private static final String ITEM =	            "Object Type";
    private static final String AVAILABLE_FORMS =	"Available Forms";
    private static final String AVAILABLE_TEMPLATES =	"Available Templates";
    private static final String OK =		        "OK";
    private static final String OPEN =              "Open";
    private static final String CANCEL =            "Cancel";
    private static final String NEW_CHOOSE_FORM =	"newChooseForm";
    private static final String OPEN_CHOOSE_FORM =	"openChooseForm";
    private static final String NEW_CHOOSE_TEMPLATE =	"newChooseTemplate";
    public static final String PARAM_DIALOG_MODE = "mode";
    private static final String FORM_SELECTION_REQUIRED_MSG =  
                  "You must select a form from the list.";
    private static final String TEMPLATE_SELECTION_REQUIRED_MSG =  
                  "You must select a template from the list.";
    private static final String ENTITY_SELECTION_REQUIRED_MSG =  
                  "You must select an item to open.";
    
	
    
    //==========================================================================
    //	Member Data
    //==========================================================================
    private boolean refreshParent = false;
    private IItemInfo itemInfo;
    private int mode;
    private int activeRoleID = -1;
    private String entityTypeName;
    private String entityTypeIDStr;
    private String title;
    private String dialogModeStr;
    private String selectionListTitle;
    private String selectionRequiredMsg;
    private String submitTitle;
    private String formIdStr;
    private LookupField lookupField;
	
	/**
	 * The mode values are plain ints, so open() accepts any int; anything other than 1, 2 or 3
	 * ends in the default branch of applyMode().
	 */
	protected static class modeEnum {
		public static final int UNKNOWN_MODE =			    -1;
		public static final int chooseFormNew =		        1;
		public static final int chooseFormOpen =  		    2;
		public static final int chooseTemplate =            3;

        /**
         * Comparisons are case sensitive and modeName must not be null, because equals is called
         * on it; an unmatched name gives UNKNOWN_MODE.
         */
        public static int modeFromStr(String modeName) {
            if (modeName.equals(NEW_CHOOSE_FORM)) {
                return chooseFormNew;
            } else if (modeName.equals(OPEN_CHOOSE_FORM)) {
                return chooseFormOpen;
            } else if (modeName.equals(NEW_CHOOSE_TEMPLATE)) {
                return chooseTemplate;
            } else {
                return UNKNOWN_MODE;
            }
        }
    }
    
    //==========================================================================
    /**
     * Creates a new ChooseFormDialog for the console of the given request. 
     * 
     * @param request 	The request associated with this dialog.
     */
    //==========================================================================
	public ChooseFormDialog(HttpServletRequest request) {
        super(WebConsole.getWebConsole(request));
    }
    
    //==========================================================================
    /**
     * Opens the ChooseFormDialog.
     * 
     * @param request The request associated with this dialog.
     * @param info The info associated with this dialog	
	 * @param oid If the oid is not null, the oid will be converted to a string and
	 * displayed in the ID text box of self.
     * @param mode The mode of this dialog.
     * @throws DataUnavailableException 
     */
    //==========================================================================
    public void open(HttpServletRequest request, IItemInfo info, AppOID oid, int mode) 
    throws DataUnavailableException {
        // itemInfo must be assigned before applyMode(), since the chooseFormOpen branch reads
        // itemInfo to label the lookup field.
        this.itemInfo = info;
	    this.mode = mode;
	    // info must not be null, and getID().toLong() is dereferenced directly, so an item type
	    // without an ID fails here.
	    this.entityTypeName = info.getLocalizedName(getConsole().getSession());
	    this.entityTypeIDStr = info.getID().toLong().toString();
        // A non-null formID narrows the item type menu to the selected type only and is echoed
        // back as a formID attribute in toXML().
        this.formIdStr = request.getParameter("formID");
	    applyMode(request, mode, oid);
	    
	    try {
	    	// When no user is authenticated, activeRoleID keeps its initial value of -1, which is
	    	// then written as roleID.
	    	activeRoleID = AuthenticatedUser.getAuthenticatedUser(request).getCurrentRole().getId();
	    } catch (NoAuthenticatedUserException exc) {
	    	Logging.assertCondition(false);
	    }
    }

    public void open(HttpServletRequest request, IItemInfo info, int mode) 
    throws DataUnavailableException {
    	open(request, info, null, mode);
    }
	/**
	 * Without an explicit mode, the dialog opens in chooseFormOpen mode.
	 */
	public void open(HttpServletRequest request, IItemInfo info, AppOID oid)
            throws DataUnavailableException {
        open(request, info, oid, modeEnum.chooseFormOpen);
	}
	
	/**
	 * The dialog has no enumerated form ID, so it always reports -1.
	 */
	public int getId() {
		return -1;
	}
	
	/**
	 * Always true, so the dialog's XML is always treated as needing transmission; setChanged()
	 * ignores its argument.
	 */
	public boolean getChanged() {
		return true;
	}
	
	public void setChanged(boolean changed) {
	}
	
	public boolean isReadOnly() {
		return false;
	}
	
	public void setReadOnly(boolean readOnly) {
	}

	public boolean isEnabled() {
		return true;
	}
	
	public void setEnabled(boolean enabled) {
	}

	/**
	 * Ignores its argument, so the refreshParent field always stays false.
	 */
	public void setRefreshParent(boolean refreshParent) {
	}
	
    
    //==========================================================================
    //	PRIVATE METHODS
    //==========================================================================
    private void applyMode(HttpServletRequest request, int mode, AppOID oid) {
	    // For an unknown mode none of the title fields are set, so toXML() writes them from null
	    // values and renders no lookup field.
	    switch (mode) {
            case modeEnum.chooseFormOpen:
                title = OPEN_FORM;
                selectionListTitle = AVAILABLE_FORMS;
                dialogModeStr = OPEN_CHOOSE_FORM;
                submitTitle = OPEN;
                selectionRequiredMsg = FORM_SELECTION_REQUIRED_MSG;
                lookupField = new LookupField();
                // The label is attribute encoded here, before the lookup field writes it.
                lookupField.setLabelText(XMLHelper.encodeAttribute(itemInfo.getName()));
                lookupField.setEntityInfo(itemInfo.getEntityInfo());
                if (oid != null) {
                    lookupField.setInputStringValue(oid.toString());
                } else {
                    // An empty string keeps the ID box blank instead of leaving its value unset.
                    lookupField.setInputStringValue("");
                }
                break;
            case modeEnum.chooseTemplate:
                title = CHOOSE_TEMPLATE;
                selectionListTitle = AVAILABLE_TEMPLATES;
                dialogModeStr = NEW_CHOOSE_TEMPLATE;
                submitTitle = OK;
                selectionRequiredMsg = TEMPLATE_SELECTION_REQUIRED_MSG;
                break;
	        case modeEnum.chooseFormNew:
                title = CHOOSE_FORM;
                selectionListTitle = AVAILABLE_FORMS;
                dialogModeStr = NEW_CHOOSE_FORM;
                submitTitle = OK;
                selectionRequiredMsg = FORM_SELECTION_REQUIRED_MSG;
                break;
	        default:
	    	    Logging.assertCondition(false);
	    }
    }

    //==========================================================================
    /**
     * Writes the XML definition for ChooseFormDialog.
     *   
     * @param writer	Receives the XML definition.
     */
    //==========================================================================
    public void toXML(PrintWriter writer) {
        //------------------------------------------------------------------------
        // Write the Choose Form Dialog XML
        //------------------------------------------------------------------------
		final String formIDStr = this.formIdStr != null?"' formID='"+XMLHelper.encodeAttribute(this.formIdStr):"";
        // A single quote closes the opening attribute, and formIDStr opens a new formID attribute
        // ahead of the final quote; for example formID 7 gives ... selectionRequiredMsg='msg'
        // formID='7'>.
        writer.println("<ChooseFormDialog roleID='" + activeRoleID  
            + "' title='" + // titles need their apostrophes escaped
			XMLHelper.encodeAttribute(this.title) + "' "
			+ PARAM_DIALOG_MODE + "='" + dialogModeStr + "' subAction='" + "handleChooseFormOp" + "' entityRequiredMsg='"
			+ XMLHelper.encodeAttribute(ENTITY_SELECTION_REQUIRED_MSG) 
			+ "' selectionRequiredMsg='" + XMLHelper.encodeAttribute(this.selectionRequiredMsg) + formIDStr+"'>");
        
        //------------------------------------------------------------------------
        // Write the Choose Form Dialog Title Bar, comprised of the title 
        // and a dropdown menu of item types.
        //------------------------------------------------------------------------
        cfdTitleBarToXML(writer);
    
        //------------------------------------------------------------------------
        // Write a selection list of forms or templates of the selected 
        // item type
        //------------------------------------------------------------------------
        cfdSelectionListToXML(writer);
    
        //------------------------------------------------------------------------
        // Write out the submit and cancel toolbar and, when opening, the 
        // lookup field
        //------------------------------------------------------------------------ 
        cfdOKCancelLookupToXML(writer); 

        writer.println("</ChooseFormDialog>");
    }
    
    private void cfdTitleBarToXML(PrintWriter writer) {
        writer.println("<cfdTitleBar title='" + XMLHelper.encodeAttribute(title) + "'>");

        cfdItemTypeMenuToXML(writer);

        writer.println("</cfdTitleBar>");
    }
    
    private void cfdSelectionListToXML(PrintWriter writer) {
        writer.println("<cfdSelectionList title='" + XMLHelper.encodeAttribute(selectionListTitle) + "'>");

        // Every mode except the two form modes falls through to the template list, UNKNOWN_MODE
        // included.
        if (mode == modeEnum.chooseFormNew || mode == modeEnum.chooseFormOpen) {
        	fillFormSelectionList(writer);
        } else {
            fillTemplateSelectionList(writer);
        }

        writer.println("</cfdSelectionList>");
    }

    private void cfdOKCancelLookupToXML(PrintWriter writer) {
        writer.println("<cfdOKCancelLookupToolbar submitTitle='" + XMLHelper.encodeAttribute(submitTitle) +
                    "' cancelTitle='" + XMLHelper.encodeAttribute(CANCEL) + "'>");
        
        if (mode == modeEnum.chooseFormOpen) {
            cfdLookupFieldToXML(writer);
        }
        writer.println("</cfdOKCancelLookupToolbar>");
    }
    
    private void cfdItemTypeMenuToXML(PrintWriter writer) {
        int i;
        boolean selected;
        String imageURL = null;
        
        writer.println("<cfdItemTypeMenu title='" + XMLHelper.encodeAttribute(ITEM) + "'>");
    
        // For each item type with views, write out a menu item
        IItemInfo[] itemsWithViews = getConsole().getViews().getItemsWithViews();
		// Without item types the menu is closed empty.
		if (itemsWithViews == null) {
			writer.println("</cfdItemTypeMenu>");
			return;
		}
        
		for (i=0; i<itemsWithViews.length; i++) {
            if (isItemTypeMenuItemDisplayable(itemsWithViews[i])) {
                selected = false;
                if (AppOID.equals(itemInfo.getID(), itemsWithViews[i].getID())) {
                    selected = true;
                    // Only the menu entry that matches the dialog's item type supplies the icon,
                    // so imageURL stays null if that type is filtered out.
                    imageURL = getImageURLStr(itemsWithViews[i].getID());
                }
                // When a formID was given, only the selected type is listed, so the user cannot
                // switch types.
                if( this.formIdStr != null ){
                    if( selected ){
                        cfdMenuItemToXML(writer, itemsWithViews[i].getLocalizedName(getConsole().getSession()), itemsWithViews[i].getID().toString(), selected);
                    }
                } else {
                    cfdMenuItemToXML(writer, itemsWithViews[i].getLocalizedName(getConsole().getSession()), itemsWithViews[i].getID().toString(), selected);
                }
                
            }
        }
    
        if (imageURL != null) {
            writer.println("<cfdItemTypeMenuImg>" + imageURL + "</cfdItemTypeMenuImg>");
        }
    
        writer.println("</cfdItemTypeMenu>");
    }

    private void cfdMenuItemToXML(PrintWriter writer, String displayName,
        String oid, boolean selected) {
        String selectedStr = selected? "true" : "false";

        // The oid is written without encoding; only displayName is attribute encoded.
        writer.println("<cfdMenuItem displayName='" + 
                    XMLHelper.encodeAttribute(displayName) + "' oid='" + oid + "' " +
        			"selected='" + selectedStr + "'/>");
    }

	private void fillFormSelectionList(PrintWriter writer) {
        IForms forms = getConsole().getForms();
		if (forms == null) {
			return;
		}
		IFormInfo[] formInfos = forms.getForms(itemInfo);
        if(formInfos == null) {
            return;
        }

		boolean selected = false;
        for (int i=0; i<formInfos.length; i++) {
			selected = false;
     		// This compares the item type ID with each form ID, so an entry is selected only when
     		// a form shares its item type's OID.
     		if (AppOID.equals(itemInfo.getID(), formInfos[i].getID())) {
				selected = true;
       		}
			cfdMenuItemToXML(writer, formInfos[i].getLocalizedName(getConsole().getSession()), formInfos[i].getID().toString(), selected);
    	}
    }

    private boolean isItemTypeMenuItemDisplayable(IItemInfo itemInfo) {
    	AppRoleInfo roleInfo = getConsole().getSession().getRoleInfo();

        // New-item modes require insert rights on a concrete, non-abstract entity type.
        if ((mode == modeEnum.chooseFormNew || mode == modeEnum.chooseTemplate)
	    && !(roleInfo.insertAllowed(itemInfo.getEntityInfo())
    	    && !itemInfo.getEntityInfo().isAbstract())) {
    		return false;
    	}

    	if (mode == modeEnum.chooseFormOpen) {
       		if (!roleInfo.viewAllowed(itemInfo.getEntityInfo())) {
    			return false;
    		}
    	}

        // Every mode hides types that have no available forms; template mode also requires at
        // least one template.
        if (!hasAccessToForms(itemInfo, getConsole())) {
			return false;
		}

		// For template mode, the item type must have at least one available 
    	// template in order to be displayed in the Object list
    	if (mode == modeEnum.chooseTemplate) { 
            if (!hasAccessToTemplates(itemInfo, getConsole())) {
                return false;
            }
        }
    	
        // An unknown mode displays no item types
        if (mode == modeEnum.UNKNOWN_MODE) return false;
        
        return true;
    }

    public static boolean hasAccessToTemplates(IItemInfo itemInfo, IWebConsole console) {
    	AppTemplateInfo[] templates =
        AppTemplates.getTemplates(itemInfo.getEntityInfo().getID(),
        console.getSession().getRoleInfo());
        // A null result and an empty array both count as no access.
        return !(templates == null || templates.length == 0);
    }
    public static boolean hasAccessToForms(IItemInfo itemInfo, IWebConsole console) {
    		IForms forms = console.getForms();
    		if (forms == null) {
    			return false;
    		}
			IFormInfo[] formInfos = forms.getForms(itemInfo);
			if(formInfos == null) {
			    return false;
            }
			return formInfos.length != 0;
    }

    private void fillTemplateSelectionList(PrintWriter writer) {
		AppTemplateInfo[] templates =
        AppTemplates.getTemplates(itemInfo.getEntityInfo().getID(),
        getConsole().getSession().getRoleInfo());
        
		if (templates == null) {
			return;
		}

        for (int i=0; i<templates.length; i++) {
			// The template whose isDefaultTemplate() is true is marked as the preselected entry.
			cfdMenuItemToXML(writer, templates[i].toString(), templates[i].getID().toString(),
                           templates[i].isDefaultTemplate());
    	}
    }
    
    private void cfdLookupFieldToXML(PrintWriter writer) {
        String oidStr = null;
        
        // The oidStr worked out here is not written out; the lookup field renders its own value in
        // toXML().
        if (lookupField.getValueAsOID() != null) {
            oidStr = lookupField.getValueAsOID().toString();
        } else {
    	    oidStr = "";	     	
        }
        
        writer.println("<cfdLookupField selectionRequiredMsg='" + 
            XMLHelper.encodeAttribute(selectionRequiredMsg) + "'>");
            
        lookupField.toXML(writer);
        
        writer.println("</cfdLookupField>");
        
    }

    /**
     * Returns the path of the 16 pixel icon of the given item type, or of
     * the default entity icon if the item type has none.
     */
    private String getImageURLStr(AppOID itemTypeOID) {
        URL imageURL = null;
        IItemInfo itemInfo = getConsole().getItems().getInfo(itemTypeOID);

        if (itemInfo == null) {
            return null;
        }
        
        String iconName = itemInfo.getEntityInfo().getIconName();

	    //---------------------------------------------------------------------------
	    // Try to get the image associated with the icon name
	    //---------------------------------------------------------------------------
	    if (iconName != null) {
            // The ".16" argument selects the 16 pixel variant named in the method comment.
            imageURL = getConsole().getUtilities().getImage("entities/" + iconName, ".16");
	    }

	    //---------------------------------------------------------------------------
	    // If the image for the icon could not be found or the icon name is null,
	    // get the default image
	    //---------------------------------------------------------------------------
	    if (imageURL == null) {
            imageURL = getConsole().getUtilities().getImage("entities/Default", ".16");
    	    }
	    
	    // Convert URL to string 
	    return ((imageURL!=null)?imageURL.getPath():null);
    }	    
    
    
}
