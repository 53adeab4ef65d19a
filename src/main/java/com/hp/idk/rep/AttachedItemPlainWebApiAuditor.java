/*
 * Audits attached items changed through the web API: getBuilder returns a
 * HistoryLineBuilderForAttachedItem created with 2 and the item, and auditing is ready only when
 * fromWebAPI() and isAudit() both hold.
 */
package com.hp.idk.rep;

import com.hp.ifc.wf.HistoryLineBuilder;

class AttachedItemPlainWebApiAuditor extends AttachedItem.AttachedItemWebApiAuditor {

    private final AttachedItem attachedItem;

    AttachedItemPlainWebApiAuditor(AttachedItem attachedItem) {
        attachedItem.super();
        this.attachedItem = attachedItem;
    }

    public HistoryLineBuilder getBuilder() {
        return new AttachedItemSetAuditor.HistoryLineBuilderForAttachedItem(2,
                attachedItem);
    }

    public boolean readyToAudit() {
        return fromWebAPI() && isAudit();
    }
}
