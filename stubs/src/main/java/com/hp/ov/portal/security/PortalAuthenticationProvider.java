package com.hp.ov.portal.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the portal host's login provider interface.
 */
public interface PortalAuthenticationProvider
{
    /**
     * Checks the credentials; true if the user may log in.
     */
    boolean authenticate(HttpServletRequest request, String userLogin, String passwordPlain)
        throws AuthenticationProviderException;

    /**
     * Tidies up when the user logs out.
     */
    void logout(HttpServletRequest request, HttpServletResponse response);
}
