/*
 * Builds a one-page form that shows an entity's name, current value and planned value, with
 * separators between them. init reads three attributes from the object model and binds each to the
 * entity set's current entity. It wraps them in a page and a form info and passes these to the
 * inherited init. When the page's components are built, addComponents swaps each attribute-backed
 * field info for one made by the console's field providers and then lets WebDataForm add them.
 */
package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.ui.client.common.form.DataBinder;
import com.hp.ov.ui.ext.core.field.SeparatorFieldInfo;
import com.hp.ov.ui.field.FieldInfo;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.form.FormInfo;
import com.hp.ov.ui.form.IPageInfo;
import com.hp.ov.ui.form.PageInfo;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;

import javax.servlet.http.HttpServletRequest;

public class PlannedCIValueForm extends WebDataForm {

    private AppOID itemOID;
    private IAppEntitySet entitySet;

    public PlannedCIValueForm(HttpServletRequest request){
        super(request);
    }

    public void init (HttpServletRequest request, IItemInfo item, int mode, ModuleInstanceManager moduleInstanceManager, final AppOID itemOID, final IAppEntitySet entitySet) throws DataUnavailableException {

        // Both values are stored before any field is built, because the fields below read the
        // entity from this.entitySet and not from the parameter.
        this.itemOID = itemOID;
        this.entitySet = entitySet;

        // attribute ids of the name, current and planned values
        AppAttributeInfo nameInfo    = AppObjectModel.getAttributeInfo( 281484191072258L );
        AppAttributeInfo currentInfo = AppObjectModel.getAttributeInfo( 281484260737659L );
        AppAttributeInfo plannedInfo = AppObjectModel.getAttributeInfo( 281484191072259L );

        // All three fields read from the same getEntity() result, so they describe one entity.
        IFieldInfo nameField = new FieldInfo( nameInfo, this.entitySet.getEntity(), "Name" );
        IFieldInfo currentField = new FieldInfo( currentInfo, this.entitySet.getEntity(), "Current" );
        IFieldInfo plannedField = new FieldInfo( plannedInfo, this.entitySet.getEntity(), "Planned" );

        IFieldInfo[] fields = new IFieldInfo[]{
                nameField,
                new SeparatorFieldInfo(),
                currentField,
                new SeparatorFieldInfo(),
                plannedField,
            };
        // The page takes its ID from itemOID and its title from the item's name; the form info
        // holds this page alone.
        final IPageInfo page = new PageInfo( fields, itemOID, item.getName());
        final FormInfo formInfo = new FormInfo( item, new IPageInfo[]{ page }, itemOID, null );

        // The form is built here and not loaded, and it is handed to the inherited init overload
        // that takes a FormInfo.
        init(request, item, formInfo, mode, moduleInstanceManager);
    }

    /**
     * Replaces every field info that has an attribute with one created by the
     * console's field providers from the object model's attribute info.
     * @param fieldInfos
     * @param page
     * @param dataBinder
     * @throws DataUnavailableException
     */
    protected void addComponents( IFieldInfo[] fieldInfos, Page page, DataBinder dataBinder ) throws DataUnavailableException {
        // Copying the array first means the replacements below never change the caller's array;
        // the copy is shallow, so unreplaced entries are the same objects.
        final IFieldInfo[] infos = new IFieldInfo[ fieldInfos.length ];
        System.arraycopy( fieldInfos, 0, infos, 0, fieldInfos.length );
        for( int i=0; i<infos.length; i++ ){
            AppAttributeInfo info = infos[i].getAttributeInfo();
            // Entries whose attribute info is null, for example possibly the separators, stay as
            // they are and keep their position.
            if( info != null ){
                // The attribute is fetched again from the object model by its numeric ID, and a
                // new field info is created from it. Labels passed to the FieldInfo constructor in
                // init, such as "Name", are not carried into the new field info by this call.
                final AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo( info.getID().longValue());
                infos[i] = Framework.getConsole().getFieldProviders().createFieldInfo( attributeInfo );
            }
        }
        super.addComponents( infos, page, dataBinder );
    }
}
