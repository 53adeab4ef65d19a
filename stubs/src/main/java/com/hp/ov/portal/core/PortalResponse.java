package com.hp.ov.portal.core;

import com.hp.ov.portal.util.PortalConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Stand-in for the portal host's response handed to a module: buffers the module's output and
 * content type for the portal; headers go to the real response. toString() is the module id.
 */
public class PortalResponse extends HttpServletResponseWrapper
{
    private final String moduleId;
    private final StringWriter text = new StringWriter();
    private final PrintWriter writer = new PrintWriter(text);
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Map parameters = new HashMap();
    private String contentType;

    /**
     * Wraps response for a call of module moduleId.
     */
    public PortalResponse(HttpServletResponse response, String moduleId)
    {
        super(response);
        this.moduleId = moduleId;
    }

    /**
     * Returns the module instance id.
     */
    public String toString()
    {
        return moduleId;
    }

    /**
     * Returns the object type the module shows first (module.&lt;id&gt;.initialEntity, default
     * "Configuration Item").
     */
    public String getInitialEntityToDisplay()
    {
        return PortalConfig.getPortalConfig().getProperties()
            .getProperty("module." + moduleId + ".initialEntity", "Configuration Item");
    }

    /**
     * Keeps a value the module hands back to the portal.
     */
    public void setSingleParameter(String name, String value)
    {
        parameters.put(name, value);
    }

    /**
     * Returns a value the module handed back, or null.
     */
    public String getSingleParameter(String name)
    {
        return (String) parameters.get(name);
    }

    /**
     * Records the content type.
     */
    public void setContentType(String type)
    {
        contentType = type;
    }

    /**
     * Returns the recorded content type, or null.
     */
    public String getContentType()
    {
        return contentType;
    }

    /**
     * Returns the doctype= parameter of the content type, or null.
     */
    public String getDoctype()
    {
        String[] parts = contentType == null ? new String[0] : contentType.split(";");
        for (int i = 0; i < parts.length; i++)
        {
            String part = parts[i].trim();
            if (part.startsWith("doctype="))
            {
                return part.substring(8).trim();
            }
        }
        return null;
    }

    /**
     * Returns the buffering writer.
     */
    public PrintWriter getWriter()
    {
        return writer;
    }

    /**
     * Returns a stream into the byte buffer.
     */
    public ServletOutputStream getOutputStream()
    {
        return new ServletOutputStream()
        {
            public void write(int b)
            {
                bytes.write(b);
            }

            public void write(byte[] b, int off, int len)
            {
                bytes.write(b, off, len);
            }
        };
    }

    /**
     * Returns the text written to the writer.
     */
    public String getBufferedText()
    {
        writer.flush();
        return text.toString();
    }

    /**
     * Returns the bytes written to the output stream.
     */
    public byte[] getBufferedBytes()
    {
        return bytes.toByteArray();
    }

    /** Ignored: the output is buffered. */
    public void setContentLength(int len)
    {
    }

    /** Ignored: the portal sends the output. */
    public void flushBuffer()
    {
    }

    /**
     * Clears the buffers.
     */
    public void resetBuffer()
    {
        writer.flush();
        text.getBuffer().setLength(0);
        bytes.reset();
    }

    /**
     * Clears the buffers and the content type.
     */
    public void reset()
    {
        resetBuffer();
        contentType = null;
    }
}
