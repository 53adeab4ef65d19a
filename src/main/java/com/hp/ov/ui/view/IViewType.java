package com.hp.ov.ui.view;

/**
 * The type of a view kind.
 */
public interface IViewType
{
	/** "Table", "Tree", "Explorer" or "Chart". */
	String getTypeLabel();
}
