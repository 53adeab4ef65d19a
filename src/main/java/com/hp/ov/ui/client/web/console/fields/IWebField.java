/*
 * Contract for web console fields: raw input text, display string, label and ID, validation error
 * state, and a test for whether two values differ.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ov.ui.field.IField;

public interface IWebField extends IField
{
    String getInputStringValue();   
    void setInputStringValue( String inputStringValue );
    String getDisplayString();
    String getLabelText();
    String getFieldID();
    boolean isValidationError();   
    String getValidationErrMsg();
    void clearValidationError();
    boolean isValueDifferent( Object oldVal, Object newVal );   
  
}
