/*
 * Edit field for the web console that turns a stored value into display text and XML, and parses
 * user input back into a value. The data type given to setDataType decides the maximum length and
 * search-code handling. The display format decides password handling and which formatting variant
 * is used. toXML reads getDisplayString, or the raw input after a failed validation, and writes a
 * Field element whose inner tag is the runtime class's short name. onValidate normalises the input
 * for percent, date and search-code types, validates and converts it through the data type, then
 * stores the result with UIsetValue.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.IAppDataType;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditField extends AbstractWebField implements IWebComponent
{
    /**
     * Set by setDataType for the 372965384 and 372965383 system types, and cleared at the start of
     * every setDataType call.
     */
    private boolean isSearchCode;
    /**
     * Stays -1 until setDataType stores a length for the 372965382 or 372965384 system types.
     */
    private int     maxLength  = -1;

    private boolean isPassword = false;
    private String classShortName;


    public EditField()
    {
        super();

        // The AppText class is loaded on first use and cached in the static appTextClass for later
        // instances.
        setDataType(AppDataTypes.get((appTextClass == null)? (appTextClass = classForName("com.hp.ifc.types.AppText")) : 
                                                             appTextClass));
        
        // Must run in the constructor so that classShortName is set before toXML uses it as the
        // element name.
        setClassName();
    }

    /**
     * Never returns null: a formatting exception and a null result both come back as the empty
     * string.
     */
    public String getDisplayString()
    {
        IWebConsole console = (IWebConsole) Framework.getConsole();

        Object value = getValue();

        IAppDataType dataType = getDataType();

        String valueString;
        if (dataType != null)
        {
            // With a display format, its index selects the formatting variant; otherwise the
            // type's default format is used.
            AppDisplayFormat displayFormat = getDisplayFormat();
            if (displayFormat != null)
            {
                // Stays empty if format throws, because the exception is dropped.
                valueString = "";
                try
                {
                    valueString = dataType.format(console.getSession(), value, displayFormat.getIndex());
                }
                catch (Exception ex)
                {}
            }
            else
            {
                valueString = "";
                try
                {
                    valueString = dataType.format(console.getSession(), value);
                }
                catch (Exception ex)
                {}
            }
        }
        else
        {
            // Without a data type the value's toString is used, and the missing type is logged at
            // level 3.
            valueString = (value != null) ? value.toString() : "";
            Logging.println(3, "WebConsole", "No data type found for editField. value = " + valueString);
        }
        
        if (valueString == null)
        {
            valueString = "";
        }

        return valueString;
    }

    public void toXML(PrintWriter buf)
    {
        IWebConsole console = (IWebConsole) Framework.getConsole();

        String valueString = getDisplayString();
        String labelString = getLabelText();
        getValue();
        String readonlyString = (isReadOnly()) ? "true" : "false";
        String requiredString = (isRequired()) ? "true" : "false";
        String controlType = "unknown";
        String formatString = null;

        // After a failed validation the raw input is shown, so the user sees what they typed
        // instead of the stored value.
        if (isValidationError())
            valueString = getInputStringValue();

        AppDisplayFormat displayFormat = getDisplayFormat();
        if (displayFormat != null)
        {
            // 3001 is the password display format
            if (displayFormat.getIndex() == 3001)
            {
                controlType = "Password";
            }

            // Date-time fields also get an inform status giving the pattern for this display
            // format and the current time rendered in it.
            if (this instanceof DateTimeField)
            {
                new ToXmlDateFormat(this);
                formatString = ToXmlDateFormat.getFormatString(console.getSession(),
                                                               displayFormat.getIndex());
                SimpleDateFormat sampleFormat = new SimpleDateFormat(formatString);
                Date date = new Date();
                formatString = "Format: [" + formatString + "] example: (" + sampleFormat.format(date)
                               + ")";
            }
        }

        IAppDataType dataType = getDataType();

        // 372965383 is the search code system type
        if (dataType != null && dataType.getSystemType() == 372965383L)
        {
            // This test runs after the password test, so a search-code type with the password
            // format is still written as SearchCode.
            controlType = "SearchCode";
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("<Field name='" + XMLHelper.encodeAttribute(labelString) + "' id='" + getFieldID() + "' readonly='"
                      + readonlyString + "' required='" + requiredString + "'>");
        
        // The inner element is named after the runtime class, such as EditField or DateTimeField,
        // through setClassName.
        buffer.append("<" + classShortName + " value='");
        
        // Apostrophes, newlines and backslashes become character references before attribute
        // encoding, so a'b\c becomes a&#39;b&#92;c; the third pattern is a regex that matches one
        // backslash.
        valueString = valueString.replaceAll("'", "&#39;");
        valueString = valueString.replaceAll("\n", "&#10;");
        valueString = valueString.replaceAll("\\\\", "&#92;");
        
        buffer.append(XMLHelper.encodeAttribute(valueString));
        buffer.append("'>");

        if (controlType.equals("Password"))
        {
            buffer.append("<Password/>");
        }
        else if (controlType.equals("SearchCode"))
        {
            buffer.append("<SearchCode/>");
        }

        buffer.append("</" + classShortName + ">");

        if (formatString != null)
        {
            buffer.append("<Status type='inform'><![CDATA[" + formatString + "]]></Status>");
        }

        if (isValidationError())
        {
            buffer.append("<Status type='error'><![CDATA[" + getValidationErrMsg() + "]]></Status>");
        }

        // An overwrite message is shown only once, because clearOverwriteData below drops it after
        // the element is built.
        String msg = getOverwriteMsg();
        if (msg != null)
        {
            buffer.append("<Status type='error'><![CDATA[" + msg + "]]></Status>");

        }

        buffer.append("</Field>");
        clearOverwriteData();
        // The whole element is built in a buffer and printed as one line.
        buf.println(buffer.toString());
    }

    /**
     * A null type falls back to AppText, and a type equal to the current one is ignored; only
     * types whose system type appears in the switch reach super.setDataType.
     */
    public void setDataType(IAppDataType dataType)
    {
        isSearchCode = false;

        if (dataType == null)
        {
            dataType = AppDataTypes.get((appTextClass == null)? (appTextClass = classForName("com.hp.ifc.types.AppText")) : appTextClass);
        }

        if (!dataType.equals(getDataType()))
        {
            // Read from the new type, but only the 372965382 and 372965384 cases store it.
            int maxLength = dataType.getMaxLength();

            switch (dataType.getSystemType())
            {

            case 372965382:

                setMaxLength(maxLength);
                super.setDataType(dataType);

                break;

            case 372965384:

                // Unless the primitive type is 2, the length is doubled, so 20 becomes 40; the
                // case then falls through to mark the field as a search code and store the type.
                if (dataType.getPrimitiveType() != 2)
                {
                    maxLength *= 2;
                }

                setMaxLength(maxLength);

                // fall through

            case 372965383:

                isSearchCode = true;

                super.setDataType(dataType);

                break;
            }
        }
    } // setDataType( dataType )

    /**
     * Compares by reference, so isPassword is recomputed only when a different format object
     * arrives; it is true only for index 3001.
     */
    public void setDisplayFormat(AppDisplayFormat displayFormat)
    {
        if (displayFormat != getDisplayFormat())
        {
            isPassword = false;
            super.setDisplayFormat(displayFormat);
            if ( displayFormat != null )
            {
                if (displayFormat.getIndex() == 3001)
                {
                    this.isPassword = true;
                }
            }
        }
    }
    
    public boolean passwordField()
    {
        return isPassword;
    }

    /**
     * The branches are exclusive and are tested in this order: percent, date, then search code,
     * based on the attribute's type class name and the data type's system type.
     */
    protected void onValidate() throws Exception
    {
        String inValue = getInputStringValue();
        if( getDataType() != null )
        {
            String fieldInfoAttType = getFieldInfo().getAttributeInfo().getTypeClass().toString();

            // These are substring tests, so any type class whose name contains AppPercentage or
            // AppDate qualifies.
            boolean isPercent = (fieldInfoAttType.indexOf("AppPercentage") >= 0);                        
            boolean isDate = (fieldInfoAttType.indexOf("AppDate") >= 0);                        
            boolean isUpperCase = false;
            boolean isSearchCode = getDataType().getSystemType() == 372965383L;

            if (isPercent)
            {
                // Everything from the first % onward is cut off, so "15 %" becomes "15".
                int pos = inValue.indexOf('%');

                if (pos >= 0)
                {
                    inValue = inValue.substring(0, pos).trim();
                }
            }
            else if (isDate && (inValue != null && inValue.trim().length() != 0)) 
            {
                try
                {
                    // A plain number is accepted if it lies between -500000 and 500000, so 600000
                    // is rejected as too large.
                    double entered = Double.parseDouble(inValue);
                    if (entered > 500000.00 || entered < -500000.00)
                    {
                        throw new Exception("The value that you entered is too large.");
                    }
                }
                catch (NumberFormatException ex)
                {
                    // Non-numeric text is parsed strictly with the pattern for the current display
                    // format, which must be set; a ParseException propagates to the caller.
                    new ValidateDateFormat(this);
                    String formatString = ValidateDateFormat.getFormatString(getConsole().getSession(),
                                                      getDisplayFormat().getIndex());
                    SimpleDateFormat sdf = new SimpleDateFormat(formatString);
                    sdf.setLenient(false);
                    long dateTime = sdf.parse(inValue).getTime();
                    // Converts milliseconds to whole days since the epoch; dates more than 500000
                    // days on either side are rejected.
                    long days = dateTime / 86400000;
                    if (days > 500000 || days < -500000)
                    {
                        throw new Exception("Invalid date time entry");
                    }
                }
            }
            else if(isUpperCase || isSearchCode)
            {
                // Search codes are validated and stored in upper case, so abc becomes ABC.
                inValue = inValue.toUpperCase();
            }

            // Throws on bad input, which leaves the field value untouched because UIsetValue is
            // never reached.
            getDataType().validate(getConsole().getSession(), getFieldInfo().getAttributeInfo(), inValue);

            // Extract parsed data, and update field value with it.
            Object value = getDataType().toObject(getConsole().getSession(), inValue);

            // Percent input is typed as a whole number and stored as a fraction, so 15 becomes
            // 0.15.
            if (isPercent && (value instanceof Float))
            {
            	value = new Float( ((Float)value).floatValue()/100 );
            }

            UIsetValue(value);
            
        }
        else
        {
            // Without a data type the raw text is stored as is, and a failure is only printed.
            try
            {
                UIsetValue(getInputStringValue());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    } // onValidate( )

    public final void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    public final int getMaxLength()
    {
        return maxLength;
    }

    /**
     * Keeps the text after the last dot of the runtime class name, so
     * com.hp.ov.ui.client.web.console.fields.EditField gives EditField.
     */
    private void setClassName()
    {
        StringBuffer sb = new StringBuffer(this.getClass().getName());
        int lastDot = sb.lastIndexOf(".");
        classShortName = sb.delete(0, lastDot + 1).toString();
    }
    
    /**
     * Shared cache for the AppText class, filled by the constructor or by setDataType the first
     * time it is needed.
     */
    static Class appTextClass;

    /**
     * Turns a missing class into a NoClassDefFoundError, so callers need no checked-exception
     * handling.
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
