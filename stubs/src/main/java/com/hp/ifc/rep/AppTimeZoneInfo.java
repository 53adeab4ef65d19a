package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: a time zone entry of the repository data file.
 */
public class AppTimeZoneInfo
{
    private final Element data;

    private AppTimeZoneInfo(Element data)
    {
        this.data = data;
    }

    /** The entry with that id; the default entry for a null or unknown id. Never null. */
    public static AppTimeZoneInfo getTimeZoneInfo(AppOID id)
    {
        AppTimeZoneInfo[] all = getAll();
        AppTimeZoneInfo dflt = all[0];
        for (int i = 0; i < all.length; i++)
        {
            if (all[i].getID().equals(id))
            {
                return all[i];
            }
            if (RepositoryData.flag(all[i].data, "default", false))
            {
                dflt = all[i];
            }
        }
        return dflt;
    }

    /** Every entry in file order. */
    public static AppTimeZoneInfo[] getAll()
    {
        List list = RepositoryData.elements("timeZone");
        AppTimeZoneInfo[] all = new AppTimeZoneInfo[list.size()];
        for (int i = 0; i < all.length; i++)
        {
            all[i] = new AppTimeZoneInfo((Element) list.get(i));
        }
        return all;
    }

    /** The entry id. */
    public AppOID getID()
    {
        return RepositoryData.oid(data, "id");
    }

    /** The entry name. */
    public String getName()
    {
        return data.getAttribute("name");
    }

    /** The Java time zone. */
    public TimeZone getTimeZone()
    {
        return TimeZone.getTimeZone(data.getAttribute("java"));
    }

    public String toString()
    {
        return getName();
    }
}
