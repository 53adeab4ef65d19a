package com.hp.ov.portal.security;

/**
 * Stand-in for the portal host's exception for a login provider that cannot work.
 */
public class AuthenticationProviderException extends Exception
{
    /**
     * Creates the exception.
     */
    public AuthenticationProviderException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with its cause.
     */
    public AuthenticationProviderException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
