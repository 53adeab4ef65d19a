package com.hp.ov.ui.client.common.component;

import com.hp.ov.ui.IUIExtensionUtilities;
import com.hp.ov.ui.component.IWebComponent;

/**
 * Base of extension toolkits; bound to a component (may be null).
 */
public abstract class Utilities implements IUIExtensionUtilities
{
	/**
	 * Fixed at construction and may be null, so callers of getComponent must handle null.
	 */
	private IWebComponent component;

	/** A toolkit of a component. */
	protected Utilities(IWebComponent component)
	{
		this.component = component;
	}

	/** The component, or null. */
	public IWebComponent getComponent()
	{
		return component;
	}
}
