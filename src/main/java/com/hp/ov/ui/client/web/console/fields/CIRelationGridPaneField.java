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
 		      // Button index 2 is skipped; only indexes 0, 1, 3, 4 and 5 are rendered, in that
 		      // order.
 		      out.println(getButtonXML(0));
 		      out.println(getButtonXML(1));
 		      out.println(getButtonXML(3));
 		      out.println(getButtonXML(4));
 		      out.println(getButtonXML(5));
 		      out.println("</Buttons>");
 		  }
 		  
}
