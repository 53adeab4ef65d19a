package com.hp.ov.ui.field;

import java.util.EventObject;

/**
 * A field event (id 0 = value changed).
 */
public class FieldEvent extends EventObject
{
	/**
	 * 0 means value changed; other ids are passed through unchecked.
	 */
	private int id;
	private Object newValue;

	/** An event of a field. */
	public FieldEvent(IField source, int id, Object newValue)
	{
		super(source);
		this.id = id;
		this.newValue = newValue;
	}

	/** The event id. */
	public int getID()
	{
		return id;
	}

	/** The new value. */
	public Object getNewValue()
	{
		return newValue;
	}
}
