package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;

/**
 * Stand-in for the object server: answers queries over one entity type.
 */
public interface IAppDataProvider
{
    /** The entity type. */
    AppEntityInfo getEntityInfo();

    /** The entities matching where (null matches all), loaded with sel. */
    IAppEntitySet find(IAppDataConsumer c, AppAttributeSelection sel, AppWhere where);

    /** The number of entities matching where. */
    int count(IAppDataConsumer c, AppWhere where);

    /** where combined with the provider's own list restriction. */
    AppWhere getListWhere(IAppDataConsumer c, AppWhere where);
}
