package com.hp.ov.ui.client.web.console.forms;

import com.hp.ov.ui.component.IWebComponent;

import java.io.PrintWriter;

/**
 * Class encapsulating data about the bottom of a GroupBox in a data form.
 */
class WebFormGroupBoxBottom implements IWebComponent
{
    public WebFormGroupBoxBottom()
    {
    }
    
    public void toXML(PrintWriter writer) {
        // Writes only the closing tag; it must follow a matching WebFormGroupBoxTop or the XML is
        // left unbalanced.
        getGroupBoxBottomXML( writer );
    }
    
    /**
     * Enabled and read-only state do not apply here: setters are ignored and getters are fixed.
     */
    public void setEnabled(boolean enabled) {}

    public boolean isEnabled() { return true; }

    public void setReadOnly(boolean readOnly) {}

    public boolean isReadOnly() { return false; }
    
    /**
     * Writes the part of the XML representing the bottom of a group box.
     */ 
    public static void getGroupBoxBottomXML(PrintWriter writer)
    {
        writer.println("</GroupBox>");
    }    
}
