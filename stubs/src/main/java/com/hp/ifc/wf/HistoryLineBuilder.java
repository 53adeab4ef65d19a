package com.hp.ifc.wf;

/**
 * Stand-in for the object server: builds one audit-trail (history) line for an owning item.
 */
public abstract class HistoryLineBuilder
{
    /** The text of the line. */
    public abstract String buildLine();

    /** Appends the line to the owner's history. */
    public void appendTo(IAppEntity owner)
    {
        ((AppEntity) owner).addHistoryLine(buildLine());
    }
}
