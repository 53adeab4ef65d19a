package com.hp.ftpclient;

/**
 * Stand-in for the attachment server's FTP client: a failed transfer or login (checked).
 */
public class FtpException extends Exception
{
    /** An error with the server's reply text. */
    public FtpException(String message)
    {
        super(message);
    }
}
