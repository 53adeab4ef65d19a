package com.hp.ov.ui.component;

import com.hp.ifc.types.AppOID;

import java.util.EventListener;

/**
 * A component that shows a selection of items.
 */
public interface IItemSelectionListener extends EventListener
{
	/** Selects items; source is "WebNavigation" or "WebBase". */
	void selectItems(AppOID[] oids, String source);
}
