package com.hp.ov.ui;

/**
 * The toolkit of one extension.
 */
public interface IUIExtensionUtilities
{
	/** Shows a message to the user (severity 0 info, 1 warning, 2 error). */
	void showMessage(String title, String message, int severity, Exception e);
}
