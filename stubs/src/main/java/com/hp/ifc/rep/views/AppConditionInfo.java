package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppCriteriumOperator;
import com.hp.ifc.util.marshal.AppCriteriumOperatorEnum;
import com.hp.ifc.wf.AppSession;

import java.util.Arrays;

/**
 * Stand-in for the object server: one search condition, an attribute path with an operator code
 * (see AppCriteriumOperatorEnum) and up to two values.
 */
public class AppConditionInfo
{
    private final AppOID[] path;
    private final int operator;
    private final Object[] values;

    /** A condition; values may be null. */
    public AppConditionInfo(AppOID[] path, int operator, Object[] values)
    {
        this.path = path;
        this.operator = operator;
        this.values = values == null ? new Object[0] : values;
    }

    /** A condition with one or two values (a null second value is left out). */
    public AppConditionInfo(AppOID[] path, int operator, Object v1, Object v2)
    {
        this(path, operator, v2 != null ? new Object[] {v1, v2} : v1 != null ? new Object[] {v1} : null);
    }

    /** The attribute path. */
    public AppOID[] getAttribute()
    {
        return path;
    }

    /** The captions of the path joined with ".". */
    public String getAttributeAsString()
    {
        return new AppDictionary().getAttributeText(path, false);
    }

    /** The operator for the last attribute's primitive type. */
    public AppCriteriumOperator getCriteriumOperator()
    {
        return AppCriteriumOperatorEnum.getOperator(last().getPrimitiveType(), operator);
    }

    /** The i-th value, or null when out of range. */
    public Object getValue(int i)
    {
        return i >= 0 && i < values.length ? values[i] : null;
    }

    /** The values formatted by the last attribute's type, joined with " - "; never null. */
    public String getValueAsString(AppSession session)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < values.length; i++)
        {
            text.append(i > 0 ? " - " : "").append(last().format(session, values[i]));
        }
        return text.toString();
    }

    /** 0 for the same path, operator and values; otherwise ordered by those. */
    public int compareTo(AppConditionInfo other)
    {
        int c = Arrays.asList(path).toString().compareTo(Arrays.asList(other.path).toString());
        if (c == 0)
        {
            c = operator - other.operator;
        }
        return c != 0 ? c : Arrays.asList(values).toString().compareTo(Arrays.asList(other.values).toString());
    }

    /** The criterium for path, operator and values; search-code strings upper-cased. */
    public AppCriterium toCriterium(AppEntityInfo entity, AppSession session)
    {
        Object[] v = values.clone();
        for (int i = 0; i < v.length; i++)
        {
            if (v[i] instanceof String && last().getSystemType() == 372965383)
            {
                v[i] = ((String) v[i]).toUpperCase();
            }
        }
        return new AppCriterium(path, operator, v);
    }

    private AppAttributeInfo last()
    {
        return AppObjectModel.getAttributeInfo(path[path.length - 1]);
    }
}
