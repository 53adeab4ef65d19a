package com.hp.ov.ui.client.web.servlet;

import com.hp.ov.portal.util.Logging;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class stores the mount points for the ohw files.
 */
class OHWHashtable extends Hashtable {

   /**
    * Default Constructor
    * Just create a default list
    */
   public OHWHashtable() {
        // Each key equals its value, so only containsKey matters. Keys must follow the form
        // "help_<language>" or "help_<language>_<COUNTRY>" that HelpServlet.buildURL builds.
        put("help_en", "help_en");
        put("help_de", "help_de");
        put("help_fr", "help_fr");
        put("help_ja", "help_ja");
        put("help_nl", "help_nl");
        put("help_es", "help_es");
        put("help_ko", "help_ko");
        put("help_zh_CN", "help_zh_CN");
        put("help_zh_TW", "help_zh_TW");
   }


   /**
    * Gets the mount points from the web.xml file
    * and places them in the hashtable.
    *
    * @param        webxml The filename for web.xml
    * @param        pw A PrintWriter
    */
   public OHWHashtable(String webxml, PrintWriter pw) {

       // Builds the table from the first path segment of each servlet-mapping url-pattern in the
       // given web.xml. Any failure is logged, and the table keeps whatever was added before the
       // failure. The PrintWriter is not used.
       File xml_file = new File(webxml);

    try {

        DocumentBuilder db = null;

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            db = dbf.newDocumentBuilder();

            // Implement our own error handling, so that we can get the line numbers
            db.setErrorHandler(new ParserErrorHandler());

            // Never resolve external entities or DTDs
            db.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    // An empty reader stands in for every external entity, so a DOCTYPE cannot
                    // make the parser fetch a file or a network resource.
                    return new InputSource(new StringReader(""));
                }
            });

            // Detect "servlet-mapping" elements
            NodeList servlet_mappings = db.parse(xml_file.toURL().toExternalForm()).getDocumentElement()
                    .getElementsByTagName("servlet-mapping");

            for (int k = 0; k < servlet_mappings.getLength(); k++) {
                NodeList servlet_mapping = servlet_mappings.item(k).getChildNodes();

                for (int m=0; m < servlet_mapping.getLength(); m++){
                    Node mapp_node = servlet_mapping.item(m);

                    if (mapp_node.getNodeName().equals("url-pattern")) {
                        Node sp = mapp_node.getChildNodes().item(0);
                        StringTokenizer st = new StringTokenizer(sp.getNodeValue(), "/");

                        // Throws when the pattern is only slashes, and the outer catch then ends
                        // the scan. An empty url-pattern element has no child, which also ends the
                        // scan through the same catch.
                        String name = st.nextToken();

                        put(name, name);
                    }
                }
            }

       } catch(ParserConfigurationException pce) {
                  Logging.println(3, "helpservlet", "ParserConfigurationException: " + pce.toString());
      } catch(MalformedURLException mue) {
                   Logging.println(3, "helpservlet", "Exception: " + mue.toString());
      } catch(Exception e) {
                   Logging.println(3, "helpservlet", "Exception: " + e.toString());
      }
   }
}
