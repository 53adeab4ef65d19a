package com.hp.ov.ui.client.web.console.fields;

/**
 * Numeric input field with an optional minimum and maximum (unset = no limit); a value out of
 * range is refused with a message before it reaches the field.
 */
public class NumberField extends EditField
{
    private Integer minValue;
    private Integer maxValue;

    public NumberField()
    {
        super();
    }

    public void setMinValue(int min)
    {
        // A limit cannot be unset again; once set, the field stays bounded.
        minValue = new Integer(min);
    }

    public void setMaxValue(int max)
    {
        maxValue = new Integer(max);
    }

    /**
     * Checks the parsed input against the range, then validates and stores it as EditField does;
     * input that does not parse is left for EditField to report.
     */
    protected void onValidate() throws Exception
    {
        Object value = null;
        try
        {
            // If parsing fails, value stays null, the range check is skipped, and super.onValidate
            // reports the error.
            value = getDataType().toObject(getConsole().getSession(), getInputStringValue());
        }
        catch (Exception e)
        {
            // reported by EditField.onValidate below
        }
        if (value instanceof Number)
        {
            // The value is compared as a double, so 2.5 with a maximum of 2 is refused.
            double d = ((Number) value).doubleValue();
            if (minValue != null && d < minValue.intValue())
            {
                throw new Exception("The value must not be less than " + minValue + ".");
            }
            if (maxValue != null && d > maxValue.intValue())
            {
                throw new Exception("The value must not be greater than " + maxValue + ".");
            }
        }
        // Reached only when the value is in range or not a number.
        super.onValidate();
    }
}
