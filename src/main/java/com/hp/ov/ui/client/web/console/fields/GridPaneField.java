/*
 * Field that shows an entity set as a grid through the console's view machinery, with add, view,
 * modify and remove buttons. setValue registers the field as a listener on the set. It also picks
 * the default view and the quick-view selection from the set's entity info. Each toXML call first
 * recomputes which buttons are enabled, from entity-home and role permissions, the selection and
 * the read-only state. It then writes the view, the buttons and the disable-links element inside a
 * Field element.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.console.forms.IWebForm;
import com.hp.ov.ui.client.web.view.WebViewManager;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.view.IViewInfo;

import java.io.PrintWriter;

public class GridPaneField extends AbstractWebEntitySetRefField implements IWebEntitySetRefField
{
    /**
     * The current set, kept so the listener can be removed when the value changes; null when the
     * field holds no set.
     */
    protected IAppEntitySet entitySet;
    
    /**
     * The view used for rendering; replaced from the console's default view on each new set while
     * useDefaultView is true.
     */
    protected IViewInfo   viewInfo;
    private boolean       ordered    = false;
    private boolean       useDefaultView = true;
    /**
     * Taken from the entity's quick-view selection the first time one is available, then kept
     * across later sets.
     */
    private AppAttributeSelection previewSelection;

    public GridPaneField()
    {
        super();
    }

    
    /**
     * Detaches from the previous set before attaching to the new one, so events from an old set
     * are not received. A non-set value clears the field and its entitySet reference.
     */
    public void setValue(Object value)
    {
        try
        {
            if (this.entitySet != null)
            {
                entitySet.removeEntitySetListener(this);
            }
            if (value instanceof IAppEntitySet)
            {
                this.entitySet = ((IAppEntitySet) value);
                super.setValue(entitySet);
    
                if( entitySet != null )
                {
                    entitySet.addEntitySetListener(this);
                    AppEntityInfo entityInfo = entitySet.getEntityInfo();
    
                    if( entityInfo != null )
                    {
                        if ( previewSelection == null && entityInfo.getQuickViewSelection() != null)
                        {
                            previewSelection = entityInfo.getQuickViewSelection();
                        }
                        if ( useDefaultView )
                        {
                            // The default view is looked up through the console's item info for
                            // this entity and cloned before use.
                            viewInfo = (IViewInfo) getConsole().getViews()
                                    .getDefaultView(getConsole().getItems().getInfo( entityInfo )).clone();
                        }
                    }
                }
            }
            else {            
                entitySet = null;
                super.setValue(null);
            }
        }
        catch (Exception e)
        {
            // Any failure while attaching is logged at level 1 and raised as an assertion.
            Logging.println(1, "WebConsole", "GridPaneField - unable to set value.");
            Logging.assertCondition(false);
        }
    }

    
 	/**
 	 * Turn this off to keep a viewInfo set elsewhere when a new set arrives.
 	 */
 	public final void setUseDefaultView ( boolean useIt )
	{
	    useDefaultView = useIt;
	}

    
 	public final boolean isUseDefaultView ( )
	{
	    return useDefaultView;
	}


    public IWebForm getAddForm()
    {
        // Returns null: this field offers no add form.
        return null;
    }

    /**
     * Decides each button flag in stages and calls enableButtons with insert, view, edit, modify,
     * delete, remove and add, in that order; each early return covers one case.
     */
    private void setButtonState()
    {
        boolean insertEnabled = false;
        boolean viewEnabled   = false;
        boolean editEnabled   = false;
        boolean modifyEnabled = false;
        boolean deleteEnabled = false;
        boolean removeEnabled = false;
        boolean addEnabled    = false; 

        AppRoleInfo roleInfo =  getConsole().getSession().getRoleInfo();
        // Without a set, or a set without entity info, the field's own entity info stands in.
        AppEntityInfo entityInfo = entitySet != null && entitySet.getEntityInfo() != null ? entitySet.getEntityInfo() : getEntityInfo();  
        // Insert permission comes first from the entity home, not from the role.
        AppEntityHome home = getConsole().getSession().getEntityHome(entityInfo.getID());          
        insertEnabled = home.insertAllowed();

        // for this entity type, just disable all and return
        if( entityInfo != null && entityInfo.getID().longValue() == 633318787317840L )
        {
            // This entity ID gets every button disabled, before any row checks.
            enableButtons( false, false, false, false, false, false, false );
            return;
        }

        // With no set or no rows, only insert and remove can be on, and remove follows the role's
        // modify right.
        if (entitySet == null || entitySet.getEntityCount() == 0)// no rows displayed
        {
            removeEnabled = roleInfo.modifyAllowed(entityInfo);
            enableButtons(insertEnabled, viewEnabled, editEnabled, modifyEnabled, deleteEnabled, removeEnabled, addEnabled);
            return;
        }
        viewEnabled = home.viewAllowed();

        // A read-only field allows only viewing, and only when rows exist.
        if( isReadOnly() )// readonly
        {
            enableButtons(false, viewEnabled, false, modifyEnabled, deleteEnabled, removeEnabled, addEnabled);
            return;
        }    

        // The selection is read from the set's ID list; with a selection, the role's rights
        // replace the home's, and remove mirrors modify.
        if(entitySet.getIdList().length > 0) // rows selected
        {
            insertEnabled = roleInfo.insertAllowed(entityInfo);
            viewEnabled = roleInfo.viewAllowed(entityInfo);
            modifyEnabled = roleInfo.modifyAllowed(entityInfo);
            deleteEnabled = roleInfo.deleteAllowed(entityInfo);
            removeEnabled = modifyEnabled;

            AppAttributeInfo attrInfo = getFieldInfo().getAttributeInfo();
            boolean isRefAttribute = false;
            if(attrInfo != null && attrInfo.getReferenceAttribute() != null)
            {
                isRefAttribute = entitySet.getEntityInfo().isRequired(attrInfo.getReferenceAttribute());
            }

            // Add needs modify rights and a reference attribute that is not required on the set's
            // entities.
            addEnabled = !isRefAttribute && modifyEnabled;

            enableButtons(insertEnabled, viewEnabled, editEnabled, modifyEnabled, deleteEnabled, removeEnabled, addEnabled);
        }
        else // no rows selected
        {
            // Without a selection, view is off while the home's insert right still applies.
            enableButtons(insertEnabled, false, editEnabled, modifyEnabled, deleteEnabled, removeEnabled, addEnabled);
        }
        return;
   }
            

    public void toXML(PrintWriter outbuf)
    {
        // Must run before any output, so the buttons written below reflect the current set and
        // selection.
        setButtonState();
        IWebConsole console = (IWebConsole) Framework.getConsole();
        String labelString =  getLabelText();
        String readonlyString = (isReadOnly())?"true":"false";
        String requiredString = (isRequired())?"true":"false";
        
        if(labelString == null) labelString = getFieldInfo().getAttributeInfo().toString();
        outbuf.println("<Field name='"+XMLHelper.encodeAttribute(labelString)+
                        "' id='" + getFieldID() + 
                        "' readonly='"+readonlyString+"' required='"+requiredString+"'>");

        
        outbuf.println("<GridPaneField>");
            // Renders the current entitySet, which is null after a non-set value.
            WebViewManager.getSingletonInstance().displayView((WebConsole) console, outbuf, viewInfo, entitySet);
            
            buttonsToXML(outbuf, console);
            
            outbuf.println( getDisableLinksElement() );
            
        outbuf.println("</GridPaneField>");
        outbuf.println("</Field>");
    }

    /**
     * Writes the Buttons element that toXML places between the view and the disable-links element.
     */
    public void buttonsToXML(  PrintWriter outbuf, IWebConsole console )
    {
        // Only the add, view, modify and remove buttons are written; deep modify is left out.
        outbuf.println("<Buttons>");
        outbuf.println(
            getButtonXML(   ButtonEnum.addBtn ));
        outbuf.println(
            getButtonXML(   ButtonEnum.viewBtn ));
        outbuf.println(
            getButtonXML(   ButtonEnum.modifyBtn ));
        outbuf.println(
            getButtonXML(   ButtonEnum.removeBtn ));
        outbuf.println(
            "</Buttons>");
    }
}
