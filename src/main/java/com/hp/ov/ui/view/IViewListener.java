package com.hp.ov.ui.view;

import java.util.EventListener;

/**
 * Listens to a view.
 */
public interface IViewListener extends EventListener
{
}
