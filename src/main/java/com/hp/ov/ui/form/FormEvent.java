package com.hp.ov.ui.form;

import java.util.EventObject;

/**
 * A form event (id 2 = form saved).
 */
public class FormEvent extends EventObject
{
	/**
	 * 2 means form saved; other ids are passed through unchecked.
	 */
	private int id;

	/** An event of a form. */
	public FormEvent(Object source, int id)
	{
		super(source);
		this.id = id;
	}

	/** The event id. */
	public int getID()
	{
		return id;
	}
}
