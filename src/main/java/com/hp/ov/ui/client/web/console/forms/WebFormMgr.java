package com.hp.ov.ui.client.web.console.forms;

import com.hp.ov.portal.security.ActiveRole;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.console.fields.WebFieldFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// public class WebFormMgr
//
// Connects client side xml forms to an http connection context for a single
// client session.

// The underlying model is somewhat more complex than the simple request
// handlers in the other portlet implementations because the form persists from
// one http transaction to the next.  It may also reference modules which
// persist beyond the session.
//
// A single form manager is created for each active role for a given portal
// page view.  This is terminated when the corresponding portal page is
// terminated. That is, the form manager is part of the portal page view state.
//
// This class maintains data structures to keep track of existing forms,
// module access, and client state needed to allow an http connection to
// attach to existing form instances.
//
// A single instance of this class is created for each unique portal page view.
// The function of this instance is to maintain a list of all the active forms
// within a portal page view and to provide possibly useful data structures for
// communication by form components.
public class WebFormMgr
{
    // Static members
    private static WebFieldFactory fieldFactory;
    /**
     * Shared by every form manager and created only once, by the first constructor call. The field
     * factory, by contrast, is fetched again on each construction.
     */
    private static WebFormFactory formFactory;

    // TBD: I18N - get these string values from resource bundle
    protected final static String FORM_BUNDLE = "WebForm";
    /**
     * Each output method below sets exactly one of these content types before writing its form, so
     * the doctype value tells which kind of form the response carries.
     */
    protected final static String DATA_FORM_CONTENT_TYPE =
        "text/xml; doctype=webForm; resource=forms";
    protected final static String QUICK_FIND_FORM_CONTENT_TYPE =
        "text/xml; doctype=quickFindForm; resource=forms";
    protected final static String ADVANCED_FIND_FORM_CONTENT_TYPE =
        "text/xml; doctype=advancedFindForm; resource=forms";
    /**
     * Used instead of the advanced find type only while AdvancedFindForm reports test mode.
     */
    protected final static String TEST_ADVANCED_FIND_FORM_CONTENT_TYPE =
        "text/plain; resource=TEST";
    protected final static String REFERENCE_REMOVAL_FORM_CONTENT_TYPE =
        "text/xml; doctype=referenceRemovalForm; resource=forms";
    protected final static String CHOOSE_FORM_DIALOG_CONTENT_TYPE =
        "text/xml; doctype=chooseFormDialog; resource=forms";
    protected final static String MESSAGE_CONTENT_TYPE =
        "text/xml; doctype=webFormMessage; resource=forms";
    protected final static String SUBSYSTEM_ID = "Forms";
    protected final static String HAS_CHANGES_ATTR = "hasChanges";
    protected final static String IS_SUBFORM_ATTR = "isSubForm";
    protected final static String INVALID_SUBFORM_MSG_ATTR = "invalidSubFormMsg";
    protected final static String IS_NEW = "isNew";
    protected final static String CHANGES_ALERT_ATTR = "changeAlertStr";
    protected final static String CHANGES_ALERT_VALUE =
        "You have uncommitted changes which will be lost. " +
        "Are you sure you want to proceed?";
    /**
     * These are attribute names written into form XML. WebReferenceRemovalForm emits
     * CHANGES_ALERT_ATTR with CHANGES_ALERT_VALUE, and adds REFRESH_PARENT_ATTR only when asked to
     * refresh the parent.
     */
    protected final static String REFRESH_PARENT_ATTR = "refreshParent";

    // Standard toolbar buttons
    protected final static String VALIDATE = "Check Values";
    /**
     * OK and CANCEL are also used as keys into the form resource bundle for the toolbar titles, so
     * changing their text changes the keys looked up.
     */
    protected final static String OK       = "OK";
    protected final static String APPLY    = "Apply";
    protected final static String RESET    = "Reset";
    protected final static String CANCEL   = "Cancel";
    protected final static String HELP     = "Help";

    /**
     * Request parameter name. Only a value equal to "true", ignoring case, turns the option on.
     */
    protected final static String RETURN_TO_PORTAL_PARAM = "returnToPortal";

    // Lock used to synchronize instantiation of a single instance of this
    // class.
    private static Boolean lock = new Boolean(true);

    // The active role id is used to validate connection attempts by a client
    // to the form manager. This prevents problems if the role is changed in
    // the portal and the client returns using a link that still has the old
    // form ID.
    private int activeRoleId = 0;

    // The form manager keeps a separate container for each module
    // instance which has at least one form open. Typically the module
    // instance will have a single form. However, this may not always
    // be true in the future. For example, we might add support for
    // spawned forms so dependent forms can be open at the same time.
    // This container keeps track of the forms the client can attach
    // to.
    private Hashtable moduleInstanceMgrs;
    /**
     * Guards the check-then-put on moduleInstanceMgrs. Hashtable makes each get and put atomic,
     * but not the pair, so without this lock two requests could create two managers for one module
     * instance.
     */
    private Boolean modInstMgrLock = new Boolean(true);


    ///////////////////////////////////////////////////////////////////////////
    // Package access
    ///////////////////////////////////////////////////////////////////////////

    // Restrict package access
    protected static WebFieldFactory getFieldFactory()
    {
        return fieldFactory;
    }

    // Restrict package access
    protected static WebFormFactory getFormFactory()
    {
        return formFactory;
    }




    ///////////////////////////////////////////////////////////////////////////
    // Implementation details
    ///////////////////////////////////////////////////////////////////////////

    // Constructor
    private WebFormMgr(HttpServletRequest request, ActiveRole role)
    {
        moduleInstanceMgrs = new Hashtable();
        // The role is captured once. A later role change in the portal does not update it for this
        // manager.
        activeRoleId = role.getId();

        // Get reference to field and form factories. These do all the real work.
        // Since they are thread safe, a single instance will suffice for all
        // their clients; the form factory numbers the forms of all clients, so
        // it is created once.
        fieldFactory = WebFieldFactory.getFactory();
        // Reached only from getMgr while holding the static lock, so two managers cannot both see
        // null and create separate form factories.
        if( formFactory == null )
        {
            formFactory = new WebFormFactory();
        }
    }

    // Called when web console terminates - the web console terminates when a
    // portal page view terminates.
    public void destroy()
    {
        // TBD: Go through ModuleInstanceManager hash
        // for each, destroy module instance mgr
    }

    /**
     * Returns the form manager attached to the request's web console, creating and attaching one
     * on first use. A role switch after that does not replace the manager.
     */
    public static WebFormMgr getMgr(HttpServletRequest request)
        throws IOException
    {
        AuthenticatedUser user = AuthenticatedUser.getAuthenticatedUser(request);
        ActiveRole activeRole = user.getCurrentRole();

        WebConsole webConsole = WebConsole.getWebConsole(request);
        Logging.assertCondition( (webConsole != null) );

        // Check if a form manager is already attached to a given
        // WebConsole object. This allows us to pull the correct form manager
        // based on web console.
        // TBD-BL: Verify whether the web console can ever be null.
        WebFormMgr ret = webConsole.getWebFormMgr();
        if( ret == null )
        {
            // The lock is static, so creation is serialized across all web consoles, not just this
            // one. The unsynchronized first read keeps the common path free of locking.
            synchronized(lock)
            {
                // Now that we have the lock, check once more (another thread may
                // have squeezed in).
                ret = webConsole.getWebFormMgr();
                if( ret == null )
                {
                    // The role of the request that happens to create the manager becomes its
                    // active role id.
                    ret = new WebFormMgr(request, activeRole);
                    webConsole.setWebFormMgr(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Routes the request to the manager for moduleInstanceId, creating that manager on the first
     * request for the id. A null id makes the Hashtable lookup throw NullPointerException.
     */
    public void handleRequest(HttpServletRequest request,
                              HttpServletResponse response,
                              String moduleInstanceId)
        throws IOException
    {
        // May be null; it is passed on to the module instance manager unchanged.
        String subAction = request.getParameter("subAction");

        // If http parameters were requested by some one watching the
        // log, send the requested http parameters into the log for
        // the user to see.
        if((Logging.getSessionTraceLevel() == 3)
           || (Logging.getSessionTraceLevel() == 5))
        {
            dumpParametersToLog(request);
        }

        if( false )
        {
            checkActiveRoleId(request);
        }

        ModuleInstanceManager modInstanceMgr = (ModuleInstanceManager)moduleInstanceMgrs.get(moduleInstanceId);
        if( modInstanceMgr == null )
        {
            synchronized( modInstMgrLock )
            {
                // Now that we have the lock, check once more (another thread may
                // have squeezed in).
                modInstanceMgr = (ModuleInstanceManager)moduleInstanceMgrs.get(moduleInstanceId);
                if( modInstanceMgr == null )
                {
                    modInstanceMgr = new ModuleInstanceManager(this, moduleInstanceId);
                    // Keep a reference to the module instance manager.
                    moduleInstanceMgrs.put(moduleInstanceId, modInstanceMgr);
                }
            }
        }

        modInstanceMgr.handleRequest(request, response, subAction);
    }

    /**
     * Accepts a request with no roleID. A non-numeric roleID, or one that differs from the role
     * this manager was created with, fails with IOException.
     */
    private void checkActiveRoleId(HttpServletRequest request)
        throws IOException
    {
        String rID = request.getParameter("roleID");
        if( rID == null )
        {
            // If no role ID is provided, then nothing more can be done.
            return;
        }

        Integer rIDInteger = null;
        try
        {
            rIDInteger = new Integer(rID);
        }
        catch( NumberFormatException e )
        {
            // oops!  Bad formatting problem.
            throw new IOException( rID + "is not a valid active role id");
        }

        Logging.println(5,
                        SUBSYSTEM_ID,
                        "URL roleID = " + rIDInteger.intValue()
                        + " Form roleID = " + activeRoleId);

        if( rIDInteger.intValue() != activeRoleId )
        {
            // We have a mismatch.  This means the active role on the form is
            // not the same as the role in the url.  Don't allow the form
            // access.
            throw new IOException( "This form is no longer valid");
        }
    }

    // Handy method to dump all the http parameters into the session trace
    // log. Useful when one has need to see exactly what the client is sending
    // up to the server.
    private void dumpParametersToLog(HttpServletRequest request)
    {
        // getParameter returns only the first value of a repeated parameter, so extra values are
        // not logged.
        Enumeration names = request.getParameterNames();
        while(names.hasMoreElements())
        {
            Object nextName = names.nextElement();
            String value = request.getParameter((String)nextName);
            Logging.println(3,
                            "WebConsole",
                            "httpParameter: " + ((String)nextName) + " = " + value);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Package access for creating xml for various forms
    ///////////////////////////////////////////////////////////////////////////

    public static void outputDataForm(HttpServletResponse response, IWebForm form)
    {
        try
        {
            // The content type is set before getWriter is called, since the writer's encoding is
            // settled when it is obtained. An IOException is only logged, and the caller gets no
            // sign of it.
            response.setContentType(DATA_FORM_CONTENT_TYPE);
            form.toXML( response.getWriter() );
        }
        catch(IOException e)
        {
            Logging.printStack(1,
                               SUBSYSTEM_ID,
                               e.toString(),
                               e);
        }
    }

    public static void outputQuickFindForm(HttpServletResponse response,
                                           QuickFindForm form)
    {
        try
        {
            // Same order and error handling as outputDataForm.
            response.setContentType(QUICK_FIND_FORM_CONTENT_TYPE);
            form.toXML( response.getWriter() );
        }
        catch(IOException e)
        {
            Logging.printStack(1,
                               SUBSYSTEM_ID,
                               e.toString(),
                               e);
        }
    }

    public static void outputAdvancedFindForm(HttpServletResponse response,
                                              AdvancedFindForm form)
    {
        try
        {
            String contentType = ADVANCED_FIND_FORM_CONTENT_TYPE;
            // Test mode sends plain text with the TEST resource instead of the advanced find
            // doctype.
            if( AdvancedFindForm.isInTestMode() )
            {
                contentType = TEST_ADVANCED_FIND_FORM_CONTENT_TYPE;
            }

            response.setContentType(contentType);
            form.toXML( response.getWriter() );
        }
        catch(IOException e)
        {
            Logging.printStack(1,
                               SUBSYSTEM_ID,
                               e.toString(),
                               e);
        }
    }

    public static void outputReferenceRemovalForm(HttpServletResponse response,
                                                  IWebForm form)
    {
        try
        {
            // Same order and error handling as outputDataForm.
            response.setContentType(REFERENCE_REMOVAL_FORM_CONTENT_TYPE);
            form.toXML( response.getWriter() );
        }
        catch(IOException e)
        {
            Logging.printStack(1,
                               SUBSYSTEM_ID,
                               e.toString(),
                               e);
        }
    }

    public static void outputChooseFormDialog(HttpServletResponse response,
                                              ChooseFormDialog form)
    {
        try
        {
            // Same order and error handling as outputDataForm.
            response.setContentType(CHOOSE_FORM_DIALOG_CONTENT_TYPE);
            form.toXML( response.getWriter() );
        }
        catch(IOException e)
        {
            Logging.printStack(1,
                               SUBSYSTEM_ID,
                               e.toString(),
                               e);
        }
    }


}
// end of class
