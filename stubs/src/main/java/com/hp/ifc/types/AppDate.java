package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.sys.AppTimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the object server: the date/time data type (java.util.Date, in the AppTimeZone zone).
 */
public class AppDate extends AppDataType
{
    /** Creates the type. */
    public AppDate()
    {
        super(372965382, 1, new AppDisplayFormat[] {new AppDisplayFormat(2001, "dateTime"),
            new AppDisplayFormat(2002, "date"), new AppDisplayFormat(2003, "time")});
    }

    /** Parses a plain day number (within +-500000) or text in one of the display formats. */
    Object parse(String text) throws Exception
    {
        try
        {
            double days = Double.parseDouble(text);
            if (Math.abs(days) > 500000)
            {
                throw new IllegalArgumentException(text);
            }
            return new Date(Math.round(days * 86400000));
        }
        catch (NumberFormatException e)
        {
            for (int index = 2001; index <= 2003; index++)
            {
                try
                {
                    return pattern(index).parse(text);
                }
                catch (ParseException pe)
                {
                    //try the next format
                }
            }
            throw e;
        }
    }

    String text(Object value, int formatIndex)
    {
        return value instanceof Date ? pattern(formatIndex).format((Date) value) : super.text(value, formatIndex);
    }

    private static SimpleDateFormat pattern(int formatIndex)
    {
        SimpleDateFormat f = new SimpleDateFormat(AppAbstractDate.getFormatString(null, formatIndex));
        f.setLenient(false);
        f.setTimeZone(AppTimeZone.getTimeZone());
        return f;
    }
}
