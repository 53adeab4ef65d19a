/*
 * Shows a reference to a single entity as an XML lookup control, and turns what the user types
 * into that entity by querying the data provider. On output, getSearchText and getShowText work
 * out the visible texts, and dumpEntityRef adds the entity type and ID. On input, onValidate first
 * tries the text as an object ID and then as plain text. validate builds a wide query and an exact
 * query, picks one by match count, and setFindResult stores the single hit. The attribute flags
 * are recomputed by getAttrTypes on every text lookup, so they follow whatever entity info the
 * field has at that moment.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityCheck;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.component.IWebComponent;

import java.io.PrintWriter;

public class LookupField
  extends AbstractWebEntityRefField
  implements IWebComponent
{
  /**
   * Filled in by getAttrTypes; they tell which optional lookup attributes the entity type defines
   * and whether its search attribute has the system type checked there.
   */
  private boolean _bHasFunctionalId    = false;
  private boolean _bHasSearchAttribute = false;
  private boolean _isSearchCode        = false;
  
  public void dispose() {
  }
  
  public String getDisplayString()
  {
    return getShowText();
  }

  /**
   * Computes the search text once and passes it to getShowText(String), so the show text can fall
   * back to it without a second lookup.
   */
  public void toXML(PrintWriter out) {
    String searchText = getSearchText();
    // Single quotes get a backslash before attribute encoding: O'Neil becomes O\'Neil. The
    // unescaped text is still passed on the next line, so the show text is escaped on its own
    // afterwards.
    String escapedSearchText = searchText.replaceAll("'", "\\\\'");
    String showText   = getShowText(searchText);
    showText   = showText.replaceAll("'", "\\\\'");
    String labelText  = getLabelText();
    String readOnly   = isReadOnly() ? "true" : "false";
    String required   = isRequired() ? "true" : "false";

    StringBuffer sb = new StringBuffer();
    
    sb
    .append("<Field name='" + XMLHelper.encodeAttribute(labelText) + "'")
    .append(" id='")
    .append(getFieldID())
      .append("' type='")
      .append(_isSearchCode ? "SearchCode" : "default")
      .append("' readonly='")
      .append(readOnly)
      .append("' required='")
      .append(required)
      .append("'>");
    
    sb
    .append("<LookupField imageURL='")
    .append(getButtonImage())
    .append("' showText='")
    .append(XMLHelper.encodeAttribute(showText))
    .append("' searchText='")
    .append(XMLHelper.encodeAttribute(escapedSearchText))
    .append("'>");

    dumpEntityRef(sb);
    
    sb.append("</LookupField>");
    
    // The error message goes inside CDATA, so it is not attribute-encoded like the other values.
    if (isValidationError()) {
      sb.append(
          "<Status type='error'><![CDATA[" + getValidationErrMsg()
          + "]]></Status>");
    }
    sb.append("</Field>");

    out.println(sb.toString());
  }
  
  /**
   * Appends nothing when the entity type has no ID. Otherwise it writes entityTypeID, and adds
   * entityID only when the current entity already has an ID.
   */
  protected void dumpEntityRef(StringBuffer sb) {
    AppEntityInfo ei = getEntityInfo();
    IAppEntity entity = getEntity();
    if (ei != null && ei.getID() != null)  {
      sb.append(
          new StringBuffer("<EntityRef ")
          .append("entityTypeID='").append(ei.getID().toString()).append("' ")
          .toString())
      ;
      if (entity != null && entity.getID() != null) {
        sb.append(
            new StringBuffer("entityID='").append(entity.getID().toString())
            .append("' ").toString());
      }
      sb.append(
          new StringBuffer("> </EntityRef>").toString());
      return;
    }
    
  }
  
  public String getButtonImage ()
  {
    return "/OvSipDocs/C/images/framework/listselect-button.22.gif";
  }
  
  /**
   * Leaves all three flags unchanged when there is no entity info. _isSearchCode becomes true only
   * when a search attribute exists and its system type matches the constant; a functional ID alone
   * sets it to false.
   */
  private void getAttrTypes()
  {


    AppEntityInfo entityInfo = getEntityInfo();
    if (entityInfo != null)
    {
      _bHasFunctionalId = (entityInfo.getFunctionalIDAttributeID() != null);
      _bHasSearchAttribute = (entityInfo.getSearchAttributeID() != null);
      if ((_bHasFunctionalId) || (_bHasSearchAttribute))
      {
        if (_bHasSearchAttribute) {
          _isSearchCode = AppObjectModel.getAttributeInfo(entityInfo.getSearchAttributeID()).getSystemType() == 372965383L;
        } else if (_bHasFunctionalId) {
          _isSearchCode = false;
        }
      }
    }
  }
  
  /**
   * After a failed validation this returns the raw input, so the user sees what they typed.
   * Otherwise the search attribute value is preferred, the functional ID is the fallback, and the
   * result is never null.
   */
  public String getSearchText()
  {


    if (isValidationError()) {
      return getInputStringValue();
    }

    String searchText = null;
    

    getAttrTypes();



    Object oValue = getValue();
    if ((oValue instanceof IAppEntity))
    {
      IAppEntity entity = (IAppEntity)oValue;
      
      if (entity.getID() != null)
      {
        searchText = null;
        if (_bHasSearchAttribute) {
          searchText = entity.getValueAsString(getEntityInfo().getSearchAttributeID());
        }
        // An empty search value counts the same as a missing one, so an entity with a blank search
        // code still shows its functional ID.
        if (((searchText == null) || (searchText.length() == 0)) && (_bHasFunctionalId)) {
          Object value = entity.getValue(getEntityInfo().getFunctionalIDAttributeID());
          if (value != null) {
            searchText = value.toString();
          }
        }
      }
    }
    if (searchText == null) {
      searchText = "";
    }
    return searchText;
  }
  
  public String getShowText()
  {
    return getShowText(getSearchText());
  }
  
  /**
   * Uses the default show attribute of a stored entity and falls back to searchText when that
   * value is null. It gives "" when the value is not an entity with an ID.
   */
  public String getShowText(String searchText)
  {
    if (isValidationError()) {
      return getInputStringValue();
    }

    String showText = null;



    getAttrTypes();



    Object oValue = getValue();
    if ((oValue instanceof IAppEntity))
    {
      IAppEntity entity = (IAppEntity)oValue;
      
      if (entity.getID() != null)
      {
        Object value = entity.getValue(getEntityInfo().getDefaultShowAttributeID());
        
        showText = value == null ? searchText : value.toString();
      }
    }
    if (showText == null) {
      showText = "";
    }
    return showText;
  }
  

  /**
   * Input "42" is first looked up as OID 42. If that finds nothing, it is retried as text:
   * functional ID 42, or else search prefix "42*". Empty or null input ends in validate(null),
   * which clears the value.
   */
  protected void onValidate()
    throws Exception
  {
    Logging.println(3, "LookupField", "onValidate() called");
    
    String input = getInputStringValue();
    
    Object val = null;
    AppOID oid = null;
    if (input != null) {
      try {
        oid = new AppOID(input);
      }
      catch (NumberFormatException e) {}
    }
      

    if (oid != null) {
      try {
        validate(oid);
        return;
      } catch (Exception e) {
        val = null;
      }
    }
      

    if (val == null) {
      if ((input != null) && (input.length() >= 1)) {
        val = input;
      }
      else {
        val = null;
      }
    }
      

    validate(val);
  }
  
  private boolean validate(Object value)
    throws Exception
  {
    return validate(value, false);
  }
  
  /**
   * Builds two queries on the same attribute: primaryWhere is used first, and secondaryWhere is
   * used only when primaryWhere matches more than one entity.
   */
  private boolean validate(Object value, boolean allowNull)
    throws Exception
  {
    Logging.println(3, "LookupField", "validate() called for value \"" + value + "\"");
    
    // A null value with allowNull false clears the field and counts as valid.
    if ((value == null) && (!allowNull))
    {
      UIsetValue(null);
      return true;
    }
    
    AppEntityInfo entityInfo = getEntityInfo();
    if (entityInfo != null)
    {
      boolean byId = false;
      AppOID attributeID = null;
      
      AppWhere primaryWhere = new AppWhere();
      AppWhere secondaryWhere = new AppWhere();
      
      primaryWhere.setMatchCase(false);
      secondaryWhere.setMatchCase(false);
      try
      {
        // Set before the type checks so both ID paths report "No item found with this ID". The
        // catch below resets it for the search-code path.
        byId = true;
        if ((value instanceof AppOID))
        {
          AppOID oid = (AppOID)value;
          attributeID = entityInfo.getPrimaryKeyID();
          primaryWhere.putValue(1, new AppCriterium(attributeID.longValue(), oid));
          secondaryWhere.putValue(1, new AppCriterium(attributeID.longValue(), oid));
        }
        else if ((value instanceof String)) { if (entityInfo.getFunctionalIDAttributeID() == null) {
            throw new NumberFormatException();
          }
          attributeID = entityInfo.getFunctionalIDAttributeID();
          String strKey = ((String)value).trim();
          // new Long throws NumberFormatException for text such as "ab", which also moves the
          // lookup to the search attribute.
          primaryWhere.putValue(1, new AppCriterium(attributeID.longValue(), new Long(strKey)));
          secondaryWhere.putValue(1, new AppCriterium(attributeID.longValue(), new Long(strKey)));
        }
      }
      catch (NumberFormatException e) {
        byId = false;
        if (entityInfo.getSearchAttributeID() == null) {
          throw new Exception("No item found with this search code. Please enter an existing search code.");
        }
        
        attributeID = entityInfo.getSearchAttributeID();
        if ((value instanceof String)) {
          String searchPrefix = ((String)value).trim();
          // The primary query is a prefix match and the secondary is exact. For "ab" matching "ab"
          // and "abc", the prefix count is 2, so the exact query is used and finds 1.
          primaryWhere.putValue(1, new AppCriterium(attributeID.longValue(), searchPrefix + "*"));
          secondaryWhere.putValue(1, new AppCriterium(attributeID.longValue(), searchPrefix));
        } else {
          primaryWhere.putValue(1, new AppCriterium(attributeID.longValue(), value + "*"));
          secondaryWhere.putValue(1, new AppCriterium(attributeID.longValue(), value));
        }
        
      }
      
      // When the value is neither AppOID nor String, no criterion is added, and the lookup is
      // skipped unless allowNull is set.
      if ((!primaryWhere.isEmpty()) || (allowNull))
      {
        AppWhere where = primaryWhere;
        int count = getDataProvider().count(this, where);
        if (count > 1)
        {
          where = secondaryWhere;
          count = getDataProvider().count(this, where);
        }
      
        // The count comes from the exact query whenever the prefix query matched more than one, so
        // an ambiguous prefix with no exact match lands in case 0.
        switch (count) {
        case 0: 
          UIsetValue(null);
          if (byId) {
            throw new Exception("No item found with this ID. Please enter an existing ID.");
          }
          AppAttributeInfo attribInfo = AppObjectModel.getAttributeInfo(attributeID);
          if (attribInfo != null)
          {
            throw new Exception(
              "No such item found.");
          }
          throw new Exception("No item found.");
        
        case 1: 
          // Loads the key, show, search and functional-ID attributes, plus the home's invisible
          // selection, so later getSearchText and getShowText calls can read them from the found
          // entity.
          AppAttributeSelection sel = new AppAttributeSelection();
          sel.putValueIfNotExists(entityInfo.getPrimaryKeyID());
          sel.putValueIfNotExists(entityInfo.getDefaultShowAttributeID());
          sel.putValueIfNotExists(entityInfo.getSearchAttributeID());
          sel.putValueIfNotExists(entityInfo.getFunctionalIDAttributeID());
          AppEntityHome home = getConsole().getSession().getEntityHome(entityInfo.getID());
          AppAttributeSelection invisible = home.getInvisibleSelection();
          
          AppEntityCheck.mergeInvisibleSelections(getConsole().getSession(), sel, invisible);
          
          sel = sel.condense();
          IAppEntitySet entitySet = getDataProvider().find(this, sel, where);
          AppOID key = entitySet.getIdList()[0];
          setFindResult(entitySet, key);
          break;
        default: 
          throw new Exception("More than one item found.");
        }
      }
      
    }
    
    return true;
  }
  
  /**
   * With a set, this opens the entity for key and stores it; if that fails, the value is cleared
   * and the validation error is set. Without a set, the bare key is stored instead.
   */
  private void setFindResult(IAppEntitySet entitySet, AppOID key)
  {
    IAppEntity appEntity = null;
    if (entitySet != null) {
      try {
        if (key != null) {
          appEntity = entitySet.open(key, false);
          UIsetValue(appEntity);
        }
        else {
          UIsetValue(null);
        }
      }
      catch (Exception e) {
        UIsetValue(null);
        setValidation(true);
      }
    } else {
      try {
        UIsetValue(key);
      }
      catch (Exception e) {
        setValidation(true);
      }
    }
  }
  

  /**
   * Returns "" for a null entity or a failed reopen, and null when no entity could be obtained or
   * anything is thrown. Otherwise it returns HTML made of "attribute = value" lines.
   */
  public String getQuickViewText(IAppEntity entity)
  {
    StringBuffer sb = null;
    try {
      if (entity == null) {
        return "";
      }
      
      AppOID id = entity.getID();
      IAppEntity quickViewEntity = null;
      AppAttributeSelection sel = entity.getEntityInfo().getQuickViewSelection();
      if ((entity != null) && (entity.getID() != null)) {
        // For an entity in state 0 the in-memory object is used directly, and only attribute paths
        // of length one are kept from the quick-view selection.
        if (entity.getEntityState() == 0)
        {
          quickViewEntity = entity;
          

          AppAttributeSelection newSel = new AppAttributeSelection();
          AppOID[][] aaCurrent = sel.getAttribsSet();
          int i = 0; for (int length = aaCurrent.length; i < length; i++) {
            if (aaCurrent[i].length == 1) {
              newSel.putValue(aaCurrent[i][0]);
            }
          }
          

          sel = newSel;
        } else {
          AppEntityHome home = entity.getHome();
          if (home != null) {
            try
            {
              // Other states reopen the entity from its home with a copy of the selection, so the
              // shared quick-view selection is never passed on.
              quickViewEntity = home.open(id, (AppAttributeSelection)sel.clone(), true); } catch (Exception ex) {
              return "";
            }
          }
        }
      }
      
      if (quickViewEntity != null) {
        AppOID[][] aa = sel.getAttribsSet();
        sb = new StringBuffer();
        sb.append("<html>");
        int j = 0; for (int length = aa.length; j < length; j++) {
          if (aa[j] != null) {
            String valueText = quickViewEntity.getValueAsString(aa[j]);
            String attrText = getConsole().getSession()
              .getDictionary()
              .getAttributeText(aa[j], true);
            // "<html>" is 6 characters, so the length passes 7 only after the first entry, which
            // puts <p> between entries and not before the first.
            if (sb.length() > 7) {
              sb.append("<p>");
            }
            sb.append(attrText).append(" = ");
            sb.append("<b>").append(valueText).append("</b>");
          }
        }
        sb.append("</html>");
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    




    return sb == null ? null : sb.toString();
  }
  
  /**
   * An AppOID value is resolved to an entity right away; if that fails, the error is swallowed and
   * the raw value set by super stays in place.
   */
  public void setValue(Object value)
  {
    super.setValue(value);
    

    if ((value instanceof AppOID)) {
      try {
        validate(value);
      }
      catch (Exception e) {}
    }
  }
}
