/*
 * Wraps one entity type as an item type: id, name and text are read from the entity type on each
 * call, and the implementation comes from the Framework registry under the kind "item".
 */
package com.hp.ov.ui.fw;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.ui.IUIExtension;
import com.hp.ov.ui.item.IItemInfo;

/**
 * The item type of one entity type.
 */
class ItemInfo implements IItemInfo
{
	private AppEntityInfo entity;

	ItemInfo(AppEntityInfo entity)
	{
		this.entity = entity;
	}

	public AppEntityInfo getEntityInfo()
	{
		return entity;
	}

	public AppOID getID()
	{
		return entity.getID();
	}

	public String getName()
	{
		return entity.getName();
	}

	public String getLocalizedName(AppSession session)
	{
		// The session is not used; the text is the entity type's toString, the same as both
		// toString methods.
		return entity.toString();
	}

	public String toString(AppSession session)
	{
		return entity.toString();
	}

	public String toString()
	{
		return entity.toString();
	}

	public IUIExtension createImplementationInstance(Class consoleClass)
	{
		return Framework.createImplementationInstance("item", consoleClass);
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
