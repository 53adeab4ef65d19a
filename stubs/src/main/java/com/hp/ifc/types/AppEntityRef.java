package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the reference data type (AppOID of the target).
 */
public class AppEntityRef extends AppDataType
{
    /** Creates the type. */
    public AppEntityRef()
    {
        super(372965377, 4, new AppDisplayFormat[0]);
    }

    Object parse(String text)
    {
        return new AppOID(text);
    }
}
