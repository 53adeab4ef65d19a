package com.hp.ov.portal.util.exception;

/**
 * Stand-in for the portal host's exception for a missing entity, view or form.
 */
public class DataUnavailableException extends RuntimeException
{
    /**
     * Creates the exception; module names the reporting module.
     */
    public DataUnavailableException(String module, String message)
    {
        super(message);
    }

    /**
     * Creates the exception from its cause; module names the reporting module.
     */
    public DataUnavailableException(String module, Exception cause)
    {
        super(cause);
    }
}
