package com.hp.idk.rep;

import com.hp.ifc.wf.HistoryLineBuilder;

/**
 * Audits the attached-item set of an attachments holder.
 */
public class AttachedItemSetAuditor
{
    /**
     * Builds the history line of an added or removed attached item; mode 1 (valued) also names
     * the two audited values, mode 2 (plain) only the label.
     */
    public static class HistoryLineBuilderForAttachedItem extends HistoryLineBuilder
    {
        /**
         * Every mode other than 1 produces the plain line, not only mode 2.
         */
        private final int mode;
        private final AttachedItem item;

        /** A builder for the item in mode 1 (valued) or 2 (plain). */
        public HistoryLineBuilderForAttachedItem(int mode, AttachedItem item)
        {
            this.mode = mode;
            this.item = item;
        }

        /** "Attachment &lt;label&gt; added" or "... removed", with the values in mode 1. */
        public String buildLine()
        {
            // The item's deleted flag is read when the line is built, so it reflects the last
            // committed call on the item.
            return "Attachment " + item.getValueAsString(281479567769727L) + (item.deleted ? " removed" : " added")
                + (mode == 1 ? " (" + item.getValue(281479588020351L) + ", " + item.getValue(906297349L) + ")" : "");
        }
    }
}
