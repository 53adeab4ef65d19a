package com.hp.ov.ui.client.web.console.fields;

import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.view.WebViewManager;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;

/** 
 * This class represents a CI relation grid pane field. 
 */ 
 
public class CIRelationGridPaneField extends MultipleRelationField { 
 		  
		  // forces button state to be calculated prior to toXML.
		  public void toXML(PrintWriter out) {
  			  // Must run before the buttons are rendered so that getButtonXML reflects the current
  			  // state.
  			  setButtonState();
			  
			  IWebConsole console = (IWebConsole) Framework.getConsole();
			  String name = getLabelText();
			  String readOnly = isReadOnly() ? "true" : "false";
			  String required = isRequired() ? "true" : "false";
			   
			  // fall back to the attribute name when there is no label
			  if (name == null) {
				    name = getFieldInfo().getAttributeInfo().toString();
			  }
			  // field tag
			  out.println("<Field name='" + XMLHelper.encodeAttribute(name) + "' id='" + getFieldID() + "' readonly='" + readOnly + "' required='" + required + "'>");
			  out.println("<CIRelationGridPaneField>");
			  // The view is rendered through the singleton manager, and it casts the console to
			  // WebConsole.
			  WebViewManager.getSingletonInstance().displayView((WebConsole) console, out, viewInfo, entitySet);
			  buttonsToXML(out, console);
			  out.println(getDisableLinksElement());
			  out.println("</CIRelationGridPaneField>"); 
			  out.println("</Field>");
 		  }
 		  
 		  /**
 		   * This method will render the grid pane buttons to the stream
 		   * @param out the PrintWriter stream
 		   * @param console the current console
 		   */
 		  public void buttonsToXML(PrintWriter out, IWebConsole console){
 		
 		      out.println("<Buttons>");
 		      // The deep-modify button is skipped; only add, view, modify, remove and relate are
 		      // rendered, in that order.
 		      out.println(getButtonXML(ButtonEnum.addBtn));
 		      out.println(getButtonXML(ButtonEnum.viewBtn));
 		      out.println(getButtonXML(ButtonEnum.modifyBtn));
 		      out.println(getButtonXML(ButtonEnum.removeBtn));
 		      out.println(getButtonXML(ButtonEnum.relateBtn));
 		      out.println("</Buttons>");
 		  }
 		  
}
