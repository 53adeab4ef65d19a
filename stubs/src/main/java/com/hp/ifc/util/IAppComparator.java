package com.hp.ifc.util;

/**
 * Stand-in for the object server: a comparator for AppArrays.sort.
 */
public interface IAppComparator
{
    /** Negative, zero or positive as o1 is before, equal to or after o2. */
    int compare(Object o1, Object o2);
}
