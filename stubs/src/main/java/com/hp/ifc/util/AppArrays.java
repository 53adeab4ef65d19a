package com.hp.ifc.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the object server: array helpers.
 */
public final class AppArrays
{
    private AppArrays()
    {
    }

    /** Stable in-place sort with the comparator. */
    public static void sort(Object[] array, final IAppComparator comparator)
    {
        Arrays.sort(array, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                return comparator.compare(o1, o2);
            }
        });
    }
}
