package com.hp.ov.ui.field;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppDataConsumer;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntityListener;
import com.hp.ov.ui.item.IItemInfo;

/**
 * A field whose value references one entity.
 */
public interface IEntityRefField extends IField, IAppDataConsumer, IAppEntityListener
{
	/** The referenced entity. */
	IAppEntity getEntity();

	/** The item type of the referenced entity. */
	IItemInfo getItemInfo();

	/** Opens the pick list. */
	void activateList();

	/** Sets the entity that owns the field's value. */
	void setDataEntity(IAppEntity owner);

	/** The referenced id. */
	AppOID getValueAsOID();

	/** Sets the pick list filter. */
	void setFilter(AppWhere where);

	/** The pick list filter. */
	AppWhere getFilter();
}
