/*
 * Field for a gender value held as an AppOID, with 0 for male, 1 for female and null for
 * unspecified. The browser sends the fixed keys male, female or unspecified. onValidate maps these
 * keys to the OID, and toXML maps the OID back. toXML then writes a GenderField element carrying
 * dictionary labels for the choices.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppOID;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;

public final class GenderField extends AbstractWebField
{
    private final AppOID oFemale = new AppOID(1L);
    private final AppOID oMale   = new AppOID(0L);
    private boolean      isRequired      = false;

    private String MALE = new String("male");
    private String FEMALE = new String("female");
    private String UNSPECIFIED = new String("unspecified");

    /**
     * Label texts are loaded once per class from the console's dictionary by the static block, so
     * a WebConsole must be available when the class is first loaded.
     */
    private static final String sMale;
    private static final String sFemale;
    
    static {
        WebConsole console = (WebConsole) Framework.getConsole();
        sMale      = console.getSession().getDictionary().getLabelText(1000001L);
        sFemale    = console.getSession().getDictionary().getLabelText(1000002L);    
    }
    
    public GenderField()
    {
        super();

        // The AppGender class is loaded once and kept in appGenderClass.
        setDataType(AppDataTypes.get((appGenderClass == null)? (appGenderClass = classForName("com.hp.ifc.types.AppGender")) : 
                                                               appGenderClass));
    }

    protected void onValidate() throws Exception
    {
        Object value = null;
        String inputValue = getInputStringValue();

        // Null input skips the mapping and leaves the value null.
        if (inputValue != null)
        {
            if (inputValue.equals(FEMALE))
            {
                value = oFemale;
            }
            else if (inputValue.equals(MALE))
            {
                value = oMale;
            }
            else if (inputValue.equals(UNSPECIFIED) && !getRequired())
            {
                value = null;
            }
            else
            {
                Logging.assertCondition(false); // not a valid choice
            }

            // The raw input is cleared once it has been mapped.
            setInputStringValue(null);
        }

        setValue(value);
    }

    public void setRequired(boolean required)
    {
        // Passes the change to the superclass only when the flag actually changes.
        if (getRequired() != required)
        {
            super.setRequired(required);
        }
    }

    public void toXML(PrintWriter buf)
    {        
        IWebConsole   console = (IWebConsole) Framework.getConsole();
        String valueString=null;
        String labelString = getLabelText();
        String readonlyString = (isReadOnly())?"true":"false";
        String requiredString = (isRequired())?"true":"false";
        
        // the attribute's value
	    AppOID gender = (AppOID) getValue();
		// A null value maps to unspecified, so a field with no gender set still renders.
		if (gender == null)
		{
	        valueString=UNSPECIFIED;
		}
		else if (AppOID.equals(gender, oFemale))
        {
		    valueString=FEMALE;
        } 
		else if (AppOID.equals(gender, oMale))
		{
		    valueString=MALE;
        }
		else
        {
            Logging.assertCondition(false); // should not happen
        }        
        // Without a label, the attribute info's text is used as the name.
        if(labelString == null) labelString = getFieldInfo().getAttributeInfo().toString();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Field name='"+XMLHelper.encodeAttribute(labelString));
        buffer.append("' id='"+getFieldID());
        buffer.append("' readonly='"+readonlyString);
        buffer.append("' required='"+requiredString);
        buffer.append("'>");

        // Values are fixed internal keys, so they are appended without encoding; the labels are the
        // dictionary's texts.
        buffer.append("<GenderField value='"+valueString+"'>");
        
        buffer.append("<Gender ");
            buffer.append("maleLabel='" +XMLHelper.encodeAttribute(sMale)+"' ");
            buffer.append("femaleLabel='" +XMLHelper.encodeAttribute(sFemale)+"' ");
            // The unknown choice is labelled with the internal key, not with a dictionary text.
            buffer.append("unknownLabel='" +UNSPECIFIED+"' ");
        buffer.append("/>");
        
        buffer.append("</GenderField>");
        buffer.append("</Field>");

        buf.println(buffer.toString());
    }

    static Class appGenderClass;
    /**
     * Same as the EditField helper: a missing class becomes a NoClassDefFoundError.
     */
    static Class classForName(String str)
    {  
        try
        {
            return Class.forName(str);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        
    }    

}
