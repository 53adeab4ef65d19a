package com.hp.ov.portal.security;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the portal host's login error message: an HTML snippet kept in the session for the
 * next login page.
 */
public class LoginErrorMsg
{
    private static final String ATTR = "com.hp.ov.portal.LoginErrorMsg";

    /**
     * Stores the HTML snippet htmlMsg.
     */
    public static void setErrorMsg(HttpServletRequest request, String htmlMsg)
    {
        request.getSession().setAttribute(ATTR, htmlMsg);
    }

    /**
     * Removes the stored message.
     */
    public static void clearErrorMsg(HttpServletRequest request)
    {
        request.getSession().removeAttribute(ATTR);
    }

    /**
     * Returns the stored message, or "".
     */
    public static String getErrorMsg(HttpServletRequest request)
    {
        String msg = (String) request.getSession().getAttribute(ATTR);
        return msg == null ? "" : msg;
    }
}
