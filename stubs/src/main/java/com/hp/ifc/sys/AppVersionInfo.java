package com.hp.ifc.sys;

/**
 * Stand-in for the object server: its version record.
 */
public class AppVersionInfo
{
    /** The company name. */
    public String getCompanyName()
    {
        return "Object server stand-in";
    }

    /** The product name. */
    public String getProductName()
    {
        return "Object server";
    }

    /** The short version. */
    public String toShortVersionString()
    {
        return "1.0";
    }

    /** The service pack number. */
    public int getServicePackNumber()
    {
        return 0;
    }

    /** The build number. */
    public int getBuild()
    {
        return 1;
    }
}
