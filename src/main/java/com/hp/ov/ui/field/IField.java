package com.hp.ov.ui.field;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.types.IAppDataType;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ov.ui.IUIExtension;

/**
 * A form field bound to an attribute value.
 */
public interface IField extends IUIExtension
{
	/** The value. */
	Object getValue();

	/** Sets the value. */
	void setValue(Object value);

	/** The data type. */
	IAppDataType getDataType();

	/** Sets the data type. */
	void setDataType(IAppDataType dataType);

	/** The label. */
	String getLabelText();

	/** Sets the label. */
	void setLabelText(String text);

	/** Whether a value is required. */
	boolean isRequired();

	/** Sets whether a value is required. */
	void setRequired(boolean required);

	/** Whether the field is read-only. */
	boolean isReadOnly();

	/** Sets the read-only state. */
	void setReadOnly(boolean readOnly);

	/** Whether the value was changed. */
	boolean isChanged();

	/** The field info. */
	IFieldInfo getFieldInfo();

	/** Sets the field info. */
	void setFieldInfo(IFieldInfo info);

	/** Adds the attributes the field needs to a selection. */
	void addToSelection(AppAttributeSelection selection, AppAttributeInfo attr);

	/** Adds a field listener. */
	void addFieldListener(IFieldListener listener);

	/** Removes a field listener. */
	void removeFieldListener(IFieldListener listener);

	/** Validates the value. */
	boolean validate();

	/** The field toolkit, or null. */
	IFieldUtilities getFieldUtilities();
}
