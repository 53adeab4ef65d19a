/*
 * Builds the XML menu, context-menu and toolbar markup that the web console renders for entities
 * and entity types, and runs the action a user picks from those menus. getSupportedActions asks
 * AppActions for an entity's actions and wraps each one through getEntityAction in a
 * WebBaseEntityAction chosen by action type. It keeps only those that report themselves supported.
 * displayActions, createContextMenu, createPulldownMenu and createToolbar write those actions plus
 * built-in console items through the static createMenuItem. handleAction reads the chosen actionID
 * back from a request, rebuilds the action, checks that it is enabled and allowed for the session
 * role, and writes its XML to the response.
 */
package com.hp.ov.ui.client.web.action;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.PortalIDs;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.AccessDeniedException;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.console.forms.ChooseFormDialog;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebActionManager
{
  /**
   * Type attribute of every built-in console item; entity action items use the action's own type
   * name instead.
   */
  private static final String CONSOLE_ACTION_TYPE = "Console action";

  /**
   * Created on the first getInstance call and returned on every later call.
   */
  private static WebActionManager actionManager = null;

  private static int windowCount = 0;

  /**
   * Seeded with the current time in milliseconds; used to pick the table id that a pulldown menu
   * and its toolbar share.
   */
  private static final Random randGen = new Random(new Date().getTime());

  public static WebActionManager getInstance()
  {
    if (actionManager == null)
    {
      actionManager = new WebActionManager();
    }
    return actionManager;
  }

  public WebBaseEntityAction[] getSupportedActions(IWebConsole console,
                                                   IAppEntity entity)
  {
    AppEntityInfo entityInfo = entity.getEntityInfo();
    // Actions are looked up by the session's role, the entity and its type ID; the second argument
    // is passed as null.
    IAppActionInfo[] actions = AppActions
        .getEntityActions(console.getSession().getRoleInfo(), null, entity,
                          entityInfo.getID());
    Vector entityActions = new Vector();
    for (int i = 0; i < actions.length; i++)
    {
      WebBaseEntityAction entityAction = getEntityAction(console, actions[i]);
      // Actions whose isSupported is false are dropped without logging.
      if (entityAction.isSupported())
      {
        entityActions.add(entityAction);
      }
    }
    // Returns null rather than an empty array when nothing is supported, which is why
    // displayActions and createContextMenu test for null.
    if (entityActions.size() > 0)
    {
      return (WebBaseEntityAction[]) entityActions
          .toArray(new WebBaseEntityAction[0]);
    }
    return null;
  }

  public WebBaseEntityAction getEntityAction(IWebConsole console,
                                             IAppActionInfo action)
  {
    // The action receives null request and response; handleAction uses the four-argument form so
    // an overview action gets the servlet objects.
    return getEntityAction(console, action, null, null);
  }

  public WebBaseEntityAction getEntityAction(IWebConsole console,
                                             IAppActionInfo action,
                                             HttpServletRequest request,
                                             HttpServletResponse response)
  {
    // Type 1 yields a WebOverviewAction, the only variant given the request and response, type 2 a
    // WebSmartAction, and any other value a plain WebBaseEntityAction.
    switch (action.getType())
    {
      case 1:
        return new WebOverviewAction(console, action, request, response);
      case 2:
        return new WebSmartAction(console, action);
      default:
        return new WebBaseEntityAction(console, action);
    }
  }

  public void displayActions(PrintWriter out,
                             IWebConsole console,
                             IAppEntity entity,
                             boolean addAttachment)
  {
    AppRoleInfo roleInfo = console.getSession().getRoleInfo();
    AppEntityInfo entityInfo = entity.getEntityInfo();
    String entityTypeID = entityInfo.getID().toString();
    String entityID = entity.getID().toString();
    Logging.println(5, "WebConsole",
                    "displayActions: entityType = " + entityTypeID
                        + " entity = " + entityID);

    // Only master entity types get this menu; for any other type nothing at all is written.
    if (!entityInfo.isMaster())
    {
      return;
    }

    WebBaseEntityAction[] actions = getSupportedActions(console, entity);
    // The menu is skipped only when there are no actions and the role may not modify the type;
    // with modify rights it is still written, possibly with just the built-in items.
    if ((actions == null) && !roleInfo.modifyAllowed(entityInfo))
    {
      return;
    }

    out
        .println("<PulldownMenu title='' entityTypeID='" + entityTypeID + "'>");
    // A leading separator is written only when modify is allowed and at least one of attachment or
    // delete may follow.
    if (roleInfo.modifyAllowed(entityInfo)
        && (addAttachment || roleInfo.deleteAllowed(entityInfo)))
    {
      createMenuSeparator(out);
    }
    if (addAttachment)
    {
      createAddAttachmentMenuItem(out, console, entityInfo);
    }
    // New entities get no Delete item; createDeleteMenuItem still applies its own permission check
    // for saved ones.
    if (!entity.isNew())
    {
      createDeleteMenuItem(out, console, entityInfo);
    }

    if ((actions != null) && (actions.length > 0))
    {
      createMenuSeparator(out);
      WebBaseEntityAction action;
      int lastType = -1;
      for (int i = 0; i < actions.length; i++)
      {
        action = actions[i];
        Logging.println(3, "WebConsole", "Entity Action: "
            + action.toStringEx());

        // color/separate/group actions by type
        if (i > 0 && lastType != action.getType())
        {
          createMenuSeparator(out);
        }
        // Stored after the comparison, so actions of types 2, 2, 1 give two items, a separator,
        // then the third; groups form only when actions of one type arrive next to each other.
        lastType = action.getType();

        // Items carry the action ID and type name, require a selection and set modAction to
        // handleAction; unlike the context menu, no icon is passed.
        createMenuItem(out, action.getMenuLabel(), action.getID().toString(),
                       action.getTypeName(), null, null, true, "handleAction",
                       null, null, null);
      }
    }
    out.println("</PulldownMenu>");
  }

  private void createMenuSeparator(PrintWriter out)
  {
    // A separator is a MenuItem with separator='yes' and a dashed title.
    out
        .println("<MenuItem title='-------------------------------------' separator='yes'/>");
  }

  public void createContextMenus(PrintWriter out,
                                 IWebConsole console,
                                 IAppEntity[] entities)
  {
    for (int s = 0; s < entities.length; s++)
    {
      // One ContextMenu element is written per entity, in array order.
      createContextMenu(out, console, entities[s]);
    }
  }

  public void createContextMenu(PrintWriter out,
                                IWebConsole console,
                                IAppEntity entity)
  {
    AppEntityInfo entityInfo = entity.getEntityInfo();
    String entityTypeID = entityInfo.getID().toString();
    String entityID = entity.getID().toString();
    Logging.println(5, "WebConsole",
                    "createContextMenu: entityType = " + entityTypeID
                        + " entity = " + entityID);

    WebBaseEntityAction[] actions = getSupportedActions(console, entity);
    if ((actions == null) || (actions.length < 1))
    {
      // An empty or null action list is only logged; the menu with its built-in items is still
      // written.
      Logging.println(5, "WebConsole",
                      "createContextMenu: no actions found");
    }

    out.println("<ContextMenu title='' entityTypeID='" + entityTypeID + "'>");

    // Each built-in item checks its own permission, so New or Delete can be left out for a given
    // role.
    createNewMenuItem(out, console, entityInfo);
    createOpenMenuItem(out, console);
    createDeleteMenuItem(out, console, entityInfo);

    if (actions != null)
    {
      WebBaseEntityAction action;
      for (int i = 0; i < actions.length; i++)
      {
        action = actions[i];
        Logging.println(3, "WebConsole", "Entity Action: "
            + action.toStringEx());

        createMenuItem(out, action.getMenuLabel(), action.getID().toString(),
                       action.getTypeName(), action.getIcon(), null, true,
                       "handleAction", null, null, null);
      }
    }
    out.println("</ContextMenu>");
  }

  public void createMenuAndToolbar(PrintWriter out,
                                   IWebConsole console,
                                   AppEntityInfo entityType)
  {
    // menu and toolbar share one random table id
    int tableID = Math.abs(randGen.nextInt());

    // Both writers receive the same number, so the Pulldown menu and Toolbar carry matching id
    // attributes, e.g. tableID12345 on each.
    createPulldownMenu(out, console, entityType, tableID);
    createToolbar(out, console, entityType, tableID);
  }

  public void createPulldownMenu(PrintWriter out,
                                 IWebConsole console,
                                 AppEntityInfo entityType,
                                 int tableID)
  {
    String entityTypeID = entityType.getID().toString();
    Logging.println(5, "WebConsole",
                    "createPulldownMenu: entityType = " + entityTypeID);

    // The id attribute is the word tableID followed by the number, matching the Toolbar written
    // with the same value.
    out.println("<PulldownMenu title='' entityTypeID='" + entityTypeID + "'"
        + " id='tableID" + tableID + "'" + ">");

    createMenuSeparator(out);
    createAdvancedFindMenuItem(out, console);
    createMenuSeparator(out);

    // Creation items are offered only for concrete types; abstract types still get Open, Open
    // (Choose Form) and Delete.
    if (!entityType.isAbstract())
    {
      createNewMenuItem(out, console, entityType);
      createNewChooseFormMenuItem(out, console, entityType);
      // Passing false selects the title New (Choose Template)... rather than Choose Template....
      createChooseTemplateMenuItem(out, console, entityType, false);
    }

    createOpenMenuItem(out, console);
    createOpenChooseFormMenuItem(out, console, entityType);
    createDeleteMenuItem(out, console, entityType);

    createMenuSeparator(out);
    // These are link items with an href and no modAction, followed by the About item.
    createManualsWebMenuItem(out, console);
    createOpenViewWebMenuItem(out, console);

    createVersionMenuItem(out, console);

    out.println("</PulldownMenu>");
  }

  public void createToolbar(PrintWriter out,
                            IWebConsole console,
                            AppEntityInfo entityType,
                            int tableID)
  {
    String entityTypeID = entityType.getID().toString();
    Logging.println(5, "WebConsole",
                    "createToolbar: entityType = " + entityTypeID);

    out.println("<Toolbar entityTypeID='" + entityTypeID + "'"
        + " id='tableID" + tableID + "'" + ">");

    createAdvancedFindMenuItem(out, console);
    // The toolbar holds a shorter set than the pulldown menu: find, New for concrete types, Open
    // and Delete, with no separators.
    if (!entityType.isAbstract())
    {
      createNewMenuItem(out, console, entityType);
    }
    createOpenMenuItem(out, console);
    createDeleteMenuItem(out, console, entityType);

    out.println("</Toolbar>");
  }

  public static void createMenuItem(PrintWriter out,
                                    String title,
                                    String actionID,
                                    String actionType,
                                    String icon,
                                    String confirmText,
                                    boolean selectRequired,
                                    String modAction,
                                    String subAction,
                                    String params,
                                    String href)
  {
    // This overload writes no targetWindow attribute.
    createMenuItem(out, title, actionID, actionType, icon, confirmText,
                   selectRequired, modAction, subAction, params, href, null);
  }

  public static void createMenuItem(PrintWriter out,
                                    String title,
                                    String actionID,
                                    String actionType,
                                    String icon,
                                    String confirmText,
                                    boolean selectRequired,
                                    String modAction,
                                    String subAction,
                                    String params,
                                    String href,
                                    String targetWindow)
  {
    // Each optional attribute is written only when its value is non-null, and the quote closing
    // one attribute is emitted together with the next attribute's name. For example, title Open
    // with selectRequired false and every other argument null gives <MenuItem title='Open'
    // selectionRequired='no'/>.
    out.println("<MenuItem title='" + XMLHelper.encodeAttribute(title)
        + (actionID != null ? "' id='" : "")
        + (actionID != null ? actionID : "")
        + (actionType != null ? "' type='" : "")
        + (actionType != null ? XMLHelper.encodeAttribute(actionType) : "")
        + (icon != null ? "' icon='" : "")
        + (icon != null ? XMLHelper.encodeAttribute(icon) : "")
        + (confirmText != null ? "' confirmText='" : "")
        + (confirmText != null ? XMLHelper.encodeAttribute(confirmText) : "")
        + "' selectionRequired='" + (selectRequired ? "yes" : "no")
        + (modAction != null ? "' modAction='" : "")
        + (modAction != null ? modAction : "")
        + (subAction != null ? "' subAction='" : "")
        + (subAction != null ? subAction : "")
        + (params != null ? "' params='" : "")
        + (params != null ? XMLHelper.encodeAttribute(params) : "")
        + (href != null ? "' href='" : "")
        + (href != null ? XMLHelper.encodeAttribute(href) : "")
        + (targetWindow != null ? "' targetWindow='" : "")
        + (targetWindow != null ? targetWindow : "") + "'/>");
  }

  public void handleAction(HttpServletRequest req, HttpServletResponse res)
      throws IOException
  {
    // entityID and entityTypeID are handed to the action unchanged, after the actionID has been
    // resolved.
    String action = req.getParameter("actionID");
    String entityID = req.getParameter("entityID");
    String entityType = req.getParameter("entityTypeID");
    IWebConsole console = WebConsole.getWebConsole(req);
    AppSession session = console.getSession();

    Logging.println(3, "WebConsole",
                    "handleAction: actionType = " + action + " entityType = "
                        + entityType + " entity = " + entityID);

    AppOID actionID = new AppOID(action);
    IAppActionInfo actionInfo = AppActions.getAction(actionID);
    // When AppActions finds no action for the ID, a NullPointerException naming the ID is thrown
    // before any output is written.
    if (actionInfo == null)
    {
      throw new NullPointerException("Cannot get action from action ID "
          + action);
    }

    WebBaseEntityAction entityAction = getEntityAction(console,
                                                       actionInfo,
                                                       req,
                                                       res);
    // The request's entity is set on the action first, before the selections and the enabled and
    // access checks that follow.
    entityAction.setParamEntity(entityID, entityType);

    if (entityAction instanceof WebOverviewAction)
    {
      // get selected entity id
      String selectedEntity = req.getParameter("selectedEntityID");
      // A non-empty selectedEntityID sets the navigation entity and clears the base entity;
      // selectedBaseEntityID is read afterward, so a request carrying both keeps both.
      if (selectedEntity != null && selectedEntity.length() > 0)
      {
        ((WebOverviewAction) entityAction)
            .setSelectedNavEntity(new AppOID(selectedEntity));
        ((WebOverviewAction) entityAction).setSelectedBaseEntity(null);
      }
      String selectedBaseEntity = req.getParameter("selectedBaseEntityID");
      if (selectedBaseEntity != null && selectedBaseEntity.length() > 0)
      {
        ((WebOverviewAction) entityAction)
            .setSelectedBaseEntity(new AppOID(selectedBaseEntity));
      }
    }

    // Both checks run before the response writer is obtained, so a denied request gets no body
    // from this method.
    if (!entityAction.isEnabled())
    {
      throw new AccessDeniedException("WebConsole",
                                      "Action not enabled for this entity");
    }
    if (!session.getRoleInfo().accessToAction(actionInfo))
    {
      throw new AccessDeniedException("WebConsole",
                                      "Access to action denied");
    }

    PrintWriter out = res.getWriter();

    // The action sets the content type itself and then writes itself as XML to the writer.
    entityAction.setContentType(res);
    entityAction.toXML(out);
  }

  private String getItemImage(IWebConsole console, AppEntityInfo entityType)
  {
    // The type's icon is looked up under entities/ with suffix .16, falling back to
    // entities/Default when that lookup returns null; the path part of the URL is returned.
    String image = entityType.getIconName();
    URL imageURL = console.getUtilities().getImage("entities/"
        + image, ".16");
    if (imageURL == null)
    {
      imageURL = console.getUtilities().getImage("entities/Default", ".16");
    }

    return imageURL.getPath();
  }

  // **********
  // menu items
  // **********

  private void createAdvancedFindMenuItem(PrintWriter out, IWebConsole console)
  {
    // Needs no selection and passes OVAdvancedFind as the targetWindow argument.
    createMenuItem(out, "Advanced Find...", null, CONSOLE_ACTION_TYPE,
                   console.getUtilities().getImage("common/binoc.gif", ".16")
                       .getPath(), null, false, "formMgr", "advancedFind",
                   null, null, "OVAdvancedFind");
  }

  private void createNewMenuItem(PrintWriter out,
                                 IWebConsole console,
                                 AppEntityInfo entityType)
  {
    // The item is left out when the role may not insert this entity type.
    if (!console.getSession().getRoleInfo().insertAllowed(entityType))
    {
      return;
    }

    createMenuItem(out, "New...", null, CONSOLE_ACTION_TYPE,
                   getItemImage(console, entityType), null, false, "formMgr",
                   "openNewForm", null, null);
  }

  private void createNewChooseFormMenuItem(PrintWriter out,
                                           IWebConsole console,
                                           AppEntityInfo entityType)
  {
    if (!console.getSession().getRoleInfo().insertAllowed(entityType))
    {
      return;
    }

    // The item is also left out when ChooseFormDialog reports no accessible forms for the type's
    // item info.
    if (!ChooseFormDialog.hasAccessToForms(console.getItems()
        .getInfo(entityType), console))
    {
      return;
    }

    createMenuItem(out, "New (Choose Form)...", null, CONSOLE_ACTION_TYPE,
                   getItemImage(console, entityType), null, false, "formMgr",
                   "chooseFormNew", null, null);
  }

  private void createChooseTemplateMenuItem(PrintWriter out,
                                            IWebConsole console,
                                            AppEntityInfo entityType,
                                            boolean edit)
  {
    if (!console.getSession().getRoleInfo().insertAllowed(entityType))
    {
      return;
    }

    if (!ChooseFormDialog.hasAccessToForms(console.getItems()
        .getInfo(entityType), console))
    {
      return;
    }

    // Insert rights, form access and template access are checked in that order, and the first
    // failure ends the method without output.
    if (!ChooseFormDialog.hasAccessToTemplates(console.getItems()
        .getInfo(entityType), console))
    {
      return;
    }

    String title = "New (Choose Template)...";
    if (edit)
    {
      title = "Choose Template...";
    }

    createMenuItem(out, title, null, CONSOLE_ACTION_TYPE,
                   getItemImage(console, entityType), null, false, "formMgr",
                   "chooseTemplate", null, null);
  }

  private void createOpenMenuItem(PrintWriter out, IWebConsole console)
  {
    // Unlike New, this item requires a selection.
    createMenuItem(out, "Open Form...", null,
                   CONSOLE_ACTION_TYPE,
                   console.getUtilities().getImage("common/form.gif", ".16")
                       .getPath(), null, true, "formMgr", "openForm", null,
                   null);
  }

  private void createOpenChooseFormMenuItem(PrintWriter out,
                                            IWebConsole console,
                                            AppEntityInfo entityType)
  {
    // For abstract types the form check is skipped and the item is always written; concrete types
    // need form access.
    if (!entityType.isAbstract()
        && !ChooseFormDialog.hasAccessToForms(console.getItems()
            .getInfo(entityType), console))
    {
      return;
    }

    createMenuItem(out, "Open (Choose Form)...", null, CONSOLE_ACTION_TYPE,
                   console.getUtilities().getImage("common/form.gif", ".16")
                       .getPath(), null, true, "formMgr", "chooseFormOpen",
                   null, null);
  }

  private void createDeleteMenuItem(PrintWriter out,
                                    IWebConsole console,
                                    AppEntityInfo entityType)
  {
    // Abstract types always get Delete, concrete types only with delete rights; the item carries a
    // confirmation text as its confirmText attribute.
    if (!entityType.isAbstract()
        && !console.getSession().getRoleInfo().deleteAllowed(entityType))
    {
      return;
    }

    createMenuItem(out,
                   "Delete",
                   null,
                   CONSOLE_ACTION_TYPE,
                   console.getUtilities().getImage("common/delete.gif", ".16")
                       .getPath(), "Are you sure you want to delete this item?",
                   true, "formMgr", "deleteEntity", null, null);
  }

  private void createAddAttachmentMenuItem(PrintWriter out,
                                           IWebConsole console,
                                           AppEntityInfo entityType)
  {
    if (!console.getSession().getRoleInfo().modifyAllowed(entityType))
    {
      return;
    }

    // Uses the .24 image instead of .16 and passes opID=Add as params, which createMenuItem
    // encodes.
    createMenuItem(out,
                   "Add Attachment...",
                   null,
                   CONSOLE_ACTION_TYPE,
                   console.getUtilities().getImage("common/paperclip.gif", ".24")
                       .getPath(), null, true, "formMgr", "handleAttachment",
                   "opID=Add", null);
  }

  private void createManualsWebMenuItem(PrintWriter out, IWebConsole console)
  {
    // A plain link item: only an href is set, with no action ID, icon or modAction.
    createMenuItem(out,
                   "Product Manuals (PDFs)",
                   null,
                   CONSOLE_ACTION_TYPE,
                   null,
                   null,
                   false,
                   null,
                   null,
                   null,
                   "http://manuals.example/lpe/doc_serv/");
  }

  private void createEcareMenuItem(PrintWriter out, IWebConsole console)
  {
    createMenuItem(out,
                   "HP OpenView eCare Support",
                   null,
                   CONSOLE_ACTION_TYPE,
                   null,
                   null,
                   false,
                   null,
                   null,
                   null,
                   "http://support.example");
  }

  private void createOpenViewWebMenuItem(PrintWriter out, IWebConsole console)
  {
    createMenuItem(out,
                   "HP OpenView on the Web",
                   null,
                   CONSOLE_ACTION_TYPE,
                   null,
                   null,
                   false,
                   null,
                   null,
                   null,
                   "http://product.example");
  }

  private void createVersionMenuItem(PrintWriter out, IWebConsole console)
  {
    // The About link is built from PortalIDs.PORTAL_URL and targets the ModuleSpecific action with
    // modAction aboutVersion.
    createMenuItem(out,
                   "About",
                   null,
                   CONSOLE_ACTION_TYPE,
                   null,
                   null,
                   false,
                   null,
                   null,
                   null,
                   PortalIDs.PORTAL_URL + "/ovportal"
                       + "?action=ModuleSpecific&modAction=aboutVersion"
                       + "&module=module1");
  }

}
