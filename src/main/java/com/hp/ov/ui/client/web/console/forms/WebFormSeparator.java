/*
 * Writes a single fixed empty element into form XML as a component that reports itself always
 * enabled and never read-only, whatever the setters are given.
 */
package com.hp.ov.ui.client.web.console.forms;

import com.hp.ov.ui.component.IWebComponent;

import java.io.PrintWriter;

class WebFormSeparator implements IWebComponent
{
    ///////////////////////////////////////////////////////////////////////////////
    //  Package visibility
    ///////////////////////////////////////////////////////////////////////////////

    // constructor
    protected WebFormSeparator()
    {
    }


    ///////////////////////////////////////////////////////////////////////////////
    //  Interface IWebComponent
    ///////////////////////////////////////////////////////////////////////////////

    public void toXML(PrintWriter out)
    {
        // The element has no attributes or content, so every call emits the same line.
        out.println("<Separator/>");
    }

    /**
     * The argument is discarded, so isEnabled keeps returning true.
     */
    public void setEnabled(boolean state)
    {
    }

    public boolean isEnabled()
    {
        return( true );
    }

    /**
     * Likewise ignored; isReadOnly stays false.
     */
    public void setReadOnly(boolean state)
    {
    }

    public boolean isReadOnly()
    {
        return( false );
    }

}
