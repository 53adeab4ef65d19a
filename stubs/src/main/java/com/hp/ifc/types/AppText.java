package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the text data type (String).
 */
public class AppText extends AppDataType
{
    /** Creates the type. */
    public AppText()
    {
        super(372965382, 2, new AppDisplayFormat[] {new AppDisplayFormat(3000, "text"), new AppDisplayFormat(3001, "password")});
    }

    Object parse(String text)
    {
        return text;
    }
}
