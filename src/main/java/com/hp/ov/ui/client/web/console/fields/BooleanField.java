package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppDisplayFormatEnums;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.component.IWebComponent;

import java.io.PrintWriter;

/**
 * This class represents a boolean field.
 * Values: AppBoolean
 * Get value: Boolean
 * Set value: Boolean
 * @see com.hp.ifc.types.AppBoolean
 */
public class BooleanField extends AbstractWebField implements IWebComponent
{
  private static final String TRUE = "true";
  private static final String FALSE = "false";
  private static final String NULL = "null";
  
  static Class appBooleanClass;
  
  /**
   * Creates a new instance of BooleanField.
   */
  public BooleanField() {
    super();
    // The class is looked up only once and cached in a static shared by all instances. This is not
    // synchronized, but repeated lookups return the same class.
    if (appBooleanClass == null) {
      appBooleanClass = classForName("com.hp.ifc.types.AppBoolean");
    }
    setDataType(AppDataTypes.get(appBooleanClass));
  }
        
  /**
   * Sets the display format of this boolean field to the specified format.<ul>
   * <li>AppDisplayFormatEnums.Boolean.checkBox</li>
   * <li>AppDisplayFormatEnums.Boolean.trueFalseCombo</li>
   * <li>AppDisplayFormatEnums.Boolean.onOffCombo</li>
   * <li>AppDisplayFormatEnums.Boolean.yesNoCombo</li>
   * </ul>
   * @param format display format to set
   */
  public final void setDisplayFormat(AppDisplayFormat format) {
    // Formats that are not valid for booleans are silently ignored, and a format equal to the
    // current one is not reset.
    if (AppDisplayFormatEnums.Boolean.valid(format.getIndex())) {
      if (getDisplayFormat() != format)
        super.setDisplayFormat(format);
    }
  }

  /**
   * Invoked, when set contents of this boolean field.
   * Checks if string contents is proper for this fields value type.
   */
  protected void onValidate() throws Exception {
    Boolean val = null;

    String strVal = super.getInputStringValue();

    Logging.println(3, "WebConsole",  "BooleanField string value = " + strVal);

    if (strVal != null)
    {
      // The match ignores case. The string "null" clears the value, and any other text fails the
      // assertion while leaving val as null.
      if ((strVal.compareToIgnoreCase(TRUE) == 0))
        val = Boolean.TRUE;
      else if ((strVal.compareToIgnoreCase(FALSE) == 0))
        val = Boolean.FALSE;
      else if ((strVal.compareToIgnoreCase(NULL) == 0))
        val = null;
      else
          Logging.assertCondition(false);
    }
    else
    {
      // This might indicate a non-mandatory form element (combo or checkbox)
      // that wasn't submitted, so treat this like a false
      val = Boolean.FALSE;
    }

    UIsetValue(val);
  }

  /**
   * Returns value of this field as boolean
   * @return Boolean value of this field
   */
  public boolean getValueAsBoolean() {
    Object val = getValue();
    // Anything that is not a Boolean, including null, reads as false.
    return (val instanceof Boolean) ? ((Boolean)val).booleanValue() : false;
  }
  
  /**
   * Invoked to get output string of this boolean field.
   * @return String representation of generic boolean field.
   */
  public String getDisplayString() {
    Boolean val = (Boolean)getValue();
    // A null value is shown as "null", which onValidate parses back to null.
    return (val == null) ? NULL : val.toString();
  }

  /** 
   * Dump this field state to the XML stream.
   */
  public void toXML(PrintWriter out) {

    String value = getDisplayString();
    String name = getLabelText();
    String readOnly = isReadOnly() ? "true" : "false";
    String required = "false";
    StringBuffer output = new StringBuffer();

    // field tag
    output.append("<Field name='" + XMLHelper.encodeAttribute(name) + "' id='" + getFieldID() + "' readonly='" + readOnly + "' required='" + required + "'>");

    // value tag
    output.append("<BooleanField value='" + XMLHelper.encodeAttribute(value) + "'>");
	
    // Checkbox/Combobox
    int id = getDisplayFormat().getIndex();
    
    String displayFormat = "trueFalseCombo";
    // The numbers are display-format indexes; any other index, including trueFalseCombo, falls
    // back to "trueFalseCombo" with True/False labels.
    if (id == AppDisplayFormatEnums.Boolean.checkBox)
    	displayFormat = "checkBox";
    else if (id == AppDisplayFormatEnums.Boolean.onOffCombo)
    	displayFormat = "onOffCombo";
    else if (id == AppDisplayFormatEnums.Boolean.yesNoCombo)
    	displayFormat = "yesNoCombo";
    
    output.append("<Boolean displayFormat='" + displayFormat + "' ");
    
    
    String trueString = "True";
    String falseString = "False";
    
    if (id == AppDisplayFormatEnums.Boolean.onOffCombo)
    {
    	trueString = "On";
    	falseString = "Off";    	
    }
    else if (id == AppDisplayFormatEnums.Boolean.yesNoCombo)
    {
    	trueString = "Yes";
    	falseString = "No";    	
    }
    
    trueString = XMLHelper.encodeAttribute(trueString);
    output.append("trueString='" + trueString + "' ");
    
    falseString = XMLHelper.encodeAttribute(falseString);
    output.append("falseString='" + falseString + "'");

    output.append("/>");

    // end value tag
    output.append("</BooleanField>");
    if (isValidationError()) 
    {
      // The message is written into CDATA without encoding, so it must not contain "]]>".
      output.append("<Status type='error'><![CDATA[" + getValidationErrMsg() + "]]></Status>");
    }

	String errMsg = getOverwriteMsg();
	if (errMsg != null)
	{
		output.append("<Status type='error'><![CDATA[" + errMsg + "]]></Status>");
	}
	

    // end field tag
    output.append("</Field>");

    // Errors are cleared after rendering, so each message is shown only once.
    clearValidationError();
    clearOverwriteData();

    out.println(output.toString());
  }
  
  static Class classForName(String className) {

    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
      // A missing class is turned into an Error, so the constructor fails hard instead of throwing
      // a checked exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }

  }

}
