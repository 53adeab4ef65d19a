package com.hp.ifc.util.marshal;

/**
 * Stand-in for the object server: an Advanced Find operator (code, caption label, value needed).
 */
public class AppCriteriumOperator
{
    /** The operator code. */
    public int value;
    /** Offered only for tree entities. */
    public boolean onlyForTree;
    private int primitiveType;
    private long labelID;
    private boolean required;

    /** Sets the fields. */
    public AppCriteriumOperator(int primitiveType, int op, long labelID, boolean required)
    {
        this.primitiveType = primitiveType;
        this.value = op;
        this.labelID = labelID;
        this.required = required;
        this.onlyForTree = op == 12;
    }

    /** Equal for the same code and primitive type. */
    public boolean equals(Object o)
    {
        return o instanceof AppCriteriumOperator && ((AppCriteriumOperator) o).value == value
            && ((AppCriteriumOperator) o).primitiveType == primitiveType;
    }

    public int hashCode()
    {
        return value;
    }

    /** The caption. */
    public String toString()
    {
        return AppCriteriumOperatorEnum.caption(value);
    }
}
