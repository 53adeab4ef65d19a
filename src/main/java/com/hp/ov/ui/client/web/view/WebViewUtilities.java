/*
 * Supplies view-level helpers for one IWebView: a help URL chosen from the view's type label, a
 * ViewHelp XML element with encoded attributes, a sortable-view holder created on first use, and
 * table string-length limits from the web console configuration. It provides no framework
 * customizer and no find plug-in, returning null for both.
 */
package com.hp.ov.ui.client.web.view;

import com.hp.ov.ui.IConsoleUtilities;
import com.hp.ov.ui.IExtensionCustomizer;
import com.hp.ov.ui.IWebUIExtensionUtilities;
import com.hp.ov.ui.client.web.WebConsoleConfig;
import com.hp.ov.ui.client.web.WebHelp;
import com.hp.ov.ui.client.web.component.WebUtilities;
import com.hp.ov.ui.util.IFindable;
import com.hp.ov.ui.util.Logging;
import com.hp.ov.ui.view.IWebSortableView;
import com.hp.ov.ui.view.IWebView;
import com.hp.ov.ui.view.IWebViewUtilities;

import java.io.PrintWriter;

public class WebViewUtilities extends WebUtilities implements IWebViewUtilities {

    public static final String MOD_NAME = "WebViewUtilities";

    private IWebView m_view = null;

    private WebSortableView m_webSortableView = null;

    public WebViewUtilities(IWebView view) {
        super(view);
        m_view = view;
    }

    public IExtensionCustomizer createFrameworkCustomizer(String targetTypeName) {
        // no customizer
        return null;
    }

    public IFindable getFindable() {
        // no find plug-in
        return null;
    }

    /**
     * Type labels Explorer, Table, Tree and Chart map to their own help topics, compared
     * case-sensitively; any other label gets the help index. For example, label "Table" returns
     * help.showTopic("uiCUviewTypeTable").
     */
    public String showHelp() {
        WebHelp help = WebHelp.getManager();

        String viewTypeName = m_view.getViewInfo().getViewProviderInfo().getType().getTypeLabel();

        Logging.println(5, MOD_NAME, "View = " + m_view.toString() + " View Type Name = " + viewTypeName);

        String topicid = null;

        if (viewTypeName.equals("Explorer")) {
            topicid = "uiCUviewTypeExplorer";
            return help.showTopic(topicid);
        }
        if (viewTypeName.equals("Table")) {
            topicid = "uiCUviewTypeTable";
            return help.showTopic(topicid);
        }
        if (viewTypeName.equals("Tree")) {
            topicid = "uiCUviewTypeTree";
            return help.showTopic(topicid);
        }
        if (viewTypeName.equals("Chart")) {
            topicid = "uiCUviewTypeChart";
            return help.showTopic(topicid);
        }
        return help.showIndex();
    }

    /**
     * The help URL comes from showHelp and the icon path from the console's 16-pixel help image;
     * title, url and icon are each passed through encodeAttribute before being placed in single
     * quotes.
     */
    public void createHelpButton(PrintWriter writer) {
        IWebUIExtensionUtilities utilitiesKit = (IWebUIExtensionUtilities) (m_view.getUtilities());
        IConsoleUtilities consoleUtilitiesKit = m_view.getConsole().getUtilities();

        String helpUrl = showHelp();
        String icon = consoleUtilitiesKit.getImage("common/help.gif", ".16").getPath();

        writer
                .println("<ViewHelp" + " title='" + utilitiesKit.encodeAttribute("Help") + "'" + " url='"
                        + utilitiesKit.encodeAttribute(helpUrl) + "'" + " icon='" + utilitiesKit.encodeAttribute(icon)
                        + "'" + "/>");
    }

    /**
     * Each utilities object has one WebSortableView, created on the first call, so its sort index
     * starts at -1.
     */
    public IWebSortableView getSortableView() {
        if (m_webSortableView == null) {
            m_webSortableView = new WebSortableView();
        }
        return m_webSortableView;
    }

    /**
     * Both limit methods read the global web console configuration on every call rather than
     * keeping a copy.
     */
    public boolean isTableStringDataLengthLimited() {
        return WebConsoleConfig.getWebConsoleConfig().isTableStringDataLengthLimited();
    }

    public int getMaxTableStringDataLength() {
        return WebConsoleConfig.getWebConsoleConfig().getMaxTableStringDataLength();
    }

}
