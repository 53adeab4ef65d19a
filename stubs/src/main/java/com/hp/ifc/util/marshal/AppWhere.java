package com.hp.ifc.util.marshal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stand-in for the object server: an AND-list of criteria; an empty one matches everything.
 */
public class AppWhere implements Cloneable, Serializable
{
    private ArrayList criteria = new ArrayList();
    private boolean matchCase = true;

    /** An empty where. */
    public AppWhere()
    {
    }

    /** A where of one "attribute = value" criterium. */
    public AppWhere(long attr, Object value)
    {
        putValue(1, new AppCriterium(attr, value));
    }

    /** An empty where (capacity and default connector are not needed here). */
    public AppWhere(int capacity, int connector)
    {
    }

    /** Appends a criterium; every connector means AND. */
    public void putValue(int connector, AppCriterium c)
    {
        criteria.add(c);
    }

    /** ANDs all criteria of the other where into this one; null is a no-op. */
    public void merge(AppWhere other)
    {
        if (other != null)
        {
            for (int i = 0; i < other.criteria.size(); i++)
            {
                criteria.add(((AppCriterium) other.criteria.get(i)).clone());
            }
            matchCase = matchCase && other.matchCase;
        }
    }

    /** Whether there are no criteria. */
    public boolean isEmpty()
    {
        return criteria.isEmpty();
    }

    /** Whether string comparisons are case-sensitive. */
    public void setMatchCase(boolean matchCase)
    {
        this.matchCase = matchCase;
    }

    /** Whether string comparisons are case-sensitive. */
    public boolean isMatchCase()
    {
        return matchCase;
    }

    /** The criteria, in order. */
    public AppCriterium[] getCriteria()
    {
        return (AppCriterium[]) criteria.toArray(new AppCriterium[criteria.size()]);
    }

    /** A deep copy. */
    public Object clone()
    {
        AppWhere w = new AppWhere();
        w.merge(this);
        w.matchCase = matchCase;
        return w;
    }
}
