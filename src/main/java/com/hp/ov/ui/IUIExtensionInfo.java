package com.hp.ov.ui;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;

/**
 * Metadata of a UI extension that can create its implementation for a console type.
 */
public interface IUIExtensionInfo extends Cloneable
{
	/** The id of the described object. */
	AppOID getID();

	/** The internal or display name. */
	String getName();

	/** The localized display name. */
	String toString(AppSession session);

	/** Creates the implementation registered for the console class (or a supertype), or null. */
	IUIExtension createImplementationInstance(Class consoleClass);

	/** A copy whose lists can be replaced independently. */
	Object clone() throws CloneNotSupportedException;
}
