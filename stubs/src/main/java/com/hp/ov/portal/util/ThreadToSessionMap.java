package com.hp.ov.portal.util;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the portal host's binding of the current request's session to its thread.
 */
public class ThreadToSessionMap
{
    private static final ThreadLocal session = new ThreadLocal();

    /**
     * Returns the session bound to the current thread, or null.
     */
    public static HttpSession getSession()
    {
        return (HttpSession) session.get();
    }

    /**
     * Binds s to the current thread.
     */
    public static void setSession(HttpSession s)
    {
        session.set(s);
    }

    /**
     * Unbinds the current thread's session.
     */
    public static void clear()
    {
        session.set(null);
    }
}
