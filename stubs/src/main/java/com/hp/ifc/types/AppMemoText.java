package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the memo (long text) data type (String).
 */
public class AppMemoText extends AppDataType
{
    /** Creates the type. */
    public AppMemoText()
    {
        super(372965382, 2, new AppDisplayFormat[0]);
    }

    Object parse(String text)
    {
        return text;
    }
}
