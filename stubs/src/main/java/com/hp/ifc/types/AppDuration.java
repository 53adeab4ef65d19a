package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Stand-in for the object server: the duration data type (Double number of days; text "days hh:mm").
 */
public class AppDuration extends AppDataType
{
    /** Creates the type. */
    public AppDuration()
    {
        super(372965392, 0, new AppDisplayFormat[0]);
    }

    /** Parses "d hh:mm", "hh:mm" or a plain number of days. */
    Object parse(String text)
    {
        String[] parts = text.split("[ :]");
        if (parts.length == 1)
        {
            return Double.valueOf(text);
        }
        int n = parts.length;
        double days = n > 2 ? Long.parseLong(parts[0]) : 0;
        long hours = Long.parseLong(parts[n - 2]);
        long minutes = Long.parseLong(parts[n - 1]);
        if (n > 3 || minutes > 59 || hours < 0 || minutes < 0)
        {
            throw new IllegalArgumentException(text);
        }
        return new Double(days + (hours * 60 + minutes) / 1440.0);
    }

    String text(Object value, int formatIndex)
    {
        long minutes = Math.round(((Number) value).doubleValue() * 1440);
        long m = minutes % 60;
        long h = minutes / 60 % 24;
        return (minutes / 1440) + " " + (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
    }
}
