package com.hp.ifc.util.marshal;

import com.hp.ifc.types.AppOID;

import java.io.Serializable;

/**
 * Stand-in for the object server: one condition, an attribute path compared by an operator code
 * (see AppCriteriumOperatorEnum) with its values.
 */
public class AppCriterium implements Cloneable, Serializable
{
    private AppOID[] path;
    private int operator;
    private Object[] values;
    private boolean negator;

    /** "attribute = value"; an AppOID[] value means "is one of". */
    public AppCriterium(long attr, Object value)
    {
        this(new AppOID[] {new AppOID(attr)}, 0, new Object[] {value});
    }

    /** A path condition with an operator code. */
    public AppCriterium(AppOID[] path, int operator, Object[] values)
    {
        this.path = path;
        this.operator = operator;
        this.values = values == null ? new Object[0] : values;
    }

    /** Negates the condition. */
    public void setNegator(boolean negator)
    {
        this.negator = negator;
    }

    /** Whether the condition is negated. */
    public boolean isNegator()
    {
        return negator;
    }

    /** The attribute path from the queried type. */
    public AppOID[] getPath()
    {
        return path;
    }

    /** The operator code. */
    public int getOperator()
    {
        return operator;
    }

    /** The values compared with. */
    public Object[] getValues()
    {
        return values;
    }

    /** A copy. */
    public Object clone()
    {
        AppCriterium c = new AppCriterium(path, operator, values.clone());
        c.negator = negator;
        return c;
    }
}
