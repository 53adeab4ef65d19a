package com.hp.ftpclient;

/**
 * Stand-in for the attachment server's FTP client: receives each server reply line.
 */
public interface FtpMsgHandler
{
    /** One reply line. */
    void response_msg(String msg);
}
