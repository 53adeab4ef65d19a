package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.types.IAppDataType;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IUIExtensionInfo;
import com.hp.ov.ui.IUIExtensionUtilities;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.field.FieldEvent;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.field.IFieldListener;
import com.hp.ov.ui.field.IFieldUtilities;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Abstract web site field.
 *
 */
public abstract class AbstractWebField implements IWebField, IWebComponent {
  /** List of listeners. */
  protected EventListenerList eventList;

  /**
   * Web console to which this field is associated.
   */
  private IWebConsole console;

  /** Data type. */
  private IAppDataType dataType;

  /** Display format used to format the field. */
  private AppDisplayFormat displayFormat = null;

  /** Was anything changed? */
  private boolean changed = false;

  /** Field info. */
  private IFieldInfo iFieldInfo;
  
  // -Change Tracking-
  //
  /** field is readonly. */
  private boolean readonly;

  /** field is required. */
  private boolean required;

  /** perform validation. */
  private boolean validation = true;

  /** state of validation error. */
  private boolean validationError = false;    

  private boolean readOnlyOverwriteError = false;    
  private String  readOnlyOverwriteMsg = null;
  
  /** the developer created validation message. */
  private String validationErrMsg = "Butterflies: There was a validation error";
  
  private String CANNOT_SET_READONLY_FIELD = "Unable to set this read-only field to: ";

  /** Value. */
  private Object value;

  private String inputStringValue;

  /** Field's label. */
  private String labelText;

  private String formFieldID;
    
  private Vector changeList = new Vector();
  
  /**
   * Constructor.
   */
  public AbstractWebField() {
    this.eventList = new EventListenerList();

    try {
      // The console stays null when no user is authenticated; later code such as setDataType
      // checks for that.
      console = WebConsole.getWebConsole();
    }
    catch (NoAuthenticatedUserException e) {
      Logging.printStack(1, "WebConsole", "", e);
    }

  } // AbstractWebField constructor

  
  /**
   * Sets the field ID; this ID is passed back by the browser when
   * responding with the new input value.
   * 
   */
  public void setFieldID( String id ) {
    this.formFieldID = id;
  }//setFieldID
  
  
  /**
   * Returns the fieldID string.
   */
  public String getFieldID() {
    return formFieldID;
  } // getFieldID
  

  
  /**
   * Returns the input string. In the web framework this is the value that comes back on the request.
   *   
   */
  public String getInputStringValue() {
    return this.inputStringValue;
  } // getInputStringValue



  /**
   * Sets the input string. In the web framework this is the value that comes back on the request.
   * A read-only field keeps its value and records an overwrite message instead.
   *
   */
  public void setInputStringValue(String newInput) {
    // A read-only field keeps its value and is not marked changed; the rejected input is reported
    // once through getOverwriteMsg.
    if(getReadOnly()){
	  Logging.println(3, "WebConsole", "Attempting to set the string value on a readonly field");
      readOnlyOverwriteError = true;
      readOnlyOverwriteMsg = CANNOT_SET_READONLY_FIELD + newInput;
      return;
    }
    this.inputStringValue = newInput;
    changed = true;
    // The input is recorded as a user change only when validation fails, so a rejected entry can
    // later be reported as overwritten.
    if(!validateField()){
      changeList.add(new ChangeItem(newInput, ChangeItem.USER));
    }
  } // setInputStringValue




  /**
   * Returns the value of the field as a string for display.
   */
  public String getDisplayString() {
    return getValue() == null ? "" : getValue().toString();
  } // getDisplayString


  /**
   * Adds field listener.
   */
  public void addFieldListener(IFieldListener listener) {
    // The listener class is loaded lazily and cached in a static field; it is the key under which
    // listeners are stored, so add, remove and fire must all use the same class object.
    eventList.add((iFieldListenerClass == null ? iFieldListenerClass = loadClass("com.hp.ov.ui.field.IFieldListener") : iFieldListenerClass), listener);
  } // addFieldListener

  /** Cached listener class, used as the key in the listener list. */
  static Class iFieldListenerClass;

  /**
   * Removes field listener.
   */
  public void removeFieldListener(IFieldListener listener) {
    eventList.remove((iFieldListenerClass == null ? iFieldListenerClass = loadClass("com.hp.ov.ui.field.IFieldListener") : iFieldListenerClass), listener);
  } // removeFieldListener


  /**
   * Returns the data type.
   */
  public final IAppDataType getDataType() {
    return dataType;
  } // getDataType


  /**
   * Associates the data type.
   */
  public void setDataType(IAppDataType dataType) {
    this.dataType = dataType;

    int displayFormatIndex = -1;
    // The session's display format wins when it is non-negative; otherwise the first format of the
    // data type is used, and with no formats the index stays -1.
    if (console != null && dataType.getDisplayFormat(console.getSession()) >= 0) {
      displayFormatIndex = dataType.getDisplayFormat(console.getSession());
    }
    else {
      AppDisplayFormat[] formats = dataType.getDisplayFormats();
      if (formats != null && formats.length > 0) {
        displayFormatIndex = formats[0].getIndex();
      }
    }

    // dataType must not be null here, since it is dereferenced in both branches.
    setDisplayFormat(dataType.getDisplayFormat(displayFormatIndex));
  } // setDataType


  /**
   * Returns the display format.
   */
  public final AppDisplayFormat getDisplayFormat() {
    return displayFormat;
  } // getDisplayFormat

  /**
   * Associates the display format.
   */
  public void setDisplayFormat(AppDisplayFormat displayFormat) {
    // Replaces the format only when it differs; a null argument on an already null format leaves
    // it null.
    if (this.displayFormat == null || ! this.displayFormat.equals(displayFormat)) {
      this.displayFormat = displayFormat;
    }
  } // setDisplayFormat

	public void toXML(PrintWriter out) 
	{
		IWebConsole wcon = (IWebConsole)Framework.getConsole();
		
		IFieldInfo fldInfo = getFieldInfo();
		String identifier     = fldInfo.getAttributeInfo().toString();
		String label = getLabelText();
			
		Logging.println( 3, "WebConsole", 
		                  "AbstractWebField.to(XML) label="
				  + label + " value=" + getDisplayString());		

		StringBuffer sb = new StringBuffer();
		sb.append( "<Field name='"
			+ XMLHelper.encodeAttribute(label) + "' id='"
			+ this.getClass().getName() + "' value='" + XMLHelper.encodeAttribute(getDisplayString()) + "'/>"
		);

		out.println( sb.toString() );
	} // toXML


  /**
   * Returns changed state.
   */
  public final boolean isChanged() {
    return changed;
  } // isChanged


  /**
   * Changes changed state.
   */
  public final void setChanged(boolean changed) {
    this.changed = changed;
  } // setChanged


  /**
   * Returns enable state.
   */
  public boolean getEnabled() {
    return true;
  } // getEnabled

  /**
   * Changes enable state.
   */
  public void setEnabled(boolean enabled) {
  } // setEnabled

  /**
   * Returns field info.
   */
  public final IFieldInfo getFieldInfo() {
    return this.iFieldInfo;
  } // getFieldInfo


  /**
   * Associates the field info.
   */
  public final void setFieldInfo(IFieldInfo fieldInfo) {
    this.iFieldInfo = fieldInfo;
    onSetFieldInfo();
  } // setFieldInfo


  /**
   * Called when field info is set.
   */
  protected void onSetFieldInfo() {
  } // onSetFieldInfo





// -Controller-


  /**
   * Adds the field to the selection.
   */
  public final void addToSelection(AppAttributeSelection selection, AppAttributeInfo attrInfo) {
    if (attrInfo != null) {
      AppAttributeSelection subSelection = getSubSelection(attrInfo);
      if (subSelection != null) {
        selection.putValue(attrInfo.getID(), subSelection);
      }
      else {
        selection.putValue(attrInfo.getID());
      }
    }
  } // addToSelection


  /**
   * Returns the sub attribute selection.
   */
  public AppAttributeSelection getSubSelection(AppAttributeInfo attrInfo) {
    return null;
  } // getSubSelection








// -Change Tracking-


  /**
   * Returns read-only state.
   */
  public boolean getReadOnly() {
    return this.readonly;
  } // getReadOnly


  /**
   * Sets read-only state.
   */
  public void setReadOnly( boolean ro ) {
    if ( readonly != ro ) {
      readonly = ro;
    }
  } // setReadOnly


  /**
   * Returns required state.
   */
  public final boolean getRequired() {
    return this.required;
  } // getRequired


  /**
   * Sets required state.
   */
  public void setRequired(boolean required) {
    this.required = required;
  } // setRequired


  /**
   * Sets validation state.
   */
  protected final void setValidation(boolean validation) {
    this.validation = validation;
  } // setValidation


  /**
   * Returns validation state.
   */
  protected final boolean getValidation() {
    return validation;
  } // getValidation


  /**
   * Returns validation error state.
   */
  public final boolean isValidationError() {
    return this.validationError;
  } // isValidationError


  /**
   * Returns validation error message.
   */
  public final String getValidationErrMsg() {
    return this.validationErrMsg;
  } // getValidationErrMsg


  /**
   * clears validation error.
   */
  public void clearValidationError() {
    validationError = false;
    validationErrMsg = null;
  } // clearValidationError


  /**
   * Validates the field.
   */
  public final boolean validateField() {
    // Starts pessimistic: validationError stays true unless onValidate succeeds, or the field is
    // unchanged or validation is off; clearValidationError runs in each of these cases.
    boolean valid = false;
    validationError = true;

    try {
      // Listeners are notified and changed is reset only after onValidate returns without
      // throwing.
      if (getValidation() && isChanged()) {
        onValidate(); // can throws exception blocking changes
        clearValidationError();
        fireFieldEvent(getValue());
        changed = false;

        valid = true;
      }
      else {
        clearValidationError();
        valid = true;
      }
    }
    // On error set flag/message and mark changed.
    catch (Exception e) {
      // An exception with no message falls back to its toString so the error text is never null.
      validationErrMsg = e.getMessage();
      validationError = true;
      if ( validationErrMsg == null ) {
        validationErrMsg = e.toString();
      }
      // Keeping changed true makes the next validateField call run onValidate again.
      changed = true;
    }

    return valid;
  } // validateField


  /**
   * Validates before setting the value.
   */
  protected void onValidate() throws Exception {
  } // onValidate

  /**
   * Returns the value.
   */
  public Object getValue() {
    return this.value;
  } // getValue


  /**
   * Sets the value and records it as a system change when it differs
   * from the last recorded change.
   *
   */
  public void setValue(Object value ) {
    Logging.println( 5, "WebConsole", 
        "in setValue() of field " + getLabelText() + " with value " + value );
    this.value = value;
    onFormat();
  
    // A system change is appended only when it differs from the last recorded entry, so repeated
    // identical values do not look like overwrites.
    if(!changeList.isEmpty()){
      if(isValueDifferent(((ChangeItem)changeList.lastElement()).getValue(), value))
        changeList.add(new ChangeItem(getValue(), ChangeItem.SYSTEM));
    }
    else
        changeList.add(new ChangeItem(getValue(), ChangeItem.SYSTEM));
  } // setValue


  /**
   * Returns true if both Objects are non-null and different AND
   * must account for appentity's (form link field) which have a name and ID
   * and even if the get/toString is the same, the IDs may be different.
   */
  public boolean isValueDifferent(Object originalValue, Object newValue){
    // Any null makes the values count as equal, so a change to or from null is never recorded as
    // different.
    if((originalValue == null) && (newValue == null))
        return false;
    if((originalValue == null) || (newValue == null))
            return false;
        
    String origValString = originalValue.toString();
    String newValString = newValue.toString();
    String newIDValString = "";
    if((newValue instanceof IAppEntity) && (((IAppEntity)newValue).getID() != null))
        newIDValString = (((IAppEntity)newValue).getID()).toString();

    // Equal when the old text matches the new value's text or, for an entity, its ID; e.g. an old
    // value of "42" equals an entity whose ID is 42.
    if((origValString.compareTo(newValString) == 0) || (origValString.compareTo(newIDValString) == 0))
        return false;

    return true;
  }

  
  /**
   * Records the value as a user change in the changeList and sets it.
   * 
   */
  public void UIsetValue(Object value){
    Logging.println( 5, "fields", 
        "UIsetValue() called for " + getLabelText() + " with value " + value );
    
    // The user entry is added before setValue, so setValue sees it as the last element and adds no
    // duplicate system entry for the same value.
    changeList.add(new ChangeItem(value, ChangeItem.USER));
    setValue(value);
  }

  /**
   * Returns a message describing how a change was overwritten, or null.
   * All tests except the read-only one are based on changeList data.
   *
   */    
  public String getOverwriteMsg(){
    
    // The read-only message is returned once and then cleared, so the next call falls through to
    // the change list checks.
    if(readOnlyOverwriteError){
        String tmp = new String(readOnlyOverwriteMsg);
        readOnlyOverwriteError = false;
        readOnlyOverwriteMsg = null;
        return tmp;
    }

    // USERs change is not overwritten if there is only one change entry 
    //
    if((changeList != null) && (changeList.size() > 1)){
        if(isValidationError()){
            return "System logic overwrote your invalid change.";
        }
        
        if(((ChangeItem)changeList.lastElement()).isUserChange()){//If User was last to Change:
                                                   //changeList.size() must be > 1 if USER changeList.lastElement()
                                                   //changeList.elementAt(changeList.size() - 2) must exist
            String origValString = "";
            // The size is at least 2 here, so the entry before the last always exists.
            Object tmpObject =  ((ChangeItem)changeList.elementAt(changeList.size() - 2)).getValue();//get second to last value (the overwritten value)
            if(tmpObject != null)
                origValString = tmpObject.toString();

            return "User change overwrote a system logic change - " + origValString;
        }
        
        //If system was last to change, report the first user change
        for (Iterator iter = changeList.iterator(); iter.hasNext();){
            ChangeItem element = (ChangeItem)iter.next();
            if(element.isUserChange()){
                String newValString = "";
                Object tmpObject = element.getValue();
                if(tmpObject != null)
                    newValString = tmpObject.toString();

                return "System logic overwrote your change - " + newValString;
            }
        }
    }
    return null;
  }

  
  /**
   * Clears the changeList.
   */
  public void clearOverwriteData(){
    if(!changeList.isEmpty()){
        changeList.clear();
    }
  }

  /**
   * Returns whether the field is active.
   */
  public boolean isActive() { return true; }




// -- Text --


  /**
   * Returns label text.
   */
  public String getLabelText() {
    return AppUtilities.toCaptionWithoutAmpersand(labelText);
  } // getLabelText

  /**
   * Changes label text.
   */
  public void setLabelText(String text) {
    this.labelText = text;
  } // setLabelText








// -- Events --


  /**
   * Fires a field event.
   */
  protected void fireFieldEvent(Object newValue) {
    Object[] listenerList = eventList.getListenerList();
    // EventListenerList stores class and listener in pairs; stepping by 2 from the end notifies
    // listeners in reverse order of registration.
    for (int i = listenerList.length - 2; i >= 0 ; i -= 2) {
      if (listenerList[i] == (iFieldListenerClass == null ? iFieldListenerClass = loadClass("com.hp.ov.ui.field.IFieldListener") : iFieldListenerClass)) {
        FieldEvent event = new FieldEvent(this, 0, newValue);
        ((IFieldListener) listenerList[i + 1]).notifyFieldEvent(event);
      }
    }
  } // fireFieldEvent


  /**
   * Returns the associated console.
   */
  public IConsole getConsole() {
    return this.console;
  } // getConsole


  protected IWebConsole getWebConsole() {
    return this.console;
  } // getWebConsole
  
  


  protected void dispose() {
  } // dispose


  public IUIExtensionInfo getExtensionInfo() {
    return null;
  } // getExtensionInfo


  public void setExtensionInfo(IUIExtensionInfo info) {
  } // setExtensionInfo


  public boolean isEnabled() {
    return getEnabled();
  } // isEnabled


  public boolean isReadOnly() {
    return getReadOnly();
  } // isReadOnly


  public int getHeight() { return -1; }
  public int getWidth() { return -1; }


  public IUIExtensionUtilities getUtilities() { return null; }

  public boolean isRequired() {
    // A read-only field is never reported as required.
    if (getReadOnly()) {
      return false;
    }
    else {
      return getRequired();
    }
  } // isRequired


  /**
   * Performs validation logic for the ui extension API.
   */
  public boolean validate() {
    return validateField();
  } // validate

  /**
   * Returns field utilities for the ui extension API
   */
  public IFieldUtilities getFieldUtilities() { return null; }

  /**
   * Called after the value changes.
   */
  protected void onFormat() {
  } // onFormat






  /**
   * Returns a description with the class name, label, ui type and validation type.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer( "Field class name=" );
    sb.append( this.getClass().getName() );
    sb.append( "    label="         ); sb.append( getLabelText() );
    sb.append( "    original ui type=" ); sb.append( (getFieldInfo() != null && getFieldInfo().getAttributeInfo() != null && getFieldInfo().getAttributeInfo().getUIClass() != null ? getFieldInfo().getAttributeInfo().getUIClass().getName() : "null" ) );
    sb.append( "    validation type=" ); sb.append( (getFieldInfo() != null && getFieldInfo().getAttributeInfo() != null ? getFieldInfo().getAttributeInfo().getTypeClassName() : "null" ) );

    return sb.toString();
  } // toString





  private class ChangeItem {
    protected static final int SYSTEM = 0;
    protected static final int USER = 1;
    
    Object value;
    int type = SYSTEM;
    
    protected ChangeItem(Object value, int type) {
        // Any type other than SYSTEM or USER trips the assertion, but the value is still stored.
        if((type != SYSTEM) && (type != USER)){
            Logging.assertCondition(false);            
        }
        this.value = value;
        this.type = type;
        
    }
    
    protected Object getValue() {
        return this.value;
    }
    
    protected boolean isUserChange() {
        return (this.type == USER);
    }
    
    
  }// Class ChangeItem
  

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // A missing listener class is turned into an Error, since callers declare no checked
      // exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  } // loadClass




} // AbstractWebField
