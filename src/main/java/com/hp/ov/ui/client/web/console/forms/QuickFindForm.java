/*
 * Renders the results of a quick find as a QuickFind XML element. The caller calls open() first,
 * which reads the search text and view name from the request, gathers the table and tree views for
 * the item and picks the one to show. toXML() relies on fields that open() set. In the two find
 * modes it first runs findNext(), which makes up to two searches through the entity home and keeps
 * the first hit. In every mode except choose it then writes the view contents, the view drop-down
 * and a close/help toolbar. The setters for filter, mode, field type and value must be called
 * before toXML() to take effect.
 */
package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppDataConsumer;
import com.hp.ifc.wf.IAppDataProvider;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.ui.IUIExtensionInfo;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.WebHelp;
import com.hp.ov.ui.client.web.view.WebViewManager;
import com.hp.ov.ui.ext.core.view.table.TableViewProviderInfo;
import com.hp.ov.ui.ext.core.view.tree.TreeViewInfo;
import com.hp.ov.ui.ext.core.view.tree.TreeViewProviderInfo;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.view.IViewInfo;
import com.hp.ov.ui.view.IViewProviderInfo;
import com.hp.ov.ui.view.IWebView;
import com.hp.ov.ui.view.ViewFieldInfo;

import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Displays results of a quickfind operation.
 *
 * <PARAM name="objectType" value="incidents">
 * <PARAM name="selectedView" value="All Incidents">
 * <PARAM name="searchText" value="">
 * <PARAM name="mode" value="launch" or "choose">
 */
public class QuickFindForm
    implements IAppDataConsumer
{
    /**
     * Entity metadata taken from the item in open(); the search filters, findNext() and the
     * entityTypeID attribute in toXML() all read it.
     */
    private AppEntityInfo              entityInfo;
    private IAppDataProvider           dataProvider;
    /**
     * Candidate views built by open(): table and tree views, an optional synthetic tree view, and
     * the default view. Every path through open() adds at least one entry, so index 0 can be used
     * as a fallback.
     */
    private Vector<IViewInfo>          views;
    private IViewInfo                  currentViewInfo;

    /**
     * Synthetic tree view that open() builds only when addTreeView is set.
     */
    private TreeViewInfo               defaultTreeViewInfo = null;

    /**
     * Provider class used to pick the first view when the request names no view; the match is on
     * the exact class, so subclasses do not match.
     */
    private Class                      defaultViewType = null;

    /**
     * View that toXML() displays. Whenever open() runs to its end, this is non-null.
     */
    private IViewInfo                  selectedViewInfo;

    /**
     * Row to show in launch and choose modes; in the find modes toXML() replaces it with the
     * result of findNext().
     */
    private AppOID                     itemOID = null;

    private IWebView                   currentView;

    private String                     objTypeName;
    private String                     searchText;
    private String                     selectedViewName;

    /**
     * toXML() resets this to false after each write, so it must be set again before every render.
     */
    private boolean readonly = false;
    private boolean createAllowed = false;

    private String                     formIdStr;
    private String                     pageIdStr;              
    private String                     fieldIdStr;
    /**
     * Index into fieldTypes. The default 0 is written as "invalid" until setFieldType() stores a
     * value from 1 to 4.
     */
    private int                        fieldType;              
    private String                     fieldValue;

    /**
     * Base filter. It stays null until setFilter() is called or getFilter() creates an empty one.
     */
    private AppWhere                   whereClause;

    private int                        mode = LAUNCH_MODE;
    
    /**
     * Set by open() only for code entities that have a parent attribute.
     */
    private boolean                    addTreeView = false;

    /**
     * Recomputed by open() from the user's access to forms; the default of true applies if open()
     * is never called.
     */
    private boolean                    disableOpenButton = true;

    private final static String MODULE = "QuickFindForm";

    public QuickFindForm() throws DataUnavailableException
    {
        whereClause = null;
    }
    
    public void setDefaultViewType(Class viewType)
    {
        defaultViewType = viewType;
    }

    /**
     * Sets a filter which will be applied when quickfind is invoked.
     */
    public void setFilter(AppWhere where)
    {
        // Stored by reference, but getFilter() hands out clones, so later merges do not change
        // this object.
        whereClause = where;
    }

    /**
     * Gets the filter which is applied when quickfind is invoked.
     * @return a copy of the filter
     */
    public final AppWhere getFilter()
    {
        // Creates an empty filter on first use, so callers never get null.
        if (whereClause == null) 
        {
            whereClause = new AppWhere();
        }

        // Returns a clone so that findNext() and toXML() can merge extra conditions without those
        // conditions piling up in the stored filter.
        return (AppWhere)whereClause.clone();
    }
    
    /**
     * Indexed by the field type constants below; index 0 covers the unset case.
     */
    public final static String[] fieldTypes = { "invalid", "simple",
                                                "multiple_relation", "dialog", "advanced_find" };
    public final static String PARAM_OBJECT_TYPE      = "objectType";
    public final static String PARAM_SELECTED_VIEW    = "selectedView";
    public final static String PARAM_SEARCH_TEXT      = "searchText";
    public final static String PARAM_READONLY         = "readonly";
    public final static String PARAM_CREATE_ALLOWED   = "createAllowed";
    public final static String PARAM_FORM_ID          = "formID";
    public final static String PARAM_PAGE_ID          = "pageID";
    public final static String PARAM_FIELD_ID         = "fieldID";
    public final static String PARAM_FIELD_TYPE       = "fieldType";
    public final static String PARAM_MODE             = "mode";
    public final static String PARAM_FIELD_VALUE      = "fieldValue";
    public final static String PARAM_FIND_NEXT_MODE   = "findNextMode";
    public final static String PARAM_FIND_SHORT_LIST_MODE = "findShortListMode";
    public final static String PARAM_REFRESH_PARENT   = "refreshParent";
    
    public final static int SIMPLE_FIELD_TYPE              = 1;
    public final static int MULTIPLE_RELATION_FIELD_TYPE   = 2;
    public final static int CHOOSE_FORM_DIALOG             = 3;
    public final static int ADVANCED_FIND                  = 4;

    /**
     * toXML() writes "choose" only for CHOOSE_MODE; the other three modes are all written as
     * launch_quick_find.
     */
    public final static int LAUNCH_MODE               = 1;
    public final static int CHOOSE_MODE               = 2;
    public final static int FIND_NEXT_MODE            = 3;
    public final static int FIND_SHORT_LIST_MODE      = 4;
    
    public void setFieldType(int fieldType)
    {
        // Values outside 1 to 4 are ignored and the earlier value is kept, e.g. setFieldType(5)
        // changes nothing.
        if(fieldType < SIMPLE_FIELD_TYPE || fieldType > ADVANCED_FIND) 
        {
            return;
        }
        this.fieldType = fieldType;
    }

    /**
     * If the calling field is of type multiple_relation or dialog, sets the 
     * string representation of the selected object- which should consist
     * of functionalID: AppName: TypeName. If no row is selected, an empty
     * string or null should be passed in.
     * @param fieldValue string representation of the object
     */
    public void setFieldValue(String fieldValue)
    {
        this.fieldValue = fieldValue;
    }

    /**
     * sets the operation mode. valid values are LAUNCH_MODE, CHOOSE_MODE,
     * FIND_NEXT_MODE and FIND_SHORT_LIST_MODE
     */
    public void setMode(int mode)
    {
        // Any other value is ignored, leaving the current mode, which is LAUNCH_MODE unless set
        // earlier.
        if (mode != LAUNCH_MODE && mode != CHOOSE_MODE 
            && mode != FIND_NEXT_MODE && mode != FIND_SHORT_LIST_MODE)
        {
            return;
        }

        this.mode = mode;
    }

    /**
     * Sets the readonly flag written to the XML.
     * Default is false.
     */   
    public void setReadOnly(boolean readonly)
    { 
        this.readonly = readonly;
    }
    
    /**
     * Prepares a quick find form.
     * @param request a servlet request object
     * @param session an AppSession object
     * @param item item info of objects user is searching
     * @param oid AppOID of selected row, if any
     * @param entityName name of entity to be searched
     */
    public void open(HttpServletRequest request, 
                     AppSession session, IItemInfo item, AppOID oid, 
                     String formID, String pageID, String fieldID, String entityName)
    {
        Logging.println(3, MODULE, "Entering QuickFindForm::open");
        itemOID = oid;
        formIdStr = formID;
        pageIdStr = pageID;
        fieldIdStr = fieldID;
        objTypeName = entityName;
        // The caption form of the entity name becomes the objectType attribute in toXML(); the raw
        // entityName is still used later as the name of the tree view.
        objTypeName = AppUtilities.toCaptionWithoutAmpersand( objTypeName );
        
        setEntityInfo(item.getEntityInfo());
        // createAllowed comes from whether the session's role may insert this entity type.
        createAllowed = session.getRoleInfo().insertAllowed(getEntityInfo());

        searchText = request.getParameter(PARAM_SEARCH_TEXT);
        // A missing parameter becomes "" so later length checks and string building never see
        // null; a present one is trimmed, e.g. "  abc " becomes "abc".
        if(searchText == null) 
        {
            searchText = "";
        }
        else 
        {
            searchText = searchText.trim();
        }

        // The value may be either a view ID string or a view display name; both are matched below,
        // and the literal text "null" counts as absent.
        selectedViewName  = request.getParameter("selectedView");
        if(item == null) return;

        WebConsole console = (WebConsole) Framework.getConsole();
        views = new Vector<IViewInfo>(4);
        IViewInfo iviews[] = null;
        iviews = console.getViews().getViews(item);
        IViewInfo defaultView = console.getViews().getDefaultView(item);

        try
        {
            // Any RuntimeException while reading the metadata is treated as having no tree view
            // rather than aborting open().
            boolean isCode 
                = item.getEntityInfo().isCode();
            AppOID parent 
                = item.getEntityInfo().getParentAttributeID();
            if ( isCode && parent != null )
            {
                addTreeView = true;
            }
        }
        catch ( RuntimeException re )
        {
            addTreeView = false;
        }

        // The Open button is disabled when the user cannot reach any form for this item.
        disableOpenButton = !ChooseFormDialog.hasAccessToForms(item, console);
        
        // A default view with no fields gets a single column: the first non-null of the default
        // show attribute, the search attribute and the functional ID attribute. If all three are
        // null, the view is left without fields.
        if ( defaultView.getFields().length <= 0 )
        {
           AppEntityInfo ei = item.getEntityInfo();
           AppOID showOID = ei.getDefaultShowAttributeID();
           if ( showOID == null )
           {
                showOID = ei.getSearchAttributeID();
           }
           if ( showOID == null )
           {
                showOID = ei.getFunctionalIDAttributeID();
           }
           if ( showOID != null )
           {
                AppAttributeInfo attrInfo =
                    AppObjectModel.getAttributeInfo( showOID );
                ViewFieldInfo fields[] = new ViewFieldInfo[1];
                fields[0] = new ViewFieldInfo(attrInfo);

                defaultView.setFields(fields);
           }
        }

        // Records whether the default view is already among the collected views, so it is not
        // added a second time at the end.
        boolean standardView = false;
        if (iviews != null)
        {
            for(int i=0; i<iviews.length;i++)
            {
                IViewProviderInfo providerInfo = iviews[i].getViewProviderInfo();

                Logging.println(5, MODULE, "Checking view " + iviews[i].toStringEx(console.getSession()) + "   of type " + providerInfo);

                // Only views whose provider is a table or a tree are offered; all other provider
                // types are skipped.
                if(providerInfo instanceof TableViewProviderInfo 
                   || providerInfo instanceof TreeViewProviderInfo)
                {
                    Logging.println(5, MODULE, "Added view " + iviews[i].toStringEx(console.getSession()));
                    views.add(iviews[i]);
                    if (defaultView.compareTo(iviews[i]) == 0)
                    {
                        standardView = true;
                    }
                }
            }
        }
        // The synthetic tree view gets a newly created OID and the entity name as its name, and it
        // comes after the filtered views.
        if ( addTreeView )
        {
            defaultTreeViewInfo = new TreeViewInfo(
                item,
                AppOIDFactory.create(),
                console.getSession().getRoleInfo());
            defaultTreeViewInfo.setName(entityName);
            views.add(defaultTreeViewInfo);
        }
        if ( !standardView )
        {
            views.add(defaultView);
        }

        selectedViewInfo = null;
        boolean found = false;
        // The loop does not break, so when several views match, the last one wins.
        if (selectedViewName != null && !selectedViewName.equals("null"))
        {
            Logging.println(5, MODULE, "Selected view name = " + selectedViewName);
            for (int i = 0; i < views.size(); i++)
            {
                IViewInfo viewInfo = (IViewInfo) views.get(i);
                if(viewInfo.getID().toString().equals(selectedViewName)
                    || viewInfo.toStringEx(console.getSession()).equals(selectedViewName) )
                {
                    selectedViewInfo = (IViewInfo)views.get(i);
                    found = true;
                }
            }
            // If no view matches the requested name, the view that compares equal to the default
            // view is used; if none does, selectedViewInfo stays null and the block below handles
            // it.
            if (found == false)
            {
                // try to default to the system view
                for (int i = 0; i < views.size(); i++)
                {
                    if ( ((IViewInfo)views.get(i)).compareTo( defaultView ) == 0 )
                    {
                        selectedViewInfo = (IViewInfo)views.get(i);
                        break;
                    }
                    
                }
            }
        }
        else
        {
            // selectedViewInfo is still null here, since it was reset above, so this search runs
            // whenever defaultViewType is set. The first view whose provider class equals that
            // type is taken.
            if ( defaultViewType != null && ( selectedViewInfo == null
                 || !selectedViewInfo.getViewProviderInfo().getClass().equals(defaultViewType) ) )
            {
                //
                // Try to find the view that matches the given default view type
                //
                for (int i = 0; i < views.size(); i++)
                {
                    IViewInfo viewInfo = (IViewInfo)views.get(i);
                    if ( viewInfo.getViewProviderInfo().getClass().equals(defaultViewType) )
                    {
                        selectedViewInfo = viewInfo;
                        selectedViewName = viewInfo.toStringEx(console.getSession());
                        Logging.println(5, MODULE, "Selected default view name = " + selectedViewName);
                        break;
                    }
                }
            }
            Logging.println(5, MODULE, "Selected view " + selectedViewName);
        }

        // Final fallback: the default view itself, found by reference, or else the first view. For
        // example, views [table A, default] select the default view, while [table A] alone selects
        // table A.
        if (selectedViewInfo==null)
        {
            selectedViewInfo = (IViewInfo)views.get(0);
            selectedViewName = selectedViewInfo.toStringEx(console.getSession());

            for (int i = 0; i < views.size(); i++)
            {
                if (views.get(i) == defaultView)
                {
                    selectedViewInfo = (IViewInfo)views.get(i);
                    selectedViewName = selectedViewInfo.toStringEx(console.getSession());
                    break;
                }
            }
        }

        Logging.println(5, MODULE, "Selected default view " + selectedViewName);
    }

    /**
     * Finds an object to be opened: the first item that matches
     * the search criteria, retrying with the functional ID if
     * nothing matches.
     * @return AppOID of object to be opened, or null if there is no matching object
     */
    protected AppOID findNext()
    {
        // Any exception from building the filter, finding or opening the row is logged and turned
        // into a null result.
        try
        {
            AppEntityInfo ei = getEntityInfo();
            // Starts from a copy of the base filter and adds the search-attribute condition.
            AppWhere where = getFilter();
            where.merge(getFilterFromSearchText());
            
            AppAttributeSelection selection = new AppAttributeSelection();    
            // The first selection is kept for the final open; the retry builds a new selection
            // with the same four attributes.
            AppAttributeSelection toOpenSelection = selection;
            selection.putValue(ei.getPrimaryKeyID());
            selection.putValue(ei.getDefaultShowAttributeID());
            selection.putValue(ei.getSearchAttributeID());
            selection.putValue(ei.getFunctionalIDAttributeID());      
                
            IAppDataProvider home 
                = Framework.getConsole().getSession().getEntityHome(ei.getID());
            
            // This form is passed as the data consumer for the query.
            IAppEntitySet set = home.find(this, selection, where);
                
            // Second pass when the first finds nothing: it filters on the functional ID attribute
            // with the untransformed search text.
            if (set.getIdList().length < 1) 
            {
                // no rows found, try functionalID
                where = getFilter();
                where.merge(getFilterFromSearchTextFunctionalId());
                selection = new AppAttributeSelection();    
                selection.putValue(ei.getPrimaryKeyID());
                selection.putValue(ei.getDefaultShowAttributeID());
                selection.putValue(ei.getSearchAttributeID());
                selection.putValue(ei.getFunctionalIDAttributeID());                               
                
                set = home.find(this, selection, where);
                if (set.getIdList().length < 1)
                {
                    return null;    
                }
            }
                
            // right now: always take the 1st one
            AppOID oid = set.open(set.getIdList()[0], toOpenSelection, false).getID();
            Logging.println(5, MODULE, "Found object " + oid);

            return oid;
        }
        catch (Exception e)
        {
            Logging.println(2, MODULE, "findNext() found nothing: " + e.toString());
            return null;
        }
    }

    /**
     * Builds the condition for the search attribute, or the functional ID attribute if there is no
     * search attribute, and returns null if neither exists. For one particular system type the
     * text is upper-cased, e.g. "abc" becomes "ABC". If the trimmed text is empty, the filter has
     * no condition and only match-case turned off.
     */
    private AppWhere getFilterFromSearchText()
    {
        AppEntityInfo ei = getEntityInfo();
        AppOID oid = ei.getSearchAttributeID();
        if ( oid == null ) oid = ei.getFunctionalIDAttributeID();
        if ( oid == null ) return null;
        long systemType = AppObjectModel.getAttributeInfo(oid).getSystemType();
        boolean isString = systemType == 372965383L;
        
        AppWhere where = new AppWhere();
        StringBuffer filter = new StringBuffer();
        if (isString) 
        {
            filter.append(searchText.trim().toUpperCase());
        }
        else 
        {
            filter.append(searchText.trim());
        }

        if (filter.length() > 0)
        {
            where.putValue(1, new AppConditionInfo(
                new AppOID[]{oid},
                26,
                filter.toString(), 
                null).toCriterium(ei, Framework.getConsole().getSession()));
        }
        //
        // If the attribute is a string type, the comparison to the 
        // criteria string will be case insensitive, that means 
        // searchText.compareTo("z", false) == searchText.compareTo("Z", false)
        //
        where.setMatchCase(false);
        return where;
    }

    /**
     * Same condition as getFilterFromSearchText() but always on the functional ID attribute and
     * without upper-casing. It returns null when that attribute is missing or the search text is
     * empty.
     */
    private AppWhere getFilterFromSearchTextFunctionalId()
    {
        AppEntityInfo ei = getEntityInfo();
        AppOID oid = ei.getFunctionalIDAttributeID();
        StringBuffer filter = new StringBuffer();
        filter.append(""+searchText);
        if (oid == null || filter.length() == 0) return null;
        
        long systemType = AppObjectModel.getAttributeInfo(oid).getSystemType();
        boolean isString = systemType == 372965383L;
        AppWhere where = new AppWhere();        
        
        where.putValue(1, new AppConditionInfo(
            new AppOID[]{oid},
            26,
            filter.toString(), 
            null).toCriterium(ei, Framework.getConsole().getSession()));
        
        //
        // If the attribute is a string type, the comparison to the 
        // criteria string will be case insensitive, that means 
        // searchText.compareTo("z", false) == searchText.compareTo("Z", false)
        //
        where.setMatchCase(false);
        return where;
    }

    /**
     * Help URL for the quick-find topic, written into the toolbar.
     */
    private String retrieve_FormHelpURL()
    {
        WebHelp help = WebHelp.getManager();
        return help.showTopic("uiCUquickFind");
    }
    
    /**
     * Requires open() to have run, since it reads searchText, the entity info, views and
     * selectedViewInfo set there.
     */
    public void toXML(PrintWriter writer)
    {
        WebConsole console = (WebConsole)Framework.getConsole();
        AppOID[] list = null;
        AppOID oidToUse = itemOID;
        String entityID = "";

        writer.println("<QuickFind ");

        // In the find modes the row comes from a fresh search. If nothing is found, entityID is
        // written empty and no row list is passed to the view.
        if (mode == FIND_NEXT_MODE ||
            mode == FIND_SHORT_LIST_MODE)
        {
            oidToUse = findNext();
        }

        if (oidToUse != null)
        {
            entityID = oidToUse.toString();
            list = new AppOID[1];
            list[0] = oidToUse;                
        }
        
        // If search text is surrounded by '*', strip
        // them off.
        if (searchText.length() > 1
            && searchText.charAt(0) == '*'
            && searchText.charAt(searchText.length()-1) == '*')
        {
            searchText = searchText.substring(1, searchText.length()-1);
        }
        
        // Single quotes are backslash-escaped before XML encoding, e.g. O'Brien becomes O\'Brien.
        // The search text gets no quote escaping.
        String objectType = objTypeName == null? "" : objTypeName.replaceAll("'", "\\\\'");
        String prevSelection = selectedViewName == null ? "" : selectedViewName.replaceAll("'", "\\\\'");
        String prevSearch = searchText == null ? "" : searchText;  
        String fieldValueRmvdQuotes = fieldValue == null ? "" : fieldValue.replaceAll("'", "\\\\'");
        
        String entType = getEntityInfo().getID().toString();
            
        // entityID, entityTypeID and the form, page and field IDs are written without attribute
        // encoding.
        String quickFindXMLHeader = (
            " " + PARAM_OBJECT_TYPE + "='" + XMLHelper.encodeAttribute(objectType) +"' "
            + PARAM_SELECTED_VIEW + "='" + XMLHelper.encodeAttribute(prevSelection) + "' "
            + PARAM_SEARCH_TEXT + "='" + XMLHelper.encodeAttribute(prevSearch) + "' "
            + PARAM_READONLY + "='" + (readonly?"true":"false") + "' "
            + PARAM_CREATE_ALLOWED + "='" + (createAllowed?"true":"false") + "' "
            + "entityID" + "='" + entityID + "' "
            + "entityTypeID" + "='" + entType + "' "
            + PARAM_FORM_ID + "='" + formIdStr + "' "
            + PARAM_PAGE_ID + "='" + pageIdStr + "' "
            + PARAM_FIELD_ID + "='" + fieldIdStr + "' "
            + PARAM_FIELD_TYPE + "='" + fieldTypes[fieldType] + "' "
            + PARAM_MODE + "='" + (mode==CHOOSE_MODE?"choose":"launch_quick_find") + "' "
            + PARAM_FIELD_VALUE + "='" + (fieldValue == null ? "" : XMLHelper.encodeAttribute(fieldValueRmvdQuotes)) + "' "
            + PARAM_REFRESH_PARENT + "='true'");
        
        writer.println(quickFindXMLHeader +">");

        // Choose mode writes only the root element with its attributes; every other mode also
        // writes the view body, the view list and the toolbar.
        if(mode != CHOOSE_MODE)
        {
            writer.println("<DisableSort/>");
            writer.println("<LaunchFormInSeparateWindow/>");
            writer.println("<DisableReturnToPortal/>");
            writer.println("<DisableLinks/>");
            if ( disableOpenButton )
            {
                writer.println("<DisableOpenButton/>");
            }
            //get form info for the selected object id...
            try 
            {
                // A fresh filter is filled from a copy of the base filter. Only short-list mode
                // adds the search-text condition, so the other modes show the full view, marked
                // only by the found or given row.
                AppWhere where = new AppWhere();
                where.merge(getFilter());
                    
                if (mode == FIND_SHORT_LIST_MODE)
                {
                    where.merge(getFilterFromSearchText());
                }
                    
                IViewInfo vi = selectedViewInfo;

                //
                // Hide the object's long name in views with 2 fields.
                //    
                ViewFieldInfo[] vfis = selectedViewInfo.getFields();
                try
                {
                    // In a two-field view whose second field's localized name is "OID", a cloned
                    // view showing only the first field is displayed, leaving the stored view
                    // unchanged. A clone failure or any RuntimeException falls back to the
                    // original view.
                    if ( vfis.length == 2 )
                    {
                        // hide the long object name
                        ViewFieldInfo vfi = vfis[1];
                        AppAttributeInfo attrInfo
                            = vfi.getAttributeInfo();
                        AppOID oid = attrInfo.getID();                    
                        String attrName 
                            = vfi.getLocalizedName( console.getSession() );
                        if ( attrName.equals("OID") )
                        {
                            IViewInfo tmpInfo 
                                = (IViewInfo)(((IUIExtensionInfo)selectedViewInfo).clone() );
                            ViewFieldInfo[] newvfi = new ViewFieldInfo[1];
                            newvfi[0] = vfis[0];
                            tmpInfo.setFields( newvfi );
                            vi = tmpInfo;
                        }                                               
                    }
                }
                catch ( CloneNotSupportedException e )
                {
                    vi = selectedViewInfo;
                }
                catch ( RuntimeException re )
                {
                    vi = selectedViewInfo;
                }
                
                // list holds the single row found or given, or is null when there is none.
                WebViewManager.getSingletonInstance().displayView( console, writer, vi, where, list, null, 0);
            }
            catch (DataUnavailableException e) 
            {
                e.printStackTrace();
                Logging.println(1, MODULE, "Couldn't generate XML for the view.");
            }
            
            // show the drop down box
            for (int i = 0; i < views.size(); i++) 
            {
                IViewInfo view = (IViewInfo) views.get(i);
               
                writer.println(" <ViewItem name='" 
                    + XMLHelper.encodeAttribute( ((IViewInfo)views.get(i)).toStringEx( console.getSession() ) ) 
                    + "' value='" + XMLHelper.encodeAttribute(String.valueOf(view.getID().longValue())) + "' image=''/>");
            }            

            // show the help toolbar
            writer.println("<CloseHelpToolbar closeTitle='" 
               + XMLHelper.encodeAttribute(CLOSE) + "' helpTitle='" 
               + XMLHelper.encodeAttribute(HELP) + "' helpURL='" 
               + retrieve_FormHelpURL() + "' />");
        }

        writer.println("</QuickFind>");
       
        // Resets the read-only flag so the next render defaults to writable.
        setReadOnly(false);
    }
    
    public void setDataProvider(IAppDataProvider home)
    {
        dataProvider = home;    
    }

    public IAppDataProvider getDataProvider() 
    {
        return dataProvider;
    }

	/**
	 * Accessor method for the Entity information 
	 */	
	public AppEntityInfo getEntityInfo()
	{
	    return entityInfo;
	}

	/**
	 * Accessor method for the Entity information
	 * @param aEntityInfo the entity to set
	 */
	public void setEntityInfo( AppEntityInfo aEntityInfo )
	{
	    entityInfo = aEntityInfo;
	}       
    
    /**
     * Titles for the toolbar's close and help buttons.
     */
    protected final static String HELP = "Help";
    protected final static String CLOSE = "Close";
}
