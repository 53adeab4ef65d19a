package com.hp.ov.ui.fw;

/**
 * The client-side delegate of a visual component.
 */
public interface IBaseUIExtensionComponentImpl extends IBaseUIExtensionImpl
{
}
