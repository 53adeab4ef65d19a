package com.hp.ov.portal.util;

import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Stand-in for the portal host's XSL engine: a compiled stylesheet with parameters.
 */
public class OVXmlTransform
{
    private final Templates templates;
    private final Map parameters = new HashMap();

    /**
     * Loads and compiles the stylesheet at xslUrl.
     */
    public OVXmlTransform(URL xslUrl) throws TransformerException
    {
        templates = TransformerFactory.newInstance().newTemplates(new StreamSource(xslUrl.toExternalForm()));
    }

    /**
     * Sets a stylesheet parameter for the following transforms.
     */
    public void setParameter(String name, Object value)
    {
        parameters.put(name, value);
    }

    /**
     * Transforms doc and writes the result to out.
     */
    public void transform(Document doc, Writer out) throws TransformerException
    {
        transform(new DOMSource(doc), out);
    }

    /**
     * Transforms source and writes the result to out.
     */
    public void transform(Source source, Writer out) throws TransformerException
    {
        Transformer transformer = templates.newTransformer();
        for (Iterator i = parameters.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            transformer.setParameter((String) e.getKey(), e.getValue());
        }
        transformer.transform(source, new StreamResult(out));
        try
        {
            out.flush();
        }
        catch (java.io.IOException e)
        {
            throw new TransformerException(e);
        }
    }
}
