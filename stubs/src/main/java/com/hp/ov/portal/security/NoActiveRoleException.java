package com.hp.ov.portal.security;

/**
 * Stand-in for the portal host's exception for a user without an active role.
 */
public class NoActiveRoleException extends RuntimeException
{
    /**
     * Creates the exception.
     */
    public NoActiveRoleException(String message)
    {
        super(message);
    }
}
