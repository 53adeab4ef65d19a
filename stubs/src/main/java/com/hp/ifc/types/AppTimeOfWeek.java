package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the time-of-week data type (Double: day number plus the fraction of the day).
 */
public class AppTimeOfWeek extends AppDataType
{
    /** Creates the type. */
    public AppTimeOfWeek()
    {
        super(372965393, 0, new AppDisplayFormat[0]);
    }

    Object parse(String text)
    {
        Double value = Double.valueOf(text);
        if (value.doubleValue() < 0 || value.doubleValue() >= 7)
        {
            throw new IllegalArgumentException(text);
        }
        return value;
    }
}
