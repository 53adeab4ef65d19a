package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.ui.form.IFormInfo;
import com.hp.ov.ui.item.IItemInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * Creates the web forms.
 */
class WebFormFactory
{
    /**
     * Form ids start at 1 and count up with every form built by this factory, shared among all
     * form kinds.
     */
    private int nextFormId;

    public WebFormFactory()
    {
        nextFormId = 0;
    }

    public IWebForm getDataForm(HttpServletRequest request,IItemInfo model, ModuleInstanceManager moduleManager) 
        throws DataUnavailableException
    {
        Logging.assertCondition( model != null );
        WebDataForm form = new WebDataForm(request);
        form.init(request, model, ++nextFormId, moduleManager);
        return form;
    }

    public IWebForm getServiceEventRelationForm(HttpServletRequest request, 
                                                IItemInfo model,
                                                ModuleInstanceManager moduleManager,
                                                AppOID forOID,
                                                IAppEntitySet querySet) 
        throws DataUnavailableException
    {
        Logging.assertCondition(model != null);
        WebServiceEventRelationForm form = new WebServiceEventRelationForm(request);
        form.init(request, model, ++nextFormId, moduleManager, forOID, querySet);
        return form;
    }

    /**
     * Creates a data form from a form config object.
     * @param request HttpServletRequest passed into web client
     * @param model a form config object
     */
    public IWebForm getDataForm(HttpServletRequest request,IFormInfo model, ModuleInstanceManager moduleManager) 
        throws DataUnavailableException
    {
        WebDataForm form = new WebDataForm(request);
        form.init(request,model,++nextFormId, moduleManager);
        return form;
    }

    /**
     * Creates an object which removes references to an object.
     * @param aQuerySet the set of references to remove
     * @return the form, or null if it could not be created
     */
    public IWebReferenceRemovalForm createReferenceRemover( 
        HttpServletRequest aRequest,
        String aEntityTypeName,
        String aItemName,
        IAppEntitySet aQuerySet )
    {
        try
        {
            IWebReferenceRemovalForm form = 
                 new WebReferenceRemovalForm(
                    aRequest,
                    aEntityTypeName,
                    aItemName,
                    aQuerySet);

            return form;
        }
        catch(DataUnavailableException due)
        {
            // A form that fails to load its data is returned as null, so callers must check for
            // it.
            return null;
        }
    }
    
    /**
     * Always returns null; callers get no quick find or tree chooser form from this factory.
     */
    public IWebBaseForm createQuickFind()
    {
        return null;
    }
    
    public IWebBaseForm createTreeChooser()
    {
        return null;
    }    
}
