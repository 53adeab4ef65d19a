package com.hp.ov.portal.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the portal host's install paths. Each key (SIP_HOME_DIR, SIP_TMP_DIR, SIP_XSL_DIR,
 * SIP_SHARE_CONF_DIR) is a system property of the same name, else a default relative to the
 * working directory. Paths are absolute and end in a separator.
 */
public class SIPPath
{
    /**
     * Returns the directory of key, ending in a separator.
     */
    public static String getPath(String key)
    {
        String path = System.getProperty(key);
        if (path == null)
        {
            if ("SIP_TMP_DIR".equals(key)) path = "target/sip-tmp/";
            else if ("SIP_XSL_DIR".equals(key)) path = "sip/xsl/";
            else if ("SIP_SHARE_CONF_DIR".equals(key)) path = "sip/conf/";
            else path = "sip/";
        }
        path = new File(path).getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * Returns the path of fileName in the directory of key, creating the directory.
     */
    public static String makeFilePath(String key, String fileName)
    {
        String dir = getPath(key);
        new File(dir).mkdirs();
        return dir + fileName;
    }

    /**
     * Returns the file fileName in the directory of key, creating the directory.
     */
    public static File getFile(String key, String fileName)
    {
        return new File(makeFilePath(key, fileName));
    }

    /**
     * Returns a file: URL for relPath (e.g. "/modules/x.xml") in the directory of key.
     */
    public static URL getURL(String key, String relPath) throws MalformedURLException
    {
        return new File(getPath(key), relPath).toURI().toURL();
    }

    /**
     * Returns SIP_TMP_DIR/attachments/sessionId/fileName, creating its directory.
     */
    public static String makeAttachmentFilePath(String sessionId, String fileName)
    {
        File dir = new File(getPath("SIP_TMP_DIR") + "attachments", sessionId);
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }
}
