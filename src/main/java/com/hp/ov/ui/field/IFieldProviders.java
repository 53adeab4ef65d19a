package com.hp.ov.ui.field;

import com.hp.ifc.rep.AppAttributeInfo;

/**
 * Creates field infos.
 */
public interface IFieldProviders
{
	/** A new field info for an attribute, never null. */
	IFieldInfo createFieldInfo(AppAttributeInfo attr);
}
