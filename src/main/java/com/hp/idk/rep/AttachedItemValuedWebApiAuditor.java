/*
 * Audits attached items changed through the web API like the plain auditor, but builds history
 * lines with 1 and is ready only when the item also has non-null values for both attribute ids,
 * checked before isAudit().
 */
package com.hp.idk.rep;

import com.hp.ifc.wf.HistoryLineBuilder;

class AttachedItemValuedWebApiAuditor extends AttachedItem.AttachedItemWebApiAuditor {

    private final AttachedItem attachedItem;

    AttachedItemValuedWebApiAuditor(AttachedItem attachedItem) {
        attachedItem.super();
        this.attachedItem = attachedItem;
    }

    public HistoryLineBuilder getBuilder() {
        return new AttachedItemSetAuditor.HistoryLineBuilderForAttachedItem(1,
                attachedItem);
    }

    public boolean readyToAudit() {
        // both attribute values must be filled
        return fromWebAPI() &&
                null != attachedItem.getValue(281479588020351L) &&
                null != attachedItem.getValue(906297349L) &&
                isAudit();
    }
}
