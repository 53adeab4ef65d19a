/*
 * Web implementation of the extension utilities. Attribute encoding delegates to XMLHelper, and
 * context-menu markup is written by the WebActionManager singleton using the framework console.
 * Messages are written to the log instead of being shown in a dialog.
 */
package com.hp.ov.ui.client.web.component;

import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.IWebUIExtensionUtilities;
import com.hp.ov.ui.client.common.component.Utilities;
import com.hp.ov.ui.client.web.action.WebActionManager;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;

public class WebUtilities extends Utilities implements IWebUIExtensionUtilities{
    public WebUtilities(IWebComponent webComponent) {
	super(webComponent);
    }
    
    public String encodeAttribute(String theString)
    {
        return XMLHelper.encodeAttribute(theString);
    }

    public void createContextMenu(PrintWriter out, IAppEntity entity)
    {
        // The framework console is cast to IWebConsole, so this throws ClassCastException if the
        // current console is of another type.
        WebActionManager.getInstance().createContextMenu( out, (IWebConsole) Framework.getConsole(), entity );
    }
    
    public void createContextMenus(PrintWriter out, IAppEntity[] entities)
    {
        WebActionManager.getInstance().createContextMenus( out, (IWebConsole) Framework.getConsole(), entities );
    }
    
    public void showMessage(String title, String message, int severity, Exception e) 
    {
        //just print it now
        Logging.println(3, "AppConsole", "cannot find parentComponent for pop-up Dialog");
        // map the message severity to a logging level
        int level = 1;
        // Maps severity to log level: 0 logs at level 3, 1 at level 2, and any other value, for
        // example 2 or -1, at level 1.
        if (severity == 0) {
            level = 3;
        } else if (severity == 1) {
            level = 2;
        }
        // With no exception the text stays null, and string concatenation appends the word "null"
        // after the message.
        String exceptionText = null;
        if (e != null) {
            exceptionText = e.toString();
        }
        Logging.println(level, "WebConsole", message + "  " + exceptionText);
    }
}
