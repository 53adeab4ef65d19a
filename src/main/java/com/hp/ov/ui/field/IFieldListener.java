package com.hp.ov.ui.field;

import java.util.EventListener;

/**
 * Listens to field value changes.
 */
public interface IFieldListener extends EventListener
{
	/** Called when the field fires an event. */
	void notifyFieldEvent(FieldEvent event);
}
