package com.hp.ov.ui.view;

import com.hp.ov.ui.IWebUIExtensionUtilities;

import java.io.PrintWriter;

/**
 * The toolkit of a web view.
 */
public interface IWebViewUtilities extends IViewUtilities, IWebUIExtensionUtilities
{
	/** The help URL for the view type. */
	String showHelp();

	/** Writes the view's help button. */
	void createHelpButton(PrintWriter out);

	/** The view's sort state. */
	IWebSortableView getSortableView();

	/** Whether long cell text is cut. */
	boolean isTableStringDataLengthLimited();

	/** The maximum cell text length. */
	int getMaxTableStringDataLength();
}
