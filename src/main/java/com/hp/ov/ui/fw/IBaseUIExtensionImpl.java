package com.hp.ov.ui.fw;

import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IUIExtensionInfo;
import com.hp.ov.ui.IUIExtensionUtilities;

/**
 * The client-side delegate of a framework extension.
 */
public interface IBaseUIExtensionImpl
{
	/** The console. */
	IConsole getConsole();

	/** The extension info. */
	IUIExtensionInfo getExtensionInfo();

	/** Sets the extension info. */
	void setExtensionInfo(IUIExtensionInfo info);

	/** The extension's toolkit. */
	IUIExtensionUtilities getUtilities();
}
