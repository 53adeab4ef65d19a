package com.hp.ov.ui;

import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.fw.IBaseUIExtensionImpl;

/**
 * Base of framework extensions; the client-side delegate is asked from the console on first use.
 */
public abstract class AbstractUIExtension implements IUIExtension
{
	private IBaseUIExtensionImpl impl;

	/** The client-side delegate, created by the current console when first needed. */
	protected IBaseUIExtensionImpl getImpl()
	{
		// The console that is current at the first call supplies the delegate, and later calls
		// keep that delegate.
		if (impl == null)
		{
			impl = Framework.getConsole().getNewBaseComponentImpl(this);
		}
		return impl;
	}

	/** {@inheritDoc} */
	public IConsole getConsole()
	{
		return getImpl().getConsole();
	}

	/** {@inheritDoc} */
	public IUIExtensionUtilities getUtilities()
	{
		return getImpl().getUtilities();
	}

	/** {@inheritDoc} */
	public IUIExtensionInfo getExtensionInfo()
	{
		return getImpl().getExtensionInfo();
	}

	/** {@inheritDoc} */
	public void setExtensionInfo(IUIExtensionInfo info)
	{
		getImpl().setExtensionInfo(info);
	}
}
