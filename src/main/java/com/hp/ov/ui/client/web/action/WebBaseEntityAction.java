/*
 * Wraps one application action for the web console. It gets the action's ID, label, type, icon and
 * enabled state from the held IAppActionInfo, and describes the entity the action works on, called
 * its param entity. setParamEntity opens that entity through the console session with only its
 * default show attribute selected, which is the attribute getEntityName reads later. toXML writes
 * the action and its entity as one EntityAction element. Here isSupported answers false and
 * setContentType throws; subclasses replace both, and call toXML here to nest this element inside
 * their own.
 */
package com.hp.ov.ui.client.web.action;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.AppActionTypeEnum;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.IWebUIExtensionUtilities;
import com.hp.ov.ui.client.web.component.WebBaseComponentImpl;
import com.hp.ov.ui.component.IWebComponent;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebBaseEntityAction extends WebBaseComponentImpl implements IWebComponent
{

    public WebBaseEntityAction( IWebConsole console, IAppActionInfo action )
    {
        // Request and response stay null when the object is built this way, so subclasses reading
        // those fields must allow for that.
        this( console, action, null, null );
    }

    public WebBaseEntityAction( IWebConsole console, IAppActionInfo action, HttpServletRequest request,
                                HttpServletResponse response )
    {
        super( null, console );
        m_console = console;
        m_action  = action;
        this.request = request;
        this.response = response;
    }

    public boolean isSupported()
    {
        // Subclasses that can render the action override this to return true.
        return false;
    }

    public IAppActionInfo getAction()
    {
        return m_action;
    }

    public void setContentType(HttpServletResponse response)
    {
        // Each subclass sent to a client sets its own XML content type; calling it on this base
        // always fails.
        throw new UnsupportedOperationException(
                "setContentType() not implemented on WebBaseEntityAction");
    }
    
    public IConsole getConsole()
    {
        return m_console;
    }

    public AppOID getID()
    {
        return m_action.getID();
    }

    public String getLabel()
    {
        return m_action.toString();
    }

    public String getMenuLabel()
    {
        // For a label "Delete" this returns "Delete...".
        return getLabel()+ "...";
    }

    public int getType()
    {
        return m_action.getType();
    }

    public String getTypeName()
    {
        return AppActionTypeEnum.toString( m_action.getType() );
    }

    public String getIcon()
    {
        // An icon name "run" is looked up as the image "actions/run" with the ".16" qualifier, and
        // the path of the image found is returned.
        return m_console.getUtilities().getImage( "actions/"+ m_action.getIconName(),
                                                  ".16" ).getPath();
    }

    public String getEntityName()
    {
        String name = "";

        IAppEntity paramEntity = getParamEntity();
        AppOID defaultShowAttributeID = paramEntity.getEntityInfo().getDefaultShowAttributeID();
        // Returns the empty string when the entity was opened without its default show attribute;
        // an entity opened by setParamEntity requests exactly that attribute.
        if( paramEntity.getSelection().contains( defaultShowAttributeID ) )
        {
          name = paramEntity.getValueAsString( defaultShowAttributeID );
        }
        
        return( name );
    }

    public String getEntityTypeName()
    {
        return( getParamEntity().getEntityInfo().toString() );
    }

    /**
     * Ignored; the action stays read-only, as isReadOnly shows.
     */
    public void setReadOnly(boolean isReadOnly)
    {
    }
    
    public boolean isReadOnly()
    {
        return true;
    }
    
    public boolean isEnabled()
    {
        // The action decides the enabled state for its current param entity, so the answer can
        // change after setParamEntity.
        return m_action.isEnabled(m_action.getParamEntity());
    }
    
    public void setEnabled(boolean isEnabled)
    {
        // Ignore: WebBaseEntityAction does not use this.
    }
    
    public IAppEntity getParamEntity()
    {
        return m_action.getParamEntity();
    }

    /**
     *  Opens the entity and sets it as the action's param entity, unless
     *  the current param entity already has the given ID.
     */
    public void setParamEntity(String sEntityID, String sEntityInfoID)
    {   AppOID entityID = new AppOID( sEntityID );

        IAppEntity paramEntity = getParamEntity();

        // A null current entity or a different ID forces an open; the same ID keeps the entity
        // already loaded and skips the session call.
        if( paramEntity == null ||
            ! AppOID.equals( paramEntity.getID(), entityID) )
        {   AppOID infoID = new AppOID( sEntityInfoID );

            // The info ID string is resolved through the object model, and the ID of that entity
            // info picks the entity home from the console session.
            AppEntityHome entityHome = m_console.getSession().getEntityHome( 
                    AppObjectModel.getEntityInfo( infoID ).getID() );

            AppEntityInfo info = entityHome.getEntityInfo();

            AppAttributeSelection selection = new AppAttributeSelection();

            // Only the default show attribute is requested, which is what getEntityName and the
            // entityName attribute in toXML need.
            selection.putValue( info.getDefaultShowAttributeID() );

            IAppEntity entity = entityHome.open( entityID, selection, true );

            m_action.setParamEntity( entity );
        }
    }

    public String toString()
    {
        return m_action.toString();
    }

    public String toStringEx()
    {
        return m_action.toStringEx();
    }

    public void toXML( PrintWriter out )
    {
        // Each value goes through encodeAttribute because it is placed inside a single-quoted XML
        // attribute. A param entity must be set first, since the entity name, IDs and type are all
        // read from it.
        IWebUIExtensionUtilities ext = (IWebUIExtensionUtilities)getUtilities();
        out.println( "<EntityAction actionName='"+ ext.encodeAttribute( getLabel() ) +
                                     "' actionIcon='" + ext.encodeAttribute( getIcon() ) +
                                     "' actionType='" + ext.encodeAttribute( getTypeName() ) +
                                     "' entityTypeName='" + ext.encodeAttribute( getEntityTypeName() ) +
                                     "' entityName='" + ext.encodeAttribute( getEntityName() ) +
                                     "' actionID='" + ext.encodeAttribute( getID().toString() ) +
                                     "' entityID='" + ext.encodeAttribute( getParamEntity().getID().toString() ) +
                                     "' entityTypeID='" + ext.encodeAttribute( getParamEntity().getEntityInfo().getID().toString() ) +
                                     "'/>" );
    }
 
    /**
     * Kept with its web type for getSession and getUtilities calls; getConsole hands it out as an
     * IConsole.
     */
    private   IWebConsole     m_console;
    private   IAppActionInfo  m_action;
    
    /**
     * Set only by the four-argument constructor and left for subclasses to use.
     */
    protected HttpServletRequest request;
    protected HttpServletResponse response;
}
