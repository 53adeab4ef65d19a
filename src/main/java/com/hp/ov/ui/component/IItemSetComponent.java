package com.hp.ov.ui.component;

import com.hp.ifc.wf.IAppEntitySet;

/**
 * A component that shows a given entity set instead of querying.
 */
public interface IItemSetComponent
{
	/** Sets the entity set to show. */
	void setEntitySet(IAppEntitySet set);
}
