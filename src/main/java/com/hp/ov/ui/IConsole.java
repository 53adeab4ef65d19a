package com.hp.ov.ui;

import com.hp.ifc.types.AppLocale;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.ui.field.IFieldProviders;
import com.hp.ov.ui.form.IForms;
import com.hp.ov.ui.fw.IBaseUIExtensionImpl;
import com.hp.ov.ui.help.IHelp;
import com.hp.ov.ui.item.IItems;
import com.hp.ov.ui.view.IViews;

/**
 * A console: one connected user with the registries of his role.
 */
public interface IConsole
{
	/** The connected object server session, or null before connect. */
	AppSession getSession();

	/** The views of the session's role. */
	IViews getViews();

	/** The item types. */
	IItems getItems();

	/** The forms of the session's role. */
	IForms getForms();

	/** The field info factory. */
	IFieldProviders getFieldProviders();

	/** The console toolkit. */
	IConsoleUtilities getUtilities();

	/** The console locale. */
	AppLocale getLocale();

	/** Creates the client-side delegate of a framework extension. */
	IBaseUIExtensionImpl getNewBaseComponentImpl(AbstractUIExtension comp);

	/** The help system. */
	IHelp getHelp();

	/** Shows a message (0 info, 1 warning, 2 error). */
	void showMessage(String header, String message, int messageType, Exception e);
}
