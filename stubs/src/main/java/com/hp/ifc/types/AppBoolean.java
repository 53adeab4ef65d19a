package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the boolean data type (Boolean).
 */
public class AppBoolean extends AppDataType
{
    /** Creates the type. */
    public AppBoolean()
    {
        super(372965389, 3, new AppDisplayFormat[] {new AppDisplayFormat(1004, "checkBox"),
            new AppDisplayFormat(1001, "yesNoCombo"), new AppDisplayFormat(1002, "trueFalseCombo"),
            new AppDisplayFormat(1003, "onOffCombo")});
    }

    /** Accepts true/false, yes/no, on/off and 1/0. */
    Object parse(String text)
    {
        String t = text.toLowerCase();
        if (t.equals("true") || t.equals("yes") || t.equals("on") || t.equals("1"))
        {
            return Boolean.TRUE;
        }
        if (t.equals("false") || t.equals("no") || t.equals("off") || t.equals("0"))
        {
            return Boolean.FALSE;
        }
        throw new IllegalArgumentException(text);
    }

    String text(Object value, int formatIndex)
    {
        boolean b = Boolean.TRUE.equals(value);
        return formatIndex == 1001 ? (b ? "Yes" : "No") : formatIndex == 1003 ? (b ? "On" : "Off") : String.valueOf(b);
    }
}
