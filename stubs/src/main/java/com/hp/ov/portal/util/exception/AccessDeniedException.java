package com.hp.ov.portal.util.exception;

/**
 * Stand-in for the portal host's exception for an action the user may not run.
 */
public class AccessDeniedException extends RuntimeException
{
    /**
     * Creates the exception; module names the reporting module.
     */
    public AccessDeniedException(String module, String message)
    {
        super(message);
    }
}
