package com.hp.ov.ui.field;

import com.hp.ov.ui.IUIExtensionUtilities;

/**
 * The toolkit of a field.
 */
public interface IFieldUtilities extends IUIExtensionUtilities
{
}
