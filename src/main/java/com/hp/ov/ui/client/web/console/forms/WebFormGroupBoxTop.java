/*
 * Writes the opening GroupBox element of a data form, with its label XML-encoded;
 * WebFormGroupBoxBottom writes the matching closing tag.
 */
package com.hp.ov.ui.client.web.console.forms;

import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.component.IWebComponent;

import java.io.PrintWriter;

/**
 * Class encapsulating data about the top of a GroupBox in a data form.
 */
class WebFormGroupBoxTop implements IWebComponent
{
    private String label;        
    
    protected WebFormGroupBoxTop(String label)
    {
        this.label = label;        
    }
    
    public void toXML(PrintWriter writer) 
    {
        // A null label is concatenated as the text null, giving label='null'.
        String encString =  "<GroupBox"
                + " label='" 
                + (label != null ? XMLHelper.encodeAttribute(label) : null) 
                + "'>";

        writer.println(encString);
    }
    
    /**
     * Enabled and read-only settings are ignored: the box always reports enabled and never
     * read-only.
     */
    public void setEnabled(boolean enabled) {}

    public boolean isEnabled() { return true; }

    public void setReadOnly(boolean readOnly) {}

    public boolean isReadOnly() { return false; }
}
