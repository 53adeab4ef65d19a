/*
 * Renders an overview action. toXML wraps the base EntityAction element in an OverviewAction
 * element and adds flags that turn off sorting and return-to-portal and ask for a form in a
 * separate window. It then has the singleton WebViewManager write the action's view into the same
 * writer, filtered by the action's where clause. Navigation and base entity IDs set beforehand
 * through the two setters reach the view manager as one-element selection arrays, or as null when
 * unset.
 */
package com.hp.ov.ui.client.web.action;

import com.hp.ifc.rep.actions.AppOverviewActionInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.IWebUIExtensionUtilities;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.view.WebViewManager;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.view.IViewInfo;
import com.hp.ov.ui.view.ViewInfo;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebOverviewAction extends WebBaseEntityAction
{
    // The currently selected entities, passed to the view manager as the
    // selection when the overview view is displayed.
    AppOID          m_selectedNavEntityID  = null;
    AppOID          m_selectedBaseEntityID = null;

    public WebOverviewAction( IWebConsole console, IAppActionInfo info )
    {
        super( console, info );
    }

    public WebOverviewAction( IWebConsole console, IAppActionInfo action, HttpServletRequest request,
            HttpServletResponse response )
    {
        super( console, action, request, response );
    }

    public boolean isSupported()
    {
        // Overview actions always render, unlike the base class.
        return true;
    }


    public AppOverviewActionInfo getOverviewAction()
    {
        // Works only if the action passed to the constructor is an AppOverviewActionInfo;
        // otherwise this cast throws ClassCastException.
        return (AppOverviewActionInfo)getAction();
    }

    public void setContentType(HttpServletResponse response)
    { 
        response.setContentType("text/xml; doctype=overviewAction");
    }
    	
	// The following 2 methods refer to the selected entity of the
	// navigation property sheet or event table; it is passed
	// to the view manager, if it is set.
	public void setSelectedNavEntity( AppOID entityID )
	{
		m_selectedNavEntityID = entityID;
	}
	
	public void setSelectedBaseEntity( AppOID entityID )
	{
		m_selectedBaseEntityID = entityID;
	}
	
	
    public void toXML( PrintWriter out )
    {
        IWebConsole console = ((IWebConsole)Framework.getConsole());
        
        IWebUIExtensionUtilities ext = (IWebUIExtensionUtilities)getUtilities();

        // The view is looked up by the overview action's view ID and cast to ViewInfo for
        // displayView.
        ViewInfo viewInfo = (ViewInfo)getConsole().getViews()
                                                  .getViewInfo( getOverviewAction().getViewID() );
        
        
        out.println( "<OverviewAction>" );
        
        super.toXML(out);
        
        out.println("<DisableSort/>");
        out.println("<DisableReturnToPortal/>");
        out.println( "<LaunchFormInSeparateWindow/>" );

        // If displayView throws IOException the failure is only logged and the closing
        // OverviewAction tag is still written; any view output written before the failure stays in
        // the stream.
        try {
        	AppOID[] selectedNavOIDs  = convertToAppOIDvector(m_selectedNavEntityID);
        	AppOID[] selectedBaseOIDs = convertToAppOIDvector(m_selectedBaseEntityID);
        	
            WebViewManager.getSingletonInstance()
                          .displayView( WebConsole.getWebConsole(), out, 
                                        viewInfo, 
                                        getOverviewAction().getWhere(), 
                                        selectedNavOIDs, 
                                        selectedBaseOIDs, 0 );
 

        } catch( IOException x ) {
            Logging.println( 1, "WebConsole", "ViewManager.displayView() failed "+ x.toString() );
        }
        
        
        out.println( "</OverviewAction>" );
    }
    
    private AppOID[] convertToAppOIDvector(AppOID appOID)
    {
    	// Null in gives null out, so an unset selection reaches displayView as null rather than as
    	// an empty array; an ID gives a one-element array.
    	AppOID[] oidVector = null;
    	
    	if (appOID != null)
    	{
    		oidVector = new AppOID[1];
    		oidVector[0] = appOID;
    	}
    	
    	return oidVector;
    }

    public IViewInfo getView()
    {
        // Same lookup as in toXML, but returned as IViewInfo without the cast.
        return getConsole().getViews().getViewInfo(
                getOverviewAction().getViewID() );
    }
}
