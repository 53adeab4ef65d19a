package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Displays an entity reference field as a radio group on web views.
 * 
 */
public class RadioGroupField extends AbstractWebEntityRefField {
    /** String to display for unspecified value. */
    private static final String UNSPECIFIED = "Unspecified";
    /** Object representing an unspecified value. */
    private ButtonElement nullButton;
    /** Value of the old selection. */
    private Object oldValue;
    /** List of all the values for the radio group. */
    private Vector<ButtonElement> valueList;

    /**
     * The "Unspecified" button is built once and reused, so that contains() and the index-0
     * removal in setRequired find this same entry.
     */
    public RadioGroupField() {
        super();
        nullButton = new ButtonElement(UNSPECIFIED, null);
        valueList = new Vector<ButtonElement>();
    }

    /**
     * For an optional field, the null button is kept at index 0. setRequired(true) removes index
     * 0, which is correct only while the null button is still first in the list.
     */
    public void setRequired(boolean required) {
        super.setRequired(required);

        if (required == false) {
            // ButtonElement.equals treats any entry with a null oid as equal, so this check finds
            // any null entry, not just this instance.
            if (!valueList.contains(nullButton)) {
                valueList.insertElementAt(nullButton, 0);
            }
        } else {
            if (valueList.contains(nullButton)) {
                valueList.remove(0);
            }
        }
    }

    /**
     * Reloads the radio group entries and selects the current value.
     */
    public void onFormat() {
        // The value is read before the list is rebuilt. It may be an entity, an AppOID or
        // something else; anything else selects the null entry.
        Object curValue = getValue();
        AppOID defaultOID = null;
        if (getEntityInfo() == null) {
            return;
        }
        // The ordering attribute is optional. When it is present it is added to the selection as
        // the third column, and fillRadioGroup sorts on that column.
        AppOID attributeOID = getEntityInfo().getOrderingAttributeID();
        AppAttributeSelection selection = new AppAttributeSelection();
        selection.putValue(getEntityInfo().getPrimaryKeyID());
        selection.putValue(getEntityInfo().getDefaultShowAttributeID());
        if (attributeOID != null) {
            selection.putValue(attributeOID);
        }
        AppRecordset recordset;
        if (curValue instanceof IAppEntity) {
            IAppEntity entity = (IAppEntity) curValue;
            defaultOID = (AppOID) entity.getValue(getEntityInfo().getPrimaryKeyID());
        } else if (curValue instanceof AppOID) {
            defaultOID = (AppOID) curValue;
        }

        // fillRadioGroup clears the list again and then re-adds the null button if the field is
        // optional, so setSelection always sees a freshly built list.
        valueList.removeAllElements();
        recordset = getDataProvider().find(this, selection, getFilter()).getRecordset();
        fillRadioGroup(recordset);
        setSelection(defaultOID);

    }

    /**
     * Method to set the currently selected item in the radio group.
     * 
     * @param value
     *            The value to set the selected item to.
     */
    private void setSelection(AppOID value) {
        // The loop ends once some button was deselected and the target has been found. Buttons
        // after that point keep their state, which is only safe while at most one button is
        // selected.
        boolean atLeastOneChecked = false;
        boolean found = false;
        if ((value == null) && (valueList.size() > 0)) {
            ButtonElement element = valueList.elementAt(0);
            AppOID oid = element.getAppOID();

            if (oid == null) {
                // this is blankButton
            }
        }
        // A null value matches the entry with a null oid, which exists only when the field is not
        // required. On a required field the assertion below fails for a null value.
        for (int i = 0; ((i < valueList.size()) && ((atLeastOneChecked == false) || (found == false))); i++) {
            ButtonElement element = valueList.elementAt(i);
            AppOID oid = element.getAppOID();

            if (element.isSelected()) {
                element.setSelected(false);
                atLeastOneChecked = true;
            }

            if (oid == null) {
                if (value == null) {
                    element.setSelected(true);
                    found = true;
                }
            } else {
                if ((value != null) && (oid.equals(value))) {
                    element.setSelected(true);
                    found = true;
                }
            }
        }
        // Whatever was matched, the requested value is recorded as oldValue, and isValueChanged
        // compares against it later.
        Logging.assertCondition(found == true);
        oldValue = value;
    }

    /**
     * Function to add items to the radio group.
     * 
     * @param rs
     *            Recordset of entities to use in filling the radio group.
     */
    protected void fillRadioGroup(AppRecordset rs) {
        // The columns come from the selection built in onFormat: column 0 is the primary key,
        // column 1 the display text and column 2 the ordering attribute, when present.
        valueList.removeAllElements();
        if (getRequired() == false) {
            valueList.add(nullButton);
        }
        if (getEntityInfo().getOrderingAttributeID() == null) {
            // With no ordering attribute the list is sorted on the display text. Otherwise it is
            // sorted on the ordering attribute.
            rs.setSort(new int[] { 1 });
        } else {
            rs.setSort(new int[] { 2 });
        }
        rs.moveFirst();
        for (int i = 0; i < rs.getRecordCount(); i++) {
            // Each record becomes one button, labelled with column 1 and keyed by the id in column
            // 0. An empty recordset leaves only the null button, if any.
            ButtonElement element = new ButtonElement(rs.getString(1), new AppOID(rs.getLong(0)));
            valueList.add(element);
            rs.moveNext();
        }

    }

    /**
     * Function to compare two objects for inequality.
     * 
     * @param value1
     *            The first value to compare.
     * @param value2
     *            The second value to compare.
     * @return true, if the value1 does not equal value2.
     */
    public boolean isValueDifferent(Object value1, Object value2) {
        // Entities are reduced to their ids, so an entity and its bare id compare as equal. Two
        // nulls count as not different.
        if (value1 instanceof IAppEntity) {
            value1 = ((IAppEntity) value1).getID();
        }
        if (value2 instanceof IAppEntity) {
            value2 = ((IAppEntity) value2).getID();
        }
        if (value1 == null) {
            return (value2 != null);
        }
        return !value1.equals(value2);
    }

    /**
     * Function to compare the old selected item with the new selected item.
     * 
     * @return true, if the old value is not equal to the new value.
     */
    public boolean isValueChanged() {
        // This compares against the value recorded by the last setSelection, not the value at
        // field creation.
        if (oldValue == null) {
            return (getValue() == null) ? false : true;
        } else {
            Object curValue = getValue();
            return (oldValue.equals(curValue)) ? false : true;
        }

    }

    /**
     * Function to validate the input string and set the field accordingly.
     * 
     * @exception Exception
     *                Thrown when the input string cannot be converted to the correct Object.
     */
    protected void onValidate() throws Exception {
        // The submitted label is matched case-insensitively against the button texts, and the
        // first match wins. An unknown label, or "Unspecified", sets the value to null.
        String inputString = super.getInputStringValue();
        Logging.println(3, "WebConsole", "BooleanField string value = " + inputString);
        AppOID valueOID = null;
        for (int i = 0; i < valueList.size(); i++) {
            ButtonElement element = valueList.get(i);
            if (inputString.compareToIgnoreCase(element.text) == 0) {
                valueOID = element.oid;
                break;
            }
        }
        UIsetValue(valueOID);

    } // end onValidate

    /**
     * Function to write the xml representation of this field.
     * 
     * @param pw
     *            PrintWriter to write the xml to.
     */
    public void toXML(PrintWriter pw) {
        // Validation and overwrite messages are cleared after they are written, so each one is
        // rendered only once.
        String readonly = (isReadOnly()) ? "true" : "false";
        String required = (isRequired()) ? "true" : "false";
        String name = null;
        IWebConsole console = (IWebConsole) Framework.getConsole();
        name = getLabelText();
        if (name == null)
            name = getFieldInfo().getAttributeInfo().toString();
        StringBuffer sb = new StringBuffer();
        sb.append("<Field name='" + XMLHelper.encodeAttribute(name) + "' id='" + getFieldID() + "' readonly='" + readonly
                + "' required='" + required + "'>");
        sb.append(getXMLStringValue());

        if (isValidationError()) {
            sb.append("<Status type='error'><![CDATA[" + getValidationErrMsg() + "]]></Status>");
        }

        String owText = getOverwriteMsg();
        if (owText != null) {
            sb.append("<Status type='error'><![CDATA[" + owText + "]]></Status>");
        }

        sb.append("</Field>");

        clearValidationError();
        clearOverwriteData();
        pw.println(sb.toString());
    }

    /**
     * Function to return the xml representation of this field.
     * 
     * @return The xml representation of this field.
     */
    private String getXMLStringValue() {
        StringBuffer sb = new StringBuffer();
        ButtonElement element;
        // If no button is selected, selected_label is encoded from null.
        String selectedLabel = null;
        for (int i = 0; i < valueList.size(); i++) {
            element = valueList.elementAt(i);
            if (element.isSelected()) {
                selectedLabel = element.getText();
            }
        }
        sb.append("<RadioGroupField selected_label='" + XMLHelper.encodeAttribute(selectedLabel) + "'>");

        for (int i = 0; i < valueList.size(); i++) {
            element = valueList.elementAt(i);
            sb.append("<Option label='" + XMLHelper.encodeAttribute(element.getText()) + "'/>");
        }
        sb.append("</RadioGroupField>");
        return sb.toString();
    }

    /**
     * Private class to represent a button label and an oid.
     */
    private class ButtonElement {
        private boolean selected;
        private String text;
        private AppOID oid;

        private ButtonElement(String label, AppOID oid) {
            selected = false;
            text = label;
            this.oid = oid;
        }

        /**
         * Function to get the button label.
         * 
         * @return The button label.
         */
        private String getText() {
            return text;
        }

        /**
         * Function to get the button's oid.
         * 
         * @return The button's oid.
         */
        private AppOID getAppOID() {
            return oid;
        }

        /**
         * Function to determine if this button is selected.
         * 
         * @return true, if this button is selected.
         */
        private boolean isSelected() {
            return selected;
        }

        /**
         * Function to set this button as the selected button.
         * 
         * @param value
         *            The boolean value to set this button to.
         */
        private void setSelected(boolean value) {
            selected = value;
        }

        /**
         * Function to compare this object with another ButtonElement.
         * 
         * @param obj
         *            The object to compare this ButtonElement to.
         * @return true if the objects are equal.
         */
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ButtonElement)) {
                return false;
            }
            if (oid == null) {
                if (((ButtonElement) obj).getAppOID() == null) {
                    return true;
                }
                return false;
            }
            return AppOID.equals(oid, ((ButtonElement) obj).getAppOID());
        }
    }

}
