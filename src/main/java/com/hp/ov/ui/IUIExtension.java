package com.hp.ov.ui;

/**
 * A UI extension: a field, view or other component created from its {@link IUIExtensionInfo}.
 */
public interface IUIExtension
{
	/** The console the extension runs in. */
	IConsole getConsole();

	/** The extension's client toolkit. */
	IUIExtensionUtilities getUtilities();

	/** The metadata the extension was created from. */
	IUIExtensionInfo getExtensionInfo();

	/** Sets the metadata of the extension. */
	void setExtensionInfo(IUIExtensionInfo info);
}
