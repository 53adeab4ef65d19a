package com.hp.ov.ui.client.common.form;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.util.Logging;

/**
 * The entity a data form edits, with its field binder.
 */
public class DataEntity
{
	private IItemInfo item;
	private IAppEntity entity;
	private String name;
	private IConsole console;
	private DataBinder binder = new DataBinder(this);
	private AppAttributeSelection selection;
	private boolean onlyTransfer;
	private Throwable operationExcep;

	/** A data entity of an item type, optionally with an entity already open. */
	public DataEntity(IItemInfo item, IAppEntity initial, String name, IConsole console)
	{
		this.item = item;
		// The initial entity is stored but not bound; binding happens only in open(entity,
		// readOnly).
		this.entity = initial;
		this.name = name;
		this.console = console;
	}

	/** The console. */
	public IConsole getConsole()
	{
		return console;
	}

	/** The field binder. */
	public DataBinder getDataBinder()
	{
		return binder;
	}

	/** The item type. */
	public IItemInfo getItemInfo()
	{
		return item;
	}

	/** Sets the item type. */
	public void setItemInfo(IItemInfo item)
	{
		this.item = item;
	}

	/** The open entity, or null. */
	public IAppEntity getEntity()
	{
		return entity;
	}

	/** Sets what {@link #open} fetches. */
	public void setAttributeSelection(AppAttributeSelection selection)
	{
		this.selection = selection;
	}

	/** Opens a stored entity from the item type's home, or inside a set, and binds it. */
	public boolean open(IAppEntitySet set, AppOID oid, boolean readOnly)
	{
		try
		{
			// With no set, the entity is opened from the item type's home, which needs a connected
			// session. A RuntimeException becomes a logged false result.
			return open(set == null ? console.getSession().getEntityHome(item.getID()).open(oid, selection, true)
				: set.open(oid, selection, true), readOnly);
		}
		catch (RuntimeException e)
		{
			return failed(e);
		}
	}

	/** Binds an already opened entity. */
	public boolean open(IAppEntity entity, boolean readOnly)
	{
		// binder.setEntity detaches the previous entity before binding this one.
		this.entity = entity;
		binder.setEntity(entity, readOnly);
		return true;
	}

	/**
	 * Creates a new entity in the aggregate/set, else from the home, applies the template and
	 * makes it the parent's value of parentRefAttrId; the caller binds it.
	 */
	public boolean openNew(IAppEntitySet aggregate, AppOID templateId, Object parent, AppOID parentRefAttrId)
	{
		try
		{
			IAppEntity e;
			if (aggregate == null)
			{
				e = console.getSession().getEntityHome(item.getID()).createNew(selection, templateId);
			}
			else
			{
				e = aggregate.addNew(selection);
				AppOID t = item.getEntityInfo().getTemplateAttributeID();
				// The template is applied here only if both the id and the item type's template
				// attribute exist; from the home it is passed to createNew instead.
				if (templateId != null && t != null)
				{
					e.setValue(t, templateId);
				}
			}
			if (parent != null && parentRefAttrId != null)
			{
				((IAppEntity) parent).setValue(parentRefAttrId, e);
			}
			// Set only after every step succeeded, so on failure the previous entity is kept. The
			// new entity is not bound to the fields here.
			entity = e;
			return true;
		}
		catch (RuntimeException e)
		{
			return failed(e);
		}
	}

	/** Commits the entity, or only transfers its changes to its parent (sub-forms). */
	public boolean save()
	{
		// Cleared first so that a successful save leaves no stale exception; the open methods do
		// not clear it.
		operationExcep = null;
		try
		{
			if (onlyTransfer)
			{
				// A null entity throws NullPointerException, which is caught and reported as
				// false.
				entity.transferChanges();
				return true;
			}
			return entity.save();
		}
		catch (RuntimeException e)
		{
			return failed(e);
		}
	}

	private boolean failed(RuntimeException e)
	{
		operationExcep = e;
		Logging.println(2, "DataEntity", name + ": " + e);
		return false;
	}

	/** Drops the pending changes. */
	public void cancelEdit()
	{
		if (entity != null)
		{
			entity.cancelEdit();
		}
	}

	/** Whether there are unsaved changes. */
	public boolean saveState()
	{
		return entity != null && entity.isChanged();
	}

	/** Whether save only transfers the changes to the parent. */
	public void setOnlyTransferChangesWhenSave(boolean flag)
	{
		onlyTransfer = flag;
	}

	/** The exception of the last failed operation. */
	public Throwable getOperationExcep()
	{
		return operationExcep;
	}

	/** Sets the exception of the last failed operation. */
	public void setOperationExcep(Throwable t)
	{
		operationExcep = t;
	}
}
