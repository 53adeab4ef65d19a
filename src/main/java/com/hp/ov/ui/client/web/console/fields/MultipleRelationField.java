/*
 * Shows a parent's relation as a table of child link entities, each child pointing to a target
 * entity through a reference attribute found by scanning the child type's attributes.
 * getSubSelection builds and caches the table view. getRelateWhere builds the query for targets
 * that could still be related. relateNewEntity and unrelateEntity add and delete link children in
 * the shared entitySet. toXML renders the view and then the buttons, whose enablement
 * setButtonState recomputes from role and home permissions each time.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.obs.util.AttributePath;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.console.forms.QuickFindForm;
import com.hp.ov.ui.client.web.view.WebViewManager;
import com.hp.ov.ui.ext.core.view.table.TableViewInfo;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.util.Logging;
import com.hp.ov.ui.view.ViewFieldInfo;

import java.io.PrintWriter;
import java.util.Vector;

public class MultipleRelationField
  extends ParentChildRelationField
{
  /**
   * Cached by setValue. getReferenceAttribute reads it and, when it is null, recomputes without
   * storing the result.
   */
  private AppAttributeInfo referenceAttribute;
  private QuickFindForm    quickFind;
  
  /**
   * Builds viewInfo only on the first call; later calls ignore attrInfo and reuse it. Each field
   * of the target type's default view is prefixed with the reference attribute, so a target column
   * such as Name is read through the link child.
   */
  public AppAttributeSelection getSubSelection(AppAttributeInfo attrInfo)
  {
    if (viewInfo == null)
    {

      IWebConsole console = (IWebConsole)getConsole();
      
      AppAttributeInfo referenceInfo = getReferenceAttribute();
      AppEntityInfo referenceEntityInfo = referenceInfo
        .getEntityToInfo();
      AppOID refID = attrInfo.getEntityToInfo().getID();
      IItemInfo itemInfo = console.getItems().getInfo(
        refID);
      viewInfo = new TableViewInfo(itemInfo,
        attrInfo.getID(), console.getSession().getRoleInfo());
      
      ViewFieldInfo[] fields = console
        .getViews()
        .getDefaultView(
          console.getItems().getInfo(
            referenceEntityInfo)).getFields();
      
      if (fields != null)
      {
        Vector fieldsVector = new Vector();
        
        for (int i = 0; i < fields.length; i++)
        {
          AttributePath attrPath = fields[i].getAttributePath();
          AttributePath extendedAttrPath = new AttributePath(
            referenceInfo, attrPath);
          fieldsVector.addElement(new ViewFieldInfo(extendedAttrPath));
        }
        
        ViewFieldInfo[] allFields = new ViewFieldInfo[fieldsVector
          .size()];
        
        fieldsVector.copyInto(allFields);
        
        viewInfo.setFields(allFields);
      }
    }
    
    return viewInfo.getSelection();
  }
  
  /**
   * Detaches this listener from the old set before replacing it, so the old set no longer notifies
   * this field. Any value that is not an entity set goes to super as null.
   */
  public void setValue(Object value)
  {
    if (entitySet != null) {
      entitySet.removeEntitySetListener(this);
    }
    if ((value instanceof IAppEntitySet)) {
      entitySet = ((IAppEntitySet)value);
      if (entitySet != null) {
        entitySet.addEntitySetListener(this);
      }
      setChanged(false);
    } else {
      super.setValue(null);
    }
    referenceAttribute = getReferenceAttribute();
  }
  
  public Object getValue()
  {
    return entitySet;
  }
  
  /**
   * Picks the first attribute of the link type that is not the back reference, is not one of the
   * two excluded IDs, and has the checked system type. The result is null when the attribute info
   * is missing or nothing matches.
   */
  public AppAttributeInfo getReferenceAttribute() {
    AppAttributeInfo referenceAttr = referenceAttribute;
    if (referenceAttr == null)
    {
      AppAttributeInfo attrInfo = getFieldInfo().getAttributeInfo();
      if (attrInfo != null)
      {
        AppEntityInfo entityInfo = attrInfo.getEntityToInfo();
        AppAttributeInfo excludedAttrInfo = attrInfo
          .getReferenceAttribute();
        AppOID[] idList = entityInfo.getAttributeIds();
        int i = 0; for (int length = idList.length; i < length; i++)
        {
          AppAttributeInfo refInfo = AppObjectModel
            .getAttributeInfo(idList[i]);
          if ((!refInfo.equals(excludedAttrInfo)) && 
            (refInfo.getID().longValue() != 25L) && 
            (refInfo.getID().longValue() != 28L) && 
            (refInfo.getSystemType() == 372965377L))
          {
            referenceAttr = refInfo;
            break;
          }
        }
      }
    }
    

    return referenceAttr;
  }
  
  public AppEntityInfo getReferenceEntityInfo() {
    return getReferenceAttribute().getEntityToInfo();
  }
  




  /**
   * Starts with a negated criterion on the set's primary key against the parent ID. When children
   * exist, it puts a negated criterion over their target OIDs, so already related targets are
   * excluded. Restrictions from the reference attribute are added once, by the first child, or by
   * a temporary child when the set is empty.
   */
  public AppWhere getRelateWhere()
  {
    AppAttributeInfo referenceInfo = getReferenceAttribute();
    AppEntityInfo entityInfo = referenceInfo.getEntityToInfo();
    
    IAppEntitySet entitySet = getEntitySet();
    
    AppWhere where = new AppWhere(3, 1);
    

    AppCriterium criterium = new AppCriterium(entitySet
      .getEntityInfo().getPrimaryKeyID().longValue(), 
      entitySet.getParent().getID());
    criterium.setNegator(true);
    where.putValue(1, criterium);
    
    boolean inserted = false;
    
    AppOID[] idList = entitySet.getIdList();
    if ((idList != null) && (idList.length > 0)) {
      AppOID[] oids = new AppOID[idList.length];
      for (int i = 0; i < idList.length; i++)
      {


        IAppEntity entity = entitySet.open(idList[i]);
        oids[i] = entity.getSubOID(referenceInfo.getID().longValue());
        
        if (!inserted)
        {

          // Only the first opened child adds its list restrictions, because inserted is set right
          // after.
          entity.getListWhere(referenceInfo.getID(), where);
          inserted = true;
        }
      }
      criterium = new AppCriterium(
        entityInfo.getPrimaryKeyID().longValue(), oids);
      criterium.setNegator(true);
      where.putValue(1, criterium);
    }
    
    if (!inserted)
    {
      // The temporary child points at the ghost entity just so it can supply list restrictions;
      // cancelEdit then discards the edit.
      IAppEntity newObject = entitySet.addNew(entitySet
        .getAttributeSelection());
      AppEntity ghost = getConsole().getSession().getEntityHome(
        entityInfo.getID()).getGhostEntity();
      newObject.setValue(referenceInfo.getID(), ghost);
      newObject.getListWhere(referenceInfo
        .getID(), where);
      newObject.cancelEdit();
    }
    
    // The parent's own list restrictions for this field's attribute are applied last, and only
    // when both the parent and the attribute info exist.
    if ((entitySet.getParent() != null) && (getFieldInfo().getAttributeInfo() != null))
    {
      entitySet.getParent().getListWhere(
        getFieldInfo().getAttributeInfo().getID(), where);
    }
    
    return where;
  }
  

  /**
   * Creates a child whose reference attribute points at poid and pushes it with transferChanges.
   * On failure the edit is cancelled, logged at level 2 and rethrown.
   */
  public void relateNewEntity(AppOID poid) throws Exception
  {
    IAppEntitySet entitySet = getEntitySet();
    IAppEntity child = entitySet.addNew(entitySet
      .getAttributeSelection(), true);
    



    try
    {
      child.setValue(getReferenceAttribute().getID(), poid);
      




      child.transferChanges();
    } catch (Exception e) {
      child.cancelEdit();
      Logging.println(2, 
        "WebConsole", "Cannot relate entity: " + e);
      throw e;
    }
  }
  

  /**
   * Returns quietly when toID is not in the set or cannot be opened. A child whose properties
   * forbid deletion raises an AppException before anything is deleted.
   */
  public void unrelateEntity(AppOID toID)
    throws Exception
  {
    IAppEntitySet entitySet = getEntitySet();
    

    try
    {
      if (!entitySet.containsOID(toID))
      {

        return;
      }
      IAppEntity child = entitySet.open(toID, true);
      if (child == null)
      {
        return;
      }
      

      if (!child.getProperties().deleteAllowed()) {
        throw new AppException(0L, new AppOID(1011417089L));
      }
      
      entitySet.delete(toID, true);
    }
    catch (Exception e) {
      Logging.println(2, 
        "WebConsole", "Cannot unrelate child entity: " + e);
      throw e;
    }
  }
  
  public void toXML(PrintWriter out) {
    IWebConsole console = (IWebConsole)getConsole();
    
    String labelText = getLabelText();
    // Without a label, the attribute info's string form is used as the field name.
    if (labelText == null) {
      labelText = getFieldInfo().getAttributeInfo().toString();
    }
    String readOnly = isReadOnly() ? "true" : "false";
    String required = isRequired() ? "true" : "false";
    out.println("<Field name='" + XMLHelper.encodeAttribute(labelText) + "'" + " id='" + getFieldID() + "' readonly='" + readOnly + "' required='" + required + "'>");
    



    out.println("<MultipleRelationField>");
    

    // Renders with viewInfo, which getSubSelection fills in, and with the current entitySet.
    WebViewManager.getSingletonInstance().displayView((WebConsole)console, out, viewInfo, entitySet);
    

    buttonsToXML(out, console);
    
    out.println(getDisableLinksElement());
    
    out.println("</MultipleRelationField>");
    
    out.println("</Field>");
  }
  
  boolean buttonsInitialized = false;
  
  /**
   * With no children, only the insert and modify permissions reach enableButtons and the rest are
   * false. With children, deletion also needs view permission on the target home.
   */
  protected void setButtonState() {
    AppAttributeInfo attrInfo = getReferenceAttribute();
    AppRoleInfo roleInfo = getConsole().getSession().getRoleInfo();
    AppEntityInfo entityInfo = attrInfo.getEntityToInfo();
    

    AppEntityHome entityHome = getConsole().getSession().getEntityHome(entityInfo.getID());
    
    boolean insertAllowed = entityHome.insertAllowed();
    
    if ((entitySet == null) || 
      (entitySet.getEntityCount() == 0)) {
      enableButtons(insertAllowed, false, false, false, false, roleInfo
        .modifyAllowed(entityInfo), false);
    }
    else {
      boolean viewAllowed = entityHome.viewAllowed();
      
      enableButtons(insertAllowed, viewAllowed, false, roleInfo
        .modifyAllowed(entityInfo), roleInfo
        .deleteAllowed(entityInfo) && viewAllowed, true, true);
    }
  }
  
  /**
   * The button state is recomputed on every call before the five buttons are written in a fixed
   * order.
   */
  public void buttonsToXML(PrintWriter out, IWebConsole console)
  {
    setButtonState();
    out.println("<Buttons>");
    
    out.println(getButtonXML(ButtonEnum.addBtn));
    out.println(getButtonXML(ButtonEnum.viewBtn));
    out.println(getButtonXML(ButtonEnum.modifyBtn));
    out.println(getButtonXML(ButtonEnum.relateBtn));
    out.println(getButtonXML(ButtonEnum.unrelateBtn));
    

    out.println("</Buttons>");
  }
}
