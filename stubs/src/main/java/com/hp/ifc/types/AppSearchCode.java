package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the search code data type (upper-cased String).
 */
public class AppSearchCode extends AppDataType
{
    /** Creates the type. */
    public AppSearchCode()
    {
        super(372965383, 2, new AppDisplayFormat[0]);
    }

    Object parse(String text)
    {
        return text.toUpperCase();
    }
}
