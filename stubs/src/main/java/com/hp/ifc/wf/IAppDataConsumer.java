package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;

/**
 * Stand-in for the object server: a user of a data provider (lookups, finds).
 */
public interface IAppDataConsumer
{
    /** Sets the provider. */
    void setDataProvider(IAppDataProvider provider);

    /** The provider. */
    IAppDataProvider getDataProvider();

    /** The entity type consumed. */
    AppEntityInfo getEntityInfo();

    /** Sets the entity type consumed. */
    void setEntityInfo(AppEntityInfo info);
}
