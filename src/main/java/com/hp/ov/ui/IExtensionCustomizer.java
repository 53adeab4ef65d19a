package com.hp.ov.ui;

/**
 * Customizes an extension for a target type (not used on the web).
 */
public interface IExtensionCustomizer
{
}
