package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the percentage data type (Float fraction; input and text in percent).
 */
public class AppPercentage extends AppDataType
{
    /** Creates the type. */
    public AppPercentage()
    {
        super(372965382, 1, new AppDisplayFormat[0]);
    }

    /** Parses the percent number as typed ("15" gives 15f); the console divides by 100. */
    Object parse(String text)
    {
        return Float.valueOf(text);
    }

    String text(Object value, int formatIndex)
    {
        return number(Math.round(((Number) value).doubleValue() * 10000) / 100.0) + " %";
    }
}
