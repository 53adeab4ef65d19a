package com.hp.ov.portal.security;

import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the portal host's logged-in user, kept in the HttpSession with its active role.
 */
public class AuthenticatedUser
{
    private static final String ATTR = "com.hp.ov.portal.AuthenticatedUser";

    private final String userName;
    private final ActiveRole role;

    /**
     * Creates a user with its active role.
     */
    public AuthenticatedUser(String userName, ActiveRole role)
    {
        this.userName = userName;
        this.role = role;
    }

    /**
     * Returns the user logged in on the request's session.
     */
    public static AuthenticatedUser getAuthenticatedUser(HttpServletRequest request) throws NoAuthenticatedUserException
    {
        return getAuthenticatedUser(request.getSession());
    }

    /**
     * Returns the user logged in on session.
     */
    public static AuthenticatedUser getAuthenticatedUser(HttpSession session) throws NoAuthenticatedUserException
    {
        AuthenticatedUser user = session == null ? null : (AuthenticatedUser) session.getAttribute(ATTR);
        if (user == null)
        {
            throw new NoAuthenticatedUserException("Portal", "No user is logged in.");
        }
        return user;
    }

    /**
     * Stores this user in session.
     */
    public void store(HttpSession session)
    {
        session.setAttribute(ATTR, this);
    }

    /**
     * Removes the user from session.
     */
    public static void remove(HttpSession session)
    {
        session.removeAttribute(ATTR);
    }

    /**
     * Returns the active role.
     */
    public ActiveRole getCurrentRole()
    {
        if (role == null)
        {
            throw new NoActiveRoleException("User " + userName + " has no active role.");
        }
        return role;
    }

    /**
     * Returns the login name.
     */
    public String getUserName()
    {
        return userName;
    }
}
