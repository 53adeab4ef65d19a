package com.hp.ov.ui.view;

import com.hp.ov.ui.IExtensionCustomizer;
import com.hp.ov.ui.IUIExtensionUtilities;
import com.hp.ov.ui.util.IFindable;

/**
 * The toolkit of a view.
 */
public interface IViewUtilities extends IUIExtensionUtilities
{
	/** A customizer for a target type, or null. */
	IExtensionCustomizer createFrameworkCustomizer(String targetTypeName);

	/** The find plug-in, or null. */
	IFindable getFindable();
}
