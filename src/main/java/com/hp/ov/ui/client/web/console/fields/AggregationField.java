/*
 * Renders a referenced entity as an XML field element for the web console. toXML writes a Field
 * element carrying the label, field ID, read-only and required flags, then an AggregationField
 * element holding one Line per shown attribute, followed by optional status elements. getAttrArray
 * gathers the attribute infos from every page of the entity's default form, and
 * getAggregationLines reads each attribute's string value from the entity held as this field's
 * value.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.console.forms.AdvancedFindForm;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.form.IFormInfo;
import com.hp.ov.ui.form.IPageInfo;
import com.hp.ov.ui.util.StringUtils;

import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

/**
 * This field displays all attributes of a referenced app entity.
 */
public class AggregationField extends AbstractWebEntityRefField {


  public void toXML(PrintWriter out) {
    String lbl = getLabelText();
    // isRequired returns false for a read-only field, so req is "false" whenever ro is "true".
    String ro = this.isReadOnly() ? "true" : "false";
    String req = this.isRequired() ? "true" : "false";
    
    StringBuffer sb = new StringBuffer();
    sb.append( "<Field name='" + XMLHelper.encodeAttribute(lbl) + "' id='" + getFieldID() + "' readonly='" + ro + "' required='" + req + "'>" );
    
    sb.append( "<AggregationField" ); 
    // add attribute to <AggregationField> tag
    sb.append( " imageURL='" );
    sb.append ( getButtonImage() );
    sb.append( "'>" );
    sb.append( getAggregationLines() );
    sb.append( "</AggregationField>" );
    
    	if (isValidationError()) {
  	  sb.append( "<Status type='error'><![CDATA[" + toCDataContent(getValidationErrMsg()) + "]]></Status>" );
        }    

  // getOverwriteMsg resets a pending read-only overwrite message when it returns it, so that
  // status appears in one rendering only.
  String overwriteMsg = getOverwriteMsg();
  if (  overwriteMsg != null ) {
        sb.append( "<Status type='error'><![CDATA[" + toCDataContent(overwriteMsg) + "]]></Status>" );
  }
  
    sb.append( "</Field>" );


    out.println( sb.toString() );
  } // toXML
  
  
  /**
   * Splits any CDATA end marker in the text so it stays inside the CDATA section.
   */
  private static String toCDataContent(String text) {
    // String.valueOf turns a null message into the text "null" rather than passing null on.
    return StringUtils.toCDataContent(String.valueOf(text));
  } // toCDataContent


  /**
   * Returns the image URL of the form button.
   */
  private String getButtonImage() {
    return "/OvSipDocs/C/images/framework/form-button.22.gif";
  } // getButtonImage

  public void activateList() {
    // This is a dummy method.

  }
  
  protected final String getAggregationLines(){
    // The value must be an IAppEntity; a null entity yields an empty AggregationField element.
    IAppEntity ent = (IAppEntity)getValue();
    if (ent == null)
      return "";
      
    StringBuffer sb = new StringBuffer();
    AppAttributeInfo[] attrArray = getAttrArray();
    if (attrArray == null)
      return "";
      
    for (int i = 0; i < attrArray.length; i++) {
      AppAttributeInfo attrInfo = attrArray[i];
      // Only attributes for which AdvancedFindForm reports a field implementation produce a line,
      // and values that are null or the text "null" are skipped.
      if(AdvancedFindForm.isFieldImplExists(attrInfo))
      { 
    	String val = ent.getValueAsString(attrInfo.getID());
        String labelStr = attrInfo.toString();
        if ((val == null) || val.equals("null"))
          continue;
        sb.append( "<Line label='" + escapeXmlCharacters(labelStr) + "' value='" + escapeXmlCharacters(val) + "'/>" );
    }
    }
    
    return sb.toString();
    
  } // getAggregationLines
  
  /**
   * Replacing special characters with XML equivalent
   */
    private String escapeXmlCharacters(String label)
    {
    	// The ampersand is replaced first so the entities added by the later replacements are not
    	// escaped again.
    	label = label.replaceAll("&","&amp;");
    	label = label.replaceAll("<","&lt;");
    	label = label.replaceAll(">","&gt;");
    	// A quote becomes "&amp;#39;", double-escaped relative to the other replacements.
    	label = label.replaceAll("'","&amp;#39;");
    	// The regex "\\\\" matches one backslash, and each one becomes two &#92; references.
    	label = label.replaceAll("\\\\","&#92;&#92;");
    	return label;
    }	

  private AppAttributeInfo[] getAttrArray(){
    AppEntityInfo ei = getEntityInfo();
    if (ei == null)
      return null;
    
    try{
        // The session lookup checks for an authenticated user; without one the catch calls
        // Logging.assertCondition with false.
        WebConsole.getWebConsole().getSession();
        
    }catch(NoAuthenticatedUserException e){
        Logging.assertCondition(false);
    }
    
    // A null default form for the entity's item info leaves the aggregation with no lines.
    IFormInfo frmInfo = getConsole().getForms().getDefaultForm(getConsole().getItems().getInfo(ei));
    
    if (frmInfo == null)
      return null;
    
    IPageInfo[] pgArray = frmInfo.getPages();
    List attrInfoList = new Vector(20);
    
    for (int i = 0; i < pgArray.length; i++) {
      IPageInfo pg = pgArray[i];
      IFieldInfo[] fldAray = pg.getFields();
      
      for (int j = 0; j < fldAray.length; j++) {
        IFieldInfo fld = fldAray[j];
        AppAttributeInfo attrInfo = fld.getAttributeInfo();

        if (attrInfo != null)
          attrInfoList.add(attrInfo);
      }
    }
    frmInfo = null;
    ei = null;
    // Attributes come out in page order, then field order within each page; fields without
    // attribute info are left out.
    return (AppAttributeInfo[]) attrInfoList.toArray(new AppAttributeInfo[] {});
  } // getAttrArray

} // AggregationField
