package com.hp.ov.portal.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the portal host's localized texts: a <code>name.properties</code> bundle from the
 * class path. A missing bundle or key gives the key itself.
 */
public class OVResourceBundle
{
    private final ResourceBundle bundle;

    private OVResourceBundle(ResourceBundle bundle)
    {
        this.bundle = bundle;
    }

    /**
     * Returns the bundle name for the request's locale; the flag has no further meaning.
     */
    public static OVResourceBundle getBundle(HttpServletRequest req, String name, boolean flag)
    {
        return getBundle(req.getSession(), req.getLocale(), name, flag);
    }

    /**
     * Returns the bundle name for locale; the session and the flag have no further meaning.
     */
    public static OVResourceBundle getBundle(HttpSession session, Locale locale, String name, boolean flag)
    {
        try
        {
            return new OVResourceBundle(ResourceBundle.getBundle(name, locale == null ? Locale.getDefault() : locale));
        }
        catch (MissingResourceException e)
        {
            Logging.println(2, "Portal", "Resource bundle not found: " + name);
            return new OVResourceBundle(null);
        }
    }

    /**
     * Returns the localized text of key, or key when it is missing.
     */
    public String getString(String key)
    {
        try
        {
            return bundle == null ? key : bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
