/*
 * A form field whose value refers to one entity. It keeps the entity type info, a data provider
 * for that type, an entity captured from events, and a filter. setEntityInfo and setDataProvider
 * fill each other in: setting info looks up the type's entity home in the web console session and
 * uses it as the provider, and setting a provider while no info exists takes the info from it.
 * getSubSelection builds the attribute selection to fetch for a referenced entity, from the
 * target's default form or from its key and display attributes.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppDataProvider;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.field.IEntityRefField;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.form.IFormInfo;
import com.hp.ov.ui.item.IItemInfo;

public abstract class AbstractWebEntityRefField extends AbstractWebField implements IEntityRefField 
{
    private AppEntityInfo entityInfo;
    private IAppDataProvider dataProvider;
    private IAppEntity entity;
    private AppWhere where = new AppWhere();

    /**
     * Returns the entity stored by entityEvent or setDataEntity, which is kept apart from the
     * field value that getEntity reads.
     */
    protected final IAppEntity getDataEntity() {
        return this.entity;
    }
    
    public IItemInfo getItemInfo() {
        // Without entity info there is no item to look up, so the result is null.
        if ( entityInfo != null ) {
            return ( getConsole().getItems().getInfo( entityInfo ) );
        } else {
            return ( null );
        }
    }
    
    public void activateList() {
        // Web is a no-op
    }
    
    public IAppEntity getEntity() {
        IAppEntity entity = null;
        Object value = getValue();
        // Only an IAppEntity value with a non-null ID counts; a null value, an AppOID value or an
        // entity without an ID all give null.
        if ( value != null && value instanceof IAppEntity
                && ((IAppEntity)value).getID() != null ) {
            entity = (IAppEntity)value;
        } else {
            entity = null;
        }
        return entity;
    }
    
    public void setEntityInfo(AppEntityInfo entityInfo) {
        // Replacing existing info clears the field value first, while the first assignment, made
        // when no info is stored yet, keeps the value.
        if ( this.entityInfo != null ) {
            // UNDO: we should make sure that the field has the current
            // value when this call was issued!!
            setValue( null );
        }
        
        this.entityInfo = entityInfo;
        // Passing null only drops the info; the current data provider is left in place.
        if ( entityInfo != null ) {
            AppSession session = null;
            // Without an authenticated user there is no console and no session, and the field
            // is left without a data provider.
            try {
                WebConsole console = WebConsole.getWebConsole();
                session = console != null ? console.getSession() : null;
            }
            catch ( NoAuthenticatedUserException e ) {
                Logging.printStack( 1, "WebConsole", "", e );
            }
            if ( session != null ) {
                // setDataProvider does not call back into setEntityInfo here, because entityInfo
                // has already been assigned above.
                setDataProvider( session.getEntityHome( entityInfo.getID() ) );
            }
        }
    }
    
    public final AppEntityInfo getEntityInfo() {
        return ( entityInfo );
    }
    
    public final void setDataProvider(IAppDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        // Info is taken from the provider only while none is set, which also ends the mutual calls
        // with setEntityInfo after one round.
        if ( this.entityInfo == null && dataProvider != null ) {
            this.setEntityInfo( dataProvider.getEntityInfo() );
        }
    }
    
    public final IAppDataProvider getDataProvider() {
        return ( dataProvider );
    }
    
    public void entityEvent(IAppEntity entity, AppEntityEvent event) {
        switch (event.reason) {
        // Only events whose reason is 3 store the entity; every other reason is ignored.
        case 3:
            this.entity = entity;
            break;
        }
    }
    
    public void dispose() {
        // Detaches this field from the stored entity's listeners before dropping it, then lets the
        // base class dispose.
        if ( entity != null ) {
            entity.removeEntityListener( this );
            entity = null;
        }
        super.dispose();
    }
    
    public AppAttributeSelection getSubSelection(AppAttributeInfo aai)
    {
        
        // Returns null when there is no attribute or the attribute does not point to another
        // entity type.
        if (aai == null || aai.getEntityToInfo() == null) {
            return null;
        }
        AppAttributeSelection selections = new AppAttributeSelection();
        AppEntityInfo aeiTo = aai.getEntityToInfo();
        // For a dependent attribute, every attribute bound to a field of the target's default form
        // is selected; when no default form exists the selection stays empty.
        if (aai.isDependent()) {
            // dependent items: select every attribute shown on the default form
            IFormInfo ifl = getConsole().getForms().getDefaultForm(getConsole().getItems().getInfo(aeiTo));
            if (ifl != null) {
                IFieldInfo [] fil = ifl.getFields();
                for (int i = 0; i < fil.length; i++) {
                    AppAttributeInfo aai2 = fil[i].getAttributeInfo();
                    // skip fields without an attribute and attributes already selected
                    if (aai2 != null && !selections.contains(aai2)) {
                        selections.putValue(aai2.getID());
                    }
                }
            }
        } else {
            // For other references, the primary key and functional ID go in through putValue,
            // while the search, default-show and icon attributes go in through
            // putValueIfNotExists; any of them with a null ID is left out.
            if (aeiTo.getPrimaryKeyID() != null)
                selections.putValue(aeiTo.getPrimaryKeyID());
            if (aeiTo.getFunctionalIDAttributeID() != null)
                selections.putValue(aeiTo.getFunctionalIDAttributeID());
            if (aeiTo.getSearchAttributeID() != null)
                selections.putValueIfNotExists(aeiTo.getSearchAttributeID());
            if (aeiTo.getDefaultShowAttributeID() != null)
                selections.putValueIfNotExists(aeiTo.getDefaultShowAttributeID());
            if (aeiTo.getIconAttributeID() != null)
                selections.putValueIfNotExists(aeiTo.getIconAttributeID());
        }
        
        return selections;
    }
    
    public final void setDataEntity(IAppEntity entity) {
        this.entity = entity;
    }
    
    /**
     * An entity value yields its ID, which may be null, and an AppOID value is returned as it is;
     * a null value or any other type gives null.
     */
    public final AppOID getValueAsOID() {
        AppOID oid = null;
        Object value = getValue();
        if ( value instanceof IAppEntity ) {
            oid = ((IAppEntity)value).getID();
        }
        else if ( value instanceof AppOID ) {
            oid = (AppOID)value;
        }
        return ( oid );
    }
    
    /**
     * The filter starts as an empty AppWhere; setting null makes getFilter return null.
     */
    public void setFilter( AppWhere where ) {
        this.where = where;
    }
    
    public AppWhere getFilter() {
        // Hands out a clone, so callers that change the returned filter do not change the one
        // stored here.
        if (where != null) {
            return (AppWhere) where.clone();
        }
        return null;
    }
    
}
