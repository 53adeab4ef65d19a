/*
 * Helpers for Cactus server-side tests. writeSession saves the request's session id to a file that
 * readSession reads back; both use the "SIP_TMP_DIR" and "session" arguments. The DOM helpers find
 * an element by its id attribute, count child elements, and fetch a child by position.
 * getEntityByName builds a name-keyed map from AppObjectModel on its first call. The logging
 * helpers write entity names and serialized DOM trees at level 5.
 */
package com.hp.ov.test;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.OVDOMWriter;
import com.hp.ov.portal.util.SIPPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.WeakHashMap;

import org.apache.cactus.server.HttpServletRequestWrapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * General utilities to help when running tests with cactus.
 */
public class TestUtils {
	
	public static final String IDTAG = "id";
	
	/**
	 * Null until getEntityByName first runs, and never rebuilt after that, so entities that appear
	 * later are not found.
	 */
	static WeakHashMap entityInfoMap = null;
	
	/**
	 * Creates a file containing the session id, replacing any
	 * existing session file.
	 *
	 * @return true if the file was written, false on an I/O error
	 */
	 public static boolean writeSession(HttpServletRequestWrapper request) {
	 	String sessionFilename = SIPPath.makeFilePath("SIP_TMP_DIR", "session");
		File sessionFile = new File(sessionFilename);
		try {
			// delete() returns false when no file existed, so this message prints only when an old
			// file is replaced.
			if (sessionFile.delete()) {
				System.out.println("Creating new session file: "+sessionFile);
			}
			FileOutputStream os = new FileOutputStream(sessionFile);
			PrintWriter w = new PrintWriter(os);
			// getSession() creates a session if the request has none, so an id is always written.
			String sessionID = request.getSession().getId();
			w.println(sessionID);
			System.out.println("Session: "+sessionID);
			// Closing the PrintWriter flushes the buffered id; without it the file could stay
			// empty.
			w.close();
			os.close();
		} catch(java.io.IOException ioe) {
			System.out.println("ioexception: "+ioe);
			return false;
		}
        return true;
	 }

	 /**
	  * Returns the session id that writeSession wrote, without its line terminator; null if the
	  * file is unreadable or reading fails.
	  */
	 public static String readSession() {
	 	File sessionFile = SIPPath.getFile("SIP_TMP_DIR", "session");
		if (sessionFile.canRead()) {
			try {
				FileInputStream is = new FileInputStream(sessionFile);
				StringBuffer buf = new StringBuffer();
				
				try {
					int ch;
					// Each byte becomes one char, so only single-byte characters are read back
					// intact.
					while((ch = is.read()) != -1)
					{
						buf.append((char) ch);
					}
				} finally {
					is.close();
				}
				// trim drops the line terminator that println added in writeSession.
				return buf.toString().trim();
			} catch (IOException ioe) {
				System.out.println("IOException read: "+ioe);
			}
		} else {
			System.out.println("Could not open: "+sessionFile);
		}
		return null;
	 }
	
	public static Node getNamedElementByID(Document doc, String type, String name) {
		NodeList l = doc.getElementsByTagName(type);
		Node e = null;
		for (int i = 0; i < l.getLength(); i++) {
			e = l.item(i);
			NamedNodeMap attrs = e.getAttributes();
			for (int j = 0; j < attrs.getLength(); j++) {
				Node attr = attrs.item(j);
				// Both the attribute name and its value compare case-insensitively, so id="ABC"
				// matches "abc"; the first match in document order wins.
				if (attr.getNodeName().equalsIgnoreCase(IDTAG) && attr.getNodeValue().equalsIgnoreCase(name)) {
					return e;
				}
			}
		}
		return null;
	}

	public static int getChildElementCount(Node e) {
		int count = 0;
		NodeList l = e.getChildNodes();
		if (l == null) {
			return count;
		}
		// Text and comment nodes are skipped, so "<a> <b/> <c/></a>" counts 2.
		for (int i = 0; i < l.getLength(); i++) {
			Node n = l.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				count++;
			}
		}
		return count;
	}

	public static Element getChildElement(Node e, int nOrdinal) {
		NodeList l = e.getChildNodes();
		Node n = null;
		if (l == null) {
			return null;
		}
		// nOrdinal indexes all child nodes, not just elements: in "<a> <b/></a>", index 0 is
		// whitespace text and gives null, while index 1 returns b.
		n = l.item(nOrdinal);
		if (n != null && n.getNodeType() == Node.ELEMENT_NODE) {
			return (Element)n;
		}
		return null;
	}
	
	public static AppEntityInfo getEntityByName(String name) {
		if (entityInfoMap == null) {
			entityInfoMap = new WeakHashMap();
			AppEntityInfo [] info = AppObjectModel.getAllEntities();
			for(int ix = 0 ; ix < info.length ; ix++) {
				entityInfoMap.put(info[ix].toString(),info[ix]);
			}
		}
		// Keys are each entity's toString(), so name must match it exactly, case included.
		return (AppEntityInfo)entityInfoMap.get(name);
	}

	public static void logEntityNames() {
		AppEntityInfo[] l = AppObjectModel.getAllEntities();
		for (int i = 0 ; i < l.length ; i++) {
			Logging.println(5, "TestUtils", l[i].toString());
		}
	}
	
	public static String getEntityTypeID(String name) {
		AppEntityInfo info = getEntityByName(name);
		// An unknown name makes getEntityByName return null, so this line throws
		// NullPointerException.
		return info.getID().toString();
	}
	
	public static void logDOM(String msg, Node n) throws IOException {
		StringWriter sw = new StringWriter();
		OVDOMWriter writer = new OVDOMWriter(sw, "ISO-8859-1",false);
		writer.print(n);
		Logging.println(5, "TestUtils", msg + ":\n" + sw);
	}
}
