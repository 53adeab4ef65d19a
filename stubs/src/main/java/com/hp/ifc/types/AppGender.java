package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppDictionary;

/**
 * Stand-in for the object server: the gender data type (AppOID 0 male, 1 female).
 */
public class AppGender extends AppDataType
{
    /** Creates the type. */
    public AppGender()
    {
        super(372965391, 3, new AppDisplayFormat[0]);
    }

    /** Accepts 0/1 and the Male/Female label texts. */
    Object parse(String text)
    {
        AppDictionary dictionary = new AppDictionary();
        if (text.equalsIgnoreCase(dictionary.getLabelText(1000001)))
        {
            return new AppOID(0);
        }
        if (text.equalsIgnoreCase(dictionary.getLabelText(1000002)))
        {
            return new AppOID(1);
        }
        AppOID gender = new AppOID(text);
        if (gender.longValue() != 0 && gender.longValue() != 1)
        {
            throw new IllegalArgumentException(text);
        }
        return gender;
    }

    String text(Object value, int formatIndex)
    {
        return new AppDictionary().getLabelText(new AppOID(0).equals(value) ? 1000001 : 1000002);
    }
}
