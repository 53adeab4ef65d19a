package com.hp.ifc.io;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the object server: file helpers.
 */
public final class AppFile
{
    private AppFile()
    {
    }

    /** True if the file exists. */
    public static boolean exists(String path)
    {
        return path != null && new File(path).exists();
    }

    /** The parent directory of the path, or null. */
    public static String getDirectory(String path)
    {
        return new File(path).getParent();
    }

    /** Creates the directory and its parents; null is a no-op. */
    public static void createDirectories(String dir) throws IOException
    {
        if (dir != null && !new File(dir).mkdirs() && !new File(dir).isDirectory())
        {
            throw new IOException("Cannot create directory " + dir);
        }
    }
}
