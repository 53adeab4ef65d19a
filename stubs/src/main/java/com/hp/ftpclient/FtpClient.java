package com.hp.ftpclient;

import com.hp.ifc.rep.AppGeneralSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the attachment server's FTP client: reads files under the local folder that stands
 * for the attachment server (system property objectserver.ftp.root, default target/ftp-store/).
 */
public class FtpClient
{
    private String user;
    private String password;
    private FtpMsgHandler handler;

    /** Stores the connection data (host, passive and binary mode need no handling here). */
    public FtpClient(String host, String user, String password, FtpMsgHandler handler, boolean passive,
        boolean binary)
    {
        this.user = user;
        this.password = password;
        this.handler = handler;
    }

    /** The local folder that stands for the attachment server. */
    public static File getRoot()
    {
        return new File(System.getProperty("objectserver.ftp.root", "target/ftp-store/"));
    }

    /** Copies the bytes of the remote file (absolute or relative to the root) to out. */
    public void get(String remotePath, OutputStream out) throws FtpException, IOException
    {
        reply("220 local attachment store ready");
        String configuredUser = AppGeneralSettings.getValueAsString(281479567769736L);
        String configuredPassword = AppGeneralSettings.getValueAsString(281479567769740L);
        if (!(String.valueOf(configuredUser).equals(user) && String.valueOf(configuredPassword).equals(password)))
        {
            throw new FtpException("530 Login incorrect.");
        }
        reply("230 User " + user + " logged in.");
        File file = new File(getRoot(), remotePath);
        if (remotePath.indexOf("..") >= 0 || !file.isFile())
        {
            throw new FtpException("550 " + remotePath + ": not found");
        }
        reply("150 Opening BINARY mode data connection for " + remotePath + ".");
        InputStream in = new FileInputStream(file);
        try
        {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;)
            {
                out.write(buf, 0, n);
            }
        }
        finally
        {
            in.close();
        }
        reply("226 Transfer complete.");
    }

    private void reply(String msg)
    {
        if (handler != null)
        {
            handler.response_msg(msg);
        }
    }
}
