package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

/**
 * Stand-in for the object server: the shared base of the data type classes. Subclasses give their
 * codes and formats and override parse and text.
 */
abstract class AppDataType implements IAppDataType
{
    private final int systemType;
    private final int primitiveType;
    private final AppDisplayFormat[] formats;

    AppDataType(int systemType, int primitiveType, AppDisplayFormat[] formats)
    {
        this.systemType = systemType;
        this.primitiveType = primitiveType;
        this.formats = formats;
    }

    /** Parses trimmed, non-empty input. */
    abstract Object parse(String text) throws Exception;

    /** Display text of a non-null value. */
    String text(Object value, int formatIndex)
    {
        return value instanceof Number ? number(((Number) value).doubleValue()) : value.toString();
    }

    public int getSystemType()
    {
        return systemType;
    }

    public int getPrimitiveType()
    {
        return primitiveType;
    }

    public int getMaxLength()
    {
        return -1;
    }

    public AppDisplayFormat[] getDisplayFormats()
    {
        return formats.clone();
    }

    public AppDisplayFormat getDisplayFormat(int index)
    {
        for (int i = 0; i < formats.length; i++)
        {
            if (formats[i].getIndex() == index)
            {
                return formats[i];
            }
        }
        return null;
    }

    /** No per-session preferences: -1, so the first format is used. */
    public int getDisplayFormat(AppSession session)
    {
        return -1;
    }

    public String format(AppSession session, Object value)
    {
        return format(session, value, formats.length > 0 ? formats[0].getIndex() : -1);
    }

    public String format(AppSession session, Object value, int formatIndex)
    {
        return value == null ? "" : text(value, formatIndex);
    }

    /** Checks length, syntax and the attribute's min/max range. */
    public void validate(AppSession session, AppAttributeInfo attr, String input) throws Exception
    {
        if (input == null || input.trim().length() == 0)
        {
            return;
        }
        int max = attr != null ? attr.getMaxLength() : getMaxLength();
        if (max > 0 && input.length() > max)
        {
            throw new Exception("The value may have at most " + max + " characters.");
        }
        Object value = toObject(session, input);
        if (value instanceof Number && attr != null)
        {
            double d = ((Number) value).doubleValue();
            if ((attr.getMinValue() != null && d < attr.getMinValue().doubleValue())
                || (attr.getMaxValue() != null && d > attr.getMaxValue().doubleValue()))
            {
                throw new Exception("The value is out of range.");
            }
        }
    }

    public Object toObject(AppSession session, String input) throws Exception
    {
        if (input == null || input.trim().length() == 0)
        {
            return null;
        }
        try
        {
            return parse(input.trim());
        }
        catch (Exception e)
        {
            throw new Exception("'" + input + "' is not a valid " + getClass().getName().substring(20).toLowerCase() + " value.");
        }
    }

    /** A number without a trailing ".0" when it is integral. */
    static String number(double d)
    {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
    }
}
