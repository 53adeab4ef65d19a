package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.wf.IAppDataConsumer;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.ui.IUIExtension;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.common.form.DataBinder;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.field.IField;
import com.hp.ov.ui.field.IFieldInfo;

/**
 * Singleton factory that turns field metadata into web components and binds them to a DataBinder
 * when one is given.
 */
public class WebFieldFactory
{
	/**
	 * A factory is a singleton.
	 */
	private static WebFieldFactory factory;

	/**
	 * Constructor. Access is private to enforce the singleton pattern.
	 */
	private WebFieldFactory()
	{
		// private constructor

	}

	/**
	 * Get the single instance of this factory.
	 */
	public static WebFieldFactory getFactory()
	{
		Logging.println(3, "WebFieldFactory", "constructor");
		// Lazy creation is not synchronized, so concurrent first calls may each build an instance.
		if (factory == null)
		{
			factory = new WebFieldFactory();
			Logging.println(3, "WebFieldFactory", "factory " + factory.toString());
		}
		return factory;
	}

	/**
	 * This method creates a data-bound web-based field.
	 * <p>
	 * 
	 * @param fInfo
	 *            The IFieldInfo for this field.
	 * @param binder
	 *            The DataBinder to which this field will be bound. May be null, in which case the field is not bound to
	 *            a DataBinder.
	 * @return The AbstractWebField object, unbound if the 'binder' parameter is null, otherwise bound.
	 * @exception DataUnavailableException
	 *                is thrown if necessary data cannot be obtained through the session.
	 * @see com.hp.ov.ui.field.IFieldInfo
	 */

	public IWebComponent createField(IFieldInfo fInfo, DataBinder binder) throws DataUnavailableException,
			UnsupportedFieldException

	{
		AbstractWebField field = null;
		if (fInfo != null)
		{

			AppEntityInfo ei = fInfo.getAttributeInfo().getEntityInfo();

			// This is important coupling- the tight binding between the field and the label through source code:
			Logging.println(3, "WebFieldFactory", "calling private createField().");
			// A null result means the field is deliberately skipped or is not an AbstractWebField;
			// callers then receive null.
			field = createField(fInfo);
			if (field == null)
			{
				return null;
			}
			field.setFieldInfo(fInfo);
			Logging.println(3, "WebFieldFactory", "2. returning from private createField() field = " + field.toString());
			String labelText = fInfo.getAttributeInfo().toString();
			Logging.println(3, "WebFieldFactory", "setLabelText() to " + labelText);
			field.setLabelText(labelText);

			if (binder != null)
			{
				// Now bind the field to the binder if one has been specified:
				Logging.println(3, "WebFieldFactory", "addBinding");
				// Binding uses the attribute ID as key, so two fields for the same attribute share
				// one key in the binder.
				binder.addBinding(fInfo.getAttributeInfo().getID(), field);
			}

			// If this is a NumberField, set the minimum and/or maximum value property:
			Logging.println(3, "WebFieldFactory", "Checking for NumberField");
			if (field instanceof NumberField)
			{
				if (fInfo.getAttributeInfo().getMinValue() != null)
					((NumberField) field).setMinValue(fInfo.getAttributeInfo().getMinValue().intValue());
				if (fInfo.getAttributeInfo().getMaxValue() != null)
					((NumberField) field).setMaxValue(fInfo.getAttributeInfo().getMaxValue().intValue());
			}

			// If no DataBinder was provided, configure the field directly:
			Logging.println(3, "WebFieldFactory", "Checking for IField");
			// Without a binder the type, label, required flag and entity info are configured here
			// directly, since no binder will do it.
			if (fInfo != null && binder == null)
			{
				if (field instanceof IField)
				{
					// Set the data type in the field for validation:
					field.setDataType(AppDataTypes.get(fInfo.getAttributeInfo().getTypeClass()));
					field.setLabelText(fInfo.getAttributeInfo().toString());
					if (ei != null)
						field.setRequired(ei.isRequired(fInfo.getAttributeInfo()));
				}
				if (field instanceof IAppDataConsumer)
				{
					((IAppDataConsumer) field).setEntityInfo(fInfo.getAttributeInfo().getEntityToInfo());
				}
			}
		}

		Logging.println(3, "WebFieldFactory", "returning from public createField().");
		return field;
	}

	public IWebComponent createUnsupportedField(IFieldInfo fInfo)
	{
		UnsupportedField field;

		field = new UnsupportedField();
		field.setFieldInfo(fInfo);
		return field;
	}

	/**
	 * Creates the <code>AbstractWebField</code> instance. This makes the fact that the method needs to return a new
	 * instance of a field each time that it is called more explicit.
	 */
	private AbstractWebField createField(IFieldInfo fInfo) throws DataUnavailableException,
			UnsupportedFieldException
	{
		Logging.println(3, "WebFieldFactory", "entering");

		try
		{
			// This one UI class is suppressed by returning null, which makes the public
			// createField return null too.
			if (fInfo.getAttributeInfo().getUIClass().getName().equals(
					"com.hp.itsm.servicedesk.ui.UIOccasionalOutageField"))
			{
				return null;
			}
		}
		catch (RuntimeException re)
		{
			// if we fail to find the name just continue...
		}

		// Use the IUIExtension interface to create the implementation:
		IUIExtension impl = fInfo.createImplementationInstance(IWebConsole.class);
		Logging.println(3, "WebFieldFactory", "returning from createField().");

		// A missing implementation is a checked error; the class names are gathered on a
		// best-effort basis, so the exception may carry empty names if metadata lookup throws.
		if (impl == null)
		{
			// no implementation: report the field as unsupported
			String uiFieldClassName = "";
			String fieldValidationClassName = "";
			String fieldNameAttr = "";
			try
			{
				// Get attribute name for debug/logging message usage
				fieldNameAttr = fInfo.getAttributeInfo().getName();
				// get the fully qualified UI class name
				@SuppressWarnings("unused")
				Class unused;
				unused = fInfo.getAttributeInfo().getUIClass();
				uiFieldClassName = fInfo.getAttributeInfo().getUIClass().getName();
				// get the fully qualified validation type/class name
				fieldValidationClassName = fInfo.getAttributeInfo().getTypeClassName();
			}
			catch (RuntimeException rte)
			{
				Logging.println(1, "WebFieldFactory.createField()  for: '" + fieldNameAttr + "' failed", rte
						.getMessage());
			}

			throw new UnsupportedFieldException(this, uiFieldClassName, fieldValidationClassName);
		}

		// create the web field
		return (impl instanceof AbstractWebField) ? (AbstractWebField) impl : null;
	}

	// -----------------------------
	// ////////////////////////////// inner classes
	// -----------------------------

	public static class UnsupportedFieldException extends Exception
	{

		/**
		 * The producing factory.
		 */
		private final WebFieldFactory factory;

		/**
		 * Constructs an UnsupportedFieldException for the given factory, UI class name and field type.
		 */
		public UnsupportedFieldException(WebFieldFactory factory, String uiClassName, String fieldType)
		{
			super("Unsupported field: UIClassName=" + uiClassName + " ValidationType=" + fieldType);
			this.factory = factory;
		}

	}
}
