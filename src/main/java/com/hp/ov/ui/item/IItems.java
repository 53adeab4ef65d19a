package com.hp.ov.ui.item;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;

/**
 * The item type registry.
 */
public interface IItems
{
	/** The item of an entity type, or null. */
	IItemInfo getInfo(AppEntityInfo entityType);

	/** The item of an entity type id, or null. */
	IItemInfo getInfo(AppOID entityTypeId);
}
