package com.hp.ov.ui.form;

import java.util.EventListener;

/**
 * Listens to form events.
 */
public interface IFormListener extends EventListener
{
	/** Called when the form fires an event. */
	void notifyFormEvent(FormEvent event);
}
