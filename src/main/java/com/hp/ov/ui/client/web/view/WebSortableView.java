/*
 * Holds one column index used as the sort order, which stays -1 until setSortOrder stores another.
 */
package com.hp.ov.ui.client.web.view;

import com.hp.ov.ui.view.IWebSortableView;

public class WebSortableView implements IWebSortableView {

    private int m_sortColumnIndex = -1;

    public int getSortOrder() {
        return m_sortColumnIndex;
    }

    public void setSortOrder(int colInd) {
        m_sortColumnIndex = colInd;
    }

}
