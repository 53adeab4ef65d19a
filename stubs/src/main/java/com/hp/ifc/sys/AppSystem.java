package com.hp.ifc.sys;

/**
 * Stand-in for the object server: process-wide system state.
 */
public final class AppSystem
{
    private static boolean webconsole;
    private static final AppVersionInfo VERSION = new AppVersionInfo();

    private AppSystem()
    {
    }

    /** Marks the process as running the web console. */
    public static void runAsWebconsole()
    {
        webconsole = true;
    }

    /** True once runAsWebconsole was called. */
    public static boolean isWebconsole()
    {
        return webconsole;
    }

    /** The version record. */
    public static AppVersionInfo getVersionInfo()
    {
        return VERSION;
    }
}
