package com.hp.ifc.util.marshal.recordset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Stand-in for the object server: a row cursor over a query or set result; numbers are Doubles.
 */
public class AppRecordset implements Serializable
{
    private ArrayList rows = new ArrayList();
    private int cursor;

    /** An empty recordset. */
    public AppRecordset()
    {
    }

    /** Appends a row (used by the object server when it fills the recordset). */
    public void addRow(Object[] row)
    {
        rows.add(row);
    }

    /** The number of rows. */
    public int getRecordCount()
    {
        return rows.size();
    }

    /** Moves the cursor to a 0-based row. */
    public void move(int row)
    {
        cursor = row;
    }

    /** Moves the cursor to the first row. */
    public void moveFirst()
    {
        cursor = 0;
    }

    /** Moves the cursor to the next row. */
    public void moveNext()
    {
        cursor++;
    }

    /** True if empty or the cursor is before the first row. */
    public boolean getBOF()
    {
        return rows.isEmpty() || cursor < 0;
    }

    /** True if empty or the cursor is past the last row. */
    public boolean getEOF()
    {
        return rows.isEmpty() || cursor >= rows.size();
    }

    /** The cell of the current row; null when missing. */
    public Object getValue(int col)
    {
        Object[] row = (Object[]) rows.get(cursor);
        return col < row.length ? row[col] : null;
    }

    /** The cell as text; integral numbers without ".0". */
    public String getString(int col)
    {
        Object v = getValue(col);
        if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).longValue())
        {
            return Long.toString(((Number) v).longValue());
        }
        return v == null ? null : v.toString();
    }

    /** The numeric cell as a long; null gives 0. */
    public long getLong(int col)
    {
        Object v = getValue(col);
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(v.toString());
    }

    /** Sorts the rows stably by these columns (nulls first, text ignoring case), then moves first. */
    public void setSort(final int[] cols)
    {
        Collections.sort(rows, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                for (int i = 0; i < cols.length; i++)
                {
                    int c = compareValues(((Object[]) a)[cols[i]], ((Object[]) b)[cols[i]]);
                    if (c != 0)
                    {
                        return c;
                    }
                }
                return 0;
            }
        });
        moveFirst();
    }

    /** Orders two cells: nulls first, numbers numerically, text ignoring case. */
    public static int compareValues(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number)
        {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String))
        {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }
}
