package com.hp.itsm.common.cl;

import com.hp.ifc.wf.AppEntity;

/**
 * Stand-in for the object server: the entity class of workflow status code records.
 */
public class WFWorkFlowStatus extends AppEntity
{
}
