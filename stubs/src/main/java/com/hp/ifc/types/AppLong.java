package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the integer data type (Long).
 */
public class AppLong extends AppDataType
{
    /** Creates the type. */
    public AppLong()
    {
        super(372965382, 0, new AppDisplayFormat[0]);
    }

    Object parse(String text)
    {
        return Long.valueOf(text);
    }
}
