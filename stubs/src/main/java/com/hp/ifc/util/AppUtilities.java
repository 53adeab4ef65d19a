package com.hp.ifc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.InputSource;

/**
 * Stand-in for the object server: small text and file helpers.
 */
public final class AppUtilities
{
    private AppUtilities()
    {
    }

    /** Removes mnemonic '&amp;' ("&amp;&amp;" gives "&amp;"); null gives null. */
    public static String toCaptionWithoutAmpersand(String caption)
    {
        if (caption == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < caption.length(); i++)
        {
            if (caption.charAt(i) == '&' && i + 1 < caption.length())
            {
                i++;
            }
            sb.append(caption.charAt(i));
        }
        return sb.toString();
    }

    /** An input source reading the file, with the file's URL as system id. */
    public static InputSource toInputSource(File file) throws IOException
    {
        InputSource source = new InputSource(new FileInputStream(file));
        source.setSystemId(file.toURI().toURL().toString());
        return source;
    }
}
