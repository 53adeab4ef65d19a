package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.OVResourceBundle;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.action.WebActionManager;
import com.hp.ov.ui.client.web.component.WebUtilities;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.util.StringUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Form listing the entities that still reference an item being deleted, with Modify and Remove
 * buttons and context menus for the listed items. It is built from one request and rendered by
 * toXML.
 */
public class WebReferenceRemovalForm extends AbstractWebForm
    implements IWebReferenceRemovalForm
{

    ///////////////////////////////////////////////////////////////////////////////
    //  Private Members
    ///////////////////////////////////////////////////////////////////////////////

    // The following is the set of entities referencing the entity being deleted
    // The label 'entitySet' needs to be clearer, but note that
    // the entities referencing the entity which is about to be deleted
    // are the referencing entities.  Hence, the reference removal form.
    private IAppEntitySet entitySet;
    private ReferencesTableModel refTableModel;

    private static final int ITEM_OID = 1;

    // The maximum depth of referencing entities - this should probably
    // be read from a preference somewhere.
    private static final int MAX_DEPTH = 2;

    // The following column positions are just for convenience.  However,
    // they should be removed later because the column positions should
    // be controlled via the RUL.
    private static final short ENTITY_TYPE_OID = 4;
    /**
     * Record set column indexes. The table model reports 6 columns, so the displayed cells are
     * indexes 0 to 3, while 4 and 5 are read directly for each row's entity type and key. LOCK
     * lies beyond that count.
     */
    private static final short PRIMARY_KEY     = 5;
    private static final short LOCK            = 6;

    /**
     * Indexed by record set column. Only the first four become header cells; the rest are
     * reachable only through getColumnName.
     */
    private final String [] columnNames =
        {
            "Item",
            "ID",
            "Show field",
            "Attribute",
            "Entity Type OID",
            "Primary Key",
            "Lock"
        };

    private final String titleString = "References to";
    private final String modifyButtonLabel = "Modify";
    private final String removeButtonLabel = "Remove";
    private final String statusMessage =
        " is referenced by the following items.  It cannot be deleted until these references are removed." +
        "You can either remove (delete) the referenced items or modify them so that they no longer reference " +
        "the item which you are deleting.";

    private final String noDependenciesMessage =
        " is no longer referenced by any items.  It may now be removed.";

    private final String confirmStr = " Are you sure you want to remove this item?";

    // Strings used to enclose pieces of cdata strings.
    // See comments by call to toXML(CDATA)
    private static final String CDATA_START = "<![CDATA[";
    /**
     * Together with CDATA_START, this wraps the text of every cell except the first in its Data
     * element.
     */
    private static final String CDATA_STOP  = "]]>";

    private int formID         = -1;
    private int activeRoleID   = -1;

    private boolean returnToPortal        = false;
    private boolean refreshParent         = false;
    /**
     * Set only when subAction is deleteEntityFromField. In that case formID, currentPageID and
     * fieldID are required and echoed back in a FormInfo element.
     */
    private boolean deleteEntityFromField = false;

    private WebUtilities webUtilities = new WebUtilities(this);

    // HttpRequest Parameter strings
    private String formIDStr;
    private String currentPageIDStr;
    private String fieldIDStr;

    private String entityTypeName = null;
    private String entityTypeIDStr = null;
    private String itemName = null;
    private String entityIDStr = null;

    // This is needed to handle the translation from a column number to the
    // spec file attribute string.  For example, the attribute Logical Name
    // returns a column as an integer.  To get the String back for that column,
    // we need a way to decode the integer into a string.
    private Hashtable m_columnToAttributeDecoder = new Hashtable();

    ///////////////////////////////////////////////////////////////////////////////
    //
    // Main WebReferenceRemovalForm Implementation
    //
    ///////////////////////////////////////////////////////////////////////////////

    public WebReferenceRemovalForm(HttpServletRequest request,
                                   String entityTypeName,
                                   String itemName,
                                   IAppEntitySet entitySet)
        throws DataUnavailableException
    {
        super( WebConsole.getWebConsole(request) );

        this.entityTypeName = entityTypeName;
        this.itemName = itemName;
        this.entitySet = entitySet;

        // Must follow the entitySet assignment above, because the model's constructor reads that
        // field. A null set gives a model with no rows.
        refTableModel = new ReferencesTableModel();

        entityTypeIDStr = request.getParameter( "entityTypeID" );
        entityIDStr = request.getParameter( "entityID" );

        // Both ids are always echoed as attributes of the root element.
        Logging.assertCondition( (entityTypeIDStr != null) );
        Logging.assertCondition( (entityIDStr     != null) );

        String subAction = request.getParameter("subAction");
        // Calling equals on the constant keeps a missing subAction from throwing.
        if( "deleteEntityFromField".equals(subAction) )
        {
            deleteEntityFromField = true;
        }

        if( deleteEntityFromField )
        {
            formIDStr          = request.getParameter("formID");
            currentPageIDStr   = request.getParameter("currentPageID");
            fieldIDStr         = request.getParameter("fieldID");

            Logging.assertCondition( (formIDStr        != null) );
            Logging.assertCondition( (currentPageIDStr != null) );
            Logging.assertCondition( (fieldIDStr       != null) );
        }

        String rParam = request.getParameter(WebFormMgr.RETURN_TO_PORTAL_PARAM);
        if( rParam != null )
        {
            // If the return to portal parameter is not true, we assume the
            // parameter is false.
            if( rParam.compareToIgnoreCase( "true" ) == 0 )
            {
                returnToPortal = true;
            }
        }
        // For the AbstractWeb Form class, we need to record some info
        // about the active role.  Get it from the authenticated user
        // for this Form Manager.
        try
        {
            // Written as the roleID attribute of the form. If the user lookup fails and the
            // assertion does not stop construction, the field stays -1.
            activeRoleID = AuthenticatedUser.getAuthenticatedUser(request).getCurrentRole().getId();
        }
        catch (NoAuthenticatedUserException e)
        {
            // This is a kind of major problem: there should always be
            // an authenticated user at this point.
            Logging.assertCondition( false );
        }
    }

    protected IAppEntitySet getEntitySet()
    {
        return( entitySet );
    }

    public boolean isEnabled()
    {
        // Set the form as enabled.  Not sure what to do with this for the
        // moment.
        return( true );
    }

    public void setEnabled(boolean status)
    {
        // do nothing at this point.
    }

    public boolean isReadOnly()
    {
        return( false );
    }

    public void setReadOnly(boolean status)
    {
        // nothing to do.
    }

    /**
     * When set, the root element gets refreshParent='true'; otherwise the attribute is omitted.
     */
    public void setRefreshParent(boolean refresh)
    {
        refreshParent = refresh;
    }

    public int getId()
    {
        return formID;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Support functions
    ///////////////////////////////////////////////////////////////////////////////

    private String getFormInfoStr()
    {
        // Only write out the FormInfo
        // tag if we have an item to delete from a field.
        // If we are wanting to remove an item, then we
        // may not have other pieces like the currentPageID.
        if( !deleteEntityFromField )
        {
            // A null result tells toXML to write no FormInfo element. In the other case the three
            // ids were asserted present in the constructor.
            return( null );
        }

        return( "<FormInfo " +
                "formID='"        + XMLHelper.encodeAttribute( formIDStr )        + "' " +
                "currentPageID='" + XMLHelper.encodeAttribute( currentPageIDStr ) + "' " +
                "fieldID='"       + XMLHelper.encodeAttribute( fieldIDStr )       + "'" +
                "/>" );
    }

    ///////////////////////////////////////////////////////////////////////////////
    //  toXML
    ///////////////////////////////////////////////////////////////////////////////

    // ToXML - This method queries the IAppEntityInfo and writes Form XML.
    public void toXML(PrintWriter out)
    {
        IWebConsole webConsole = (IWebConsole) Framework.getConsole();

        // We need access to the resource bundle so we can get the
        // OK string from the bundle.
        OVResourceBundle resourceBundle = null;
        try
        {
            // The OKCancelToolbar at the end reads its titles from this bundle, so the bundle must
            // be found before output finishes.
            resourceBundle = WebConsole.getWebConsole().getResourceBundle( WebFormMgr.FORM_BUNDLE);
        }
        catch (NoAuthenticatedUserException e)
        {
        	// This is an internal error.
        	Logging.assertCondition(false);
        }

        // End of obtaining the resource bundle.
        AppEntityInfo entityInfo = null;
        String tableID = null;

        if( entitySet != null )
        {
            // Positions the record set on its first row, so the entity type read below comes from
            // row 0.
            entitySet.getRecordset().move( 0 );
        }

        // We really ought to have something for the Table ID of an entity which
        // is not registered with the spec file system. But that really needs to
        // be some kind of random-ish thing so that if the entity referred to does
        // gain entityTypeID (through a spec file import), then the field links,
        // etc. will not continue to refer to the entity.
        //
        // For now, we fake this behavior by simply setting the table ID to "tempOID"
        if( entitySet != null )
        {
            // The table id is derived from the first referencing row's entity type only. With no
            // entity set, the id falls back to tempOID further down.
            entityInfo = AppObjectModel.getEntityInfo( new AppOID(entitySet.getRecordset().getString( ENTITY_TYPE_OID )));
            AppOID oid1 = new AppOID(entitySet.getRecordset().getString( PRIMARY_KEY ));
        }

        // Write forminfo string if needed.  Otherwise
        // info is null.
        String info = getFormInfoStr();

        // Element order within the form: FormInfo if any, TitleBar, Status, two Buttons,
        // DisableLinks, TableView, then the toolbar.
        out.println( "<ReferenceRemovalForm " +
                     "roleID="        + "'" + activeRoleID + "' " +
                     "entityID="      + "'" + XMLHelper.encodeAttribute( entityIDStr )  + "' " +
                     "entityTypeID="  + "'" + XMLHelper.encodeAttribute( entityTypeIDStr )  + "' " +
                     "confirmStr="    + "'" + XMLHelper.encodeAttribute( confirmStr )  + "' " +
                     WebFormMgr.CHANGES_ALERT_ATTR    + "="  + "'" + XMLHelper.encodeAttribute( WebFormMgr.CHANGES_ALERT_VALUE )  + "'" +
                     (refreshParent ? " " + WebFormMgr.REFRESH_PARENT_ATTR + "='true'"  : "") +
                     ">");

        if( info != null )
        {
            out.println( info );
        }

        // The title constant is written as is; only the type and item names are encoded.
        out.println( "<TitleBar " +
                     "titleString=" + "'" + titleString + " " + XMLHelper.encodeAttribute( entityTypeName ) + " " + XMLHelper.encodeAttribute( itemName ) + "'" +
                     ">" );

        out.println(  "</TitleBar>" );

        // With no referencing entities, both buttons are written read-only and the status says the
        // item can now be removed. Either way the status type is error.
        String modifyButtonReadOnly = "false";
        String removeButtonReadOnly = "false";
        if( entitySet != null )
        {
            // Set the status message.  Could just use a string constant.
            out.println( "<Status " +
                         "type='" + "error" + "'" +
                         ">" + XMLHelper.encodeAttribute( entityTypeName ) + " " + XMLHelper.encodeAttribute( itemName ) + " " + XMLHelper.encodeAttribute( statusMessage ) +
                         "</Status>" );
        }
        else
        {
            // No elements referencing this element -
            // can delete it.  However, for the web version of the
            // reference removal form, we'll simply set the form
            // with a message in the status area - this will match
            // the behavior of the Java Console reference
            // removal form.
            modifyButtonReadOnly = "true";
            removeButtonReadOnly = "true";
            out.println( "<Status " +
                         "type='" + "error" + "'" +
                         ">" + XMLHelper.encodeAttribute( entityTypeName ) + " " + XMLHelper.encodeAttribute( itemName ) + " " + XMLHelper.encodeAttribute( noDependenciesMessage ) +
                         "</Status>" );
        }

        // Add the modify button with a label.  Will still need
        // to fix readOnly specification for some buttons.
        out.println( "<Button " +
                     "type='" + "modify" + "' " +
                     "readOnly='" + modifyButtonReadOnly + "' " +
                     "label='" + XMLHelper.encodeAttribute( modifyButtonLabel ) + "'" +
                     "/>" );

        // Add the remove button with a label.  Will still need
        // to fix readOnly specification for some buttons.
        out.println( "<Button " +
                     "type='" + "remove" + "' " +
                     "readOnly='" + removeButtonReadOnly + "' " +
                     "label='" + XMLHelper.encodeAttribute( removeButtonLabel ) + "'" +
                     "/>" );

        // Since this is a portlet, we don't want the form
        // showing inactive links.
        out.println( "<DisableLinks/>" );

        // Add the body of the XML document.
        if( entityInfo != null )
        {
            tableID = entityInfo.getID().toString();
        }
        else
        {
            tableID = "tempOID";
        }

        // getColumnCount() is 6, so numberOfColumns is 6 - 2 = 4. The entity type and key columns
        // are not shown.
        out.println( "<TableView " +
                     "id='" + tableID + "'" + " " +
                     "numberOfColumns='" + (refTableModel.getColumnCount() - 2) + "'" +
                     ">" );

        // Process Header.  The last column of the refTable is ignored because it just has the lock on it.
        // The second last column is also ignored becasue it just has the entity type OID.
        out.println( "<Header>" );
        out.println( "<HeaderRow>" );
        for ( int i = 0; i < refTableModel.getColumnCount() - 2; i++ )
        {
            out.println( "<HeaderCell " +
                         "columnFieldID='" + i + "' " +
                         "isSortColumn='" + "no" + "'" +
                         ">");

            out.println("<Anchor " +
                        "anchorType='" + "sortURL" + "' "  +
                        "anchorText='" + XMLHelper.encodeAttribute( columnNames[i] ) + "'" +
                        "/>" );

            out.println( "</HeaderCell>");
        }

        out.println( "</HeaderRow>");
        out.println( "</Header>");

        // Should now be processing the table view.
        String tableCellString = null;
        String icon = null, iconAltText = null;
        // Keyed by entity type OID string. One entity is opened per type, from the first row of
        // that type, so rows of a type already seen cost no extra open.
        HashMap entityMap = new HashMap();

        // The webUtilities object should not be null - if it is, then
        // the form has not been properly initialized in the constructor.
        Logging.assertCondition( (webUtilities != null) );

        out.println( "<Body>" );
        for ( int k = 0; k < refTableModel.getRowCount(); k++ )
        {
            // Column 5 must hold a String, or the cast fails. The key becomes the row id.
            AppOID pKeyOID = new AppOID( (String) refTableModel.getValueAt( k, PRIMARY_KEY ) );

            // Column 4 must be non-null here, or toString throws.
            String entityTypeOIDStr = refTableModel.getValueAt( k, ENTITY_TYPE_OID).toString();

            // Store an entity in the map.  This must be done
            // for every type of entity so the actions from
            // each item may be computed when we are filling
            // up the context menu info. This is the way we keep
            // track of the entities of each type which may be
            // open.
            if( !entityMap.containsKey( entityTypeOIDStr ) )
            {
                AppOID entityTypeOID = new AppOID( entityTypeOIDStr );
                entityMap.put( entityTypeOIDStr, refTableModel.open( entityTypeOID, pKeyOID ) );
            }

            out.println( "<Row " +
                         "id='" + pKeyOID + "' " +
                         "entityTypeID='" + entityTypeOIDStr + "'" +
                         ">" );

            // The last column is a lock icon and thus we ignore it!
            for ( int j = 0; j < refTableModel.getColumnCount() - 2; j++ )
            {
                // A null value, including one for a row beyond the record set, becomes an empty
                // cell.
                Object data = refTableModel.getValueAt( k, j );

                // Any of these could be null, in which case we have to make sure
                // their string representations equal the empty string
                if (data == null)
                {
                	tableCellString = "";
                	icon = "";
                	iconAltText = "";
                }
                else
                {
                	tableCellString = data.toString();
                	if (tableCellString == null)
	                {
	                	tableCellString = "";
	                }
                	// icon and iconAltText start null and are only ever set to empty strings in
                	// this loop, so the image attributes always come out empty.
                	if (icon == null)
                	{
                		icon = "";
                	}
                	if (iconAltText == null)
                	{
                		iconAltText = "";
                	}
                }

                out.println( "<Cell>" );
                // Column 0 (Item) becomes a formURL anchor. The other columns go in Data elements
                // with CDATA content.
                if ( j == 0 )
                {
                    out.println( "<Anchor " +
                                 "anchorType='" + "formURL" + "' " +
                                 "anchorText='" + webUtilities.encodeAttribute( tableCellString ) + "' " +
                                 "image='" + webUtilities.encodeAttribute( icon ) + "' " +
                                 "imageAlternativeText='" + webUtilities.encodeAttribute( iconAltText ) + "'" +
                                 "/>" );
                }
                else
                {
                    // These attributes use double quotes, unlike the anchor above; both go through
                    // webUtilities.encodeAttribute.
                    out.println( "<Data " +
                                 "image=\"" + webUtilities.encodeAttribute( icon ) + "\" " +
                                 "imageAlternativeText=\"" + webUtilities.encodeAttribute( iconAltText ) + "\"" +
                                 ">" );
                    // Wrap all cell data in <![CDATA[ ... ]]>
                    //
                    // CDATA is required for those fields
                    // which may have arbitrary input
                    // data, such as, for example, a command
                    // entity with user definable commands
                    // Here is a little more detail:
                    //
                    // We are including both the < and & characters into the CDATA
                    // region as arbitrary characters.  With our constrained char
                    // set, that should be okay, but gives us problems with parsing
                    // just &'s for the client.
                    //
                    // This is identical to the check and repair phase where
                    // we use Internet Explorer and it currently has the same
                    // problem in check and repair.  So whatever fix comes along
                    // can hopefully address both.
                    out.println( CDATA_START );
                    // A "]]>" in the text is split over two CDATA sections.
                    out.println( StringUtils.toCDataContent( tableCellString ) );
                    out.println( CDATA_STOP );
                    out.println( "</Data>" );
                }
                out.println( "</Cell>" );
            }   // end of cell creation
            out.println( "</Row>" );
        } // end of row creation
        out.println( "</Body>" );

        // Now cycle through the context menus so that
        // the XML is ready to go when the pull-down
        // happens.
        if (entityMap.size () > 0)
        {
            // HashMap values come out in no defined order, so the context menus may be written in
            // any order of entity types.
            IAppEntity[] entities = (IAppEntity[]) entityMap.values ().toArray(new IAppEntity[] {});
            WebActionManager actionMgr = new WebActionManager ();
            // Menus are written inside TableView, after Body, so they are present before any menu
            // is opened.
            actionMgr.createContextMenus(out, webConsole, entities);
        }

        out.println( "</TableView>" );

        // now write out any subforms.
        out.println( "");


        // Close the form creation area.
        out.println( "<OKCancelToolbar " +
                     "okTitle='" + resourceBundle.getString(WebFormMgr.OK) + "' " +
                     "cancelTitle='" + resourceBundle.getString(WebFormMgr.CANCEL) + "' />" );


        out.println( "</ReferenceRemovalForm>" );
    }

    /**
     * This method returns the dirty bit for the form (if it has changed and it needs refresh)
     */
    public boolean getChanged()
    {
        // Always false, so the form never reports uncommitted changes. setChanged ignores its
        // argument.
        return false;
    }

    /**
     * This method sets the dirty bit that this form has changed and it needs refreshing (currently unimplemented)
     */
    public void setChanged ( boolean change ){}


    ////////////////////////////////////////////////////////////////////////////////
    //
    //  Private class for managing the underlying model (data)
    //
    ////////////////////////////////////////////////////////////////////////////////

    private class ReferencesTableModel
    {
        /**
         * Null when the form has no entity set; every method below then behaves as an empty table.
         */
        private AppRecordset recordSet;

        public ReferencesTableModel()
        {
            if ( entitySet != null )
            {
                recordSet = entitySet.getRecordset();
            }
        }

        /**
         * Returns the number of columns that exist in this table model.  Note that
         * the table model 'knows' that it has 2 more columns than the next higher
         * level model is interested in.
         */
        public int getColumnCount ()
        {
            // Indexes 0 to 5: the four displayed columns plus ENTITY_TYPE_OID (4) and PRIMARY_KEY
            // (5). LOCK (6) lies outside this count.
            return 6;   // 2 extra columns are: entity OID and lock.
        }

        /**
         * Returns the number of rows in the table model.
         */
        public int getRowCount ()
        {
            if ( recordSet == null )
            {
                return 0;
            }
            else
            {
                return recordSet.getRecordCount();
            }
        }

        /**
         * Returns an object that represents the table cell (row, col).
         */
        public Object getValueAt (int row, int col)
        {
            if ( recordSet != null )
            {
                // Rows at or past the record count, and -1, give null.
                if ( row  < recordSet.getRecordCount() &&
                     row != -1 )
                {
                    // Moves the record set's cursor as a side effect, so code reading its current
                    // row afterwards sees this row.
                    recordSet.move(row);
                    return recordSet.getValue(col);
                }
            }

            return null;
        }

        /**
         * Covers all seven names, including ones past getColumnCount. Out-of-range indexes give an
         * empty string.
         */
        public String getColumnName (int col)
        {
            if ( col >= 0 &&
                 col < columnNames.length )
            {
                return columnNames[col];
            }
            else
            {
                return "";
            }
        }

        public IAppEntity open (AppOID entityTypeOID, AppOID entityObjOID)
        {
            // An empty selection is passed to open. The entity home is found through the item info
            // for entityTypeOID.
            AppAttributeSelection select = new AppAttributeSelection();
            // TBD-BL: suppress all attributes which were returned in the
            // recordset (note that the select attribute indicates both
            // which attributes are to be returned and in which order)
            // but the mechanism for including special attributes like
            // security label is unknown

            IWebConsole framework = (IWebConsole) Framework.getConsole();

            IItemInfo itemInfo = framework.getItems().getInfo ( entityTypeOID );
            return framework.getSession().getEntityHome( itemInfo.getEntityInfo().getID()).open(entityObjOID, select, true);
        }

    }
}
// end of class
