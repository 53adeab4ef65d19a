package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the decimal number data type (Double).
 */
public class AppDouble extends AppDataType
{
    /** Creates the type. */
    public AppDouble()
    {
        super(372965382, 1, new AppDisplayFormat[0]);
    }

    Object parse(String text)
    {
        return Double.valueOf(text);
    }
}
