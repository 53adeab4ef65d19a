package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the numeric code (functional id) data type (Long).
 */
public class AppCodeNumber extends AppDataType
{
    /** Creates the type. */
    public AppCodeNumber()
    {
        super(372965384, 0, new AppDisplayFormat[0]);
    }

    Object parse(String text)
    {
        return Long.valueOf(text);
    }
}
