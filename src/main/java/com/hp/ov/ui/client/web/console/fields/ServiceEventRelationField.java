/*
 * Renders a set of relation records as an XML table with one row per relation, where each row
 * points from the set's parent entity to one referenced item found in one of four id columns,
 * followed by a row of action buttons. setValue swaps the set this field listens to and takes a
 * preview selection from the first set that offers one. toXML first works out which buttons are
 * enabled from role and entity-home permissions, then passes the current set to the nested
 * RelationView, which walks the set's recordset and writes the header, the rows and the cells.
 * RelationView keeps the recordset from its last render in rs, so getReferenceAttribute needs at
 * least one toXML call before it can resolve a request.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.console.forms.IWebForm;
import com.hp.ov.ui.client.web.console.forms.ModuleInstanceManager;
import com.hp.ov.ui.ext.core.view.table.WebTableView;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.view.IViewInfo;
import com.hp.ov.ui.util.StringUtils;

import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

public class ServiceEventRelationField extends AbstractWebEntitySetRefField implements IWebEntitySetRefField{

    /**
     * The set being shown; setValue unregisters this field as a listener on the previous set
     * before taking a new one, so only the current set notifies it.
     */
    protected IAppEntitySet entitySet;
    
    private boolean ordered;

    /**
     * Taken from the entity info's quick-view selection the first time a set offering one arrives;
     * later calls to setValue keep that first selection because of the null check.
     */
    private AppAttributeSelection previewSelection;

    /** The ViewInfo for the field. */
    protected IViewInfo viewInfo;
    
    /**
     * Created once in the constructor with this field as owner and reused for every render; it is
     * handed the current set just before each toXML.
     */
    protected final RelationView relationView;
    
    public ServiceEventRelationField() {
        this.ordered = false;
        relationView = new RelationView(this);
    }
    
    /**
     * Detaching the listener first means replacing or clearing the value never leaves this field
     * registered on an old set. Any value that is not an IAppEntitySet, null included, clears the
     * field. Failures are logged and asserted, not rethrown.
     */
    public void setValue(Object value) {
        try {
            if (entitySet != null) {
                entitySet.removeEntitySetListener(this);
            }
            if (value instanceof IAppEntitySet) {
                entitySet = (IAppEntitySet) value;
                super.setValue(entitySet);
                if (entitySet != null) {
                    entitySet.addEntitySetListener(this);
                    if (entitySet.getEntityInfo() != null && previewSelection == null) {
                        if (entitySet.getEntityInfo().getQuickViewSelection() != null) {
                            previewSelection = entitySet.getEntityInfo().getQuickViewSelection();
                        }
                    }
                }
            } else {
                entitySet = null;
                super.setValue(null);
            }
        } catch (Exception ex) {
            Logging.println(1, "WebConsole", "ServiceEventRelationField - unable to set value.");
            Logging.assertCondition(false);
        }
    }
    
    /**
     * Builds a fixed selection and does not use attributeInfo. Its four reference attributes are
     * the same IDs that getReferenceAttribute maps the id columns to, so each referenced item is
     * loaded with the three attributes below.
     */
    public AppAttributeSelection getSubSelection(AppAttributeInfo attributeInfo) {
        AppAttributeSelection selection = new AppAttributeSelection();
        selection.putValue(923336769L, new AppAttributeSelection(281478465519712L));
        selection.putValue(78187L, new AppAttributeSelection(281478465519712L));
        selection.putValue(78191L);
        // attributes read from each referenced item
        AppAttributeSelection attSelection = new AppAttributeSelection();
        attSelection.putValue(21L);
        attSelection.putValue(749535233L);
        attSelection.putValue(556335107L);
        selection.putValue(936837135L, attSelection);
        // Clones give each of the later three reference attributes its own sub-selection object
        // instead of sharing attSelection.
        selection.putValue(166265L, (AppAttributeSelection)attSelection.clone());
        selection.putValue(936837133L, (AppAttributeSelection)attSelection.clone());
        selection.putValue(936837137L, (AppAttributeSelection)attSelection.clone());
        selection.putValue(21L);
        return selection;
    }
    
    /**
     * Resolves against the rows RelationView kept from its most recent toXML.
     */
    public AppAttributeInfo getReferenceAttribute(HttpServletRequest req) {
        return relationView.getReferenceAttribute(req);
    }

    public IWebForm getAddForm() {
        return null;
    }
    
    /**
     * Sets the enablement flags that buttonsToXML later writes, passed to enableButtons in the
     * order create, view, relate, modify, delete, modify-relation, unrelate. The modify-relation
     * and unrelate flags stay false on every path here.
     */
    private void setButtonState() {
        boolean allowVW = false;
        boolean allowRelate = false;
        boolean allowNew = false;
        boolean allowModify = false;
        boolean allowDelete = false;
        boolean allowModifyRelation = false;
        boolean allowUnrelate = false;
        boolean allowCreate = false;
        AppRoleInfo roleInfo = getConsole().getSession().getRoleInfo();
        // Without a set the field's own entity info stands in, so the create-only branch below
        // can still ask the role.
        AppEntityInfo entityInfo = entitySet != null ? entitySet.getEntityInfo() : getEntityInfo();

        if (entitySet == null || entitySet.getEntityCount() == 0) {
            // with no related items only creating is possible
            allowCreate = roleInfo.insertAllowed(entityInfo);
            enableButtons(allowCreate, allowVW, allowRelate, allowModify, allowDelete, allowModifyRelation, allowUnrelate);
            return;
        }
        
        // The entity home's insert and view rights are used only by the read-only and empty-id
        // branches below; the final branch uses the role instead.
        AppEntityHome home = getConsole().getSession().getEntityHome(entityInfo.getID());
        allowNew = home.insertAllowed();
        allowVW = home.viewAllowed();
        
        // A read-only field keeps viewing, as the home permits, but creating is switched off.
        if (isReadOnly() == true) {
            enableButtons(false, allowVW, allowRelate, allowModify, allowDelete, allowModifyRelation, allowUnrelate);
            return;
        }

        // The set reports entities but has no ids, so viewing is switched off and only creating,
        // as the home permits, may stay on.
        if (entitySet.getIdList().length > 0 == false) {
            enableButtons(allowNew, false, allowRelate, allowModify, allowDelete, allowModifyRelation, allowUnrelate);
            return;
        }

        
        // Normal case: permissions come from the session role for the set's entity type, and
        // relating is always enabled.
        allowCreate = roleInfo.insertAllowed(entityInfo);
        allowVW = roleInfo.viewAllowed(entityInfo);
        allowRelate = true;
        allowModify = roleInfo.modifyAllowed(entityInfo);
        allowDelete = roleInfo.deleteAllowed(entityInfo);
        
        enableButtons(allowCreate, allowVW, allowRelate, allowModify, allowDelete, allowModifyRelation, allowUnrelate);
        
    }
    
    /**
     * setButtonState runs first so that buttonsToXML writes the enablement for the current set.
     * The set is passed to relationView right before its toXML so the table shows this field's
     * current value.
     */
    public void toXML(PrintWriter out) {
        setButtonState();
        IWebConsole console = ((IWebConsole) Framework.getConsole());
        String name = getLabelText();
        String readonly = isReadOnly() ? "true" : "false";
        String required = isRequired() ? "true" : "false";

        if (name == null) {
            name = getFieldInfo().getAttributeInfo().toString();
        }
        
        out.println("<Field name='" + XMLHelper.encodeAttribute(name) + "' id='" + getFieldID() + "' readonly='" + readonly + "' required='" + required + "'>");
        
        out.println("<ServiceEventRelationField>");
        relationView.setEntitySet(entitySet);
        relationView.toXML(out);
        buttonsToXML(out, console);
        out.println(getDisableLinksElement());
        out.println("</ServiceEventRelationField>");

        out.println("</Field>");
    }

    /**
     * Relabels the modify, add and remove buttons on every call, then writes the view,
     * deep-modify, modify, add and remove buttons in that fixed order.
     */
    public void buttonsToXML(PrintWriter out, IWebConsole console) {
        // The modify button is written before the add button, so "Modify Relation..." sits to the
        // left of "Relate...".
        setButtonLabel(ButtonEnum.modifyBtn, "Modify Relation...");
        setButtonLabel(ButtonEnum.addBtn, "Relate...");
        setButtonLabel(ButtonEnum.removeBtn, "Unrelate");
        out.println("<Buttons>");
        out.println(getButtonXML(ButtonEnum.viewBtn));
        out.println(getButtonXML(ButtonEnum.deepModifyBtn));
        // we put this here so it appears to left of the "Relate".
        out.println(getButtonXML(ButtonEnum.modifyBtn));
        out.println(getButtonXML(ButtonEnum.addBtn));
        out.println(getButtonXML(ButtonEnum.removeBtn));
        out.println("</Buttons>");
    }
    
    /**
     * Table renderer over the relation recordset. The layout it reads: relation-type captions in
     * columns 0 and 1, the from-entity type in column 2, id columns 3, 6, 9 and 12, each followed
     * by two more columns with the description at id+2, and the relation key at column 15.
     */
    private static class RelationView extends WebTableView {
        
      AppRecordset rs;
      IAppEntitySet entitySet;
      private static final int relTypeCol = 0;
      private static final int svcIdCol = 9;
      private static final int svcDescCol = svcIdCol + 2;
      private static final int prbIdCol = 3;
      private static final int prbDescCol = prbIdCol + 2;
      private static final int chgIdCol = 6;
      private static final int chgDescCol = chgIdCol + 2;
      private static final int incIdCol = 12;
      private static final int incDescCol = incIdCol + 2;
      private static final int primaryKeyCol = chgDescCol + 7;
      /**
       * The order svcIdCol, prbIdCol, chgIdCol, incIdCol is the order in which
       * getReferencedItemColumn tests the id columns.
       */
      private final int[] indexedCols;
      /**
       * Indexed by recordset column, not by position; sized incIdCol + 1 = 13 so column 12 fits,
       * and the slots that are not id columns hold zero.
       */
      private final long[] indexedOIDs;
      private static final String CDATA_START = "<![CDATA[";
      private static final String CDATA_STOP = "]]>";
      private final ServiceEventRelationField owner;

      RelationView(ServiceEventRelationField aField) {
        super();
        owner = aField;
        rs = null;
        indexedCols = new int []{ svcIdCol, prbIdCol, chgIdCol, incIdCol };
        // entity type of the item referenced by each id column
        indexedOIDs = new long[incIdCol + 1];
        indexedOIDs[prbIdCol] = 717488173L;
        indexedOIDs[chgIdCol] = 724041768L;
        indexedOIDs[svcIdCol] = 563019801L;
        indexedOIDs[incIdCol] = 743309320L;
      }

      public void setEntitySet(IAppEntitySet anEntitySet) {
        entitySet = anEntitySet;
      }
      
      /**
       * Rewinds rs and scans it for the row whose key in primaryKeyCol equals the item id in the
       * request. On a match the cursor stays on that row, so getReferencedItemColumn reads it. For
       * example, if column 9 holds the parent id and column 3 another id, the column is 3 and the
       * attribute is 936837135. No matching row, or no id column that differs from the parent,
       * leaves the column at -1 and the method returns null.
       */
      protected AppAttributeInfo getReferenceAttribute(HttpServletRequest req) {
          AppAttributeInfo returnAtt = null;
          long attID = 0L;
          int referencedCol = -1;
          AppOID primaryKey = ModuleInstanceManager.getItemID(req);
          rs.move(0);
          for (int i = 0; i < rs.getRecordCount(); i++) {
              Double val = (Double) rs.getValue(primaryKeyCol);
              AppOID key = new AppOID(val.longValue());
              if (key.equals(primaryKey.longValue())) {
                  referencedCol = getReferencedItemColumn();
                  break;
              }
              rs.moveNext();
          }
          // determine the attr ID based on the relationship referenced by the col 
          switch(referencedCol) {
          case svcIdCol:
              attID = 936837133L;
              break;
          case prbIdCol:
              attID = 936837135L;
              break;
          case chgIdCol:
              attID = 166265L;
              break;
          case incIdCol:
              attID = 936837137L;
              break;
          default:
              break;
          }
          if (attID == 0L) {
              return returnAtt;
          }
          returnAtt = AppObjectModel.getAttributeInfo(attID);
          return returnAtt;
      }
        
      /**
       * Replaces rs on each call, using an empty recordset when there is no set, and rewinds it to
       * the first row before the body loop.
       */
      public void toXML(PrintWriter out) {

        IWebConsole console = ((IWebConsole) Framework.getConsole());
        AppEntityInfo entityInfo = null;
        String tableViewID = null;
        int col = 0;
        rs = new AppRecordset();
        if (entitySet != null) {
            rs  = entitySet.getRecordset();
            if (rs != null && rs.getRecordCount() > 0) {
                rs.move(0);
            }
            entityInfo = AppObjectModel.getEntityInfo(entitySet.getEntity());
        }
        
        out.println("<DisableLinks/>");

        // With no entity info the table id falls back to a fixed placeholder string.
        if (entityInfo != null) {
            tableViewID = entityInfo.getID().toString();
        } else {
            tableViewID = "tempOID";
        }

        out.println("<TableView id='" + tableViewID + "' numberOfColumns='" + 4 + "'>");

        // The four column captions are fixed dictionary labels with ampersands removed; the header
        // marks no column as sorted.
        String[] columnLabels = new String[4];
        columnLabels[0] = AppUtilities.toCaptionWithoutAmpersand(console.getSession().getDictionary().getLabelText(20740L));
        columnLabels[1] = AppUtilities.toCaptionWithoutAmpersand(console.getSession().getDictionary().getLabelText(1000111L));
        columnLabels[2] = AppUtilities.toCaptionWithoutAmpersand(console.getSession().getDictionary().getLabelText(739246081L));
        columnLabels[3] = AppUtilities.toCaptionWithoutAmpersand(console.getSession().getDictionary().getLabelText(20220L));
                
        out.println("<Header>");
        out.println("<HeaderRow>");

        for (col = 0; col < 4; col++) {
            out.println("<HeaderCell columnFieldID='" + col + "' isSortColumn='no'>");
            String caption = columnLabels[col];

            out.println("<Anchor anchorType='sortURL' anchorText='" + XMLHelper.encodeAttribute(caption) + "'/>");
            out.println("</HeaderCell>");
        }
        out.println("</HeaderRow>");
        out.println("</Header>");

        String text = null;
        String image = null;
        String altText = null;

        int recordCol = 0;
        int colPK = 0;
        if (rs != null && rs.getRecordCount() > 0) {
            for (int ix = 0; ix < 4; ix++) {
                Double val = (Double) rs.getValue(indexedCols[ix]);
                val = val != null ? val : new Double(0);
                AppOID valOid = new AppOID(val.longValue());
                if (entitySet.getParent().getID().equals(valOid)) {
                    colPK = indexedCols[ix]; 
                    break;
                }
            }
        }
        out.println("<Body>");
        // The loop relies on the cursor moving one row per pass, as the rs.moveNext at the end of
        // the body does.
        for (int r = 0; rs != null && r < rs.getRecordCount(); r++) {
            if (r == 0) {
                Double oidVal = (Double) rs.getValue(primaryKeyCol);
                new AppOID(oidVal.longValue());
            }
            Object cellValue;
            // first find the column of the referenced entity
            int referencedCol = getReferencedItemColumn();
            
            // The type id stored for the referenced column gives the entity info whose name and
            // icon column 1 shows.
            long entityOID = indexedOIDs[referencedCol];

            Double val = (Double) rs.getValue(primaryKeyCol);
            out.println("<Row id='" + val.toString() + "' entityTypeID='" + entityInfo.getID().toString() + "'>");
            for (col = 0; col < 4; col++) {
                recordCol = 0;
                // Maps each table column to a recordset column. Column 0 shows caption 0 when the
                // parent's type equals the row's from-entity type and caption 1 otherwise, so the
                // relation type reads from the parent's side. Columns 1 to 3 read referencedCol,
                // +1 and +2; for referencedCol 6 that is 6, 7 and 8, where 8 is chgDescCol.
                switch (col) {
                case 0:
                    recordCol = getParentEntityTypeID() == getFromEntityTypeID() ? 0 : 1;
                    break;
                case 1:
                    recordCol = referencedCol;
                    break;
                case 2:
                    recordCol = referencedCol + 1;
                    break;
                case 3:
                    recordCol = referencedCol + 2;
                    break;
                }
                cellValue = rs.getValue(recordCol);
                
                // A null cell is written as blanks. Otherwise image and altText keep their earlier
                // values unless null, and image is reset for every column except 1.
                if (cellValue == null) {
                  text = "";
                  image = "";
                  altText = "";
                } else {
                    text = cellValue.toString();
                    if (text == null) {
                        text = "";
                    }
                    if (image == null) {
                        image = "";
                      }
                      if (altText == null) {
                        altText = "";
                      }
                  }                
                // Column 1 replaces the raw id with the referenced entity type's name and its
                // 16-pixel icon, when the object model knows that type.
                if (col == 1) {

                    AppEntityInfo eInfo = AppObjectModel.getEntityInfo(entityOID);
                    if (eInfo != null) {
                        text = eInfo.toString();
                        URL iconURL = console.getUtilities().getImage("entities/" + eInfo.getIconName(), ".16");
                        if (iconURL != null) {
                          image = iconURL.toString();
                        }
                    }
                } else {
                  image = "";
                }
                out.println("<Cell>");
                // The first cell is a form anchor so the row opens its relation. Other cells hold
                // text prepared by StringUtils.toCDataContent inside a CDATA section.
                if (col == 0) {
                    out.println("<Anchor anchorType='formURL' anchorText='" + XMLHelper.encodeAttribute(text) + "' image='" + XMLHelper.encodeAttribute(image) + "' imageAlternativeText='" + XMLHelper.encodeAttribute(altText) + "'/>");
                } else {
                    out.println("<Data image=\"" + XMLHelper.encodeAttribute(image) + "\" imageAlternativeText=\"" + XMLHelper.encodeAttribute(altText) + "\">");
                    out.println(CDATA_START);
                    out.println(StringUtils.toCDataContent(text));
                    out.println(CDATA_STOP);
                    out.println("</Data>");
                }
                out.println("</Cell>");
            }

            out.println("</Row>");
            // Each row advances the cursor, so getReferencedItemColumn and getFromEntityTypeID read
            // the current row.
            rs.moveNext();
        }

        out.println("</Body>");
        out.println("</TableView>");
      }
          
          /**
           * Reads the current row and returns the first id column, tested in the order 9, 3, 6,
           * 12, that is non-null and differs from the parent's id, or -1 if there is none. Because
           * the parent's own id is skipped, the result is the other end of the relation.
           */
          private int getReferencedItemColumn() {
              int referencedItemCol = -1;
              for (int col = 0; col < 4; col++) {
                  Double val = (Double) rs.getValue(indexedCols[col]);
                  AppOID valOid = new AppOID(val == null ? 0L : val.longValue());
                  if (val != null && !entitySet.getParent().getID().equals(valOid)) {
                      referencedItemCol = indexedCols[col]; 
                      break;
                  }
              }
              return referencedItemCol;
          }

          /**
           * Type id of the set's parent entity, compared with the row's from-entity type to choose
           * the caption column.
           */
          private long getParentEntityTypeID() {
              return entitySet.getParent().getEntityInfo().getID().longValue();
          }
          
          /**
           * Column 2 of the current row holds the from-entity type. When it is not a Double, null
           * included, the parent's type is used instead, which makes column 0 of the table show
           * caption 0.
           */
          private long getFromEntityTypeID() {
              long fromEntityID = 0L;
              Object obj = rs.getValue(relTypeCol + 2);
              if (obj instanceof Double) {
                fromEntityID = ((Double) obj).longValue();
              } else {
                  fromEntityID = getParentEntityTypeID();
              }
              return fromEntityID;
          }
        
    }




}
