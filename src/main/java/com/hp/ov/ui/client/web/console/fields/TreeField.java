package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.component.IWebComponent;

import java.io.PrintWriter;

/**
 * Lookup field whose displayed text is the full parent chain of the selected entity, or a
 * semicolon-separated list when the value holds several OIDs.
 */
public class TreeField extends LookupField implements IWebComponent
{

	// Default constructor
	public TreeField()
	{
	}

	/**
	 * Get the value to be displayed for this field. If the field has no resolvable value, an empty string is
	 * returned.
	 */
	public String getShowText()
	{
		// A single OID takes precedence; the array branch is only reached when getValueAsOID()
		// yields null.
		String value = null;
		AppOID oid = getValueAsOID();
		if (oid != null)
			value = getText(null, oid, getEntityInfo());
		else
		{
			Object obj = getValue();
			if (obj instanceof AppOID[])
				value = getText((AppOID[]) obj); // multi values
		}
		// Callers embed the result straight into XML, so an unresolvable value becomes "" rather
		// than null.
		if (value == null)
			value = "";
		return value;
	}

	/**
	 * Build the text for tree display (e.g. "Accounting / A-Group").
	 */
	private String getText(String text, AppOID oid, AppEntityInfo ei)
	{
		// Recursive: walks from the given node up to the root, prefixing each ancestor's show
		// text, so "A-Group" under "Accounting" becomes "Accounting / A-Group".
		AppEntityHome eh = this.getConsole().getSession().getEntityHome(ei.getID());
		AppAttributeSelection asel = new AppAttributeSelection();
		// Column order matters: index 0 is the show attribute and index 1 the parent OID read
		// below.
		asel.putValue(ei.getDefaultShowAttributeID());
		asel.putValue(ei.getParentAttributeID());
		AppRecordset recordset = eh.find(asel, new AppWhere(ei.getPrimaryKeyID().longValue(), oid), true, false)
				.getRecordset();

		// A node that cannot be found returns null, which also makes every caller higher in the
		// recursion return null for the whole path.
		if (recordset.getRecordCount() > 0)
		{
			StringBuffer buf = new StringBuffer(recordset.getString(0));
			if (text != null)
			{
				buf.append(" / ");
				buf.append(text);
			}

			// A parent value of 0 marks the root and stops the recursion; there is no guard
			// against a cycle in the parent links.
			AppOID parentOID = (new AppOID(recordset.getLong(1)));
			if (parentOID != null && !parentOID.toString().equals("0"))
			{
				// The recursive result is returned as it is because the parent call already
				// prepends its own name and the text built so far; it is null when an ancestor
				// cannot be found.
				return getText(buf.toString(), parentOID, ei);
			}
			return buf.toString();
		}
		else
			return null;
	}

	/**
	 * Builds "name1;name2" for multi-valued fields; an OID that does not match exactly one record
	 * still gets its separator, so the output can contain empty entries such as "a;;c".
	 */
	private String getText(AppOID values[])
	{
		StringBuffer value = new StringBuffer();
		AppEntityInfo ei = getEntityInfo();
		// Null values or no entity info give an empty string rather than null.
		if (values != null && ei != null)
		{
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					value.append(";");
				AppEntityHome eh = this.getConsole().getSession().getEntityHome(ei.getID());
				AppAttributeSelection asel = new AppAttributeSelection();
				asel.putValue(ei.getDefaultShowAttributeID());
				AppRecordset recordset = eh.find(asel, new AppWhere(ei.getPrimaryKeyID().longValue(), values[i]),
						true, false).getRecordset();
				if (recordset.getRecordCount() == 1)
				{
					recordset.move(0);
					value.append(recordset.getString(0));
				}
			}
		}
		return value.toString();
	}

	/**
	 * Get the search text for this field. This function abstracts the idea of the "search attribute" for this field so
	 * as to avoid any need to modify the GUI when the meta modifies the search attribute of a field.
	 */
	public String getSearchText()
	{
		// Only an IAppEntity with an ID yields search text; any other value gives "".
		String value = null;
		Object obj = getValue();
		if (obj instanceof IAppEntity)
		{
			final IAppEntity entity = (IAppEntity) obj;
			if (entity.getID() != null)
			{
				final AppEntityInfo ei = getEntityInfo();
				if (ei.getSearchAttributeID() != null)
					value = entity.getValueAsString(ei.getSearchAttributeID());
				// An empty search attribute value falls back to the functional ID attribute.
				if (value == null || value.length() == 0)
				{
					if (ei.getFunctionalIDAttributeID() != null)
					{
						Object o = entity.getValue(ei.getFunctionalIDAttributeID());
						if (o != null)
							value = o.toString();
					}
				}
			}
		}
		if (value == null)
			value = "";
		return value;
	}

	/**
	 * Emits the XML representation of this field for the XSL transform to process.
	 */
	public void toXML(PrintWriter out)
	{
		String labelText = getLabelText();
		String readOnly = (isReadOnly()) ? "true" : "false";
		String required = (isRequired()) ? "true" : "false";
		String imageURL = getButtonImage();

		// Build the XML document text
		StringBuffer xmlCode = new StringBuffer();
		xmlCode.append("<Field name='" + XMLHelper.encodeAttribute(labelText) + "'" + " id='" + getFieldID() + "'"
				+ " readonly='" + readOnly + "'" + " required='" + required + "'>");
		String showText = getShowText();
		// Single quotes are backslash-escaped before XML encoding, presumably for a script string
		// literal built by the XSL; the replacement "\\\\'" is a regex replacement producing a
		// literal backslash followed by a quote.
		showText = showText.replaceAll("'", "\\\\'");
		String searchText = getSearchText();
		searchText = searchText.replaceAll("'", "\\\\'");
		xmlCode.append("<TreeField imageURL='" + imageURL + "'" + " showText='"
				+ XMLHelper.encodeAttribute(showText) + "'" + " searchText='"
				+ XMLHelper.encodeAttribute(searchText) + "'>");

		dumpEntityRef(xmlCode);

		xmlCode.append("</TreeField>"); // Close the TreeField block
		if (isValidationError())
			xmlCode.append("<Status type='error'><![CDATA[" + getValidationErrMsg() + "]]></Status>");

		xmlCode.append("</Field>"); // Close the outer Field block
		// Overwrite data is cleared after rendering, so it is shown once per emission.
		clearOverwriteData();
		out.println(xmlCode.toString());
	}
}
