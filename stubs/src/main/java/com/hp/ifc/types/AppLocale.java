package com.hp.ifc.types;

import java.util.Locale;

/**
 * Stand-in for the object server: a session locale wrapping a Java locale.
 */
public class AppLocale
{
    private final Locale locale;

    /** Wraps the locale. */
    public AppLocale(Locale locale)
    {
        this.locale = locale;
    }

    /** The wrapped locale. */
    public Locale getJavaLocale()
    {
        return locale;
    }
}
