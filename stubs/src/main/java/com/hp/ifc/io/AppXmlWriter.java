package com.hp.ifc.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the object server: a streaming UTF-8 XML writer; a start tag stays open for
 * attributes until the next content.
 */
public class AppXmlWriter
{
    private final Writer out;
    private boolean tagOpen;

    /** Writes the XML declaration to the stream. */
    public AppXmlWriter(OutputStream stream) throws IOException
    {
        out = new OutputStreamWriter(stream, "UTF-8");
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    /** Opens an element. */
    public void startElement(String name) throws IOException
    {
        closeTag();
        out.write("<" + name);
        tagOpen = true;
    }

    /** Adds an attribute to the element just started. */
    public void attribute(String name, String value) throws IOException
    {
        out.write(" " + name + "=\"" + escape(value).replaceAll("\"", "&quot;") + "\"");
    }

    /** Writes escaped text. */
    public void write(String text) throws IOException
    {
        closeTag();
        out.write(escape(text));
    }

    /** Closes an element. */
    public void endElement(String name) throws IOException
    {
        closeTag();
        out.write("</" + name + ">");
    }

    /** Flushes and closes the stream. */
    public void close() throws IOException
    {
        out.close();
    }

    private void closeTag() throws IOException
    {
        if (tagOpen)
        {
            out.write(">");
            tagOpen = false;
        }
    }

    private static String escape(String text)
    {
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }
}
