package com.hp.ifc.util.marshal;

/**
 * Stand-in for the object server: the operators Advanced Find offers per primitive type.
 * Codes: 0 =, 1 not =, 2 &gt;, 3 &lt;, 4 &gt;=, 5 &lt;=, 6 between, 7 not between, 10 is empty,
 * 11 is not empty, 12 is under (trees), 25 contains, 26 starts with.
 */
public final class AppCriteriumOperatorEnum
{
    private static final int[] CODES = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 25, 26};
    private static final String[] CAPTIONS = {"equals", "not equals", "greater than", "less than",
        "from", "to", "between", "not between", "is empty", "is not empty", "is under", "contains",
        "starts with"};

    private AppCriteriumOperatorEnum()
    {
    }

    /** The operators for a primitive type (0/1 numbers and dates, 2 text, others references). */
    public static AppCriteriumOperator[] getOperators(int primitiveType)
    {
        int[] ops;
        if (primitiveType == 0 || primitiveType == 1)
        {
            ops = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 10, 11};
        }
        else if (primitiveType == 2)
        {
            ops = new int[] {25, 26, 0, 1, 10, 11};
        }
        else
        {
            ops = new int[] {0, 1, 10, 11, 12};
        }
        AppCriteriumOperator[] result = new AppCriteriumOperator[ops.length];
        for (int i = 0; i < ops.length; i++)
        {
            result[i] = getOperator(primitiveType, ops[i]);
        }
        return result;
    }

    /** The standard operator instance. */
    public static AppCriteriumOperator getOperator(int primitiveType, int op)
    {
        return new AppCriteriumOperator(primitiveType, op, getDefaultLabel(op), isRequired(op));
    }

    /** Whether the operator needs a value. */
    public static boolean isRequired(int op)
    {
        return op != 10 && op != 11 && (op < 14 || op > 24);
    }

    /** The label id of the operator's caption. */
    public static long getDefaultLabel(int op)
    {
        return 900910000L + op;
    }

    static String caption(int op)
    {
        for (int i = 0; i < CODES.length; i++)
        {
            if (CODES[i] == op)
            {
                return CAPTIONS[i];
            }
        }
        return "operator " + op;
    }
}
