package com.hp.ov.ui.ext.core.view.table;

/**
 * The results paging of a table: which rows of the loaded ones the current page shows. The page
 * is computed from the last results-page request, the previous page and the current row count,
 * so a view may set its row count after the request was parsed.
 */
public class TablePagingModel
{
    private int rowCount;
    private int rowCountWithGroups;
    private int rowsPerPage;
    private boolean enabled;
    private String request;
    /**
     * Stored by parseResultsPageParam. The current page is recomputed from it on every call.
     */
    private int previousPage;

    /** Sets the number of loaded rows. */
    public void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;
    }

    /** Sets the number of rows including group header rows (0 = not grouped). */
    public void setRowCountWithGroups(int rowCount)
    {
        rowCountWithGroups = rowCount;
    }

    /** Sets the rows per page (0 or less shows all rows). */
    public void setRowsPerPage(int rows)
    {
        rowsPerPage = rows;
    }

    /** Turns paging on or off; turning it off with reset also forgets the previous page. */
    public void setEnableRowRange(boolean enabled, boolean reset)
    {
        this.enabled = enabled;
        if (!enabled && reset)
        {
            // After a reset, the previous page is 1 until the next request sets it.
            previousPage = 1;
        }
    }

    /**
     * Takes a results-page request (FIRST, LAST, NEXT, PREVIOUS, a page number, ALL; null or ""
     * keeps the previous page) and returns the page to show.
     */
    public int parseResultsPageParam(String pageRequest, int previousPage)
    {
        request = pageRequest;
        this.previousPage = previousPage;
        return getCurrentPage();
    }

    /** The number of rows counted for paging. */
    public int getRowCount()
    {
        // Grouped tables count their header rows too, so pages break on displayed lines.
        return rowCountWithGroups > 0 ? rowCountWithGroups : rowCount;
    }

    /** True when all rows are shown on one page. */
    public boolean isShowingAll()
    {
        return !enabled || rowsPerPage <= 0 || "ALL".equalsIgnoreCase(request);
    }

    /** The number of pages (at least 1). */
    public int getPageCount()
    {
        // Ceiling division: 93 rows at 20 per page give 5 pages, and 0 rows still give 1.
        return isShowingAll() ? 1 : Math.max(1, (getRowCount() + rowsPerPage - 1) / rowsPerPage);
    }

    /** The page shown, from 1. */
    public int getCurrentPage()
    {
        if (isShowingAll())
        {
            return 1;
        }
        // A previous page of 0 or less counts as page 1.
        int page = previousPage <= 0 ? 1 : previousPage;
        if ("FIRST".equalsIgnoreCase(request))
        {
            page = 1;
        }
        else if ("LAST".equalsIgnoreCase(request))
        {
            page = getPageCount();
        }
        else if ("NEXT".equalsIgnoreCase(request))
        {
            page++;
        }
        else if ("PREVIOUS".equalsIgnoreCase(request))
        {
            page--;
        }
        else if (request != null && request.length() > 0)
        {
            try
            {
                page = Integer.parseInt(request.trim());
            }
            catch (NumberFormatException e)
            {
                // an unknown request keeps the previous page
            }
        }
        // The page is clamped to the range 1 to the page count, so NEXT on the last page stays
        // there. A request for page 9 with 5 pages shows page 5.
        return Math.max(1, Math.min(page, getPageCount()));
    }

    /** The index of the first row shown, from 0. */
    public int getFirstRow()
    {
        // Page 3 at 20 rows per page starts at index 40.
        return isShowingAll() ? 0 : (getCurrentPage() - 1) * rowsPerPage;
    }

    /** The index after the last row shown. */
    public int getLastRow()
    {
        // The last page is cut at the row count, so page 5 of 93 rows ends at 93.
        return isShowingAll() ? getRowCount() : Math.min(getRowCount(), getFirstRow() + rowsPerPage);
    }

    /** For example "Rows 21-40 of 93", or "No rows". */
    public String getRowRangeComment()
    {
        return getRowCount() == 0 ? "No rows"
            : "Rows " + (getFirstRow() + 1) + "-" + getLastRow() + " of " + getRowCount();
    }
}
