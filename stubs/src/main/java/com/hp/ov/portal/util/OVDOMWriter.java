package com.hp.ov.portal.util;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Stand-in for the portal host's DOM printer: writes a node as XML text.
 */
public class OVDOMWriter
{
    private final Writer out;
    private final String encoding;
    private final boolean indent;

    /**
     * Creates a writer to out; the flag switches indenting on.
     */
    public OVDOMWriter(Writer out, String encoding, boolean indent)
    {
        this.out = out;
        this.encoding = encoding;
        this.indent = indent;
    }

    /**
     * Writes node (a document, element or any other node) as XML.
     */
    public void print(Node node) throws IOException
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            t.transform(new DOMSource(node), new StreamResult(out));
            out.flush();
        }
        catch (TransformerException e)
        {
            throw new IOException("Cannot print node: " + e.getMessage(), e);
        }
    }
}
