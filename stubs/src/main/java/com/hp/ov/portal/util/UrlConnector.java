package com.hp.ov.portal.util;

import java.net.URL;

/**
 * Stand-in for the portal host's URL check.
 */
public class UrlConnector
{
    /**
     * Returns true if the resource at url can be opened; never throws.
     */
    public static boolean exists(URL url)
    {
        try
        {
            url.openStream().close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
