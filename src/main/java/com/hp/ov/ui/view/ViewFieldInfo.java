package com.hp.ov.ui.view;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.obs.util.AttributePath;

/**
 * One column of a view: an attribute path from the view's entity type.
 */
public class ViewFieldInfo
{
	private AttributePath path;
	/**
	 * New columns are shown until told otherwise.
	 */
	private boolean visible = true;

	/** A column over an attribute path. */
	public ViewFieldInfo(AttributePath path)
	{
		this.path = path;
	}

	/** A column over one attribute. */
	public ViewFieldInfo(AppAttributeInfo attr)
	{
		this(new AttributePath(attr));
	}

	/** The attribute path. */
	public AttributePath getAttributePath()
	{
		return path;
	}

	/** The last attribute of the path. */
	public AppAttributeInfo getAttributeInfo()
	{
		// Access rights are checked against this last attribute (see ViewInfo.setRole).
		return path.getLast();
	}

	/** Whether the column is shown. */
	public boolean isVisible()
	{
		return visible;
	}

	/** Shows or hides the column. */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/** The column caption: the path's attribute captions joined with ".". */
	public String getLocalizedName(AppSession session)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < path.getLength(); i++)
		{
			// Ignores the session. A path over the captions "Owner" then "Name" gives
			// "Owner.Name".
			b.append(i > 0 ? "." : "").append(path.getInfo(i).toString());
		}
		return b.toString();
	}
}
