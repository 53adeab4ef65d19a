package com.hp.ifc.rep;

/**
 * Stand-in for the object server: the display format indexes.
 */
public final class AppDisplayFormatEnums
{
    private AppDisplayFormatEnums()
    {
    }

    /** Boolean display formats. */
    public static class Boolean
    {
        public static final int yesNoCombo = 1001;
        public static final int trueFalseCombo = 1002;
        public static final int onOffCombo = 1003;
        public static final int checkBox = 1004;

        /** True for a boolean display format index. */
        public static boolean valid(int index)
        {
            return index >= yesNoCombo && index <= checkBox;
        }
    }

    /** Text display formats. */
    public static class Text
    {
        public static final int password = 3001;
    }
}
