package com.hp.ifc.wf;

import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: an account row of the repository data file.
 */
public class AppApplAccount
{
    private Element data;
    private AppOID timeZone;

    private AppApplAccount(Element data)
    {
        this.data = data;
    }

    /** The account with that login, or null. */
    public static AppApplAccount find(String login)
    {
        Element e = RepositoryData.getAccount(login);
        return e == null ? null : new AppApplAccount(e);
    }

    /** The login. */
    public String getLogin()
    {
        return data.getAttribute("login");
    }

    /** The role id. */
    public AppOID getRoleID()
    {
        return RepositoryData.oid(data, "role");
    }

    /** The time-zone id, or null for the default zone. */
    public AppOID getTimeZone()
    {
        return timeZone != null ? timeZone : RepositoryData.oid(data, "timeZone");
    }

    /** Sets the time zone of this session's account (TimeZoneUtils). */
    public void setTimeZone(AppOID zone)
    {
        timeZone = zone;
    }

    boolean checkPassword(String password)
    {
        return data.getAttribute("password").equals(password);
    }
}
