package com.hp.ov.ui.view;

/**
 * A view kind.
 */
public interface IViewProviderInfo
{
	/** The view type. */
	IViewType getType();
}
