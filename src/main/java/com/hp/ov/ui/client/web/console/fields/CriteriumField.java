/*
 * Builds a search-criterion input for one attribute path out of zero, one or two sub-fields, and
 * turns what the user enters into an AppConditionInfo. The constructor gets field info from the
 * console's field providers, and createSubField builds each sub-field from it, sometimes changing
 * that shared field info first. Request data comes in through validateSubFields, getValues reads
 * the values back with entities reduced to their IDs, and getConditionInfo pairs them with the set
 * operator or one derived from getStandardOperators. Enabled, required and field-ID settings are
 * passed down to whichever sub-fields exist, and toXML wraps their markup in one element.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormatEnums;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.util.marshal.AppCriteriumOperator;
import com.hp.ifc.wf.AppCodes;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.obs.util.AttributePath;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * The CriteriumField lets a user enter the values of a criterium.
 */
public class CriteriumField extends AbstractWebField{

    // Holds a description of how a user can create a criterium.

    private AttributePath attribute;
    /**
     * Last element of the attribute path, set once in the constructor; getStandardOperators and
     * getConditionInfo read it.
     */
    private AppAttributeInfo attributeInfo;
    private AppEntityInfo entityInfo;
    /**
     * Each sub-field is null when the constructor's nbrValues is below 1 (or 2), or when
     * createSubField finds no implementation class, so every method checks for null first.
     */
    private AbstractWebField fValue1;
    private AbstractWebField fValue2;
    /**
     * When null, getConditionInfo derives a condition code from the standard operators and from
     * which values are present.
     */
    private AppCriteriumOperator operator;
    private boolean required = false;

    // temporarily holds a message so we can persist it back to the client.
    private String messageText = null;


    private CriteriumField(){
        super();
    }

    public CriteriumField(AttributePath attribute, 
                          int nbrValues, 
                          boolean showLabel){
        // Framework's console must be a WebConsole here, or the cast throws ClassCastException.
        WebConsole console = (WebConsole)com.hp.ov.ui.fw.Framework.getConsole();

        this.attribute = attribute;
        // A null path is rejected before any field info is requested.
        if (attribute != null)
            attributeInfo = attribute.getLast();
        else
            throw new RuntimeException("A Criterium field was created with a null attribute.");

        IFieldInfo fieldInfo;
        fieldInfo = console.getFieldProviders().createFieldInfo(attributeInfo);
        setFieldInfo(fieldInfo);

        // Both sub-fields come from the same fieldInfo object, so any change createSubField makes
        // to it applies to both; for example, nbrValues 1 builds only fValue1 and 2 builds both.
        fValue1 = nbrValues > 0 ? createSubField( fieldInfo ) : null;
        fValue2 = nbrValues > 1 ? createSubField( fieldInfo ) : null;
        if (fValue1 != null){
            fValue1.setEnabled(isEnabled());
            // At this point required still holds its initial false; setRequired later pushes a new
            // value to both sub-fields.
            fValue1.setRequired(required);

            // With showLabel the first field shows the attribute's text; the second field always
            // gets an empty label, so a pair shows a single label.
            if (showLabel){
                if ( attributeInfo != null ){
                    fValue1.setLabelText(attributeInfo.getText());
                }
            }
            else {
                fValue1.setLabelText("");
            }

            if (fValue2 != null){
                fValue2.setLabelText("");
                fValue2.setEnabled(isEnabled());
                fValue2.setRequired(getRequired());
            }
        }
    }

    /**
     * Picks the implementation class registered for the IWebConsole interface, adjusts the field
     * info for criteria entry, then creates and wires the instance; returns null when no
     * implementation class is registered.
     */
    private AbstractWebField createSubField( IFieldInfo fieldInfo ){
        
        // The Class objects are cached in static fields and filled on first use through
        // classForName.
        String implClName=fieldInfo.getImplementationClass(iWebConsoleClass==null?(iWebConsoleClass=CriteriumField.classForName("com.hp.ov.ui.IWebConsole")):iWebConsoleClass);
        if (implClName == null) return null;
        
        // A radio group is swapped for a combo box by registering ComboBoxField on fieldInfo
        // before the instance is created.
        if (implClName.equals((radioGroupFieldClass==null?(radioGroupFieldClass=CriteriumField.classForName("com.hp.ov.ui.client.web.console.fields.RadioGroupField")):radioGroupFieldClass).getName()))
            fieldInfo.addImplementationClass(iWebConsoleClass==null?(iWebConsoleClass=CriteriumField.classForName("com.hp.ov.ui.IWebConsole")):iWebConsoleClass, (comboBoxFieldClass==null?(comboBoxFieldClass=CriteriumField.classForName("com.hp.ov.ui.client.web.console.fields.ComboBoxField")):comboBoxFieldClass).getName());

        if ( fieldInfo.getAttributeInfo().getDisplayFormat( 
                                         Framework.getConsole().getSession() )
                                          == AppDisplayFormatEnums.Boolean.checkBox ){
            // Map a check box to a true/false combo.
            fieldInfo.getAttributeInfo().setDisplayFormat( AppDisplayFormatEnums.Boolean.trueFalseCombo );
        }

        // Create the implementation object
        AbstractWebField field = (AbstractWebField)fieldInfo.createImplementationInstance((webConsoleClass==null?(webConsoleClass=CriteriumField.classForName("com.hp.ov.ui.client.web.WebConsole")):webConsoleClass));

        // Wire it up bi-di
        field.setFieldInfo( fieldInfo );

        // Set the datatype and the display format
        AppAttributeInfo attribInfo = fieldInfo.getAttributeInfo();
        // Data type and display format come from the attribute info, which may have just been
        // switched to the true/false combo format.
        field.setDataType( attribInfo );
        field.setDisplayFormat( attribInfo.getDisplayFormat( 
                                               attribInfo.getDisplayFormat( 
                                               Framework.getConsole().getSession() ) ) );

        // Entity reference fields need the target entity's info and start with an empty input
        // string.
        if (field instanceof AbstractWebEntityRefField) {
            AppEntityInfo ei = fieldInfo.getAttributeInfo().getEntityToInfo();
            ((AbstractWebEntityRefField) field).setEntityInfo( ei );
            // set it to blank, non null.
            field.setInputStringValue( "" );
        }

        return field;
    }

    public final IWebField getField1(){
        return fValue1;
    }

    public final IWebField getField2(){
        return fValue2;
    }

    /**
     * Always returns two elements: index 0 from fValue1 and index 1 from fValue2, each null when
     * its field is absent or empty; an IAppEntity value is replaced by its getID() so the
     * condition carries identifiers.
     */
    public Object[] getValues(){

        Object[] values = new Object[]{ null,null };

        if (fValue1 != null){
            Object value1 = fValue1.getValue();
            if (value1 != null && (value1 instanceof IAppEntity) ){
                value1 = ((IAppEntity)value1).getID();
            }
            values[0] = value1;
        }

        if (fValue2 != null){
            Object value2 = fValue2.getValue();
            if (value2 != null && (value2 instanceof IAppEntity) ){
                value2 = ((IAppEntity)value2).getID();
            }
            values[1] = value2;
        }

        return values;
    }

    /**
     * Check all field values and report whether all are OK
     */
    public boolean validateSubFields(HttpServletRequest servletRequest){
        // Starts valid and turns false on the first sub-field error; the required check below can
        // still force false.
        boolean isValid = true;

        // NOTE: make sure subfields are in the same order as getValues()
        IWebField[] fields = new IWebField[]{ getField1(),getField2() };

        // The array order matches getValues, so index 0 is field 1 and index 1 is field 2.
        for(int i = 0 ; i < fields.length ; i++){
            if(fields[i]!=null){
                String fieldId = fields[i].getFieldID();

                // The client posts fieldId+"chg" next to each sub-field; only when it is present
                // and not "false" in any case is the posted value copied into the field.
                String changed = servletRequest.getParameter( fieldId + "chg");

                if((changed != null) && (changed.compareToIgnoreCase("false") != 0)){

                    String fieldValue = servletRequest.getParameter(fieldId);
                    // A missing value is logged and asserted, but setInputStringValue is still
                    // called, with null.
                    if(fieldValue == null){
                        Logging.println(1,"CriteriumField", "Field change indicator with out a field value: "+fieldId);
                        Logging.assertCondition(false);
                    }

                    fields[i].setInputStringValue(fieldValue);

                    if(isValid && fields[i].isValidationError())
                        isValid = false;
                }
                else{            	
                    // An unchanged field keeps the validation state it had before.
                    if(fields[i].isValidationError())
                        isValid = false;
                }
            }
        }

        // check criteria required
        if( getRequired() && (getField1() != null || getField2() != null)){
            // With required set, the criterion fails when both values are null even if every
            // sub-field passed; for example, a required range with both boxes cleared returns
            // false.
            Object[] values = getValues();
            if( values[0] == null && values[1] == null)
                return false;
        }

        return isValid;
    }

    public void setMessageText( String msg ){
        messageText = msg;
    }

    /**
     * Null clears both fields, an array is unpacked, and any other value is wrapped as a
     * one-element array.
     */
    public void setValue( Object value ){
        if (value == null){
            setValues(null);
        }
        else{
            if (value.getClass().isArray()) {
                setValues( (Object[])value );
            }
            else{
                setValues( new Object[]{ value } );
            }
        }
    }

    public void setValues( Object[] values ){


        Object value1 = null;
        Object value2 = null;

        if (values != null){
            // Elements beyond the second are ignored, and a shorter array leaves the rest null.
            if (values.length > 0) value1 = values[0];
            if (values.length > 1) value2 = values[1];
        }

        // For operators 3 and 5, a single value belongs in the second field.

        AppCriteriumOperator operator = getOperator();
        // Example: with operator value 3 and values {10} on a two-field criterion, field 1 gets
        // null and field 2 gets 10.
        if ( operator != null && (operator.value == 3 || operator.value == 5) ){
            if (value1 != null && value2 == null && fValue2 != null){
                value2 = value1;
                value1 = null;
            }
        }

        if ( fValue1 != null ){
            fValue1.setValue( value1 );
        }

        if ( fValue2 != null ){
            fValue2.setValue( value2 );
        }
    }

    public void setInputStringValues( String value1, String value2 ){
        if ( fValue1 != null ){
            fValue1.setInputStringValue( value1 );
        }
        if ( fValue2 != null ){
            fValue2.setInputStringValue( value2 );
        }
    }

    /**
     * True when either existing sub-field currently reports a validation error.
     */
    public boolean isSubValidationError(){
        return (fValue1 != null && fValue1.isValidationError())
                ||
                (fValue2 != null && fValue2.isValidationError());
    }

    /**
     * fValue2 is validated only when fValue1 passed, so at most one error is raised per call.
     */
    public final boolean getConditionIsValid(){
        boolean isValid = true;
        if ( fValue1 != null )
            isValid = fValue1.validate();
        if ( fValue2 != null && isValid )
            isValid = fValue2.validate();

        if (isValid)
            getConditionInfo();

        return isValid;
    }

    /**
     * Returns null when there is no attribute info, or when no operator is set and both values are
     * null.
     */
    public final AppConditionInfo getConditionInfo(){
        AppConditionInfo info = null;

        if (getAttributeInfo() != null){

            Object[] values = getValues();

            Object value1 = null;
            Object value2 = null;

            if (values != null && values.length > 0)
                value1 = values[0];
            if (values != null && values.length > 1)
                value2 = values[1];

            // Always 2 here, because getValues returns a two-element array.
            int nbrOfValues = values == null ? 0 : values.length;

            int condition = 0;
            if ( operator != null ){
                condition = operator.value;
            }
            else {
                // No operator set: derive one from the standard operators
                // and the values given, or return null when there are no values.

                if ( nbrOfValues > 0
                     && ( nbrOfValues != 1 || values[0] != null )
                     && ( nbrOfValues != 2 || (values[0] != null || values[1] != null) ) 
                   )
                {
                    condition = 0;

                    // With one standard operator it is used directly. With three, the choice
                    // follows which values are set: both give 6, only value1 gives 4, only value2
                    // gives 5. For example, primitive type 0 with just a lower value yields 4. Any
                    // other count leaves 0.
                    int[] stdOperators = getStandardOperators();

                    if (stdOperators != null){
                        if (stdOperators.length == 1){
                            condition = stdOperators[0];
                        }
                        else if (stdOperators.length == 3){
                            // Pick the operator from which of the two values are set.

                            if (value1 != null && value2 != null){
                                condition = 6;
                            }
                            else if (value1 != null && value2 == null){
                                condition = 4;
                            }
                            else if (value1 == null && value2 != null){
                                condition = 5;
                            }
                        }
                    }
                }
                else {
                    // No operator and no values means there is no condition to build.
                    return null;
                }
            }

            // The condition holds the path's OID array, the condition code, and the full
            // two-element values array, nulls included.
            info = new AppConditionInfo( attribute.toOIDArray(), condition, values );
        }

        return info;
    }

    public void setEntityInfo(AppEntityInfo entityInfo){
        this.entityInfo = entityInfo;
    }

    public final AttributePath getAttribute(){
        return attribute;
    }

    public final AppAttributeInfo getAttributeInfo(){
        return attributeInfo;
    }

    public void setOperator(AppCriteriumOperator operator){
        this.operator = operator;
    }

    /**
     * Primitive types 0 and 1 give {4, 6, 5}, type 2 gives {25}, and any other type gives {4, 6,
     * 5} for ordered codes and {0} otherwise. The result is null only when attribute info is null.
     * getConditionInfo depends on the three-element length.
     */
    public final int[] getStandardOperators(){

        int[] anyOperator = null;
        AppAttributeInfo attrInfo = getAttributeInfo();
        if (attrInfo != null){
            List ops = new Vector();

            switch ( attrInfo.getPrimitiveType() ){
            case 0:
            case 1:
                {
                    ops.add( new Integer (4) );
                    ops.add( new Integer (6) );
                    ops.add( new Integer (5) );
                }
                break;
                            
            case 2:
                {
                    ops.add( new Integer (25) );
                }
                break;
            
            default:
                {
                    if ( AppCodes.isOrderedCode(attrInfo) ){
                        ops.add( new Integer (4) );
                        ops.add( new Integer (6) );
                        ops.add( new Integer (5) );
                    }
                    else{
                        ops.add( new Integer (0) );
                    }
                }
            }
            
            if (!ops.isEmpty()){
                anyOperator = new int[ops.size()];
                for ( int i = 0; i < ops.size(); i++ ){
                    anyOperator[i] = ((Integer)ops.get(i)).intValue();
                }
            }
        }

        return anyOperator;
    }

    public final AppCriteriumOperator getOperator(){
        return operator;
    }

    /**
     * Enabling or disabling the criterion applies the same state to each existing sub-field.
     */
    public final void setEnabled(boolean value){
        super.setEnabled(value);
        if (this.fValue1 != null){
            this.fValue1.setEnabled(value);
        }
        if (this.fValue2 != null){
            this.fValue2.setEnabled(value);
        }
    }

    /**
     * Acts only on a change, so setRequired(false) on a fresh field leaves the sub-fields
     * untouched.
     */
    public final void setRequired(boolean value){
        if (required != value){
            required = value;
            if (this.fValue1 != null){
                this.fValue1.setRequired(value);
            }
            if (this.fValue2 != null){
                this.fValue2.setRequired(value);
            }
        }
    }

    /**
     * Sub-fields get suffixed IDs, which are also the request parameter names validateSubFields
     * reads; for example, "crit1" gives "crit1value1" and "crit1value1chg".
     */
    public void setFieldID(String id){
        super.setFieldID(id);

        if (fValue1 != null){
            fValue1.setFieldID(id + "value1");
        }
        if (fValue2 != null){
            fValue2.setFieldID(id + "value2");
        }
    }

    public boolean isRange(){
        return (fValue1 != null && fValue2 != null);
    }

    public boolean isRequired(){
        return required;
    }


    // checks the given field. If its value is set
    // and value2 is not set, then populate value 2 with the same value.
    private void leaveValue1(Object fix)
    {
        if (fix instanceof IWebField){
            Object v1 = ((IWebField)fix).getValue();
            if ( fValue2 != null){

                Object v2 = fValue2.getValue();

                if( v1 != null && v2 == null )
                    fValue2.setValue(v1);
            }
        }
    }



    /**
     * Get the field as XML markup for the Document Object Markup.
     *
     */
    public void toXML(PrintWriter out){
        // A pending message is written once and then cleared, so it appears in only one render.
        String label = XMLHelper.encodeAttribute("To");
        out.print("<afdCriteriumField toLabelText='" + label );

        if ( messageText != null ){
            out.print("' messageText='" + XMLHelper.encodeAttribute(messageText) );
            messageText=null;
        }

        out.println("'>");

        if ( fValue1 != null ){
            fValue1.toXML(out);
        }
        if ( fValue2 != null ){
            fValue2.toXML(out);
        }
        out.println("</afdCriteriumField>");
    }
	
	/**
	 * Lazily filled caches for the Class objects used by createSubField.
	 */
	static Class iWebConsoleClass;
	static Class radioGroupFieldClass;
	static Class comboBoxFieldClass;
	static Class webConsoleClass;
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
	 * block.
	 */
	static Class classForName(String className) {
        Class c;
        
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Intercept this exception, because it is not wrapped as an Error
            throw new NoClassDefFoundError(ex.getMessage());
        }
        
        return c;
    }
}
