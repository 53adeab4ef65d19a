package com.hp.ov.ui.field;

import com.hp.ifc.wf.IAppDataConsumer;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppEntitySetListener;

/**
 * A field whose value is a set of entities.
 */
public interface IEntitySetRefField extends IField, IAppDataConsumer, IAppEntitySetListener
{
	/** The entity set. */
	IAppEntitySet getEntitySet();
}
