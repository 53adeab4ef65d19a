/*
 * Reads a shared XML configuration of applications, parses it once into a static DOM document, and
 * turns each Application element into an Application object keyed by its name attribute.
 * getSupportedApplications loads the document on first use through loadSupportedApplications and
 * readXMLFile and caches it in appsContents. It then builds a fresh map from the cached document
 * on every call. The constructor copies the name, type and timeout attributes, and isWebBrowser
 * and isCommand classify an entry by its type string, ignoring case.
 */
package com.hp.ov.ui.client.web.action;

import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.SIPPath;
import com.hp.ov.portal.util.UrlConnector;
import com.hp.ov.portal.util.XMLHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Application
{
  private String  name;
  private String  type;
  /**
   * Parsed from the timeout attribute; it is 0 when the attribute is absent or not an integer.
   */
  private int     timeout;

  private static final String APPLICATIONS_CONFIG  = "SmartActionApplications";
  private static final String APPLICATIONS_ELEMENT = "Applications";
  private static final String APPLICATION_ELEMENT  = "Application";
  private static final String NAME_ATTRIBUTE       = "name";
  private static final String TYPE_ATTRIBUTE       = "type";
  private static final String TIMEOUT_ATTRIBUTE    = "timeout";

  /**
   * Parsed configuration shared by all callers once a load succeeds; it stays null after a failed
   * load, so the next getSupportedApplications call tries to load again.
   */
  private static Document     appsContents = null;

  public Application(Element node) {

    name = node.getAttribute(NAME_ATTRIBUTE);
    type = node.getAttribute(TYPE_ATTRIBUTE);

    try {
        // An absent attribute reads as an empty string under DOM, and parseInt throws
        // NumberFormatException for that or for text such as "30s", which the handlers below log
        // and turn into 0.
        timeout = Integer.parseInt(node.getAttribute(TIMEOUT_ATTRIBUTE));
    } catch (NullPointerException ne) {
        Logging.println(1, APPLICATIONS_CONFIG, "Could not parse timeout attribute for Application");
        timeout = 0;
    } catch (NumberFormatException ne) {
        Logging.println(1, APPLICATIONS_CONFIG, "Could not parse timeout attribute for Application");
        timeout = 0;
    }
  }


  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public int getTimeout() {
    return timeout;
  }

  public boolean isWebBrowser() {

    // The comparison ignores case, so "webbrowser" and "WEBBROWSER" both match.
    if (type.equalsIgnoreCase("WebBrowser")) {
        return true;
    }

    return false;
  }

  public boolean isCommand() {

    if (type.equalsIgnoreCase("Command")) {
        return true;
    }

    return false;
  }

  /* Equals operator for Application objects.
   * @param other Application object to test against.
   * @return true if both objects are equal.
   */
  public boolean isEqual( Application other )
  {
    if ( other == null ) {
      return false;
    }

    if( !( other instanceof Application ) ) {
      return false;
    }

    // Only name and type are compared; two entries that differ only in timeout count as equal.
    if( !name.equals( other.getName() ) ) {
      return false;
    }

    if( !type.equals( other.getType() ) ) {
       return false;
    }

    return true;
  }

  public static void printSupportedApplications() {

    // Each call rebuilds the map from the cached document and logs every name at level 5, in the
    // map's iteration order.
    Iterator it = getSupportedApplications().keySet().iterator();
    while(it.hasNext())
    {
      Logging.println(5, APPLICATIONS_CONFIG,
          "Supported Smart Action Application: " + it.next());
    }
  }


  public static Map getSupportedApplications() {

    // A new map is returned on each call, and it stays empty when the configuration cannot be
    // loaded.
    Map apps = new HashMap();

    if (appsContents == null) {
        appsContents = loadSupportedApplications();
        if (appsContents == null) {
            return apps;
        }
    }

    //Iterate through the file
    final NodeList nl = appsContents.getElementsByTagName(APPLICATION_ELEMENT);
    final int nLength = nl.getLength();

    for (int i = 0; i < nLength; i++)
    {
        Node node = nl.item(i);
        if (node instanceof Element) {
            Element e = (Element)node;
            // getElementsByTagName searches the whole document, so Application elements at any
            // depth count; with duplicate names only the last one survives because put replaces
            // the earlier entry.
            Application app = new Application(e);
            // INCLUDE EVERYTHING.
            apps.put(app.getName(), app);
        }
    }
    return apps;
  }

  private static Document loadSupportedApplications() {

    //Find the file in the sip share dir
    try
    {
      // The URL combines the directory registered as SIP_SHARE_CONF_DIR with the fixed relative
      // path of Applications.xml.
      URL url = SIPPath.getURL("SIP_SHARE_CONF_DIR",
          "/modules/console/Applications.xml");

      // A missing file is only logged at level 2; readXMLFile is still called, and an IOException
      // it raises is caught below and ends in null.
      if (!UrlConnector.exists(url)) {
        Logging.println(2, APPLICATIONS_CONFIG, "File " + url.getPath() + " not found");
      }

      return readXMLFile(url);
    }
    catch (MalformedURLException e)
    {
      Logging.println(2, APPLICATIONS_CONFIG,
                      "Could not read Applications.xml config file : " + e.getMessage());
      return null;
    }
    catch (IOException e)
    {
      Logging.println(2, APPLICATIONS_CONFIG,
                      "Could not read Applications.xml config file : " + e.getMessage());
      return null;
    }
  }

  private static Document readXMLFile(final URL url) throws IOException {
    try {
      // Parse errors reported as MalformedURLException or SAXException are logged and end in null,
      // while an IOException passes up to loadSupportedApplications.
      return XMLHelper.parse(url, true);
    } catch (MalformedURLException me) {
      Logging.println(1, APPLICATIONS_CONFIG, "MalformedURLException " + me.getMessage());
      Logging.println(1, APPLICATIONS_CONFIG, "MalformedURLException - could not parse Applications.xml");
    } catch (SAXException e) {
      Logging.println(1, APPLICATIONS_CONFIG, "SAXException " + e.getMessage());
      Logging.println(1, APPLICATIONS_CONFIG, "SAXException - could not parse Applications.xml");
    }
    return null;
  }

}
