/*
 * Holds the web utilities that a UI extension component hands out through getUtilities, and passes
 * the console to the base class. The constructor taking a component builds a WebUtilities for that
 * component and delegates to the other constructor. That constructor puts a WebUtilities with no
 * component in place of null utilities, so getUtilities never returns null.
 */
package com.hp.ov.ui.client.web.component;

import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IUIExtensionInfo;
import com.hp.ov.ui.IUIExtensionUtilities;
import com.hp.ov.ui.IWebUIExtensionUtilities;
import com.hp.ov.ui.client.common.component.BaseExtensionImpl;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.fw.IBaseUIExtensionComponentImpl;

public class WebBaseComponentImpl extends BaseExtensionImpl implements IBaseUIExtensionComponentImpl {
    private IWebUIExtensionUtilities utilities = null;
    private IConsole m_console = null;
    private IUIExtensionInfo m_extensionInfo= null;
    
    public WebBaseComponentImpl(IConsole console, IWebComponent component)
    {
        this(new WebUtilities(component),console);
    }
    
    public WebBaseComponentImpl(IWebUIExtensionUtilities utilities, IConsole console)
    {
        super(console);
        if (utilities == null){
            this.utilities = new WebUtilities(null);
        } else {
            this.utilities = utilities;
        }
    }
    
    public IUIExtensionUtilities getUtilities() {
        return this.utilities;
    }
}
