package com.hp.ov.ui.client.web.console.fields;

import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsoleConfig;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;

/**
 * Placeholder field which contains information about any field component which is created, but cannot be supported like
 * the others AbstractWebFields.
 */
public class UnsupportedField extends AbstractWebField implements IWebComponent
{

	public void toXML(PrintWriter out)
	{
		// Unsupported fields emit nothing at all unless the console configuration asks for
		// diagnostic output.
		if (!WebConsoleConfig.getWebConsoleConfig().isDisplayUnsupportedFieldInfo())
		{
			return; // don't display unsupported field info.
		}

		IWebConsole iwc = ((IWebConsole) Framework.getConsole());

		String labelText = getLabelText();
		String value = "";
		// The result of toString() is discarded, so value stays "" and is not written anywhere.
		if (getValue() != null)
			getValue().toString();
		String readOnly = (isReadOnly()) ? "true" : "false";
		String required = (isRequired()) ? "true" : "false";
		StringBuffer xmlCode = new StringBuffer();
		xmlCode.append("<Field name='" + XMLHelper.encodeAttribute(labelText) + "'" + " id='" + getFieldID() + "'"
				+ " readonly='" + readOnly + "'" + " required='" + required + "'>");
		// Emit in the information that you wouldn't normally send:

		xmlCode.append("<UnsupportedField");

		// The value attribute carries the UI class and validation type names, joined as
		// "UIClass=... : ValidationClass=...", and these are not XML-encoded.
		xmlCode.append(" value='");
		xmlCode.append("UIClass=");
		xmlCode.append(getFieldInfo().getAttributeInfo().getUIClass().getName());

		xmlCode.append(" : ValidationClass=");
		xmlCode.append(getFieldInfo().getAttributeInfo().getTypeClassName());
		xmlCode.append("'/>");

		xmlCode.append("</Field>"); // Close the outer Field block
		out.println(xmlCode.toString());
	}
}
