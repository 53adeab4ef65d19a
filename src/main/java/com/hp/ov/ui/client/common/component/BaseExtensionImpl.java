package com.hp.ov.ui.client.common.component;

import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IUIExtensionInfo;
import com.hp.ov.ui.fw.IBaseUIExtensionImpl;

/**
 * Base of client-side delegates: holds the console and the extension info.
 */
public abstract class BaseExtensionImpl implements IBaseUIExtensionImpl
{
	/**
	 * The console is fixed at construction; the info stays null until setExtensionInfo is called.
	 */
	private IConsole console;
	private IUIExtensionInfo info;

	/** A delegate in a console. */
	protected BaseExtensionImpl(IConsole console)
	{
		this.console = console;
	}

	/** {@inheritDoc} */
	public IConsole getConsole()
	{
		return console;
	}

	/** {@inheritDoc} */
	public IUIExtensionInfo getExtensionInfo()
	{
		// Null until setExtensionInfo has been called.
		return info;
	}

	/** {@inheritDoc} */
	public void setExtensionInfo(IUIExtensionInfo info)
	{
		this.info = info;
	}
}
