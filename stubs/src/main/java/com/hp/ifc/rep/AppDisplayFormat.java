package com.hp.ifc.rep;

/**
 * Stand-in for the object server: a display format of a data type, identified by its index.
 */
public class AppDisplayFormat
{
    private final int index;
    private final String name;

    /** A format with index and name. */
    public AppDisplayFormat(int index, String name)
    {
        this.index = index;
        this.name = name;
    }

    /** The format index. */
    public int getIndex()
    {
        return index;
    }

    public boolean equals(Object o)
    {
        return o instanceof AppDisplayFormat && ((AppDisplayFormat) o).index == index;
    }

    public int hashCode()
    {
        return index;
    }

    /** The format name. */
    public String toString()
    {
        return name;
    }
}
