/*
 * Serves one console module's form requests: handleRequest matches an action name and dispatches
 * to a handler, after fetching the console on first use and evicting any invalid form named by
 * formID. Handlers check role rights, build forms through the WebFormMgr factory, open them on the
 * session and keep them in FormCacheMap, an access-ordered cache keyed by form id, then write XML
 * through WebFormMgr or a FormMessage element. Later requests reach the same form, or a sub-form's
 * parent field, through formID, currentPageID and fieldID. Shared find dialogs are created once
 * and reused, EntityDeleter carries deletes, and attachments move through multipart upload and
 * FTP.
 */
package com.hp.ov.ui.client.web.console.forms;

import com.hp.ftpclient.FtpClient;
import com.hp.ftpclient.FtpException;
import com.hp.ftpclient.FtpMsgHandler;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppARM;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.security.NoActiveRoleException;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.OVResourceBundle;
import com.hp.ov.portal.util.SIPPath;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.WebConsoleConfig;
import com.hp.ov.ui.client.web.WebHelp;
import com.hp.ov.ui.client.web.console.fields.AbstractWebEntityRefField;
import com.hp.ov.ui.client.web.console.fields.AttachmentField;
import com.hp.ov.ui.client.web.console.fields.IWebEntitySetRefField;
import com.hp.ov.ui.client.web.console.fields.IWebField;
import com.hp.ov.ui.client.web.console.fields.LookupField;
import com.hp.ov.ui.client.web.console.fields.MultipleRelationField;
import com.hp.ov.ui.client.web.console.fields.ParentChildRelationField;
import com.hp.ov.ui.client.web.console.fields.ServiceEventRelationField;
import com.hp.ov.ui.field.IEntitySetRefField;
import com.hp.ov.ui.form.IFormInfo;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Dispatches form requests for one module and caches its open forms.
 */

public class ModuleInstanceManager
{

  private String moduleId;
  private OVResourceBundle bundle;

  /**
   * Open forms keyed by their Integer form id. Every formID parameter is resolved here, and a form
   * leaves the cache on OK, cancel, delete of its entity, invalidation, or eviction as the least
   * recently used entry.
   */
  private FormCacheMap formCache;

  private WebFormMgr webFormMgr;

  /**
   * Filled lazily by handleRequest. Every permission helper and session access below reads it, so
   * those methods can only run after handleRequest has set it.
   */
  private WebConsole console;
  /**
   * One quick-find dialog shared by all quick-find handlers. Each handler sets entity info,
   * filter, field type, value and mode again before opening it, so those settings from an earlier
   * search are replaced.
   */
  private QuickFindForm quickFindForm = null;
  /**
   * Created by handleAdvancedFindRequest. handleQuickFindChooseFromAdvFind reads fields from it
   * and returns without output while it is still null.
   */
  private AdvancedFindForm advancedFindForm = null;

  /**
   * Fixed English texts that the handlers write into FormMessage responses; they are not taken
   * from the resource bundle.
   */
  private String OPERATION_NOT_ALLOWED_MSG = "You do not have permission to perform this operation";
  private String INVALID_FORM_MSG = "This form is no longer valid.  Please close this form";
  private String ITEM_NOT_FOUND_MSG = "The selected item was not found";
  private String FORM_NOT_FOUND_MSG = "This operation cannot complete because a form that is required is no longer in the form cache.  Please close this form and begin this operation again.";
  /**
   * Title attribute for the help link in the AttachmentForm element written by the Add attachment
   * operation.
   */
  private static final String HELP = "Help";


  /** Construct a ModuleInstanceManager for the specified parent WebFormMgr
   */
  public ModuleInstanceManager (WebFormMgr webFormMgr, String moduleId)
  {
    this.webFormMgr = webFormMgr;
    this.moduleId = moduleId;
    // The cache capacity comes from the web console configuration. FormCacheMap uses it both to
    // size the underlying table and to decide when the least recently used form is cancelled and
    // dropped.
    formCache = new FormCacheMap(this,
      WebConsoleConfig.getWebConsoleConfig().getMaxCachedForms());
  }


  /** Handle a request sent to the form manager.
   *  The action specifies the operation to perform.
   */
  public synchronized void handleRequest (HttpServletRequest request, HttpServletResponse response,
     String action)
  throws DataUnavailableException
  {
    // Every branch below calls compareToIgnoreCase on action, so a null action must not reach the
    // dispatch.
    Logging.assertCondition(action != null);


    // Resolved once, from whichever request arrives first. Later requests reuse the same bundle.
    if (bundle == null)
    {
      bundle = OVResourceBundle.getBundle(request, "WebUIConsole", true);
    }


    // The console is fetched once. When no user is authenticated the assertion fires and console
    // stays null, so the next request tries again.
    if (console == null)
    {
      try {
        console = WebConsole.getWebConsole();
      }
      catch (NoAuthenticatedUserException e)
      {
        Logging.assertCondition(false);
      }
    }

    Logging.println(3, "OVConsole", "dumping form cache.");
    // Listing every cached form calls toString on each one, so it is only done when level 3
    // logging is on.
    if (formCache.size() > 0 && Logging.atLevel(3))
    {
      for (IWebForm form : (Collection<IWebForm>)formCache.values())
      {
        Logging.println(3, "OVConsole",
            "dumping form cache: " + form.toString());
      }
    }

    // Runs before any action, so a form that reports itself invalid is evicted and the client is
    // told to close it instead of acting on stale state. A request without formID is never treated
    // as invalid.
    if (checkForInvalidForm(request))
    {
      outputFormMessage(INVALID_FORM_MSG, false, response);
      return;
    }

    // Action names are matched case-insensitively, so "OPENFORM" and "openForm" both reach
    // handleOpenFormRequest. openForm and openNewForm reroute to the sub-form handlers when the
    // request names a parent field. An unknown name is logged and asserted.
    if (action.compareToIgnoreCase("openForm") == 0)
    {
      handleOpenFormRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("openAggForm") == 0)
    {
      handleOpenAggFormRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("openSubForm") == 0)
    {
      handleOpenSubFormRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("openRelationshipForm") == 0)
    {
      handleOpenRelationshipFormRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("openNewForm") == 0)
    {
      handleOpenNewFormRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("openNewSubForm") == 0)
    {
      handleOpenNewSubFormRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("openNewRelationshipSubForm") == 0)
    {
      handleOpenNewRelationshipSubFormRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("handleReferenceRemovalModify") == 0)
    {
      handleReferenceRemovalModify(request, response);
    }
    else
    if (action.compareToIgnoreCase("handleUnrelate") == 0)
    {
      handleUnrelateRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("quickFind") == 0)
    {
      handleQuickFindRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("quickFindChoose") == 0)
    {
      handleQuickFindChooseRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("advancedFind") == 0)
    {
      handleAdvancedFindRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("selectPage") == 0)
    {
      handleSelectPageRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("handleApply") == 0)
    {
      handleApply(request, response);
    }
    else
    if (action.compareToIgnoreCase("handleOK") == 0)
    {
      handleOK(request, response);
    }
    else
    if (action.compareToIgnoreCase("cancelForm") == 0)
    {
      handleCancelRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("deleteEntity") == 0)
    {
      handleDeleteEntity(request, response);
    }
    else
    if (action.compareToIgnoreCase("deleteEntityFromField") == 0)
    {
      handleDeleteEntityFromField(request, response);
    }
    else
    if (action.compareToIgnoreCase("handleAttachment") == 0)
    {
      handleAttachmentRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("chooseFormNew") == 0)
    {
      handleChooseFormNewRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("chooseFormOpen") == 0)
    {
      handleChooseFormOpenRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("chooseTemplate") == 0)
    {
      handleChooseTemplateRequest(request, response);
    }
    else
    if (action.compareToIgnoreCase("handleChooseFormOp") == 0)
    {
      handleChooseFormOp(request, response);
    }
    else
    {
      Logging.println(3, "module",
        "Unknown FORM_ACTION:" + action);
      Logging.assertCondition(false);
    }

  }


  /**
   * Returns true only when formID names a cached form that reports isInvalid, and removes that
   * form first. A missing formID, a non-numeric formID or a form no longer in the cache all give
   * false, leaving the handler itself to report the problem.
   */
  private boolean checkForInvalidForm(HttpServletRequest request)
  {
    IWebForm form = null;

    try
    {
      form = getDataForm(request);
    }
    catch (DataUnavailableException e)
    {
      // The item is no longer available.  Not our problem.
      return false;
    }
    catch (NumberFormatException e)
    {
      // The item is no longer available.  Not our problem.
      return false;
    }

    if (form != null && form.isInvalid())
    {
      // the form has become invalid.  Remove it from the cache and return true.
      formCache.remove(new Integer(form.getId()));
      return true;
    }

    return false;
  }


  /**
  * Handle a Page selection request.
  */
  private void handleSelectPageRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    // The page is switched only when the current page validates. Otherwise the form is sent back
    // on its current page.
    IWebForm form = getDataForm(request);
  Logging.assertCondition(form != null);

  if (form.validatePage(request, response))
  {
    form.setCurrentPage(request, "selectedPageID");
  }

  // A non-empty templateInfoID parameter also applies that template to the form before it is
  // output.
  AppOID templateInfoOID = getTemplateInfoOID(request);
    if (templateInfoOID != null)
    {
      form.setTemplate(templateInfoOID);
    }

    WebFormMgr.outputDataForm(response, form);
  }


  /**
  * Handle a form open instance request.
  */
  private void handleOpenFormRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IWebForm form = null;

    // A parent field is found only when formID, currentPageID and fieldID are all present. N:M
    // MultipleRelationField fields go to the relationship handler and every other field type to
    // the 1:N sub-form handler.
    IWebField field = getParentField(request);
    if (field != null)
    {
      // this is a subform request, either a 1:N subform or an N:M relation.
      if (field instanceof MultipleRelationField)
      {
        handleOpenRelationshipFormRequest(request, response);
      }
      else
      {
        handleOpenSubFormRequest(request, response);
      }
      return;
    }

    IItemInfo itemInfo = getItemInfo(request);
    Logging.assertCondition(itemInfo != null);

    // View rights decide whether the item opens at all; lacking modify rights only makes the form
    // read-only instead of refusing it.
    if (!allowView(itemInfo))
    {
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }

    boolean readOnly = false;

    if (!allowModify(itemInfo))
    {
      readOnly = true;
    }

  // Refuses when the user has access to no form for this item type. The message is built from a
  // catalog message id and the item's id.
  if (!ChooseFormDialog.hasAccessToForms(itemInfo, console))
  {
    outputFormMessage(AppMsg.create(347144193L, itemInfo.getID()).getLocalizedMessage(), false, response);
    return;
  }

    AppOID itemOID = getItemID(request);
Logging.assertCondition(itemOID != null);
  form = getNewDataForm(request, response, itemInfo);
  if (form == null)
  {
    // an error occurred.  detailed reason has already been output.
    return;
  }

    // The form is read-only if the request asks for it or the role lacks modify rights. When the
    // entity cannot be opened and returnToPortal=true, a DataUnavailableException is thrown
    // instead of writing a FormMessage.
    if (!form.open(console.getSession(), itemOID, getReadOnlyParameter(request) || readOnly))
    {
      if (getReturnToPortal(request))
      {
        throw new DataUnavailableException("OVConsole", ITEM_NOT_FOUND_MSG);
      }
      outputFormMessage(ITEM_NOT_FOUND_MSG, false, response);
      return;
    }

    // Cached only after a successful open, so a failed open leaves nothing in the cache.
    addFormToCache(form);

  WebFormMgr.outputDataForm(response, form);
  }


  /**
  * Handle an Aggregate field instance request.
  */
  private void handleOpenAggFormRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    // formID must name the parent form. Its field at currentPageID and fieldID must be an
    // entity-reference field holding the aggregated entity that is opened below.
    IWebForm form = getDataForm(request);

    String pageID = request.getParameter("currentPageID");
Logging.assertCondition(pageID != null);
    String fieldID = request.getParameter("fieldID");
Logging.assertCondition(fieldID != null);

    IWebField field = form.getFieldById(pageID, fieldID);
Logging.assertCondition(field != null && field instanceof AbstractWebEntityRefField);
    IAppEntity entity = (IAppEntity)field.getValue();
Logging.assertCondition(entity != null);

    try
    {
      // The new form is built for the item type of the aggregated entity, not of the parent form.
      IItemInfo itemInfo = console.getItems().getInfo(entity.getEntityInfo());
      form = getNewDataForm(request, response, itemInfo);
  if (form == null)
  {
    // an error occurred.  detailed reason has already been output.
    return;
  }
    }
    catch (DataUnavailableException e)
    {
      // should never happen
      Logging.println(1, "Forms",
        "getDataForm() failed: " + e);
    }

    // open the aggregated entity in this form.
    form.openAgg(console.getSession(), entity, getReadOnlyParameter(request));

    // As with other sub-forms, only changed values are transferred when it is saved.
    form.setOnlyTransferChangesWhenSave(true);
    addFormToCache(form);

  WebFormMgr.outputDataForm(response, form);

  }

  /**
  * Handle a Relationship Form open request.
  */
  private void handleOpenRelationshipFormRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IWebForm form = null;

    IWebField field = getParentField(request);
Logging.assertCondition(field != null);
    // Both accepted field kinds share the entity set of the parent field, which holds the relation
    // rows.
    IEntitySetRefField entitySetRef = (IEntitySetRefField)field;
    IAppEntitySet entitySet = entitySetRef.getEntitySet();
Logging.assertCondition(field instanceof MultipleRelationField ||
                        field instanceof ServiceEventRelationField);

    AppAttributeInfo refAttributeInfo = null;
    IItemInfo relatedItemInfo = null;
    AppOID relItemOID = null;

    // For either field kind, entityID names a row of the relation set. getReferenceItemID opens
    // that row and follows the reference attribute to the related item, which is the entity the
    // form opens. Service-event fields choose their reference attribute from the request.
    if (field instanceof MultipleRelationField)
    {
      MultipleRelationField relField = (MultipleRelationField)field;
      refAttributeInfo = relField.getReferenceAttribute();
      relItemOID = getReferenceItemID(request, relField, entitySet, refAttributeInfo);
      relatedItemInfo = getReferenceItemInfo(refAttributeInfo);
    }
    else
    {
      ServiceEventRelationField seRelField = (ServiceEventRelationField)field;

      refAttributeInfo = seRelField.getReferenceAttribute(request);
      relItemOID = getReferenceItemID(request, seRelField, entitySet, refAttributeInfo);
      relatedItemInfo = getReferenceItemInfo(refAttributeInfo);
    }

  // Rights are checked on the related item type, not on the relation row.
  if (!allowView(relatedItemInfo))
  {
    // no view of related item
    outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
    return;
  }

    boolean readOnly = getReadOnlyParameter(request);

  // Modify rights are checked only when an editable form is requested; read-only requests need
  // view rights alone. This check goes through Framework.getConsole() rather than the console
  // field.
  if (!readOnly)
  {
    if (!Framework.getConsole().getSession().getRoleInfo().modifyAllowed(relatedItemInfo.getEntityInfo()))
    {
      // no modify of related item and not readOnly
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }
  }

    form = getNewDataForm(request, response, relatedItemInfo);
    if (form == null)
    {
      // an error occurred.  detailed reason has already been output.
      return;
    }

    // The related item, not the relation row, is opened and cached.
    if (!form.open(console.getSession(), relItemOID, readOnly))
    {
      outputFormMessage(ITEM_NOT_FOUND_MSG, false, response);
      return;
    }

    addFormToCache(form);

  WebFormMgr.outputDataForm(response, form);

  }


  /**
  * Handle a NewForm request.
  */
  private void handleOpenNewFormRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {

    // determine if this is a top level form or a sub-form.
    IWebField field = getParentField(request);
    // Same routing as handleOpenFormRequest, but to the create handlers: MultipleRelationField
    // fields add a new relation row, other fields a new 1:N child.
    if (field != null)
    {
      if (field instanceof MultipleRelationField)
      {
        handleOpenNewRelationshipSubFormRequest(request, response);
      }
      else
      {
        handleOpenNewSubFormRequest(request, response);
      }
      return;
    }

    openNewForm(request, response);
  }


  /**
  * Handle a NewForm request.
  */
  private void openNewForm(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IWebForm form = null;

    // getItemInfo(request, response) has already written the error when no item type can be
    // resolved, so this only returns.
    IItemInfo itemInfo = getItemInfo(request, response);
    if (itemInfo == null)
    {
      return;
    }

    if (!allowCreate(itemInfo))
    {
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }

    // An explicit formInfoID picks that form definition. Without one, the factory picks a form for
    // the item type.
    IFormInfo formInfo = getFormInfo(request);
    if (formInfo == null)
    {
      form = getNewDataForm(request, response, itemInfo);
    }
    else
    {
      // The form built from a form definition is not wrapped by getNewDataForm, so an AppException
      // from this call is not turned into a FormMessage here.
      form = WebFormMgr.getFormFactory().getDataForm(request, formInfo, this);
    }
  if (form == null)
  {
    // an error occurred.  detailed reason has already been output.
    return;
  }

  // A missing or empty templateInfoID leaves templateInfoOID null and opens a new entity without a
  // template.
  AppTemplateInfo templateInfo = getTemplateInfo(request);
  AppOID templateInfoOID = null;
  if (templateInfo != null)
  {
    templateInfoOID = templateInfo.getID();
  }

  // A top-level new form has no parent entity set, related entity or reference attribute, so only
  // the template argument may be set.
  form.openNew(null, templateInfoOID, null, null, null, null);
    addFormToCache(form);

    WebFormMgr.outputDataForm(response, form);
  }

  /**
   * Prefers the item of an explicit form definition and otherwise resolves entityTypeID. When that
   * fails too, a FormMessage built from the formInfoID parameter is written and null returned, so
   * callers must return at once.
   */
  IItemInfo getItemInfo(HttpServletRequest request, HttpServletResponse response)
  {
    IItemInfo itemInfo = null;
    IFormInfo formInfo = getFormInfo(request);
    if (formInfo == null)
    {
      itemInfo = getItemInfo(request);
      if (itemInfo == null)
      {
        outputFormMessage(AppMsg.create(281479793344520L,
            request.getParameter("formInfoID")).getLocalizedMessage(),
            false, response);
      return null;
      }
    }
    else
    {
      itemInfo = formInfo.getItemInfo();
    }
    return itemInfo;
  }

  /**
  * Handle a NewSubForm request.
  */
  private void handleOpenNewSubFormRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IWebForm form = null;

    IWebField field = getParentField(request);
Logging.assertCondition(field != null);
    // The parent field's entity set becomes the set the new child entity is created in.
    IAppEntitySet entitySet = ((IEntitySetRefField) field).getEntitySet();

    IItemInfo itemInfo = getItemInfo(request);
Logging.assertCondition(itemInfo != null);

    // Both insert rights on the item type and an editable parent field are needed; either one
    // failing gives the same not-allowed message.
    if (allowCreate(itemInfo) && !(field.isReadOnly()))
    {
      form = getNewDataForm(request, response, itemInfo);
      if (form == null)
      {
        // an error occurred.  detailed reason has already been output.
        return;
      }
      // Only the entity set argument is given; no template, related entity or reference attribute
      // applies to a 1:N child.
      form.openNew(entitySet,null,null,null,null,null);

      // only transfer changed values when the sub-form is saved.
      form.setOnlyTransferChangesWhenSave(true);

      // add the sub-form
      IWebForm parentForm = getDataForm(request);
      // The new form is registered with its parent form through addSubForm before it is cached.
      parentForm.addSubForm(form);

      addFormToCache(form);

      WebFormMgr.outputDataForm(response, form);
    }
    else
    {
      // special message - no create rights on the item
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
    }

  }


  private void handleOpenSubFormRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IWebForm form = null;

    IWebField field = getParentField(request);
Logging.assertCondition(field != null);
    // The entity set of the parent field is the set the selected child must belong to.
    IAppEntitySet entitySet = ((IEntitySetRefField) field).getEntitySet();

    IItemInfo itemInfo = getItemInfo(request);
Logging.assertCondition(itemInfo != null);

    if (!allowView(itemInfo))
    {
      // no view of the sub-form item
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }

    AppOID itemOID = getItemID(request);
Logging.assertCondition(itemOID != null);

  // The item must already be a member of the parent field's entity set, so an entityID from
  // another set gets the not-found message.
  if (!entitySet.containsOID(itemOID))
  {
      // not found
      outputFormMessage(ITEM_NOT_FOUND_MSG, false, response);
      return;
  }

    boolean readOnly = getReadOnlyParameter(request);

    if (!readOnly)
    {
      // This non-read only form is being opened.
      if (!entitySet.getProperties(itemOID).modifyAllowed())
      {
        // no modify on the sub-form item
        outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
        return;
      }
    }

    // Service-event relation fields need a form built with the selected item and its set; every
    // other field uses the plain factory form.
    if (field instanceof ServiceEventRelationField)
    {
      form = getNewServiceEventRelationForm(request, response, itemInfo, itemOID, entitySet);
    }
    else
    {
      form = getNewDataForm(request, response, itemInfo);
    }
    if (form == null)
    {
      // an error occurred.  detailed reason has already been output.
      return;
    }

    // open the sub-form with the parent entity set and the
    // currently selected entity.
    if (!form.open(entitySet, entitySet.open(itemOID, true), readOnly))
    {
      outputFormMessage(ITEM_NOT_FOUND_MSG, false, response);
      return;
    }

    // Only changed values are transferred when the sub-form is saved.
    form.setOnlyTransferChangesWhenSave(true);

    // add the sub-form to the parent.
    IWebForm parentForm = getDataForm(request);
    // The parent form is found again through formID and linked to the new sub-form.
    parentForm.addSubForm(form);

    addFormToCache(form);

  WebFormMgr.outputDataForm(response, form);
  }


  /**
   * allowCreate, allowView and allowModify ask the session's role for insert, view or modify
   * rights on the item's entity type, and all need the console field to be set.
   */
  private boolean allowCreate(IItemInfo itemInfo)
  {
    return console.getSession().getRoleInfo().insertAllowed(itemInfo.getEntityInfo());
  }


  private boolean allowView(IItemInfo itemInfo)
  {
    return console.getSession().getRoleInfo().viewAllowed(itemInfo.getEntityInfo());
  }


  private boolean allowModify(IItemInfo itemInfo)
  {
    return console.getSession().getRoleInfo().modifyAllowed(itemInfo.getEntityInfo());
  }


  private void handleOpenNewRelationshipSubFormRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IWebForm form = null;
    // Get the entity set of the parent form
    IWebField field = getParentField(request);
Logging.assertCondition(field != null);
    IAppEntitySet entitySet = ((IEntitySetRefField) field).getEntitySet();

Logging.assertCondition(field instanceof MultipleRelationField);
    MultipleRelationField multipleRelationField = (MultipleRelationField)field;
    // The reference attribute leads from the relation row to the item type a new form is created
    // for.
    AppAttributeInfo refAttributeInfo = multipleRelationField.getReferenceAttribute();
    // Insert rights are checked through the entity home of the type the reference attribute points
    // to, using the console of this request, and the parent field must be editable.
    IItemInfo itemInfo = getReferenceItemInfo(refAttributeInfo);

    // Check the security permissions
    if (WebConsole.getWebConsole(request).getSession()
          .getEntityHome(refAttributeInfo.getEntityToInfo().getID()).insertAllowed() &&
      !(field.isReadOnly()))
    {
      // The new form is built for the related item type, while the entity added to the set below
      // is a new relation row.
      form = getNewDataForm(request, response, itemInfo);
      if (form == null)
      {
        // an error occurred.  detailed reason has already been output.
        return;
      }

      // Add empty entity to child form's transaction
      IAppEntity entity = entitySet.addNew(entitySet.getAttributeSelection(), true);
      // open a new form bound to the added entity and the reference attribute.
      form.openNew(null,null,null,null,entity,refAttributeInfo);

      // only transfer changed values when the sub-form is saved.
      form.setOnlyTransferChangesWhenSave(true);

      // Unlike handleOpenNewSubFormRequest, no addSubForm call is made; the form tied to the new
      // relation row and its reference attribute is only cached.
      addFormToCache(form);

      WebFormMgr.outputDataForm(response, form);
    }
    else
    {
      // special message - no create rights on the item
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
    }

  }


  /**
  * Handle a multiContainment reference removal modify request.
  */
  private void handleReferenceRemovalModify(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    // The form is shown again with the item's current references.
    EntityDeleter deleter = new EntityDeleter(request.getParameter("entityTypeID"), request.getParameter("entityID"));
    // Nothing is deleted here. A deleter is rebuilt from entityTypeID and entityID, its current
    // dependencies are fetched, or left null when there are none, and the reference-removal form
    // is written.
    deleter.dependencies = deleter.hasDependencies() ? deleter.entity.getDependencies() : null;
    outputReferenceRemovalForm(deleter, request, response);
  }


  /**
  * Handle a multiContainment object removal request.
  */
  private void handleUnrelateRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {

    // Called for its check only: a numeric formID that names no cached form throws
    // DataUnavailableException before anything changes.
    getDataForm(request);

    IWebField field = getParentField(request);
Logging.assertCondition(field != null);
Logging.assertCondition(field instanceof ParentChildRelationField);
    ParentChildRelationField parentField = (ParentChildRelationField)field;

    if (parentField.getReadOnly())
    {
      // field is read only.  not allowed to modify.
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }
    // N:M relation fields skip this check. For other parent-child fields the reference attribute
    // of the field's attribute is looked up, and removal is refused when the set's entity type
    // marks that attribute required.
    if (!(field instanceof MultipleRelationField))
    {
      // disable remove if the attribute is required.
      AppAttributeInfo attributeInfo = parentField.getFieldInfo().getAttributeInfo();

      if (attributeInfo != null)
      {
        attributeInfo = attributeInfo.getReferenceAttribute();
        if (attributeInfo != null)
        {
          if (parentField.getEntitySet().getEntityInfo().isRequired(attributeInfo))
          {
            outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
            return;
          }
        }
      }
    }

    // find out which entity is to be removed from the list.
    String eidParam = request.getParameter("entityID");
Logging.assertCondition(eidParam != null);
    AppOID oid = new AppOID(eidParam);

    // Application errors are shown with their text from the session dictionary, and any other
    // exception gets a generic message. Only a success asks the client to refresh the parent.
    try
    {
      parentField.unrelateEntity(oid);
    }
    catch (AppException e)
    {
      outputFormMessage(e.getMessage(console.getSession().getDictionary()), false, response);
      return;
    }
    catch (Exception e)
    {
      outputFormMessage("ERROR: This relationship cannot be removed.", false, response);
      return;
    }

    outputFormMessage("The relationship has been removed.", true, response);
  }



  /**
  * Handle a quick find request.
  */
  private void handleQuickFindRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    Logging.println(3, "Forms", "Entering handleQuickFindRequest");

    IWebForm form = null;

    // if this is a quick find request from quickFindFromDialog
    // handle via special code
    String fieldType = request.getParameter("fieldType");

    // The entries at index 3 and 4 of QuickFindForm.fieldTypes route to handleQuickFindFromDialog
    // with that same index as field type; those searches are not tied to a cached form.
    if (fieldType != null && fieldType.equals(QuickFindForm.fieldTypes[3]))
    {
      handleQuickFindFromDialog(request, response, 3);
      return;
    }
    else if (fieldType != null && fieldType.equals(QuickFindForm.fieldTypes[4]))
    {
      handleQuickFindFromDialog(request, response, 4);
      return;
    }

    String formID = request.getParameter("formID");
    Logging.assertCondition(formID != null);

    // new Integer throws NumberFormatException for a non-numeric formID, and a numeric id that is
    // no longer cached throws DataUnavailableException.
    Integer key = new Integer(formID);
    form = formCache.getForm(key);

    if (form == null)
    {
      throw new DataUnavailableException("OVConsole", FORM_NOT_FOUND_MSG);
    }

    // get the current page id
    String curPageID = request.getParameter("pageID");
    // Either pageID or currentPageID may carry the page; pageID wins when both are sent.
    if (curPageID == null)
    {
      curPageID = request.getParameter("currentPageID");
    }
Logging.assertCondition(curPageID != null);

    // get the field id
    String fieldID = request.getParameter("fieldID");
Logging.assertCondition(fieldID != null);

    // get the field
    IWebField field = form.getFieldById(curPageID, fieldID);
Logging.assertCondition(field != null);

    String filterText = field.getLabelText();
    String fieldValue = null;
    int fieldType1 = 0;
    AppEntityInfo relEntityInfo = null;
    AppOID relItemOID = null;
    AppWhere filter = null;


    // The field kind sets the dialog's field type: 1 for a single-reference field, which passes
    // its display value, its list filter and the OID of its current entity; 2 for a parent-child
    // relation, which passes its relate filter and the referenced entity type.
    if (field instanceof AbstractWebEntityRefField)
    {
      AbstractWebEntityRefField entityRefField = (AbstractWebEntityRefField)field;

      fieldType1 = 1;
      fieldValue = field.getDisplayString();

      relEntityInfo = entityRefField.getEntityInfo();
      filter = entityRefField.getDataProvider().getListWhere(entityRefField, entityRefField.getFilter());

      IAppEntity entity = entityRefField.getEntity();
      if (entity != null)
      {
        relItemOID = entity.getID();
      }

    }
    else
    if (field instanceof ParentChildRelationField)
    {
      ParentChildRelationField relationField = (ParentChildRelationField)field;

      fieldType1 = 2;

      // no fieldValue since this is an additive operation
      filter = relationField.getRelateWhere();
      relEntityInfo = relationField.getReferenceEntityInfo();
    }
    else
    {
      Logging.println(1, "Forms", "Field type not supported.");
    }
    // Any other field kind leaves fieldType1 at 0 and fails this assertion.
    Logging.assertCondition(fieldType1 > 0);
    Logging.assertCondition(relEntityInfo != null);

    IItemInfo relEntityItemInfo = console.getItems().getInfo(relEntityInfo);
    Logging.assertCondition(relEntityItemInfo != null);

    boolean fieldReadOnly = field.isReadOnly();
    // Mode 1 is a normal search. findNextMode gives 3 and findShortListMode gives 4; when both are
    // sent the later check wins, so the mode is 4.
    int mode = 1;

    // find next mode
    if (request.getParameter("findNextMode") != null)
      mode = 3;

    // show short list mode
    if (request.getParameter("findShortListMode") != null)
      mode = 4;

    Logging.println(5, "Forms", "Launching a QuickFind dialog");

    // a single QuickFind form is cached and reused.
    if (quickFindForm == null)
    {
      quickFindForm = new QuickFindForm();
    }
    // handleRequest is synchronized, so two requests to this manager cannot configure the shared
    // dialog at the same time.
    quickFindForm.setEntityInfo(relEntityInfo);
    quickFindForm.setFilter(filter);
    quickFindForm.setFieldType(fieldType1);
    quickFindForm.setFieldValue(fieldValue);
    quickFindForm.setMode(mode);
    quickFindForm.setReadOnly(fieldReadOnly);

    // The form, page and field ids are passed so the dialog's later choose request can find the
    // field again.
    quickFindForm.open(request,
                       console.getSession(),
                       relEntityItemInfo,
                       relItemOID,
                       formID,
                       curPageID,
                       fieldID,
                       filterText);

    WebFormMgr.outputQuickFindForm(response, quickFindForm);
  }


  /**
   * Searches an item type named by entityTypeID instead of a form field, and needs view rights on
   * it. The dialog gets the literal string "null" for form and page ids, no filter, no current
   * value, the type's text as label, and is never read-only.
   */
  private void handleQuickFindFromDialog(HttpServletRequest request, HttpServletResponse response, int fieldType)
  throws DataUnavailableException
  {
    Logging.println(3, "Forms", "Entering handleQuickFindFromDialog");


    // ensure that the item in question exists and the user is able to select
    // from its subobjects
    IItemInfo relEntityItemInfo = getItemInfo(request);
Logging.assertCondition(relEntityItemInfo != null);

  if (!allowView(relEntityItemInfo))
  {
    outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
    return;
  }

    AppEntityInfo relEntityInfo = relEntityItemInfo.getEntityInfo();
Logging.assertCondition(relEntityInfo != null);
    AppWhere filter = null;
    String filterText = relEntityInfo.getText();
    String fieldValue = null;
    String fieldID = request.getParameter("fieldID");
    Logging.assertCondition(fieldID != null);
    // entityID is optional here; without it no current item is passed to the dialog.
    AppOID relItemOID = getItemID(request);

    int mode = 1;

    // find next mode
    if (request.getParameter("findNextMode") != null)
      mode = 3;

    // show short list mode
    if (request.getParameter("findShortListMode") != null)
      mode = 4;

    Logging.println(5, "Forms", "Launching a QuickFind dialog");

    // a single QuickFind form is cached and reused.
    if (quickFindForm == null)
    {
      quickFindForm = new QuickFindForm();
    }
    quickFindForm.setEntityInfo(relEntityInfo);
    quickFindForm.setFilter(filter);
    quickFindForm.setFieldType(fieldType);
    quickFindForm.setFieldValue(fieldValue);
    quickFindForm.setMode(mode);
    quickFindForm.setReadOnly(false);
    quickFindForm.open(request,
                       console.getSession(),
                       relEntityItemInfo,
                       relItemOID,
                       "null",
                       "null",
                       fieldID,
                       filterText);

    WebFormMgr.outputQuickFindForm(response, quickFindForm);
  }



  /**
  * Handle a quick find ok request.
  * The selected item's value is set on the referenced field.
  */
  private void handleQuickFindChooseRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    Logging.println(3, "Forms", "Entering handleQuickFindChooseRequest");
    IWebForm form = null;


    // if this is a quick find request from quickFindFromDialog
    // handle via special code
    String fieldType = request.getParameter("fieldType");
    // Choices made in the dialogs opened from the choose-form dialog (index 3) or advanced find
    // (index 4) are applied by separate handlers.
    if (fieldType != null && fieldType.equals(QuickFindForm.fieldTypes[3]))
    {
      handleQuickFindChooseFromChooseFormDialog(request, response);
      return;
    }
    else if (fieldType != null && fieldType.equals(QuickFindForm.fieldTypes[4]))
    {
      handleQuickFindChooseFromAdvFind(request, response);
      return;
    }

    // Unlike handleQuickFindRequest, formID is not asserted; new Integer throws
    // NumberFormatException for a missing or non-numeric value.
    String formID = request.getParameter("formID");

    Integer key = new Integer(formID);
    form = formCache.getForm(key);

    if (form == null)
    {
      throw new DataUnavailableException("OVConsole", FORM_NOT_FOUND_MSG);
    }

    // get the page id
    String curPageID = request.getParameter("pageID");
Logging.assertCondition(curPageID != null);

    // get the field id
    String fieldID = request.getParameter("fieldID");
Logging.assertCondition(fieldID != null);

    // get the oid of the select item
    String fieldValue = request.getParameter("fieldValue");
Logging.assertCondition(fieldValue != null);

    // get the referenced field
    IWebField field = form.getFieldById(curPageID, fieldID);
Logging.assertCondition(field != null);

    int fieldType1 = 0;
    AppEntityInfo relEntityInfo = null;
    AppOID relItemOID = null;
    AppWhere filter = null;

    if (field instanceof AbstractWebEntityRefField)
    {
      AbstractWebEntityRefField entityRefField = (AbstractWebEntityRefField)field;


      fieldType1 = 1;

      // The chosen OID string is written into the field as input, then the field's display string
      // replaces fieldValue so the dialog shows a readable value.
      field.setInputStringValue(fieldValue);
      Logging.println(5, "Forms", "Set field value to \"" +
        fieldValue + "\"");

      fieldValue = field.getDisplayString();

      relEntityInfo = entityRefField.getEntityInfo();

      IAppEntity entity = entityRefField.getEntity();
      if (entity != null)
      {
        relItemOID = entity.getID();
      }
    }
    else
    if (field instanceof ParentChildRelationField)
    {
      ParentChildRelationField relationField = (ParentChildRelationField)field;


      fieldType1 = 2;

      relEntityInfo = relationField.getReferenceEntityInfo();

      // An empty value relates nothing and only reopens the dialog. Otherwise the entity is
      // related to the parent; an item already related gives a message that also refreshes the
      // parent.
      if (fieldValue != null && !fieldValue.equals(""))
      {
        relItemOID = new AppOID(fieldValue);

        try
        {
          relationField.relateNewEntity(relItemOID);
        }
        catch (EntityAlreadyRelatedException e)
        {
          outputFormMessage("This item is already related.", true, response);
          return;
        }
        catch (AppException e)
        {
          outputFormMessage(e.getMessage(console.getSession().getDictionary()), false, response);
          return;
        }
        catch (Exception e)
        {
          outputFormMessage("ERROR: This item cannot be related.", false, response);
          return;
        }

      }

    }
    else
    {
      Logging.println(1, "Forms", "Field type not supported.");
    }
    Logging.assertCondition(fieldType1 > 0);
    Logging.assertCondition(relEntityInfo != null);

    IItemInfo relEntityItemInfo = console.getItems().getInfo(relEntityInfo);
Logging.assertCondition(relEntityItemInfo != null);

    Logging.println(5, "Forms", "Launching a QuickFind dialog");


    // a single QuickFind form is cached and reused.
    if (quickFindForm == null)
    {
      quickFindForm = new QuickFindForm();
    }
    quickFindForm.setEntityInfo(relEntityInfo);
    // No filter is passed when the dialog is reopened after a choice.
    quickFindForm.setFilter(filter);
    quickFindForm.setFieldType(fieldType1);
    quickFindForm.setFieldValue(fieldValue);
    // Mode 2 is used whenever the dialog is reopened after a choice.
    quickFindForm.setMode(2);

    quickFindForm.open(request,
                       console.getSession(),
                       relEntityItemInfo,
                       relItemOID,
                       formID,
                       curPageID,
                       fieldID,
                       null);

    WebFormMgr.outputQuickFindForm(response, quickFindForm);
  }


  private void handleQuickFindChooseFromAdvFind(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    Logging.println(3, "Forms", "Entering handleQuickFindChooseFromAdvFind");

    // get the field id
    String fieldID = request.getParameter("fieldID");
Logging.assertCondition(fieldID != null);

    // get the oid of the select item
    String fieldValue = request.getParameter("fieldValue");
Logging.assertCondition(fieldValue != null);

    AppOID itemOID = null;

    // A blank value leaves itemOID null, so the dialog opens without a current item.
    if (fieldValue != null && fieldValue.trim().equals("") == false)
    {
      itemOID = new AppOID(fieldValue);
    }

    int fieldType = 4;
    IItemInfo itemInfo = this.getItemInfo(request);

    Logging.assertCondition(itemInfo != null);

    Logging.println(5, "Forms", "Launching a QuickFind dialog");


    // a single QuickFind form is cached and reused.
    if (quickFindForm == null)
    {
      quickFindForm = new QuickFindForm();
    }

    // get the field
  if (advancedFindForm == null)
    return;
    IWebField field = advancedFindForm.getField(fieldID);
  if (field == null)
    return;
    String filterText = field.getLabelText();
    // The choice is written into the advanced-find form's field, whose display string is then
    // shown in the dialog.
    field.setInputStringValue(fieldValue);
    quickFindForm.setEntityInfo(itemInfo.getEntityInfo());
    quickFindForm.setFilter(null);
    quickFindForm.setFieldType(fieldType);
    quickFindForm.setFieldValue(field.getDisplayString());
    quickFindForm.setMode(2);

    // Empty form and page ids are passed because no cached data form is involved.
    quickFindForm.open(request,
                       console.getSession(),
                       itemInfo,
                       itemOID,
                       "", // no form id
                       "", // no page id
                       fieldID,
                       filterText);

    WebFormMgr.outputQuickFindForm(response, quickFindForm);
  }


  private void handleQuickFindChooseFromChooseFormDialog(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    Logging.println(3, "Forms", "Entering handleQuickFindChooseFromDialog");


    // get the field id
    String fieldID = request.getParameter("fieldID");
Logging.assertCondition(fieldID != null);

    // get the oid of the select item
    String fieldValue = request.getParameter("fieldValue");
// Here the chosen value must be non-blank, unlike the advanced-find path.
Logging.assertCondition(fieldValue != null && fieldValue.trim().equals("") == false);

    AppOID itemOID = new AppOID(fieldValue);

    int fieldType = 3;
    IItemInfo itemInfo = this.getItemInfo(request);

Logging.assertCondition(itemInfo != null);

    Logging.println(5, "Forms", "Launching a QuickFind dialog");


    // a single QuickFind form is cached and reused.
    if (quickFindForm == null)
    {
      quickFindForm = new QuickFindForm();
    }

    // create a lookup field to get the display string for the item
    LookupField field = new LookupField();

    field.setLabelText("Current Item");

    field.setEntityInfo(itemInfo.getEntityInfo());
    field.setInputStringValue(fieldValue);

    quickFindForm.setEntityInfo(itemInfo.getEntityInfo());
    quickFindForm.setFilter(null);
    quickFindForm.setFieldType(fieldType);
    quickFindForm.setFieldValue(field.getDisplayString());
    quickFindForm.setMode(2);

    quickFindForm.open(request,
                       console.getSession(),
                       itemInfo,
                       itemOID,
                       "", // no form id
                       "", // no page id
                       fieldID,
                       null);

    WebFormMgr.outputQuickFindForm(response, quickFindForm);
  }


  /**
  * Handle an advanced find request.
  */
  private void handleAdvancedFindRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    Logging.println(3, "Forms", "Entering handleAdvancedFindRequest");


    // a single AdvancedFind form is cached and reused.
    if (advancedFindForm == null)
    {
      advancedFindForm = new AdvancedFindForm();
    }

    // The shared form is opened again from each request's parameters and sent back.
    advancedFindForm.open(request);

    WebFormMgr.outputAdvancedFindForm(response, advancedFindForm);
  }


  /**
  * Handle a Apply button request.
  */
  private void handleApply(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IWebForm form = getDataForm(request);
Logging.assertCondition(form != null);

    // save runs only when the page validates. Either way the form is sent back and stays cached,
    // whether or not the save succeeded.
    if (form.validatePage(request, response))
    {
      form.save();
    }

  WebFormMgr.outputDataForm(response, form);
  }




  /**
  * Handle a Ok button request.
  */
  private void handleOK(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    boolean saveSuccessful = false;
    IWebForm form = getDataForm(request);
Logging.assertCondition(form != null);

    // On success the form leaves the cache and nothing is written to the response. On a validation
    // or save failure the form is sent back so it can be corrected.
    if (form.validatePage(request, response))
    {
      saveSuccessful = form.save();
    }

    // if we had an error during the save, then send the form on its
    // way again.
    if (!saveSuccessful)
    {
      WebFormMgr.outputDataForm(response, form);
    }
    else
    {
      formCache.remove(new Integer(form.getId()));
    }
  }



  /**
  * Handle a Cancel button request.
  */
  private void handleCancelRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    Logging.println(3, "Forms", "handleCancelRequest() called.");

    // A request without formID does nothing. Otherwise pending edits are cancelled before the form
    // is evicted, and no response body is written.
    IWebForm form = getDataForm(request);
    if (form == null)
    {
      return;
    }

    form.cancelEdit();
    formCache.remove(new Integer(form.getId()));

  }



  /**
  * Handle a request that effects an attachment.
  */
  private void handleAttachmentRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    Logging.println(3, "Forms", "handleAttachmentRequest() called.");

    String operation = request.getParameter("opID");
    // opID picks Add, Save, Remove or Open, case-insensitively. A missing opID becomes a
    // placeholder that matches none of them and is only logged.
    if (operation == null)
    {
      operation = "Unspecified Action String";
    }
    if (operation.compareToIgnoreCase("Add") == 0)
    {
      try
      {
        IWebForm form = getDataForm(request);
        Logging.assertCondition(form != null);

        // The AttachmentForm element is written only when the form allows attachment changes. A
        // null roleID or formID is printed as the text null, since the conditional then yields the
        // null reference itself.
        if (form.modifyAttachments())
        {
          response.setContentType("text/xml; doctype=webForm; resource=forms");
          PrintWriter out = response.getWriter();

          String roleID = request.getParameter("roleID");
          String formID = request.getParameter("formID");

          out.print("" +
              "<AttachmentForm" +
              " roleID='" + (roleID == null ? roleID : XMLHelper.encodeAttribute(roleID)) + "'" +
              " formID='" + (formID == null ? formID : XMLHelper.encodeAttribute(formID)) + "'" +
              " helpTitle='" + XMLHelper.encodeAttribute(HELP) + "'" +
              " helpURL='" + retrieve_AddAttachmentHelpURL() + "'" +
              "/>");

          return;
        }
        else
        {
          outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);

          return;
        }
      }
      catch (IOException e)
      {
        Logging.println(3, "module",
          "Attachment exception:" + e);
      }
    }
    else
    if (operation.compareToIgnoreCase("Save") == 0)
    {
      try
      {
        // The raw body is read byte by byte as a multipart upload: the boundary line, the
        // Content-Disposition line with the file name, the Content-Type line and a blank line,
        // then the file bytes up to the closing boundary.
        String encoding = request.getCharacterEncoding();

        // Get the file input stream
        ServletInputStream fileIn = request.getInputStream();

        int nextByte;

        CharsetDecoder decoder;
        // A request without a character encoding is decoded as UTF-8, the encoding of the pages.
        decoder = Charset.forName(encoding == null ? "UTF-8" : encoding).newDecoder();
        // Holds the bytes of one header line until its newline arrives; the newline byte itself is
        // never stored.
        ByteBuffer lineBuffer = ByteBuffer.allocate(1024);

        // The first line of the stream is the separator string
        String line;
        String separator = null;
        String destination = null;
        int count = 0;

        while ((nextByte = fileIn.read()) != -1)
        {
          if (nextByte != '\n')
          {
            lineBuffer.put((byte) nextByte);
            continue;
          }
          // lineBuffer has a '/n' character here so position it back one.
          lineBuffer.position(lineBuffer.position() - 1);
          // Stepping back one byte drops the byte stored before the newline, the carriage return
          // of a CRLF line end, so a first line "--XYZ" CRLF decodes to "--XYZ".
          line = null;
          try
          {
            // flip limits the buffer to this line's bytes, and reset clears decoder state left
            // from the previous line.
            lineBuffer.flip();
            decoder.reset();
            line = decoder.decode(lineBuffer).toString();
          }
          catch (CharacterCodingException e)
          {
            Logging.println(3, "module",
              "CharacterCodingException:" + e);
          }
          // Rewinds the buffer so the next header line starts at position 0.
          lineBuffer.position(0);
          lineBuffer.clear();
          // With a first line "--XYZ", separator becomes "--XYZ--" plus a carriage return, the
          // text of the closing boundary line.
          if (count == 0)
          {
            // This is the separator string
            separator = line + "--" + '\r';
            Logging.println(3, "module",
              "separator string: " + line);
            count++;
          }
          else
          if (count == 1)
          {
            // The tokenizer changes delimiters as it goes. For the line Content-Disposition:
            // form-data; name="f"; filename="C:\d\a.txt" the skipped tokens are the header name,
            // ": form-data", " name="f"" and "; filename", leaving the quoted "C:\d\a.txt".
            StringTokenizer st = new StringTokenizer(line, ":");
            // skip the header name, disposition type, field name and filename key
            st.nextToken();
            st.nextToken(";");
            st.nextToken(";");
            st.nextToken("=");
            destination = st.nextToken();
            // The quotes are stripped, AttachmentField.getShortName shortens the name, and
            // File.getName keeps its last path element; the stored path is then built from the
            // HTTP session id and that name.
            String shortname = new File(
              AttachmentField.getShortName(
                destination.substring(1, destination.length() - 1))).getName();
            Logging.println(3, "module",
              "short-name: " + shortname);
            destination =
              SIPPath.makeAttachmentFilePath(
                request.getSession().getId(),
                shortname);
            Logging.println(3, "module",
              "content-disposition-info: " + line);
            count++;
          }
          else
          if (count == 2)
          {
            // The content type of the part is logged only.
            Logging.println(3, "module",
              "content-type-info: " + line);
            count++;
          }
          else
          if (count == 3)
          {
            // The blank line ends the part headers, so the next read returns the first byte of the
            // file.
            count++;
            break;
          }
        }

        File fullPath = new File(destination);
        // filename keeps the uploaded short name even when getAvailableFilename stores the file
        // under a numbered variant, so the display name and the stored path can differ.
        String filename = fullPath.getName();

        fullPath = new File(getAvailableFilename(destination));

        Logging.println(3, "module",
          "attempting to open: " + fullPath.getAbsolutePath());

        FileOutputStream fileOut =
          new FileOutputStream(fullPath.getAbsolutePath());

        // The closing boundary preceded by the CRLF that ends the file data, such as CR LF
        // "--XYZ--" CR LF; the capacity is the separator length plus the three added characters.
        StringBuffer ending = new StringBuffer(separator.length() + 3);
        ending.append('\r');
        ending.append('\n');
        ending.append(separator);
        ending.append('\n');
        int[] temp = new int[ending.length()];
        int target = 0;
        // Bytes matching the next expected character of ending are held in temp instead of
        // written. On a mismatch the held bytes are written as file data and matching restarts at
        // the current byte. With data "ab" CR LF "x", the CR LF is held, then "x" fails to match
        // '-', so CR, LF and "x" are written.
        while ((nextByte = fileIn.read()) != -1)
        {
          if (ending.charAt(target) == nextByte)
          {
            temp[target++] = nextByte;
            continue;
          }
          for (int i = 0; i < target; ++i)
          {
            fileOut.write(temp[i]);
          }
          target = 0;
          if (ending.charAt(target) == nextByte)
          {
            temp[target++] = nextByte;
          }
          else
          {
            fileOut.write(nextByte);
          }
        }
        // Bytes still held when the stream ends are never written; with a well-formed body they
        // are exactly the closing boundary.
        fileOut.close();

        //store the File name in the attachment field of the
        // model object
        String formID = request.getParameter("formID");
        Integer key = new Integer(formID);
        // The file is already on disk at this point; a form no longer cached is only logged and no
        // response is written.
        IWebForm form = formCache.getForm(key);

        if (form == null)
        {
          Logging.println(3, "Forms", "cannot locate form");
          return;
        }

        try
        {
          // true means the form accepted the file. Both form outcomes refresh the parent, while an
          // application error does not.
          if (form.addAttachment(filename, fullPath.getAbsolutePath()) == true)
          {
            outputFormMessage("Item has been added to the form, this add will not be committed until you save the form.", true, response);
            return;
          }
          outputFormMessage("Cannot add attachment.", true, response);
          return;
        }
        catch (AppException e)
        {
          outputFormMessage(e.getLocalizedMessage(), false, response);
          return;
        }
      }
      catch (IOException e)
      {
        Logging.println(1, "module",
          "Exception processing file: " + e);
        System.out.println("Exception processing file: " + e);
        return;

      }
    }
    else
    if (operation.compareToIgnoreCase("Remove") == 0)
    {
      // remove the attachment from the form

      String formID = request.getParameter("formID");

      // As with Save, a form that is no longer cached is only logged and no response is written.
      Integer key = new Integer(formID);
      IWebForm form = formCache.getForm(key);

      if (form == null)
      {
        Logging.println(3, "Forms", "cannot locate form");
        return;
      }

      String attachID = request.getParameter("entityID");

      try
      {
        // Deleting through the form means the removal is kept in the form until it is saved.
        if (form.deleteAttachment(attachID) == true)
        {
          outputFormMessage("Item has been deleted from the form, this delete will not be committed until you save the form.", true, response);
          return;
        }
        outputFormMessage("Cannot delete attachment.", true, response);
        return;
      }
      catch (AppException e)
      {
        outputFormMessage(e.getLocalizedMessage(), false, response);
        return;
      }
    }
    else
    if (operation.compareToIgnoreCase("Open") == 0)
    {
      // open the attachment

      String formID = request.getParameter("formID");
      String openURL = request.getParameter("openURL");

      Integer key = new Integer(formID);

      IWebForm form = formCache.getForm(key);

      if (form == null)
      {
        Logging.println(3, "Forms", "cannot locate form");
        return;
      }

      try
      {
        String attachID = request.getParameter("entityID");
        // The MIME type comes from the servlet context's mapping for the attachment's file name,
        // falling back to application/octet-stream.
        String filename = form.getAttachmentName(attachID);
        String mimeType =
          request.getSession().getServletContext().getMimeType(filename);
        if (mimeType == null)
        {
          Logging.println(2, "Forms", "Unable to determine mimetype for: () defaulting to application/octet-stream.");
          mimeType = "application/octet-stream";
        }

        // The attachment's URL supplies the FTP host, the path and optional user info of the form
        // user:password.
        String urlString = form.getAttachmentURL(attachID);
        String host;
        String path;
        String userInfo;

        ParseURL url = new ParseURL(urlString);

        host = url.getHost();
        path = url.getPath();
        userInfo = url.getUserInfo();
        // Missing user info falls back to the default login below, and so does user info that does
        // not split into exactly two tokens at ':'; "bob", "bob:" and "bob:pw:x" all give the
        // default, since StringTokenizer skips empty tokens.
        if (userInfo == null)
        {
          Logging.println(3, "Forms", "Unable to obtain login information, defaulting to anonymous.");
          userInfo = "ftp";
          userInfo += ":";
          userInfo += "ftp";
        }

        StringTokenizer st = new StringTokenizer(userInfo, ":");
        String username = null;
        String password = null;

        if (st.countTokens() != 2)
        {
          Logging.println(3, "Forms", "Invalid login information, defaulting to anonymous.");
          username = "ftp";
          password = "ftp";
        }
        else
        {
          username = st.nextToken();
          password = st.nextToken();
        }

        Logging.println(3, "Forms", "Creating ftp handler.");
        // Replies from the FTP server are only written to the log at level 3.
        FtpMsgHandler msgHandler = new FtpMsgHandler()
        {
          public void response_msg(String msg)
          {
            Logging.println(3, "Forms", "FTP: " + msg);

          }
        };

        // Passive mode comes from the general settings.
        Logging.println(3, "Forms", "Getting settings.");

        // Passive mode is read as a boolean general setting by its numeric setting id.
        boolean passive = AppGeneralSettings.getValueAsBoolean(281479567769744L);

        FtpClient client;


        Logging.println(3, "Forms", "Creating client:");
        Logging.println(3, "Forms", "  host: " + host);
        Logging.println(3, "Forms", "  user: " + username);
        Logging.println(3, "Forms", "  passive:" + passive);
        Logging.println(3, "Forms", "  filename:" + filename);
        // The file name is URL-encoded as UTF-8 for the Content-Disposition header, so "my
        // file.txt" becomes my+file.txt.
        String encodedFilename = URLEncoder.encode(filename, "UTF-8");
        Logging.println(3, "Forms", "  encoded filename:" + encodedFilename);
        client = new FtpClient(host, username, password, msgHandler, passive, true);

        // Headers and content type are set before the body is streamed, since they cannot change
        // once output has been committed.
        response.addHeader("Content-Disposition", "inline; filename=" + encodedFilename);
        response.setContentType(mimeType);
        Logging.println(3, "Forms", "Establishing connection.");

        try
        {
          // The file is streamed straight into the response body. When this fails and the path
          // starts with '/', one retry is made without it, so /pub/a.txt is retried as pub/a.txt;
          // a second failure is only logged. Other paths rethrow to the outer FtpException
          // handler.
          client.get(path, response.getOutputStream());
        }
        catch (com.hp.ftpclient.FtpException ex)
        {
          // retry once without the leading '/'.
          if (path.charAt(0) == '/')
          {
            String pathWithoutSlash = path.substring(1);
            try
            {
              client.get(pathWithoutSlash, response.getOutputStream());
            }
            catch (com.hp.ftpclient.FtpException ex2)
            {
              System.out.println("FTP exception: " + ex2);
              Logging.println(1, "Forms", "FTP exception: " + ex2);
            }

          }
          else
          {
            throw ex;
          }
        }
        catch (RuntimeException e)
        {
          // Runtime failures during the transfer are printed and then passed on unchanged.
          e.printStackTrace();
          throw e;
        }
        Logging.println(3, "Forms", "Finished with get().");
        // flushBuffer commits whatever was streamed to the client.
        response.flushBuffer();
        Logging.println(3, "Forms", "Flushing buffer we're done.");
        return;
      }
      catch (AppException e)
      {
        outputFormMessage(e.getLocalizedMessage(), false, response);
        return;
      }
      catch (IOException e)
      {
        Logging.println(3, "module",
          "Attachment exception:" + e);
      }
      catch (FtpException e)
      {
        System.out.println("FTP exception: " + e);
        Logging.println(1, "Forms", "FTP exception: " + e);
      }

    }
    else
    {
      Logging.println(3, "module",
        "Unknown Attachment action:" + operation);
    }
  }


  /** Return the absolute path of a file that doesn't already exist and is in
   *  the same directory as the specified file.
   *  If the specified file exists, the new name is made by prepending
   *  a number plus an underscore to the existing name.
   */
  private static synchronized String getAvailableFilename(String filename)
  {
    String newFilename;
    File aFile = new File(filename);
    // If dir/a.txt exists, dir/0_a.txt, dir/1_a.txt and so on are tried, and the first absent one
    // is returned. The number always prefixes the original name, so the tries never stack
    // prefixes. The method is static synchronized, so one lock is shared by every instance.
    if (aFile.exists())
    {
      File parentDirectory = aFile.getParentFile();
      String origFilename = aFile.getName();
      int number = 0;
      while (aFile.exists())
      {
        newFilename = new StringBuffer().append(number).append("_")
          .append(origFilename).toString();
        aFile = new File(parentDirectory, newFilename);
        ++number;
      }
    }
    return aFile.getAbsolutePath();
  }


  /** return the add attachment help url.
   */
  private String retrieve_AddAttachmentHelpURL()
  {
    // The help URL comes from the help manager for the object attachment topic.
    return WebHelp.getManager().showTopic("uiCUobjectAttachment");
  }



  /**
  * Handle a newF (New form) operation from the ChooseForm dialog.
  */
  private void handleChooseFormNewRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IItemInfo itemInfo = getItemInfo(request);
Logging.assertCondition(itemInfo != null);

    // Starting a new form through the dialog needs create rights; the dialog opens in mode 1 for
    // the item type.
    if (!allowCreate(itemInfo))
    {
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }
    ChooseFormDialog dialog = new ChooseFormDialog(request);
    dialog.open(request, itemInfo, 1);
    WebFormMgr.outputChooseFormDialog(response, dialog);
  }


  /** Handle a "open instance" request through the ChooseForm dialog.
   */
  private void handleChooseFormOpenRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IItemInfo itemInfo = getItemInfo(request);
Logging.assertCondition(itemInfo != null);

    // Opening an existing item through the dialog needs view rights and access to at least one
    // form, as in handleOpenFormRequest.
    if (!allowView(itemInfo))
    {
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }

  if (!ChooseFormDialog.hasAccessToForms(itemInfo, console))
  {
    outputFormMessage(AppMsg.create(347144193L, itemInfo.getID()).getLocalizedMessage(), false, response);
    return;
  }

    AppOID itemOID = getItemID(request);
Logging.assertCondition(itemInfo != null);

    ChooseFormDialog dialog = new ChooseFormDialog(request);
    // The dialog is opened with the entity OID, so the chosen form opens that existing item.
    dialog.open(request, itemInfo, itemOID);
    WebFormMgr.outputChooseFormDialog(response, dialog);
  }


  /**
  * Handle a newT (New template) operation from the ChooseForm dialog.
  */
  private void handleChooseTemplateRequest(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IItemInfo itemInfo = getItemInfo(request);
    Logging.assertCondition(itemInfo != null);

    // Choosing a template needs create rights; the dialog opens in mode 3.
    if (!allowCreate(itemInfo))
    {
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }

    ChooseFormDialog dialog = new ChooseFormDialog(request);
    dialog.open(request, itemInfo, 3);
    WebFormMgr.outputChooseFormDialog(response, dialog);
  }


  /**
  * Handle an operation from a chooseForm dialog. The specific
  * operation is identified with an 'opID' field.
  */
  private void handleChooseFormOp(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    String operation = request.getParameter("opID");
  if (operation == null)
  {
    Logging.println(1, "WebConsole",
      "handleChooseFormOp: no op specified.");
    Logging.assertCondition(false);
  }
    // opID values are compared case-sensitively here, unlike action names in handleRequest.
    // chooseItemType redisplays the dialog for another type, the two new operations create or
    // re-template a form, and openChooseForm opens an existing entity with the chosen form
    // definition.
    if (operation.equals("chooseItemType"))
    {
      this.chooseObjectTypeFromChooseFormDialog(request, response);
    }
    else
    if (operation.equals("newChooseForm") || operation.equals("newChooseTemplate"))
    {
      String formID = request.getParameter("formID");
    // When a formID is sent, the form is already open and only its template changes; that path
    // writes no response.
    if (formID != null)
    {
      this.applyTemplateToForm(formID, request, response);
      return;
    }
    this.openNewForm(request, response);
    }
    else
    if (operation.equals("openChooseForm"))
    {
      // open an existing instance in a new form with the selected template.

      IItemInfo itemInfo = getItemInfo(request, response);
    if (itemInfo == null)
    {
      // an error occurred.  detailed reason has already been output.
      return;
    }

    if (!allowView(itemInfo))
    {
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }


    IWebForm form = null;
    IFormInfo formInfo = getFormInfo(request);
    if (formInfo == null)
    {
      form = getNewDataForm(request, response, itemInfo);
    }
    else
    {
      form = WebFormMgr.getFormFactory().getDataForm(request, formInfo, this);
    }
  if (form == null)
  {
    // an error occurred.  detailed reason has already been output.
    return;
  }

    // As in handleOpenFormRequest, missing modify rights make the form read-only instead of
    // refusing it.
    boolean readOnly = false;
    if (!allowModify(itemInfo))
    {
      readOnly = true;
    }

    AppOID itemOID = getItemID(request);

    // Cached and output only after the entity opened successfully.
    if (!form.open(console.getSession(), itemOID, getReadOnlyParameter(request) || readOnly))
    {
      outputFormMessage(ITEM_NOT_FOUND_MSG, false, response);
      return;
    }

    addFormToCache(form);

  WebFormMgr.outputDataForm(response, form);
    }
    else
    {
      Logging.println(1, "WebConsole",
        "handleChooseFormOp: unknown op");
      Logging.assertCondition(false);
    }
  }

  private void applyTemplateToForm(String formID, HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    // A missing or non-numeric formID throws NumberFormatException, and a numeric id no longer
    // cached throws DataUnavailableException.
    Integer key = new Integer(formID);
    IWebForm form = formCache.getForm(key);

    if (form == null)
    {
      throw new DataUnavailableException("OVConsole", FORM_NOT_FOUND_MSG);
    }

    AppOID templateOID = getTemplateInfoOID(request);
// A non-empty templateInfoID is required, since the chosen template is all this path applies.
Logging.assertCondition(templateOID != null);

    form.setTemplate(templateOID);
  }

  /**
  * Called once the user chooses an object type in the ChooseForm dialog.
  */
  private void chooseObjectTypeFromChooseFormDialog(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {

    // A mode string the dialog does not know maps to -1, which the assertion rejects.
    int mode   = ChooseFormDialog.modeEnum.modeFromStr(request.getParameter("mode"));

Logging.assertCondition(mode != -1);
    IItemInfo chooseItemInfo = getItemInfo(request);

Logging.assertCondition(chooseItemInfo != null);

  // Mode 2 opens existing items and needs view rights; every other mode needs create rights.
  if (mode == 2 ? !allowView(chooseItemInfo) : !allowCreate(chooseItemInfo))
  {
    outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
    return;
  }

    ChooseFormDialog dialog = new ChooseFormDialog(request);

    // Modes 1 and 3 reopen the dialog for a new form or template, matching
    // handleChooseFormNewRequest and handleChooseTemplateRequest. Mode 2 reopens it with no entity
    // OID.
    if (mode == 1 || mode == 3)
    {
      dialog.open(request, chooseItemInfo, mode);
    }
    else
    {
Logging.assertCondition(chooseItemInfo != null);
      dialog.open(request, chooseItemInfo, null);
    }

    WebFormMgr.outputChooseFormDialog(response, dialog);
  }

/**
 * This method checks if the deletion is from an entity list table
 * or directly from the field
 */
private void handleDeleteEntity(HttpServletRequest request, HttpServletResponse response) throws DataUnavailableException
{
  // With both formID and fieldID the entity is removed through that form field's entity set;
  // otherwise it is deleted directly by entityTypeID and entityID, as from a list table.
  String formID = request.getParameter("formID");
  String fieldID = request.getParameter("fieldID");

  // if there is form and field then delete entity from field
  if (formID != null && fieldID != null)
     handleDeleteEntityFromField(request, response);
  else // deletion from list table
  {
    String entityOIDStr = request.getParameter("entityID");
    String entityTypeOIDStr = request.getParameter("entityTypeID");
    Logging.assertCondition(entityTypeOIDStr != null);
    doDelete(new EntityDeleter(entityTypeOIDStr, entityOIDStr), request, response);
  }
}

  /**
  * This method is called when the user selects the "delete" item from the context menu
  */
  private void handleDeleteEntityFromField(HttpServletRequest request, HttpServletResponse response)
  throws DataUnavailableException
  {
    IAppEntitySet entitySet = null;
    String eidParam = request.getParameter("entityID");
String formID = request.getParameter("formID");
String curPageID = request.getParameter("currentPageID");
    String fieldID = request.getParameter("fieldID");

// All four parameters are required to find the field whose entity set holds the entity.
Logging.assertCondition(eidParam != null);
Logging.assertCondition(formID != null);
Logging.assertCondition(curPageID != null);
    Logging.assertCondition(fieldID != null);

    Integer key = new Integer(formID);
    IWebForm webForm = formCache.getForm(key);

    if (webForm == null)
    {
      throw new DataUnavailableException("OVConsole", FORM_NOT_FOUND_MSG);
    }

    IWebField field = webForm.getFieldById(curPageID, fieldID);
Logging.assertCondition(field instanceof IWebEntitySetRefField);
    entitySet = ((IWebEntitySetRefField)field).getEntitySet();

    // A read-only field forbids deleting its rows regardless of the user's delete rights.
    if (field.isReadOnly())
  {
    // field is read only.  not allowed to modify.
    outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
    return;
  }

  EntityDeleter deleter;
  try
  {
  // Building the deleter already opens the entity. An application error shows its message, and any
  // other failure becomes a DataUnavailableException.
  deleter = new EntityDeleter(eidParam, entitySet);
  }
  catch (AppException e)
  {
     outputFormMessage(e.getLocalizedMessage(), false, response);
     return;
  }
  catch (Exception e)
  {
     throw new DataUnavailableException("WebConsole", e);
  }
  doDelete(deleter, request, response);
}

  /**
  * Delete the object pointed to by the reconstituted deleter object.
  */
  private void doDelete (EntityDeleter deleter, HttpServletRequest request,
     HttpServletResponse response)
  {
    // With promptIfNoDependencies and nothing depending on the entity, the reference-removal form
    // is written instead of deleting. When dependencies exist, the delete is tried and its
    // HasDependenciesException leads to the same form listing them.
    if (request.getParameter("promptIfNoDependencies") != null)
    {
      // prompt when there are no dependencies
      if (!deleter.hasDependencies())
      {
        outputReferenceRemovalForm(deleter, request, response);
        return;
      }
    }

    try
    {
      deleter.deleteEntity();
    }
    catch (DeleteNotAllowedException e)
    {
      // delete not allowed
      outputFormMessage(OPERATION_NOT_ALLOWED_MSG, false, response);
      return;
    }
    catch (HasDependenciesException e)
    {
      outputReferenceRemovalForm(deleter, request, response);
      return;
    }
    catch (Throwable e)
    {
      // Any other failure, including errors, is reported by its toString text.
      outputFormMessage(e.toString(), false, response);
      return;
    }

    // noSuccessMessage skips role-state clearing, cache eviction and the success message together;
    // the delete itself has already happened.
    if (request.getParameter("noSuccessMessage") == null)
    {
      // The entity has been deleted.
      // Clear the state info kept in the current role for this response.
      try
      {
        AuthenticatedUser authUser = AuthenticatedUser.getAuthenticatedUser(request);
        // The role attribute key is the response object's toString text plus a fixed suffix; it is
        // set to an empty string, not removed.
        authUser.getCurrentRole().setAttribute(response.toString() +
          "objectServerBaseEntityID", "");
      }
      catch (NoAuthenticatedUserException e)
      {
        outputFormMessage(e.toString(), false, response);
        return;
      }
      catch (NoActiveRoleException e)
      {
        outputFormMessage(e.toString(), false, response);
        return;
      }

      // Every cached form whose entity OID equals the deleted one is evicted, so no cached form
      // still refers to the deleted entity.
      Integer[] formIDs = getFormIDsFromEntityOID(deleter.getEntityOID());
      for (int i = 0; i < formIDs.length; i++)
      {
        formCache.remove(formIDs[i]);
      }

      outputFormMessage("Item was successfully deleted", true, response);
    }
  }

  /** Output a WebReferenceRemovalForm for the entity referenced by deleter.
   */
  private void outputReferenceRemovalForm (EntityDeleter deleter,
     HttpServletRequest request, HttpServletResponse response)
  {
    try
    {
      // The dependencies are null when none were found, as for a prompt before deletion.
      IWebBaseForm form = WebFormMgr.getFormFactory().createReferenceRemover(request,
        deleter.getEntityTypeName(), deleter.getItemName(),
        deleter.getDependencies());
      response.setContentType("text/xml; doctype=referenceRemovalForm; resource=forms");
      // Write failures are only logged; the client then gets whatever was written before the
      // failure.
      form.toXML(response.getWriter());
    }
    catch (IOException e)
    {
      Logging.printStack(1, "Forms", e.toString(), e);
    }
  }


  private IWebForm getNewDataForm(HttpServletRequest request, HttpServletResponse response, IItemInfo itemInfo)
  throws DataUnavailableException
  {
    IWebForm form = null;
  try
  {
    // Returns null after writing the error as a FormMessage with returnToPortal passed through, so
    // every caller must return at once on null.
    form = WebFormMgr.getFormFactory().getDataForm(request, itemInfo, this);
  }
  catch (AppException e)
  {
    outputFormMessage(e.getLocalizedMessage(), false, getReturnToPortal(request), response);
    return null;
  }
    return form;
  }


  private IWebForm getNewServiceEventRelationForm(HttpServletRequest request, HttpServletResponse response,
    IItemInfo itemInfo, AppOID seItemOID, IAppEntitySet seEntitySet)
  throws DataUnavailableException
  {
    IWebForm form = null;
  try
  {
    // Same null-on-error contract as getNewDataForm, but the form is built with the selected
    // service-event item and its entity set.
    form = WebFormMgr.getFormFactory().getServiceEventRelationForm(request, itemInfo, this, seItemOID, seEntitySet);

  }
  catch (AppException e)
  {
    outputFormMessage(e.getLocalizedMessage(), false, getReturnToPortal(request), response);
    return null;
  }
    return form;
  }


  public IWebForm getFormById(java.lang.Integer refID)
  {
    // The cache is access-ordered, so this read also counts as a use and moves the form to the
    // most recently used end.
    return formCache.getForm(refID);
  }


  private boolean getReturnToPortal(HttpServletRequest request)
  {
    // Only the value "true" in any case gives true; "TRUE" does, "yes" or a missing parameter does
    // not.
    String returnToPortal = request.getParameter("returnToPortal");
    if (returnToPortal != null && returnToPortal.compareToIgnoreCase("true") == 0)
    {
      return true;
    }

    return false;
  }

  private IWebForm getDataForm(HttpServletRequest request)
  throws DataUnavailableException
  {
    IWebForm form = null;

    // No formID returns null, a cached id returns its form, a numeric id not cached throws
    // DataUnavailableException, and a non-numeric id throws NumberFormatException.
    String formID = request.getParameter("formID");

    if (formID == null) {
      // no form id, no form
      return null;
    }

    Integer key = new Integer(formID);
    form = formCache.getForm(key);


    if (form == null)
    {
      throw new DataUnavailableException("OVConsole", FORM_NOT_FOUND_MSG);
    }

    return form;
  }


  private void outputFormMessage(String message, boolean refreshParent, HttpServletResponse response)
  {
    outputFormMessage(message, refreshParent, false, response);
  }


  private void outputFormMessage(String message, boolean refreshParent, boolean returnToPortal, HttpServletResponse response)
  {
    try
    {
      // The message is wrapped in CDATA inside a FormMessage element. The optional attributes ask
      // the client to refresh the parent form or return to the portal, and write failures are only
      // logged.
      response.setContentType("text/xml; doctype=webFormMessage; resource=forms");
      PrintWriter out = response.getWriter();

      out.println
        ("<FormMessage" +
          (refreshParent ? " refreshParent='true'" : "") +
          (returnToPortal ? " returnToPortal='true'" : "") +
          ">" +
          "<![CDATA[" +
          message +
          "]]>" +
          "</FormMessage>");
    }
    catch (IOException e)
    {
      Logging.printStack(1, "Forms", e.toString(), e);
    }

  }


  /** Reference removal forms are not recreated; always returns null.
   */
  WebReferenceRemovalForm recreateReferenceRemovalForm
    (HttpServletRequest request)
  throws DataUnavailableException
  {
  return null;
  }


  /**
  * Return the field for which this sub-form is opened.
  */
  private IWebField getParentField(HttpServletRequest request)
  throws DataUnavailableException
  {
    // A request is treated as a sub-form request only when formID, currentPageID and fieldID are
    // all present. A numeric formID naming a form no longer cached throws instead of returning
    // null.
    IWebForm parentForm = getDataForm(request);
    if (parentForm == null)
    {
      // this is not a sub-form.
      return null;
    }

    String curPageID = request.getParameter("currentPageID");
    if (curPageID == null)
    {
      // this is not a sub-form.
      return null;
    }

    String fieldID = request.getParameter("fieldID");
    if (fieldID == null)
    {
      // this is not a sub-form.
      return null;
    }

    IWebField field = parentForm.getFieldById(curPageID, fieldID);
Logging.assertCondition(field != null);
// Callers cast the returned field to IEntitySetRefField to reach its entity set.
Logging.assertCondition(field instanceof IEntitySetRefField);

    return field;
  }


  /**
  * Get the item info for the requested item.
  */
  private IItemInfo getItemInfo (HttpServletRequest request)
  {
    // Resolves the entityTypeID parameter to item info through the console's item registry.
    String entityTypeOIDStr = request.getParameter("entityTypeID");
    AppOID entityTypeOID = new AppOID(entityTypeOIDStr);

    return console.getItems().getInfo(entityTypeOID);
  }


  /**
  * Get the form info for the requested item, if one was requested.
  * @param request   used to get parameters.
  * @return          the form info, or null if none was requested.
  */
private IFormInfo getFormInfo (HttpServletRequest request)
{
  String formInfoIDStr = request.getParameter("formInfoID");
  if (formInfoIDStr == null)
  {
    return null;
  }

  AppOID formInfoID = new AppOID(formInfoIDStr);

  // An explicit form definition is looked up through the console's form registry.
  return console.getForms().getFormInfo(formInfoID);
  }

  /**
  * Get the AppTemplateInfo associated with the specified OID.
  */
  private AppTemplateInfo getTemplateInfo (HttpServletRequest request)
  {
String templateInfoOIDStr = request.getParameter("templateInfoID");
// An empty templateInfoID is treated the same as a missing one, giving null.
if (templateInfoOIDStr == null || templateInfoOIDStr.equals(""))
{
  return null;
}

AppOID templateInfoOID = new AppOID(templateInfoOIDStr);

    return AppTemplates.getTemplate(templateInfoOID);
  }

  /**
  * Get the AppOID associated with the specified AppTemplate OID.
  */
  private AppOID getTemplateInfoOID (HttpServletRequest request)
  {
String templateInfoOIDStr = request.getParameter("templateInfoID");
// Same empty-or-missing rule as getTemplateInfo, but only the OID is returned, without looking the
// template up.
if (templateInfoOIDStr == null || templateInfoOIDStr.equals(""))
{
  return null;
}

    return new AppOID(templateInfoOIDStr);
  }



  private IItemInfo getReferenceItemInfo (AppAttributeInfo referenceAttribute)
  {
    // The item info of the entity type the reference attribute points to, used for rights checks
    // and form creation.
    AppEntityInfo referenceEntityInfo = referenceAttribute.getEntityToInfo();
    return console.getItems().getInfo(referenceEntityInfo);
  }


  /**
  * Get the source item OID for the provided form request.
  * null is returned if there is no object OID in the request.
  */
  public static AppOID getItemID (HttpServletRequest request)
  {
    // Public and static because it reads only the request; returns null when entityID is absent.
    String entityOIDStr = request.getParameter("entityID");
    if (entityOIDStr == null) return null;

    return new AppOID(entityOIDStr);
  }


  /**
  * Get the related item OID for the provided relationship form request.
  */
  private AppOID getReferenceItemID
    (HttpServletRequest request,
     IWebField field,
     IAppEntitySet entitySet,
     AppAttributeInfo refAttributeInfo)
{
Logging.assertCondition(field instanceof MultipleRelationField ||
                          field instanceof ServiceEventRelationField);

    // entityID names a relation row of the set. The row is opened, and the value of the reference
    // attribute, read as an entity, is the related item whose OID is returned. No entityID gives
    // null.
    String entityOIDStr = request.getParameter("entityID");
    if (entityOIDStr == null) return null;

    AppOID entityOID = new AppOID(entityOIDStr);

    // get the entity in order to get the calculated item OID.
    IAppEntity entity = entitySet.open(entityOID, true);

    IAppEntity aggEntity = entity.getValueAsEntity(refAttributeInfo.getID().longValue());

    return aggEntity.getID();
  }


  private boolean getReadOnlyParameter(HttpServletRequest request)
  {
    // Only "true" in any case gives true; a missing value or any other text gives false.
    String readonly = request.getParameter("readonly");
    if (readonly == null)
    {
      return false;
    }
    if (readonly.compareToIgnoreCase("true") == 0)
    {
      return true;
    }
    return false;
  }




  /*
  * Add a form to the cache, indexed by formID,
  * and uniquely identifies this instance amongst all other form instances
  * currently cached.
  */
  private void addFormToCache (IWebForm form)
  {

    // Keyed by form.getId(), so a second put with the same id replaces the earlier entry. The put
    // may evict the least recently used form, as FormCacheMap describes.
    formCache.put(new Integer(form.getId()), form);
  }



  /*
  * Get an integer array containing all the form IDs from the form cache
  * associated with a specified entity OID.
  */
  private Integer[] getFormIDsFromEntityOID(AppOID entityOID)
  {
    // IDs are collected first and removed afterwards, because removing from the map while
    // iterating its values would throw ConcurrentModificationException.
    Vector entityOIDs = new Vector();
    Integer[] formIDArray = null;

    for (IWebForm form : (Collection<IWebForm>)formCache.values())
    {
      if (AppOID.equals(form.getEntityOID(), entityOID))
      {
        entityOIDs.add(new Integer(form.getId()));
      }
    }

    formIDArray = new Integer[entityOIDs.size()];
    entityOIDs.toArray(formIDArray);

    return formIDArray;
  }

  /**
   * A fixed size least-recently-used map implemented using a LinkedHashMap
   */
  static class FormCacheMap extends LinkedHashMap
  {

     private final ModuleInstanceManager manager;

     /**
      * Eviction threshold checked after every put.
      */
     int maxCacheEntries;

     protected FormCacheMap(ModuleInstanceManager manager, int maxCacheEntries)
     {
        // Initial capacity maxCacheEntries / 0.75 with load factor 0.75 lets the cache reach its
        // limit without rehashing, so 30 gives 40 buckets. The true flag sets access order, so the
        // eldest entry is the least recently read or written form.
        super((int)(maxCacheEntries/0.75), 0.75f, true);
        this.manager = manager;
        this.maxCacheEntries = maxCacheEntries;
     }

     public IWebForm  getForm(Object key)
     {
     return (IWebForm)super.get(key);
     }

     protected boolean removeEldestEntry(Map.Entry eldest)
     {
          // LinkedHashMap calls this after each put, when the size already includes the new entry.
          // With a limit of 30, the put that makes 30 entries evicts the eldest, so at most 29
          // forms remain after any put. The evicted form has its edits cancelled before it leaves
          // the cache.
          if (this.size() >= this.maxCacheEntries)
        {
          IWebForm form = (IWebForm)eldest.getValue();
          form.cancelEdit();
            return true;
        }
        else
        {
            return false;
        }
     }
  } // class FormCacheMap


  /**
  * Exception used when a delete is requested but
  * the user does not have the delete right.
  */
  static class DeleteNotAllowedException extends Exception
  {
  /**
   * Carries no message or state; only its type matters to doDelete's catch.
   */
  DeleteNotAllowedException (ModuleInstanceManager manager)
  {
    }
  }


  /**
  * Exception used in case deletion failed due to the deleted object having sub-objects/dependencies .
  */
  static class HasDependenciesException extends Exception
  {
  /**
   * Like DeleteNotAllowedException, only its type matters; doDelete answers it with the
   * reference-removal form.
   */
  HasDependenciesException (ModuleInstanceManager manager)
  {
  }
  }

  /**
  * Separates components of a URL into host, path, and username:passwd
  */
  class ParseURL {
    protected String url;
    protected URL u;
    protected String host;
    protected String path;
    protected String userinfo;

    public ParseURL(String url)
    {
      this.url = url;
        if (url.indexOf("@") == url.lastIndexOf("@"))
        {
         try
         {
            u = new URL(this.url);
      } catch (MalformedURLException e)
      {
            Logging.println(1, "Forms", "URL exception: " + e);
      }
    } else {
      u = null;
      host = this.url.substring(this.url.lastIndexOf("@") + 1);
      path = host.substring(host.indexOf("/"));
            host = host.substring(0, host.indexOf("/"));
      userinfo = this.url.substring(this.url.indexOf("/") + 2,
                                          this.url.lastIndexOf("@"));
    }
    }

    /**
     * Each getter prefers the parsed URL and otherwise returns the value split by hand.
     */
    public String getHost()
    {
        if (u != null) {
           return u.getHost() ;
        } else {
         return host;
    }
    }

    public String getPath()
    {
        if (u != null) {
           return u.getPath();
        } else {
         return path;
    }
    }

    public String getUserInfo()
    {
        if (u != null) {
           return u.getUserInfo();
        } else {
         return userinfo;
    }
    }

  }

  /**
   * One entity to delete, opened with only its display attribute, plus the entity set it may
   * belong to and the dependencies found by the last delete attempt.
   */
  class EntityDeleter {

    AppOID entityTypeOID;
    AppOID entityOID;
    IAppEntity entity;
    AppEntityInfo entityInfo;
    IAppEntitySet entitySet;
    WebReferenceRemovalForm refRemovalForm;
    IAppEntitySet dependencies;
    String itemName;


    /**
     * Direct delete by type and entity id strings, with no entity set.
     */
    EntityDeleter(String entityTypeOIDStr, String entityOIDStr)
    {
       init(new AppOID(entityTypeOIDStr), new AppOID(entityOIDStr), null);
    }


    /**
     * Delete from a field's entity set; the entity type is taken from the set.
     */
    EntityDeleter(String entityOIDStr, IAppEntitySet entitySet)
    {
      init(entitySet.getEntityInfo().getID(),
               new AppOID(entityOIDStr), entitySet);
    }

    void init(AppOID entityTypeOID, AppOID entityOID, IAppEntitySet entitySet)
    {
      this.entityTypeOID = entityTypeOID;
      this.entityOID = entityOID;
      this.entitySet = entitySet;
      // The entity is opened through its entity home with only the default show attribute
      // selected, which is all getItemName needs.
      entityInfo = Framework.getConsole().getItems()
        .getInfo(entityTypeOID).getEntityInfo();

      AppOID attributeID = entityInfo.getDefaultShowAttributeID();
      try
      {
        entity = Framework.getConsole().getSession()
          .getEntityHome(entityInfo.getID())
          .open(entityOID, new AppAttributeSelection(attributeID), true);
      }
      catch (AppException e)
      {
        // An application error whose id equals 2 leaves entity null instead of failing; it is only
        // logged when a set is known and does not contain the OID. Every other error is rethrown.
        if (new AppOID(e.getId()).equals(2L))
        {
          if (this.entitySet != null && !this.entitySet.containsOID(entityOID))
          {
            Logging.println(2, "WebConsole", "Unable to open entity "
              + entityOID.toString() + " for delete operation.\n\t\t"
              + e.getMessage() + "\n\t\t"
              + "The item may have already been deleted");
          }
          entity = null;
        }
        else
        {
          throw e;
        }
      }
    }

    AppOID getEntityOID() {
      return entityOID;
    }

    String getEntityTypeName() {
      return entityInfo.getName();
    }

    String getItemName() {
      // Returns an empty string when the entity could not be opened and null when its display
      // value is null; a set itemName takes precedence over the entity's value.
      if(this.entity == null){
             return "";
      }
      if (itemName == null)
      {
        Object name = entity.getValue(entityInfo.getDefaultShowAttributeID());
        if (name != null)
        {
          return name.toString();
        }
        else
        {
          return null;
        }
      }
      else
      {
        return itemName;
      }
    }

    boolean hasDependencies()
    {
      // Asks the entity for its dependencies afresh on each call; true only when the entity was
      // opened and that set is not null.
      if (this.entity == null || entity.getDependencies() == null)
      {
        return false;
      }
      return true;
    }


    /** Execute the delete operation.  The supplied entity will be deleted.
     *  If any dependencies are found, the supplied entity will not be deleted
     *  and the dependencies will be made available via the getDependencies()
     *  method.
     *  Any exceptions that occur during the delete operation are thrown and
     *  can be caught by the caller.
     */
    void deleteEntity()
       throws DeleteNotAllowedException, HasDependenciesException,
              AppException, Throwable
    {
      // If this entity is gone and the entity set is non-null, then
      // try to remove the OID from the entity set (entity sets are "inbetween"
      // in memory stores and the actual repository so this operation
      // is really only needed when deleting singular items from the console
      // (non-multiple item tables)
      if (entity == null)
      {
        // A vanished entity is only dropped from the set when it is still a member, and counts as
        // deleted without error.
        if (entitySet != null && entitySet.containsOID(entityOID))
        {
          entitySet.delete(entityOID, true);
        }
        return;
      }

      // Delete rights come from the entity's own properties, not from the role.
      if (!this.entity.getProperties().deleteAllowed())
      {
        // no delete rights
        throw new DeleteNotAllowedException(ModuleInstanceManager.this);
      }

      // The dependencies are stored before throwing, so getDependencies can hand them to the
      // reference-removal form.
      dependencies = entity.getDependencies();
      if (dependencies != null)
      {
        throw new HasDependenciesException(ModuleInstanceManager.this);
      }

      // The delete runs inside an AppARM transaction named UIDeleteEntity plus the type name;
      // stopTransaction is in finally, so failed deletes still end it.
      AppARM arm = new AppARM(
                               "UIDeleteEntity" + entityInfo.getName(),
                               "Delete entity " + entityInfo.getName());
      try
      {
        arm.initTransaction();
        arm.startTransaction();

        // Without a set the entity is destroyed directly, and an application error with a message
        // and id 14 becomes HasDependenciesException. With a set, the entity is deleted through
        // the set only when it is a member; otherwise nothing happens.
        if (entitySet == null)
        {
          try
          {
            entity.destroy(true);
          }
          catch (AppException e)
          {
            if (e.getMessage() != null && e.getId() == 14L)
            {
              throw new HasDependenciesException(ModuleInstanceManager.this);
            }
            // other delete failures go to the caller
            throw e;
          }
        }
        else if (entitySet.containsOID(entityOID))
        {
          entitySet.delete(entityOID, true);
        }
      }
      finally
      {
        arm.stopTransaction();
      }
    }

    /** Return the dependencies entity set if the most recent call to deleteEntity()
     *  found dependencies and didn't delete anything.
     *  <P>If no dependencies are detected and a delete operation is successful,
     *  this method will return null.
     *  If the most recent call to deleteEntity() didn't find dependencies,
     *  this method will return null.
     *  <P>For this reason, this method's return value should be handled before
     *  any subsequent calls to deleteEntity() are made.
     * @see        deleteEntity
     */
    IAppEntitySet getDependencies() {
      return dependencies;
    }
  } // class EntityDeleter

} // class ModuleInstanceManager
