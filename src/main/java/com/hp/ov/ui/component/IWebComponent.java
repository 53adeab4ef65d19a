package com.hp.ov.ui.component;

import java.io.PrintWriter;

/**
 * A component rendered as an XML fragment.
 */
public interface IWebComponent
{
	/** Writes the component's XML. */
	void toXML(PrintWriter out);

	/** Enables or disables the component. */
	void setEnabled(boolean enabled);

	/** Whether the component is enabled. */
	boolean isEnabled();

	/** Sets the read-only state. */
	void setReadOnly(boolean readOnly);

	/** Whether the component is read-only. */
	boolean isReadOnly();
}
