/*
 * Serves a web console as a servlet. It routes every HTTP method to one dispatcher, which picks a
 * handler from the "action" and "modAction" request parameters. Module state such as the selected
 * object type, view, selections, sort field and results page lives in ActiveRole attributes whose
 * keys are prefixed with a module ID taken from response.toString(). InlineEdit requests only
 * rewrite those attributes. A later request without an action reads them back in displayModule,
 * which writes an OpenViewConsole XML document holding the object type list, the view list, the
 * menus and the rendered view. Form, action and about-version requests are handed to WebFormMgr,
 * WebActionManager or an XSL transform of a DOM built here.
 */
package com.hp.ov.ui.client.web.console;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.portal.core.PortalResponse;
import com.hp.ov.portal.security.ActiveRole;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.OVXmlTransform;
import com.hp.ov.portal.util.PortalIDs;
import com.hp.ov.portal.util.SIPPath;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.CurrentlyNotConfiguredException;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IUIExtensionInfo;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.WebConsoleFinder;
import com.hp.ov.ui.client.web.action.WebActionManager;
import com.hp.ov.ui.client.web.console.forms.WebFormMgr;
import com.hp.ov.ui.client.web.view.WebViewManager;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.view.IViewInfo;
import com.hp.ov.ui.view.ViewFieldInfo;
import com.hp.ov.ui.view.ViewOrderInfo;
import com.hp.ov.version.IVersion;
import com.hp.ov.version.WebGUIVersion;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Has no instance fields, so one servlet instance keeps nothing between requests; per-request data
 * stays in locals and in the user's ActiveRole.
 */
public class OVConsole extends HttpServlet
{
    public static final String MOD_NAME    = "WebConsole";
    public static final String LOGGING_ID  = MOD_NAME; 
    
    public String getServletInfo() { return (MOD_NAME); }

    /**
     * super.init runs first so the servlet config is stored, then a WebConsoleFinder is registered
     * with Framework once per servlet instance, before any request is served.
     */
    public void init(ServletConfig config) throws ServletException 
    {
        super.init(config);
        Framework.setConsoleFinder(new WebConsoleFinder());
    }

    /**
     * GET, POST, PUT and DELETE all go to handleRequest, so the HTTP method never changes what a
     * request does.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException 
    {
        handleRequest(request, response);        
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException 
    {
        handleRequest(request, response);        
    }
    
    public void doPut(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException 
    {
        handleRequest(request, response);        
    }
    
    public void doDelete(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException 
    {
        handleRequest(request, response);        
    }

    public void destroy() 
    {
    }
    
    /** 
     * The main entry point for requests.
     * Dispatches on the "action" parameter; without an action the module is rendered:
     * <ul>
     *   <li>Render the menus/toolbars </li>
     *   <li>Construct the Explorer/tree component</li>
     *   <li>Constructs the selected view for the searched subset of objects</li>
     * </ul>
     * @param request The cached request
     * @param response The response output stream
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) 
        throws ServletException, IOException 
    {
        String action = request.getParameter("action");
        // The response's string form is the module ID; every per-module role attribute key is this
        // ID followed by a name, e.g. moduleID + "sortFieldID", so displayModule must derive the
        // ID the same way to read what InlineEdit wrote.
        String moduleID = response.toString();
    
        // Without a console for this request, the exception is thrown before Framework.setConsole
        // and before any handler, so nothing is written to the response.
        WebConsole wc = WebConsole.getWebConsole(request);
        if (wc == null)
            throw new CurrentlyNotConfiguredException(MOD_NAME, "No Object Server session exists.");
        
        Framework.setConsole(wc);
        AuthenticatedUser user = AuthenticatedUser.getAuthenticatedUser(request);
        // The current role carries all module state between requests; the user is dereferenced
        // without a null check, so an authenticated user is a precondition.
        ActiveRole role = user.getCurrentRole();
   
        // The query string is appended only when present, e.g.
        // "/console?action=InlineEdit&modAction=sortChanged", or just "/console" for a plain
        // render.
        Logging.println(3, MOD_NAME, "Received the following request: " + request.getRequestURI() +
            ((request.getQueryString() == null) ? "" : "?" + request.getQueryString()) +
            " from the user: " + user.getUserName());

        // A request with no action parameter renders the whole module; every other branch handles
        // one named action.
        if (action == null)
        {
            displayModule(request, response, role);
        }
        else if (action.equals("InlineEdit"))
        {
            handleInlineEdit(request, response, role, moduleID);
        }
        else if (action.equals("ProcessAndRedirectToPortal"))
        {
            handleProcessAndRedirect(request, response, role, moduleID);
        }
        else if (action.equals("CloseWindow"))
        {
            handleCloseWindow(request, response, role, moduleID);
        }
        else if (action.equals("ModuleSpecific"))
        {
            handleModuleSpecific(request, response);
        }
        else if (action.equals("ModuleControl"))
        {
            // ModuleControl is routed to the same handler as ModuleSpecific, so both accept the
            // same modAction values.
            handleModuleSpecific(request, response);
        }
        else
        {
            // An unknown action is only logged at level 1; the response is left empty and no
            // exception reaches the container.
            Logging.println(1, MOD_NAME, "Unrecognized action: " + action);
        }
    }
    
    /**
     * Accepts only the formMgr subaction; an IOException from the form manager is swallowed, so
     * the client receives whatever was written before it failed.
     */
    private void handleCloseWindow(HttpServletRequest request, HttpServletResponse response, ActiveRole role, String moduleID) 
    {
        Logging.println(3, MOD_NAME, "ObjectServer CloseWindow was called");

        String modAction = request.getParameter("modAction");   
        if ("formMgr".equals(modAction))
        {    
            try
            {
                WebFormMgr.getMgr(request).handleRequest(request, response, moduleID);
            }
            catch (IOException e)
            {
                // ignored
            }
        }
        else
        {
            Logging.println(1, MOD_NAME, "Unrecognized CloseWindowSubaction: " + modAction);
        }   
    }
    
    /**
     * Same shape as handleCloseWindow: formMgr is the only subaction, and I/O failures are
     * swallowed rather than propagated.
     */
    private void handleProcessAndRedirect(HttpServletRequest request, HttpServletResponse response, ActiveRole role, String moduleID) 
    {
        Logging.println(3, MOD_NAME, "ObjectServer PROCESS_AND_REDIRECT was called");
        
        String modAction = request.getParameter("modAction");    
        if ("formMgr".equals(modAction))
        {
            try
            {
                WebFormMgr.getMgr(request).handleRequest(request, response, moduleID);
            }
            catch (IOException e)
            {
                // ignored
            }
        }
        else
        {
            Logging.println(1, MOD_NAME, "Unrecognized PROCESS_AND_REDIRECT subaction: " + modAction);
        }
    }

    /**
     * Changes only role attributes and writes no output itself; the next plain render picks up the
     * new state. For example, modAction=sortChanged&sortFieldID=2 without J_RESULTS_PAGE gives
     * resultsPage "FIRST", stores "2" under moduleID + "sortFieldID", and sets J_RESULTS_PAGE to
     * "FIRST".
     */
    private void handleInlineEdit(HttpServletRequest request, HttpServletResponse response, ActiveRole role, String moduleID) 
    {
        Logging.println(3, MOD_NAME, "ObjectServer INLINE_EDIT was called");
        
        String modAction = request.getParameter("modAction");
        // An explicit J_RESULTS_PAGE in the request wins; when absent it becomes "" except for
        // sortChanged, which starts again at the first page.
        String resultsPage = request.getParameter("J_RESULTS_PAGE");
        
        if (resultsPage == null)
        {
            resultsPage = "";
            if (modAction != null)
            {
                if (modAction.equalsIgnoreCase("sortChanged")) resultsPage = "FIRST";
            }   
        }
        
        // A view change clears the navigation selection, the base selection and the sort field,
        // because displayModule reads sortFieldID as a count of the visible fields of the current
        // view and a value kept from another view would point at a different column.
        if ("viewChanged".equals(modAction))
        {
            String viewID = request.getParameter("viewID");
            if (viewID != null) 
            {
                Logging.println(3, MOD_NAME, "ObjectServer INLINE_EDIT view changed:" + viewID + " moduleID: " + moduleID);
                // Stored as a String; displayModule turns it back into an AppOID through
                // convertToOID.
                role.setAttribute(moduleID + "objectServerViewID", viewID);
                role.setAttribute("currentModuleID", moduleID);
                
                // clear selection and sort on view change
                role.setAttribute(moduleID + "objectServerEntityID", "");
                role.setAttribute(moduleID + "objectServerBaseEntityID", "");
                role.setAttribute(moduleID + "sortFieldID", "");
                //reset to first page of view
                if (resultsPage == null || resultsPage.length() == 0)
                    role.setAttribute("J_RESULTS_PAGE", "FIRST");
            }
        }
        else if ("entityTypeChanged".equals(modAction))
        {
            // Clearing the stored view ID to "" makes convertToOID return null, so
            // displayViewSelectionSubtitle falls back to the last view ID, then the default view,
            // then the first view of the new type.
            String entityTypeID = request.getParameter("entityTypeID");
            if (entityTypeID != null) 
            {
                Logging.println(3, MOD_NAME, "ObjectServer INLINE_EDIT entity type changed:" + entityTypeID + " moduleID: " + moduleID);
                role.setAttribute(moduleID + "objectServerEntityTypeID", entityTypeID);
                //show first view again
                role.setAttribute(moduleID + "objectServerViewID", "");
                
                // clear selection and sort on entity type change
                role.setAttribute(moduleID + "objectServerEntityID", "");
                role.setAttribute(moduleID + "objectServerBaseEntityID", "");
                role.setAttribute(moduleID + "sortFieldID", "");
                // Unlike viewChanged, the page is set unconditionally here, so an empty
                // resultsPage is stored as "".
                role.setAttribute("J_RESULTS_PAGE", resultsPage);
            }
        }
        else if ("entityChanged".equals(modAction))
        {
            // The navigation selection replaces the stored one and the base selection is cleared,
            // so a row picked in the table does not carry over to the new navigation entity.
            String navigationEntityID = request.getParameter("selectedEntityID");
            if (navigationEntityID != null)
            {
                Logging.println(3, MOD_NAME, "ObjectServer INLINE_EDIT navigation entity (e.g. item/selection in the tree) changed to:" + navigationEntityID + " moduleID: " + moduleID);
                role.setAttribute(moduleID + "objectServerEntityID", navigationEntityID);
                role.setAttribute(moduleID + "objectServerBaseEntityID", "");
                
                if (resultsPage == null || resultsPage.length() == 0)
                    role.setAttribute("J_RESULTS_PAGE", "FIRST");
            }
        }
        else if ("baseSelectionChanged".equals(modAction))
        {
            String selectedEntityID = request.getParameter("selectedBaseEntityID");
            if (selectedEntityID != null)
            {
                Logging.println(3, MOD_NAME, "ObjectServer INLINE_EDIT base entity (e.g. item/selection in the table in the explorer) changed to:" + selectedEntityID + " moduleID: " + moduleID);
                role.setAttribute(moduleID + "objectServerBaseEntityID", selectedEntityID);
                //do not reset to first page of view when switching selections in the view
            }
        }
        else if ("sortChanged".equals(modAction))
        {
            // The value is stored as sent; displayModule uses it only when it consists entirely of
            // digits and otherwise falls back to the view's own sort keys.
            String sortFieldID = request.getParameter("sortFieldID");
            if (sortFieldID != null) 
            {
                Logging.println(3, MOD_NAME, "ObjectServer INLINE_EDIT sort order changed to:" + sortFieldID + " moduleID: " + moduleID);
                role.setAttribute(moduleID + "sortFieldID", sortFieldID);
                role.setAttribute("J_RESULTS_PAGE", resultsPage);
            }
        }
        else if ("formMgr".equals(modAction))
        {
            try
            {
                // Unlike the other formMgr routes, this one passes null as the response, and the
                // module ID is the one derived in handleRequest.
                WebFormMgr.getMgr(request).handleRequest(request, null, moduleID);
            }
            catch (IOException e)
            {
                // ignored
            }
        }
        else
        {
            // Unknown or missing subactions are logged only; no role attribute changes.
            Logging.println(1, MOD_NAME, "Unrecognized INLINE_EDIT subaction: " + modAction);
        }
    }
   
    
    /**
     * Matches modAction case-insensitively, unlike the other handlers, and returns after the first
     * match. IOExceptions propagate to the container here instead of being swallowed.
     */
    private void handleModuleSpecific(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String modAction = request.getParameter("modAction");
        
        if ("handleAction".equalsIgnoreCase(modAction)) {
            WebActionManager.getInstance().handleAction(request, response);
            return;
        }
        
        if ("formMgr".equalsIgnoreCase(modAction)) {
            // The module ID is recomputed from response.toString(), which yields the same value
            // handleRequest derived.
            WebFormMgr.getMgr(request).handleRequest(request, response, response.toString());
            return;
        }
        if ("aboutVersion".equalsIgnoreCase(modAction)) {
            displayAboutInformation(request, response);
            return;
        }
        
        Logging.println(1, MOD_NAME, "Unrecognized console module action: " + modAction);
    }


    /*
     *  Respond with information about this build of the Console.
     */
    private void displayAboutInformation(HttpServletRequest request, HttpServletResponse response)
    {
        // Product version, service pack and build come from AppSystem version info; the two
        // numbers become decimal strings.
        String shortVersion = AppSystem.getVersionInfo().toShortVersionString();
        String servicePack = Integer.toString(AppSystem.getVersionInfo().getServicePackNumber());
        String buildnumber = Integer.toString(AppSystem.getVersionInfo().getBuild());
        // Combines the JVM version and vendor system properties into one string of the form
        // "<version> from <vendor>".
        String javaVersion = System.getProperty("java.version") + " from " + System.getProperty("java.vendor");

        IVersion version = new WebGUIVersion();
        String frameworkVersion = version.getVersion();
        String frameworkReleaseName = version.getReleaseName();
        String frameworkDate = version.getDate();
        String frameworkCopyright = version.getCopyright();

        // The about document is built in memory with DOM and never parsed from input; the parser
        // is used only to obtain a DOMImplementation.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        
        try {
            DocumentBuilder parser = factory.newDocumentBuilder();
            DOMImplementation impl = parser.getDOMImplementation();
            // Root element "aboutversion" with no namespace and no doctype.
            Document doc = impl.createDocument(null, "aboutversion", null);

            Element root = doc.getDocumentElement();
            
            Element productElem = doc.createElement("shortversion");
            Element servicePackElem = doc.createElement("servicepack");
            Element buildNumberElem = doc.createElement("buildnumber");

            Element javaVersionElem = doc.createElement("javaversion");
            
            Element frameworkVersionElem = doc.createElement("frameworkversion");
            Element frameworkReleaseNameElem = doc.createElement("frameworkrelease");
            Element frameworkDateElem = doc.createElement("frameworkdate");
            Element frameworkCopyrightElem = doc.createElement("frameworkcopyright");

            // One Text variable is reused; each new text node is appended to exactly one element
            // before the variable is overwritten.
            Text ndata;
            ndata = doc.createTextNode(shortVersion);
            productElem.appendChild(ndata);
            ndata = doc.createTextNode(servicePack );
            servicePackElem.appendChild(ndata);
            ndata = doc.createTextNode(buildnumber);
            buildNumberElem.appendChild(ndata);
            ndata = doc.createTextNode(javaVersion);
            javaVersionElem.appendChild(ndata);

            ndata = doc.createTextNode(frameworkVersion);
            frameworkVersionElem.appendChild(ndata);
            ndata = doc.createTextNode(frameworkReleaseName);
            frameworkReleaseNameElem.appendChild(ndata);
            ndata = doc.createTextNode(frameworkDate);
            frameworkDateElem.appendChild(ndata);
            ndata = doc.createTextNode(frameworkCopyright);
            frameworkCopyrightElem.appendChild(ndata);

            // The append order sets the order of child elements, from shortversion through
            // frameworkcopyright, that the stylesheet receives.
            root.appendChild(productElem);
            root.appendChild(servicePackElem);
            root.appendChild(buildNumberElem);
            root.appendChild(javaVersionElem);
            root.appendChild(frameworkVersionElem);
            root.appendChild(frameworkReleaseNameElem);
            root.appendChild(frameworkDateElem);
            root.appendChild(frameworkCopyrightElem);

            PrintWriter out = response.getWriter();

            // The stylesheet name is appended directly to the SIP_XSL_DIR value and opened as a
            // file: URL.
            String xslfile = SIPPath.getPath("SIP_XSL_DIR") + "ovAboutVersion.xsl";
            URL xslUrl = new URL("file:" + xslfile);
            OVXmlTransform xsl = new OVXmlTransform(xslUrl);
            // The transform writes straight to the response writer; no content type is set on this
            // path.
            xsl.transform(doc, out);

            // The optional fileOutput parameter also saves the untransformed XML. For example,
            // fileOutput=reports/about.xml writes about.xml.
            String outputFileName = request.getParameter("fileOutput");
            if (outputFileName != null) {
                // only the file name is taken; the file is written in SIP_TMP_DIR
                XMLHelper.write(doc, new URL("file:" + SIPPath.makeFilePath("SIP_TMP_DIR", new File(outputFileName).getName())));
            }
        } catch (ParserConfigurationException pce) {
            // Every failure, from parser setup through the transform to the file write, becomes a
            // DataUnavailableException. A failure in the file write comes after the transform, so
            // the response may already hold output.
            throw new DataUnavailableException(MOD_NAME, pce);
        } catch (Exception e) {
            throw new DataUnavailableException(MOD_NAME, e);
        }
    }
    
    
    /** 
     * Renders the console module:
     * <ul>
     *   <li>Render the menus/toolbars </li>
     *   <li>Construct the Explorer/tree component</li>
     *   <li>Constructs the selected view for the searched subset of objects</li>
     * </ul>
     *
     * @param request the client request from the portal
     * @param response the response
     * @param role the active role holding the module state
     * @throws IOException if an I/O error has occurred
     */
    private void displayModule(HttpServletRequest request, HttpServletResponse response, ActiveRole role) throws IOException 
    {
        // Must match the module ID derivation in handleRequest, since all state keys read below
        // were written under it.
        String moduleID = response.toString();
        PrintWriter out = response.getWriter();

        // The doctype parameter in the content type labels the XML as an ovConsole document.
        response.setContentType("text/xml; doctype=ovConsole;");
 
        WebConsole wc = WebConsole.getWebConsole(request);
        // Only an assertion: handleRequest has already thrown when no console exists.
        Logging.assertCondition(wc != null);

        // Get the entity info for the workspace
        // ====================================
        out.println("<OpenViewConsole>");

        // may hold a String or an AppOID
        Object entityTypeID = role.getAttribute(moduleID + "objectServerEntityTypeID");
        // Show the selection (choice) of entity types for the first Lhs panel
        IItemInfo entityInfo = displayItemSelectionSubtitle(wc, out, moduleID, convertToOID(entityTypeID), role, response);
    
        // Null means the user has no object types with views, or none matched the selection.
        if (entityInfo == null)
            throw new DataUnavailableException(MOD_NAME, "There is no entity (workspace) to show");


        // Get the view info for the workspace
        // ===================================
        IViewInfo[] views = wc.getViews().getViews(entityInfo);

        // Show the selection of views for the second Rhs panel
        Object viewID = role.getAttribute(moduleID + "objectServerViewID");
        // Views for the chosen type come from the console. The stored view OID is tried first,
        // then the role's currentViewID, then the default view, then the first view.
        IViewInfo viewInfo = displayViewSelectionSubtitle(out, views, convertToOID(viewID),
                                                          entityInfo, wc, (String)role.getAttribute("currentViewID"));
      
        // Menus and toolbar are written before the null-view check, so they are already in the
        // output when that exception is thrown.
        WebActionManager actionManager = WebActionManager.getInstance();
        actionManager.createMenuAndToolbar(out, wc, entityInfo.getEntityInfo());

        if (viewInfo == null)
            throw new DataUnavailableException(MOD_NAME, "There is no view defined for the entity with ID: " 
    			                                         + entityInfo.toString());
    		
           
        // Get the rows for the view
        // =========================
        AppOID[] selectedNavOIDs = convertToAppOIDvector((String)role.getAttribute(moduleID + "objectServerEntityID"));
        // An empty or absent stored ID gives a zero-length array, meaning no selection.
        AppOID[] selectedBaseOIDs = convertToAppOIDvector((String)role.getAttribute(moduleID + "objectServerBaseEntityID"));
        
        // Get the sort field
        // ==================
        int sortIdx = -1;
        // The sort column index counts all fields, visible or hidden, while sortFieldID counts
        // visible fields. Example: fields visible, hidden, visible, visible with sortFieldID "2":
        // i=0 makes the count 1, i=1 is hidden, i=2 makes it 2, the loop stops after i++ and
        // sortIdx is 3. "0" gives 0, and a value above the visible count gives fields.length.
        String sortFieldID = (String) role.getAttribute(moduleID + "sortFieldID");
        // The digit check keeps parseInt away from signs and letters, but a digit string beyond
        // int range still makes parseInt throw NumberFormatException.
        if (sortFieldID != null && sortFieldID.matches("\\d+")) 
        {
            // The sortFieldID counts visible fields; advance until that many
            // visible fields have been passed.
            int visibleIndex = 0;
            int sKey = Integer.parseInt(sortFieldID);
            int i = 0;
            ViewFieldInfo[] fields = viewInfo.getFields();
            for (; i < fields.length && visibleIndex < sKey; i++) 
            {
                if (fields[i].isVisible()) 
                {
                    visibleIndex++;
                }
            }
            // Found it
            sortIdx = i;
        }
        // Without a usable stored sort field, the view's first sort key is used, located by
        // matching its attribute ID against every field, hidden ones included.
        if (sortIdx < 0) 
        {
            ViewOrderInfo[] keys = viewInfo.getSortKeys();
            if (keys != null && keys.length > 0) 
            {
                AppAttributeInfo attr = keys[0].getFieldInfo().getAttributeInfo();
                int i;
                ViewFieldInfo[] fields = viewInfo.getFields();
                for (i = 0; i < fields.length; i++) 
                {
                    if ( fields[i].getAttributeInfo().getID().equals(attr.getID()) )
                    {
                        sortIdx = i;
                        break;
                    }
                }
            }
        }
        // Column 0 is the final default when neither the stored field nor a sort key matched.
        if (sortIdx < 0) sortIdx = 0;


        // Render the viewer for the view
        // ==============================
        int resultsPage = WebViewManager.getSingletonInstance().displayView(wc, out, viewInfo, null, selectedNavOIDs, selectedBaseOIDs, sortIdx, role);
        // displayView returns the page actually shown; it is stored as an Integer under
        // J_CURRENT_RESULTS_PAGE, while J_RESULTS_PAGE keeps the requested page as a String.
        role.setAttribute("J_CURRENT_RESULTS_PAGE", new Integer(resultsPage));
        out.println("</OpenViewConsole>");
    }

    
    /**
     * Turns one stored ID into an array of at most one element. Null or "" gives an empty array,
     * and "42" gives one AppOID built from "42".
     */
    private AppOID[] convertToAppOIDvector(String id) 
    {
        AppOID[] rows = new AppOID[0];
        if (id != null && id.length() > 0) 
        {
            rows = new AppOID[1];
            rows[0] = new AppOID(id);
        }
        return rows;        
    }
    
    
    /**
     * Picks the selected view and writes a ViewList with one ViewItem per view. The choice is the
     * passed OID, else the view whose OID long value equals lastRandomViewID, else the console's
     * default view, else the first view. Returns the matching IViewInfo, or null when the chosen
     * OID matches no view or the list is empty.
     */
    private IViewInfo displayViewSelectionSubtitle(PrintWriter out, IViewInfo[] views, 
                                                   AppOID selViewID, IItemInfo entity, IConsole console,
                                                   String lastRandomViewID)
    {
        IViewInfo theSelectedView = null;
        if ( selViewID == null && lastRandomViewID != null ) {
            try {
                // A non-numeric lastRandomViewID throws here; the Throwable is caught, so the
                // lookup is skipped and selection falls through to the default view.
                long targetAsLong = Long.parseLong(lastRandomViewID);
                // No view OID is stored, so look up the one matching the last view ID.
                int i;
                for( i=0; i < views.length; i++ ) {
                    AppOID oid = views[i].getID();
                    if (oid.longValue() == targetAsLong) {
                        selViewID = oid;
                        break;
                    }
                }
            }
            catch( Throwable t ) {
                // The trace goes to standard error, not through Logging.
                t.printStackTrace();
            }
        }
        
        if ( selViewID == null ) {
            IViewInfo selectedView = WebViewManager.getDefaultView(console, entity);
            if (selectedView != null) {
                selViewID = selectedView.getID();
            }
        }
      
        // viewIDparamName tells the client which request parameter carries the chosen view ID.
        out.println("<ViewList viewIDparamName=\"viewID\" >");
        Logging.println(5, MOD_NAME, "number of all views for the selected object type: " + views.length);
        AppSession session = console.getSession();
        
        for (int i = 0; i < views.length; i++) 
        {
            AppOID oid = views[i].getID();
            Logging.println(5, MOD_NAME, "view[" + i + "] viewID: " + oid + ", type: " 
                            + views[i].getViewProviderInfo().getType().getTypeLabel() + ", title: " + views[i].getName());
            
            // The first view is taken only when every earlier fallback left the selection null.
            if (i == 0 && selViewID == null) 
            {
                selViewID = oid;
                Logging.println(5, MOD_NAME, "no view selected; selecting and displaying the view: " + 
                                ((IUIExtensionInfo)views[i]).toString(session) + " (" + 
                                views[i].getViewProviderInfo().getType().getTypeLabel() +")");
            }
           
            String selected;
            // An OID that matches no view leaves theSelectedView null; displayModule then throws
            // DataUnavailableException.
            if (selViewID.equals(oid)) 
            {
                selected = "true";
                theSelectedView = views[i];
                Logging.println(5, MOD_NAME, "displaying the view: " + 
                                ((IUIExtensionInfo)views[i]).toString(session) + " (" + 
                                views[i].getViewProviderInfo().getType().getTypeLabel() +")");
            } 
            else
            {
                selected = "false";
            }
            
            // The display name and type label are attribute-encoded; the OID is written as its
            // string form.
            out.println("<ViewItem id=\"" + oid + "\" name=\"" + XMLHelper.encodeAttribute(((IUIExtensionInfo)views[i]).toString(session)) + "\"" + 
                        " viewTypeName=\"" + XMLHelper.encodeAttribute(views[i].getViewProviderInfo().getType().getTypeLabel()) + "\"" +
                        " selected=\"" + selected + "\"/>");
        }
        out.println("</ViewList>");
        return theSelectedView;
    }
    
    
    /**
     * Writes the ObjectTypeList and returns the selected object type, or null when the user has no
     * types with views. Without a stored type, it resolves one by the portal's requested entity
     * name, or else the first type, stores its AppOID and the first results page in the role, and,
     * while the role has no requestedURL, records the selected type's first-page URL and sends it
     * without the paging parameter to the PortalResponse.
     */
    private IItemInfo displayItemSelectionSubtitle(WebConsole wc, PrintWriter out, String moduleID, 
                                                   AppOID selItemID, ActiveRole role, HttpServletResponse response) 
    {
        IItemInfo theSelectedItem = null;
        String requestedEntity = null;
        URL imageURL = null;
        AppSession session = wc.getSession();
        out.println("<ObjectTypeList objectTypeParamName=\"entityTypeID\" >");
        
        Logging.println(3, MOD_NAME, "about to retrieve a list of object types with views for this user");
        // An empty array skips the loop, so only the empty list element is written and null is
        // returned.
        IItemInfo[] itemsWithViews = wc.getViews().getItemsWithViews();
         
        Logging.println(5, MOD_NAME, "number of entities with views: "+itemsWithViews.length);
        Logging.println(5, MOD_NAME, "Entities (object types) that are displayed for selection:");
        
        // The initial entity name is asked for only on a first render with no stored type, and
        // only from a PortalResponse.
        if ((selItemID == null) && (response instanceof PortalResponse))
            {
            requestedEntity = ((PortalResponse)response).getInitialEntityToDisplay(); // could be null
        }
        
        for (int i = 0; i < itemsWithViews.length; i++) 
        {
            // findItemInfo matches the requested name case-insensitively, or falls back to the
            // first item, so after the first pass selItemID is set and later iterations only mark
            // and write items.
            if (selItemID == null) {
                IItemInfo selItem = findItemInfo(session, itemsWithViews,
                        requestedEntity);        
                String selectedItemName = ((IUIExtensionInfo) selItem)
                        .toString(session);
                selItemID = selItem.getID();
                // Stored as an AppOID, while InlineEdit stores Strings under the same key;
                // convertToOID accepts both.
                role.setAttribute(moduleID
                        + "objectServerEntityTypeID", selItemID);
                // Use first page if 1st time the user enters the ObjectServer
                // portal
                role.setAttribute("J_RESULTS_PAGE", "FIRST");
                Logging.println(5, MOD_NAME,
                        "no object type selected; selecting and displaying the object type: "
                                + selectedItemName);
            }
            
            String itemName = ((IUIExtensionInfo) itemsWithViews[i])
                    .toString(session);
            
            Logging.println(5, MOD_NAME, " " + i + " - " + itemName);
            
            AppOID oid = itemsWithViews[i].getID();
            if ( (selItemID == null ) && ( requestedEntity != null ) ) {
                if ( itemName.equalsIgnoreCase(requestedEntity)
                        || ((itemsWithViews[i].getEntityInfo()).getName())
                                .equalsIgnoreCase(requestedEntity)) {
                    selItemID = oid;
                    role.setAttribute(moduleID
                            + "objectServerEntityTypeID", oid);
                    // Use first page if 1st time the user enters the
                    // ObjectServer portal
                    role.setAttribute("J_RESULTS_PAGE", "FIRST");
                    Logging.println(5, MOD_NAME,
                            "no object type selected; selecting and displaying the object type: "
                                    + itemName);
                }
                else  {
                    selItemID = oid;
                }
            }
            else if (i == 0 && selItemID == null ) {
                selItemID = oid;
                role.setAttribute(moduleID
                        + "objectServerEntityTypeID", oid);
                Logging
                        .println(5, MOD_NAME,
                                "no object type selected; selecting and displaying the object type: "
                                        + itemName);
            }
            // The icon is looked up as "entities/" + icon name with suffix ".16", then as
            // "entities/Default", and an empty image path is written when both are missing.
            imageURL = null;
            String iconName = itemsWithViews[i].getEntityInfo().getIconName();
            if (iconName != null) {
                imageURL = wc.getImage("entities/" + iconName, ".16");
            }
            if (imageURL == null) {
                imageURL = wc.getImage("entities/" + "Default", ".16");
            }
            String imagePath = imageURL != null ? imageURL.getPath() : "";
            String selected;
            if ((selItemID != null ) && ( selItemID.equals(oid)) ) {
                selected = "true";
                theSelectedItem = itemsWithViews[i];
                Logging.println(5, MOD_NAME,
                        "displaying the object type: "
                                + ((IUIExtensionInfo) itemsWithViews[i])
                                        .toString(session));
            } else {
                selected = "false";
            }
            // A single trailing slash is stripped from the console context URL before the action
            // path is appended, e.g. ".../console/" becomes ".../console".
            String url = wc.getContext().toExternalForm();
            if ( url.charAt(url.length()-1) == '/')
                url = url.substring(0, url.length()-1);
            
            // Two forms of the same link: one with plain "&" for storing and redirecting, and one
            // with "&amp;" for use inside the XML attribute.
            String objectTypeCtx = url + PortalIDs.makeActionURL("InlineEdit", moduleID,
                            "modAction=entityTypeChanged&entityTypeID=" + oid,
                            response);
            String escapedURL= PortalIDs.makeEscapedActionURL("InlineEdit", moduleID,
                    "modAction=entityTypeChanged&amp;entityTypeID=" + oid,
                    response);
            String href = escapedURL + "&amp;J_RESULTS_PAGE=" + "FIRST";
            String firstPageURL = objectTypeCtx + "&J_RESULTS_PAGE=" + "FIRST";
            // Only the name goes through encodeAttribute; href already uses "&amp;" separators and
            // the image path is written as returned.
            out.println("<ObjectTypeItem" + " href=\""
                    + href + "\"" + " name=\""
                    + XMLHelper.encodeAttribute(((IUIExtensionInfo) itemsWithViews[i]).toString(session)) + "\""
                    + " image=\"" + imagePath + "\"" + " selected=\"" + selected
                    + "\"/>");
            // remember the URL of the selected object type once, while no
            // requested URL has been stored yet
            if (selItemID == oid  && ((String)role.getAttribute("requestedURL")) == null) {
                // The first-page URL is stored once per role, so later renders keep the first
                // recorded value.
                role.setAttribute("requestedURL", firstPageURL);
                role.setAttribute("J_RESULTS_PAGE", "FIRST");
                // Drops the paging parameter, e.g. "...entityTypeID=5&J_RESULTS_PAGE=FIRST"
                // becomes "...entityTypeID=5". The cast assumes the response is a PortalResponse.
                String requestedURL = removePagingParameter(firstPageURL);
                ((PortalResponse) response).setSingleParameter(
                        "RequestedURL", requestedURL);
            }
            
        }
        out.println("</ObjectTypeList>");
        return theSelectedItem;
    }
    
    
    /**
     * Cuts the URL at the character before "J_RESULTS_PAGE", removing the separator, that
     * parameter and everything after it. For example "a?x=1&J_RESULTS_PAGE=FIRST&y=2" gives
     * "a?x=1". A URL without the name is returned unchanged.
     */
    public static String removePagingParameter(String origUrl) {
    String parameterToRemove = "J_RESULTS_PAGE";
    int index = origUrl.indexOf(parameterToRemove);
    if (index == -1) {
        return origUrl;
    }
    return origUrl.substring(0, index-1);
    }


    /**
     * Role attributes may hold a String or an AppOID. A non-empty String becomes a new AppOID, an
     * AppOID is returned as is, and null, "" or any other type give null, which the callers treat
     * as no selection.
     */
    private AppOID convertToOID(Object o) 
    {
        if (o != null) {
            if (o instanceof String) 
            {
                if ( ((String)o).length() > 0 ) {
                    return new AppOID( ((String)o) );
                }
            } 
            else if (o instanceof AppOID)
                return ((AppOID)o);
        }
        return null;
    }

    
    /**
     * The first case-insensitive match wins. A null name matches nothing, because
     * equalsIgnoreCase(null) is false, so the first item is returned; an empty array gives null.
     */
    private static IItemInfo findItemInfo( AppSession session, IItemInfo[] items, String name )
    /*
     * Find and return an IItemInfo instance by its name, matching either the
     * display string of the item (cast to IUIExtensionInfo) or the name of its
     * entity. Falls back to the first item.
     */
    {
        IItemInfo search = null;
        boolean found = false;
        for (int i=0; i < items.length; i++) {
            String itemName = ((IUIExtensionInfo)items[i]).toString(session);
            if ( itemName.equalsIgnoreCase(name) ||
        	       ((items[i].getEntityInfo()).getName()).equalsIgnoreCase(name) ) {
        	    found = true;
        	    search = items[i];
        	    break;
            }
        }
        if (!found && items.length > 0){
            search = items[0];
        }
        return search;
    }
}
