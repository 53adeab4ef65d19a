package com.hp.ov.portal.util;

import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the portal host's URL constants and helpers.
 */
public class PortalIDs
{
    /** Prefix put before "/ovportal"; empty, so URLs are server-relative. */
    public static final String PORTAL_URL = "";

    /**
     * Returns the portal URL calling action on module moduleId, followed by params.
     */
    public static String makeActionURL(String action, String moduleId, String params, HttpServletResponse res)
    {
        return makeURL(action, moduleId, params, res, "&");
    }

    /**
     * The same as makeActionURL, with the separators it adds written as &amp;amp; (params is already escaped).
     */
    public static String makeEscapedActionURL(String action, String moduleId, String params, HttpServletResponse res)
    {
        return makeURL(action, moduleId, params, res, "&amp;");
    }

    private static String makeURL(String action, String moduleId, String params, HttpServletResponse res, String amp)
    {
        String url = PORTAL_URL + "/ovportal?action=" + action + amp + "module=" + moduleId + amp + params;
        return res == null ? url : res.encodeURL(url);
    }
}
