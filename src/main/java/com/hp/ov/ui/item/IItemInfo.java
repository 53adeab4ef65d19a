package com.hp.ov.ui.item;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.ui.IUIExtensionInfo;

/**
 * An item type: one object server entity type. Its id is the entity type's id.
 */
public interface IItemInfo extends IUIExtensionInfo
{
	/** The entity type. */
	AppEntityInfo getEntityInfo();

	/** The localized name. */
	String getLocalizedName(AppSession session);
}
