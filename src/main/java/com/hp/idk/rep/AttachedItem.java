package com.hp.idk.rep;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.HistoryLineBuilder;
import com.hp.ifc.wf.IAppEntity;

/**
 * Entity class of attached-item records: when a save commits a new or removed attached item, the
 * web API auditors write a history line to the item that owns the attachment.
 */
public class AttachedItem extends AppEntity
{
    /** True when the committed change removed this attached item. */
    boolean deleted;

    /**
     * Runs the valued auditor, else the plain one, and lets the ready one append its history line
     * to the owning item (the parent of the attachments holder).
     */
    protected void committed(boolean deleted)
    {
        // The flag is set before either auditor is built, so both auditors see whether this commit
        // removed or added the item.
        this.deleted = deleted;
        IAppEntity holder = (IAppEntity) getParent();
        // An item with no holder, or a holder with no parent, has no owner; the auditors are still
        // asked, but nothing is appended.
        IAppEntity owner = holder == null ? null : (IAppEntity) holder.getParent();
        AttachedItemWebApiAuditor auditor = new AttachedItemValuedWebApiAuditor(this);
        // The valued auditor takes precedence; the plain one is built only when the valued one
        // declines.
        if (!auditor.readyToAudit())
        {
            auditor = new AttachedItemPlainWebApiAuditor(this);
        }
        // The fallback may decline as well, and then no history line is written.
        if (owner != null && auditor.readyToAudit())
        {
            auditor.getBuilder().appendTo(owner);
        }
    }

    /**
     * Decides whether a change of this attached item is audited and builds its history line.
     */
    public abstract class AttachedItemWebApiAuditor
    {
        /** True if the change came through the web console. */
        public boolean fromWebAPI()
        {
            return AppSystem.isWebconsole();
        }

        /** True if attached items are audited (always). */
        public boolean isAudit()
        {
            return true;
        }

        /** The builder of the history line. */
        public abstract HistoryLineBuilder getBuilder();

        /** True if the change is to be audited. */
        public abstract boolean readyToAudit();
    }
}
