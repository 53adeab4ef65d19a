package com.hp.ifc.wf;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the object server: a logged-in connection to the in-process object server.
 */
public class AppSession
{
    private AppApplAccount account;
    private Map homes = new HashMap();
    private boolean connected = true;

    private AppSession(AppApplAccount account)
    {
        this.account = account;
    }

    /**
     * Logs in: AppException 1 for a server other than this host ("", "localhost" or the
     * host name, each with any port), AppException 0x11085 for a wrong login or password.
     */
    public static AppSession login(String user, String password, String server)
    {
        String host = server == null ? "" : server.trim();
        host = host.indexOf(':') < 0 ? host : host.substring(0, host.lastIndexOf(':'));
        String local;
        try
        {
            local = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
            local = "localhost";
        }
        if (host.length() > 0 && !host.equalsIgnoreCase("localhost") && !host.equalsIgnoreCase(local))
        {
            throw new AppException(1, "Cannot connect to server " + server, null);
        }
        AppApplAccount account = AppApplAccount.find(user);
        if (account == null || !account.checkPassword(password))
        {
            throw AppMsg.create(0x11085L, user);
        }
        return new AppSession(account);
    }

    /** Ends the session, dropping its homes. */
    public void logout()
    {
        homes.clear();
        connected = false;
    }

    /** The login name. */
    public String getUserName()
    {
        return account.getLogin();
    }

    /** Whether the session is logged in. */
    public boolean isConnected()
    {
        return connected;
    }

    /** The home of the entity type; AppException 2 for an unknown type. */
    public synchronized AppEntityHome getEntityHome(AppOID entityType)
    {
        AppEntityHome home = (AppEntityHome) homes.get(entityType);
        if (home == null)
        {
            AppEntityInfo info = AppObjectModel.getEntityInfo(entityType);
            if (info == null)
            {
                throw AppMsg.create(2L, entityType);
            }
            home = new AppEntityHome(this, info);
            homes.put(entityType, home);
        }
        return home;
    }

    /** The role of the logged-in account. */
    public AppRoleInfo getRoleInfo()
    {
        return AppRoleInfo.getRoleInfo(account.getRoleID());
    }

    /** The labels and captions. */
    public AppDictionary getDictionary()
    {
        return new AppDictionary();
    }

    /** The logged-in account. */
    public AppApplAccount getApplAccount()
    {
        return account;
    }
}
