/*
 * Keeps one ItemInfo per entity type id, made on first request and reused, so callers comparing
 * items by reference see the same object.
 */
package com.hp.ov.ui.fw;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.item.IItems;

import java.util.HashMap;
import java.util.Map;

/**
 * The item types: one cached item per entity type of the object model.
 */
class Items implements IItems
{
	private Map items = new HashMap();

	public synchronized IItemInfo getInfo(AppEntityInfo entityType)
	{
		if (entityType == null)
		{
			return null;
		}
		// Keyed by the entity type's id, so entity types with equal ids share one item.
		IItemInfo item = (IItemInfo) items.get(entityType.getID());
		if (item == null)
		{
			items.put(entityType.getID(), item = new ItemInfo(entityType));
		}
		return item;
	}

	public IItemInfo getInfo(AppOID entityTypeId)
	{
		// A null from the object model gives null here.
		return getInfo(AppObjectModel.getEntityInfo(entityTypeId));
	}
}
