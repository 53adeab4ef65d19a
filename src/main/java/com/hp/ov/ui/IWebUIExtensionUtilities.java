package com.hp.ov.ui;

import com.hp.ifc.wf.IAppEntity;

import java.io.PrintWriter;

/**
 * The toolkit of one web extension.
 */
public interface IWebUIExtensionUtilities extends IUIExtensionUtilities
{
	/** Escapes a string for an XML attribute. */
	String encodeAttribute(String s);

	/** Writes the context menu of an entity. */
	void createContextMenu(PrintWriter out, IAppEntity entity);

	/** Writes the context menus of entities. */
	void createContextMenus(PrintWriter out, IAppEntity[] entities);
}
