package com.hp.ifc.rep;

/**
 * Stand-in for the object server: access to the user settings file the web console names.
 */
public final class AppSettings
{
    private static String userSettingsFile;
    private static AppSettingsGroupRoot userSettings;

    private AppSettings()
    {
    }

    /** Remembers the path and drops any cached user settings. */
    public static synchronized void setUserSettingsFile(String path)
    {
        userSettingsFile = path;
        userSettings = null;
    }

    /** The user settings, loaded on first use; null if no file was named. */
    public static synchronized AppSettingsGroupRoot getUserSettings()
    {
        if (userSettings == null && userSettingsFile != null)
        {
            userSettings = AppSettingsGroupRoot.load(userSettingsFile);
        }
        return userSettings;
    }
}
