package com.hp.ov.portal.util.exception;

/**
 * Stand-in for the portal host's exception for a module that has no object-server session.
 */
public class CurrentlyNotConfiguredException extends RuntimeException
{
    /**
     * Creates the exception; module names the reporting module.
     */
    public CurrentlyNotConfiguredException(String module, String message)
    {
        super(message);
    }
}
