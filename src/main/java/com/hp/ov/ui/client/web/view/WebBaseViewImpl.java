package com.hp.ov.ui.client.web.view;

import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.client.web.component.WebBaseComponentImpl;
import com.hp.ov.ui.fw.IBaseViewImpl;
import com.hp.ov.ui.view.IViewInfo;
import com.hp.ov.ui.view.IViewListener;
import com.hp.ov.ui.view.IViewUtilities;
import com.hp.ov.ui.view.IWebView;

import java.util.Vector;

/**
 This class provides the base capabilities for any View implementation. The WebView extends WebComponent.
 It is associated with a <code>IWebView</code> implementation of <code>IView</code> used by
 the WebViews API

 @see com.hp.ov.ui.view.IView
 @see com.hp.ov.ui.view.IViewInfo
 @see IWebView
 @see WebViewManager

 @see com.hp.ov.ui.item.IItem
 @see com.hp.ov.ui.IConsole
 */
public class WebBaseViewImpl extends WebBaseComponentImpl implements IBaseViewImpl {

    private IWebView m_viewRef = null;

    private AppWhere m_where = null;

    private IViewUtilities m_util = null;

    private Vector m_listeners = new Vector();

    /**
     * The utilities object is built from the view before the superclass stores it, so m_util and
     * getUtilities() refer to the same WebViewUtilities instance.
     */
    public WebBaseViewImpl(IConsole console, IWebView view) {
        super(new WebViewUtilities(view), console);
        m_util = (IViewUtilities) super.getUtilities();
        m_viewRef = view;
    }

    public IViewUtilities getViewUtilities() {
        return m_util;
    }

    public void setViewInfo(IViewInfo info) {
        super.setExtensionInfo(info);
    }

    public IViewInfo getViewInfo() {
        return (IViewInfo) super.getExtensionInfo();
    }

    public void setFilter(AppWhere where) {
        this.m_where = where;
    }

    public AppWhere getFilter() {
        return m_where;
    }

    /**
     * Lifecycle hooks do nothing here; a subclass supplies the loading, clearing and closing
     * behaviour.
     */
    public void reload() {
    }

    public void load() {
    }

    public void clear() {
    }

    public void close() {
    }

    /**
     * Listeners are kept in a Vector, so the same listener may be added twice and remove drops
     * only one occurrence.
     */
    public void addViewListener(IViewListener listener) {
        m_listeners.add(listener);
    }

    public void removeViewListener(IViewListener listener) {
        m_listeners.remove(listener);
    }
}
