package com.hp.ov.ui.field;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.ui.IUIExtension;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.util.Logging;

import java.util.HashMap;
import java.util.Map;

/**
 * A form field over an attribute. The web field class is the one the repository's field kind
 * table gives for the attribute's ui kind.
 */
public class FieldInfo implements IFieldInfo
{
	private AppAttributeInfo attr;
	private String label;
	/**
	 * Console class -> field class name; clone gives the copy its own map.
	 */
	private Map classes = new HashMap();

	/** A layout entry without attribute. */
	protected FieldInfo()
	{
	}

	/** A field over an attribute. */
	public FieldInfo(AppAttributeInfo attr)
	{
		// Null label means the caption is shown; there is no source type.
		this(attr, null, null);
	}

	/** A field over an attribute (of the source entity type), with a label (null = caption). */
	public FieldInfo(AppAttributeInfo attr, AppOID source, String label)
	{
		this.attr = attr;
		this.label = label;
		// A missing ui class is logged instead of thrown, leaving no web field class registered.
		try
		{
			addImplementationClass(IWebConsole.class, attr.getUIClass().getName());
		}
		catch (RuntimeException e)
		{
			Logging.println(2, "FieldInfo", "No field class for " + attr + ": " + e);
		}
	}

	/** {@inheritDoc} */
	public AppAttributeInfo getAttributeInfo()
	{
		return attr;
	}

	/** {@inheritDoc} */
	public AppOID getID()
	{
		return attr == null ? null : attr.getID();
	}

	/** The label, else the attribute name. */
	public String getName()
	{
		// Label first, then the attribute name; null for layout entries without a label.
		return label != null ? label : attr == null ? null : attr.getName();
	}

	/** The label, else the attribute caption. */
	public String toString(AppSession session)
	{
		// String.valueOf turns a missing attribute into "null".
		return label != null ? label : String.valueOf(attr);
	}

	/** {@inheritDoc} */
	public String getImplementationClass(Class consoleClass)
	{
		return Framework.findImplementation(classes, consoleClass);
	}

	/** {@inheritDoc} */
	public void addImplementationClass(Class consoleClass, String className)
	{
		classes.put(consoleClass, className);
	}

	/** {@inheritDoc} */
	public IUIExtension createImplementationInstance(Class consoleClass)
	{
		return Framework.newInstance(getImplementationClass(consoleClass));
	}

	/** A copy with its own class table. */
	public Object clone() throws CloneNotSupportedException
	{
		FieldInfo f = (FieldInfo) super.clone();
		// Adding a class to the copy leaves the original's table untouched.
		f.classes = new HashMap(classes);
		return f;
	}
}
