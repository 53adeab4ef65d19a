package com.hp.ov.portal.util.exception;

import java.io.IOException;

/**
 * Stand-in for the portal host's exception for a session without a logged-in user.
 */
public class NoAuthenticatedUserException extends IOException
{
    /**
     * Creates the exception; module names the reporting module.
     */
    public NoAuthenticatedUserException(String module, String message)
    {
        super(message);
    }
}
