package com.hp.ov.ui.client.common.form;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppDataConsumer;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntityListener;
import com.hp.ov.ui.field.FieldEvent;
import com.hp.ov.ui.field.IEntityRefField;
import com.hp.ov.ui.field.IField;
import com.hp.ov.ui.field.IFieldListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds form fields to the attributes of a data entity: values go into the fields on
 * {@link #setEntity} and when the entity's values change (a template applied), and field change
 * events write them back into the entity.
 */
public class DataBinder implements IFieldListener, IAppEntityListener
{
	private DataEntity dataEntity;
	/**
	 * Insertion order is kept, so fields are filled and written back in the order their attributes
	 * were first bound.
	 */
	private Map bindings = new LinkedHashMap();
	private IAppEntity entity;

	/**
	 * The fields bound to one attribute.
	 */
	public static class DataBinding
	{
		private AppOID attrId;
		private List fields = new ArrayList();

		DataBinding(AppOID attrId)
		{
			this.attrId = attrId;
		}

		/** The bound fields. */
		public IField[] getFields()
		{
			return (IField[]) fields.toArray(new IField[fields.size()]);
		}
	}

	DataBinder(DataEntity dataEntity)
	{
		this.dataEntity = dataEntity;
	}

	private AppEntityInfo entityInfo()
	{
		return dataEntity.getItemInfo().getEntityInfo();
	}

	/** Binds a field to an attribute and sets its data type, required flag and target type. */
	public void addBinding(AppOID attrId, IField field)
	{
		DataBinding b = getBinding(attrId);
		if (b == null)
		{
			bindings.put(attrId, b = new DataBinding(attrId));
		}
		// A field bound to several attributes gets each attribute's settings in turn, and the last
		// addBinding wins.
		b.fields.add(field);
		field.addFieldListener(this);
		// Data type, required flag and target type are set only here; setEntity does not set them
		// again.
		AppAttributeInfo attr = AppObjectModel.getAttributeInfo(attrId);
		field.setDataType(AppDataTypes.get(attr.getTypeClass()));
		field.setRequired(entityInfo().isRequired(attr));
		if (field instanceof IAppDataConsumer)
		{
			((IAppDataConsumer) field).setEntityInfo(attr.getEntityToInfo());
		}
	}

	/** The binding of an attribute, or null. */
	public DataBinding getBinding(AppOID attrId)
	{
		return (DataBinding) bindings.get(attrId);
	}

	/**
	 * Shows an entity: each field gets its attribute's value (references and aggregates as
	 * entities, sets as sets) and the read-only state from the flag and the role's rights.
	 */
	public void setEntity(IAppEntity e, boolean readOnly)
	{
		// Must run before the entity is replaced: detach unregisters the listeners from the
		// previous entity.
		detach();
		entity = e;
		e.addEntityListener(this);
		// Needs a connected session; getSession is null before connect.
		AppRoleInfo role = dataEntity.getConsole().getSession().getRoleInfo();
		for (Iterator it = bindings.values().iterator(); it.hasNext();)
		{
			DataBinding b = (DataBinding) it.next();
			AppAttributeInfo attr = AppObjectModel.getAttributeInfo(b.attrId);
			Object v = value(e, b);
			IField[] f = b.getFields();
			for (int i = 0; i < f.length; i++)
			{
				if (f[i] instanceof IEntityRefField)
				{
					((IEntityRefField) f[i]).setDataEntity(e);
					// Reference fields listen to the entity themselves; detach removes them again.
					e.addEntityListener((IAppEntityListener) f[i]);
				}
				f[i].setValue(v);
				// The flag can only add read-only: without modify rights a field is read-only even
				// when readOnly is false.
				f[i].setReadOnly(readOnly || !role.modifyAllowed(entityInfo(), attr));
			}
		}
	}

	private static Object value(IAppEntity e, DataBinding b)
	{
		int type = AppObjectModel.getAttributeInfo(b.attrId).getSystemType();
		long id = b.attrId.longValue();
		// Type 372965378 is read as a set, types 372965377 and 372965381 as an entity, and every
		// other type as a plain value.
		return type == 372965378 ? e.getValueAsSet(id)
			: type == 372965377 || type == 372965381 ? (Object) e.getValueAsEntity(id) : e.getValue(b.attrId);
	}

	/** After a value change of the entity, fields whose attribute's value differs get the new value. */
	public void entityEvent(IAppEntity e, AppEntityEvent event)
	{
		// Only events with reason 1 refresh the fields; all other events are ignored.
		if (event.reason != 1)
		{
			return;
		}
		for (Iterator it = bindings.values().iterator(); it.hasNext();)
		{
			DataBinding b = (DataBinding) it.next();
			Object v = value(e, b);
			IField[] f = b.getFields();
			for (int i = 0; i < f.length; i++)
			{
				// Fields that already hold an equal value are not set again; a null value clears
				// only fields that are not already null.
				if (v == null ? f[i].getValue() != null : !v.equals(f[i].getValue()))
				{
					f[i].setValue(v);
				}
			}
		}
	}

	/** Sets all fields read-only or editable. */
	public void setFieldsReadonly(boolean readOnly)
	{
		for (Iterator it = bindings.values().iterator(); it.hasNext();)
		{
			IField[] f = ((DataBinding) it.next()).getFields();
			for (int i = 0; i < f.length; i++)
			{
				f[i].setReadOnly(readOnly);
			}
		}
	}

	/** Drops all bindings and listeners. */
	public void clear()
	{
		// Detach first, while the bindings still list the reference fields that must be
		// unregistered.
		detach();
		for (Iterator it = bindings.values().iterator(); it.hasNext();)
		{
			IField[] f = ((DataBinding) it.next()).getFields();
			for (int i = 0; i < f.length; i++)
			{
				f[i].removeFieldListener(this);
			}
		}
		bindings.clear();
	}

	private void detach()
	{
		if (entity == null)
		{
			return;
		}
		entity.removeEntityListener(this);
		for (Iterator it = bindings.values().iterator(); it.hasNext();)
		{
			IField[] f = ((DataBinding) it.next()).getFields();
			for (int i = 0; i < f.length; i++)
			{
				if (f[i] instanceof IEntityRefField)
				{
					entity.removeEntityListener((IAppEntityListener) f[i]);
				}
			}
		}
		entity = null;
	}

	/** Writes a field's new value into the entity; errors become the field's validation message. */
	public void notifyFieldEvent(FieldEvent event)
	{
		// With no entity (before setEntity or after detach), field events are dropped.
		if (entity == null)
		{
			return;
		}
		for (Iterator it = bindings.values().iterator(); it.hasNext();)
		{
			DataBinding b = (DataBinding) it.next();
			// A field bound to several attributes writes its value to each of them.
			if (b.fields.contains(event.getSource()))
			{
				entity.setValue(b.attrId, event.getNewValue());
			}
		}
	}
}
