package com.hp.ov.ui.view;

/**
 * A view that can be sorted by a column.
 */
public interface IWebSortableView
{
	/** Sets the sort column (-1 = none). */
	void setSortOrder(int columnIndex);

	/** The sort column (-1 = none). */
	int getSortOrder();
}
