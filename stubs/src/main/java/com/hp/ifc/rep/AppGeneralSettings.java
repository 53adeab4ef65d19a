package com.hp.ifc.rep;

/**
 * Stand-in for the object server: the general settings table of the repository data file.
 */
public final class AppGeneralSettings
{
    private AppGeneralSettings()
    {
    }

    /** Loads the settings; reload re-reads the data file if it changed. */
    public static void initialize(boolean reload)
    {
        if (reload)
        {
            RepositoryData.reload();
        }
        else
        {
            RepositoryData.getDocument();
        }
    }

    /** The value, or null. */
    public static String getValueAsString(long id)
    {
        return RepositoryData.getSetting(id);
    }

    /** True for the values "true" and "1"; false otherwise or when missing. */
    public static boolean getValueAsBoolean(long id)
    {
        String value = getValueAsString(id);
        return "true".equals(value) || "1".equals(value);
    }
}
