package com.hp.ov.portal.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Stand-in for the portal host's XML helpers: attribute encoding, parsing and writing.
 */
public class XMLHelper
{
    private static final String LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    private static final Pattern CHAR_REF = Pattern.compile("&#[0-9]+;");

    /**
     * Escapes &amp;, &lt;, &gt;, " and ' for use in a quoted XML attribute, leaving character references
     * such as &amp;#39; (which callers write for quotes) as they are; null gives "".
     */
    public static String encodeAttribute(String s)
    {
        if (s == null)
        {
            return "";
        }
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': buf.append(CHAR_REF.matcher(s).region(i, s.length()).lookingAt() ? "&" : "&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Parses the XML document at url, non-validating and without loading external DTDs.
     * The flag is accepted for the callers and has no further meaning.
     */
    public static Document parse(URL url, boolean flag) throws IOException, SAXException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setAttribute(LOAD_EXTERNAL_DTD, Boolean.FALSE);
            return factory.newDocumentBuilder().parse(url.toExternalForm());
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
    }

    /**
     * Writes doc as XML to the file named by a file: URL.
     */
    public static void write(Document doc, URL fileUrl) throws IOException
    {
        try
        {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
                new StreamResult(new File(fileUrl.getPath())));
        }
        catch (TransformerException e)
        {
            throw new IOException("Cannot write " + fileUrl + ": " + e.getMessage(), e);
        }
    }
}
