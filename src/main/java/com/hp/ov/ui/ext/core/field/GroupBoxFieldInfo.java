package com.hp.ov.ui.ext.core.field;

import com.hp.ov.ui.field.FieldInfo;

/**
 * The top (with title) or bottom entry of a group box around form fields.
 */
public class GroupBoxFieldInfo extends FieldInfo
{
	private String title;
	/**
	 * One flag marks both ends of the box, so exactly one of isTopOfGrouping and
	 * isBottomOfGrouping is true.
	 */
	private boolean top;

	/** The top (top = true) or bottom of a group box. */
	public GroupBoxFieldInfo(String title, boolean top)
	{
		this.title = title;
		this.top = top;
	}

	/** Whether this is the top of the group box. */
	public boolean isTopOfGrouping()
	{
		return top;
	}

	/** Whether this is the bottom of the group box. */
	public boolean isBottomOfGrouping()
	{
		return !top;
	}

	/** The title. */
	public String getTitle()
	{
		return title;
	}
}
