package com.hp.ov.ui.view;

/**
 * One sort key of a view.
 */
public class ViewOrderInfo
{
	private ViewFieldInfo field;
	private boolean ascending;

	/** A sort key over a column. */
	public ViewOrderInfo(ViewFieldInfo field, boolean ascending)
	{
		this.field = field;
		// false means descending.
		this.ascending = ascending;
	}

	/** The sorted column. */
	public ViewFieldInfo getFieldInfo()
	{
		return field;
	}

	/** Whether the order is ascending. */
	public boolean isAscending()
	{
		return ascending;
	}
}
