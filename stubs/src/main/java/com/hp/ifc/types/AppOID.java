package com.hp.ifc.types;

import java.io.Serializable;

/**
 * Stand-in for the object server: an immutable object id wrapping a long; toString is decimal.
 */
public final class AppOID implements Serializable, Comparable
{
    private final long value;

    /** Wraps the id. */
    public AppOID(long value)
    {
        this.value = value;
    }

    /** Parses a decimal id (also in a Double's form, as "9.1E8"); throws NumberFormatException for text or null. */
    public AppOID(String value)
    {
        if (value == null)
        {
            throw new NumberFormatException("null");
        }
        this.value = new java.math.BigDecimal(value.trim()).longValue();
    }

    /** The id. */
    public long longValue()
    {
        return value;
    }

    /** The id boxed, never null. */
    public Long toLong()
    {
        return new Long(value);
    }

    /** Same id as the other AppOID. */
    public boolean equals(Object o)
    {
        return o instanceof AppOID && ((AppOID) o).value == value;
    }

    /** Same id as the given number. */
    public boolean equals(long id)
    {
        return value == id;
    }

    /** Null-safe comparison: two nulls are equal. */
    public static boolean equals(AppOID a, AppOID b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode()
    {
        return (int) (value ^ (value >>> 32));
    }

    /** The decimal id. */
    public String toString()
    {
        return Long.toString(value);
    }

    /** Orders by id. */
    public int compareTo(Object o)
    {
        long other = ((AppOID) o).value;
        return value < other ? -1 : (value == other ? 0 : 1);
    }
}
