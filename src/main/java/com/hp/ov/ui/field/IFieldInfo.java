package com.hp.ov.ui.field;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ov.ui.IUIExtensionInfo;

/**
 * A form field definition with its (console type -> field class) table.
 */
public interface IFieldInfo extends IUIExtensionInfo
{
	/** The attribute, or null for layout entries. */
	AppAttributeInfo getAttributeInfo();

	/** The field class for a console type (or its nearest supertype), or null. */
	String getImplementationClass(Class consoleClass);

	/** Adds or replaces the field class for a console type. */
	void addImplementationClass(Class consoleClass, String className);
}
