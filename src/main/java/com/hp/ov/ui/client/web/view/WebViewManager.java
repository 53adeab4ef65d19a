/*
 * Creates a view implementation from an IViewInfo, configures it, loads it and writes it as XML to
 * a PrintWriter. The paging overload reads the requested results page and the previous page from
 * an ActiveRole, applies portal paging settings to table and explorer views, selects any given
 * items, and returns the page the model ends on. The entity-set overload instead hands an
 * IAppEntitySet to item-set components and does no paging. When no implementation can be created,
 * both overloads write a NotSupportedView element holding the message and log the view name and
 * type label.
 */
package com.hp.ov.ui.client.web.view;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.security.ActiveRole;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.PortalConfig;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IUIExtension;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.component.IItemSelectionListener;
import com.hp.ov.ui.component.IItemSetComponent;
import com.hp.ov.ui.ext.core.view.chart.ChartView;
import com.hp.ov.ui.ext.core.view.explorer.WebExplorerView;
import com.hp.ov.ui.ext.core.view.table.TablePagingModel;
import com.hp.ov.ui.ext.core.view.table.WebTableView;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.view.IViewInfo;
import com.hp.ov.ui.view.IWebSortableView;
import com.hp.ov.ui.view.IWebView;

import java.io.PrintWriter;

/**
 * A singleton object that helps to build a view
 */
public class WebViewManager {

    private static final String ODDROW_CLASS = "oddrow";

    private static final String EVENROW_CLASS = "evenrow";

    /**
     * The message is wrapped in these CDATA markers so characters such as < or & in it are not
     * read as XML markup.
     */
    private static final String CDATA_START = "<![CDATA[";

    private static final String CDATA_STOP = "]]>";

    private static WebViewManager m_viewManager = null;

    private WebViewManager() {
        Logging.println(3, "WebConsole", getClass() + " created");
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static WebViewManager getSingletonInstance() {
        if (m_viewManager == null) {
            m_viewManager = new WebViewManager();
        }
        return m_viewManager;
    }

    /**
     * Returns null when the role has no default view for the item's entity type or when the
     * console's views have no view for that OID; otherwise the role is set on the view before it
     * is returned.
     */
    public static IViewInfo getDefaultView(IConsole console, IItemInfo item) {
        AppRoleInfo role = console.getSession().getRoleInfo();
        // get the default view for this item
        AppOID oid = role.getDefaultView(item.getEntityInfo());

        if (oid != null) {
            IViewInfo view = console.getViews().getViewInfo(oid);
            if (view != null) {
                view.setRole(role);
                return view;
            }
        }
        return null;
    }

    /**
     * Passing a null role keeps the defaults in the main overload: all rows and page 1.
     */
    public int displayView(WebConsole console, PrintWriter writer, IViewInfo view, AppWhere where, AppOID[] oids,
            AppOID[] oids_nav, int colSortIndex) throws DataUnavailableException {
        return displayView(console, writer, view, where, oids, oids_nav, colSortIndex, null);
    }

    /**
     * Returns the model's current page, or 0 when the view is neither a table nor an explorer
     * view, has no paging model, or could not be created; throws when view is null.
     */
    public int displayView(WebConsole console, PrintWriter writer, IViewInfo view, AppWhere where, AppOID[] oids,
            AppOID[] oids_nav, int colSortIndex, ActiveRole aRole) throws DataUnavailableException {
        // Defaults used when no role is given, which also keeps currentPage non-null.
        String rows = "ALL";
        Integer currentPage = new Integer(1);

        // J_RESULTS_PAGE is removed once read, so a later call reads null unless it is set again;
        // J_CURRENT_RESULTS_PAGE stays on the role.
        if (aRole != null) {
            rows = (String) aRole.getAttribute("J_RESULTS_PAGE");
            currentPage = (Integer) aRole.getAttribute("J_CURRENT_RESULTS_PAGE");
            aRole.removeAttribute("J_RESULTS_PAGE");
        }

        int current = 0;
        TablePagingModel model = null;

        int previous_current;

        // currentPage can only be null when a role is given that lacks J_CURRENT_RESULTS_PAGE; in
        // that case 0 is used and also stored back on the role.
        if (currentPage != null) {
            previous_current = currentPage.intValue();
        } else {
            previous_current = 0;
            aRole.setAttribute("J_CURRENT_RESULTS_PAGE", new Integer(previous_current));
        }

        Logging.println(3, "WebConsole", "Entering WebViewManager::displayView");

        // This check runs after the role attributes are read, so J_RESULTS_PAGE is already removed
        // even when the exception is thrown.
        if (view == null) {
            throw new DataUnavailableException("WebConsole", "There is no view defined.");
        }

        // Create the instance
        IWebView webview = (IWebView) view.createImplementationInstance(console.getClass());

        if (webview != null) {
            Logging.println(5, "WebConsole",
                    "Successfully got an instance of: " + webview.getClass());

            webview.setViewInfo(view);
            webview.setFilter(where);

            // Chart size and Unicode font come from the portal configuration and are set before
            // load.
            if (webview instanceof ChartView) {
                int defaultChartSize = PortalConfig.getPortalConfig().getDefaultSizeOfChart();
                String defaultChartFont = PortalConfig.getPortalConfig().getUnicodeTTFFontForChart();
                ((ChartView) webview).setDefaultSizeOfChart(defaultChartSize);
                ((ChartView) webview).setUnicodeTTFFontForChart(defaultChartFont);
            }

            // -1 means no sort column was requested; only views that are IWebSortableView receive
            // the index.
            if (colSortIndex != -1 && webview instanceof IWebSortableView) {
                ((IWebSortableView) webview).setSortOrder(colSortIndex);
            }

            // The row counts and paging model read below are taken after this load.
            webview.load();

            //  Enable results paging
            if ((webview instanceof WebTableView) || (webview instanceof WebExplorerView)) {
                // Stays 0 when the view reports no grouped rows, and then the model's group count
                // is left unchanged.
                int maxGroups = 0;

                if (webview instanceof WebTableView) {
                    WebTableView ctrl = (WebTableView) webview;
                    model = ctrl.getTablePagingModel();
                    maxGroups = ctrl.getRowCountWithGroups();
                    ctrl.setCurrentRole(aRole);

                    ctrl.setResultsPage(rows);
                    ctrl.setPreviousCurrentPage(previous_current);

                } else if (webview instanceof WebExplorerView) {
                    WebExplorerView ctrl = (WebExplorerView) webview;
                    model = ctrl.getTablePagingModel();
                    maxGroups = ctrl.getRowCountWithGroups();
                    ctrl.setCurrentRole(aRole);

                    ctrl.setResultsPage(rows);
                    ctrl.setPreviousCurrentPage(previous_current);
                }

                // With no paging model, current stays 0 and no paging settings are applied.
                if (model != null) {
                    boolean result_page = PortalConfig.getPortalConfig().getEnableResultsPaging();
                    int rows_require = PortalConfig.getPortalConfig().getRowsPerResultsPage();

                    // Only a positive grouped-row count overwrites the model's own count.
                    if (maxGroups > 0) {
                        model.setRowCountWithGroups(maxGroups);
                    }
                    model.setRowsPerPage(rows_require);
                    model.setEnableRowRange(result_page, true);

                    // Gives a page from the requested results-page value and the previous page;
                    // the value is replaced after toXML by the model's current page.
                    current = model.parseResultsPageParam(rows, previous_current);
                    model.getRowRangeComment();
                }
            }

            // Both selections apply only to non-empty arrays on views that are item selection
            // listeners, and each passes its own source name.
            if (oids != null && oids.length != 0 && webview instanceof IItemSelectionListener) {
                webview.selectItems(oids, "WebNavigation");
            }

            if (oids_nav != null && oids_nav.length != 0 && webview instanceof IItemSelectionListener) {
                webview.selectItems(oids_nav, "WebBase");
            }
            webview.toXML(writer);   // output the view to xml

            // Read after toXML, so the returned page is the one the model holds once the view has
            // been written.
            if (model != null) {
                current = model.getCurrentPage();
            }
        } else {
            // The fallback element is written first, then the failure is logged at level 1 with
            // the view name and provider type label.
            displayNotImplementedMessage(writer, "The selected view is not implemented yet.");
            Logging.println(1, "WebConsole", "cannot create an instance of a view: " + view.getName()
                    + " (" + view.getViewProviderInfo().getType().getTypeLabel() + ")");
            Logging.println(1, "WebConsole", "view.createImplementationInstance(...) returned null");
        }

        //  Return the current page
        return current;
    }

    /**
     * Only asserts that view is non-null through Logging; if the created extension is not an
     * IWebView, nothing is written to the writer and only a log line is made.
     */
    public void displayView(WebConsole console, PrintWriter writer, IViewInfo view, IAppEntitySet set) {
        Logging.assertCondition(view != null);

        IUIExtension uiExtension = (IUIExtension) view.createImplementationInstance(console.getClass());

        if (uiExtension != null) {
            if (uiExtension instanceof IWebView) {
                IWebView webview = (IWebView) uiExtension;
                webview.setViewInfo(view);
                if (webview instanceof IItemSetComponent) {
                    ((IItemSetComponent) webview).setEntitySet(set);
                }
                webview.load();
                webview.toXML(writer);
            } else {
                Logging
                        .println(1, "WebConsole", getClass() + "::displayView() - got "
                                + uiExtension.getClass() + "when IWebView was expected");
            }
        } else {
            displayNotImplementedMessage(writer, "The selected view is not implemented yet.");
            Logging.println(1, "WebConsole", "cannot create an instance of a view: " + view.getName()
                    + " (" + view.getViewProviderInfo().getType().getTypeLabel() + ")");
            Logging.println(1, "WebConsole", "view.createImplementationInstance() returned null");
        }
    }

    /**
     * Writes the message inside a NotSupportedView element and flushes so it is sent even if
     * nothing else is written.
     */
    private void displayNotImplementedMessage(PrintWriter writer, String message) {
        writer.println("<NotSupportedView>");
        writer.println(CDATA_START);
        writer.println(message);
        writer.println(CDATA_STOP);
        writer.println("</NotSupportedView>");
        writer.flush();
    }
}
