package com.hp.ov.portal.util;

/**
 * Stand-in for the portal host's trace log: prints to stderr every message whose level
 * (1 error, 2 warning, 3 info, 5 debug) is at most the trace level, read from the system
 * property <code>portal.traceLevel</code> (default 2).
 */
public class Logging
{
    private static final int traceLevel = Integer.getInteger("portal.traceLevel", 2).intValue();

    /**
     * Logs a message if its level is traced.
     */
    public static void println(int level, String module, String msg)
    {
        if (atLevel(level))
        {
            System.err.println("[" + traceLevelToString(level) + "] " + module + ": " + msg);
        }
    }

    /**
     * Logs a message and the stack trace of t if the level is traced.
     */
    public static void printStack(int level, String module, String msg, Throwable t)
    {
        if (atLevel(level))
        {
            println(level, module, msg);
            t.printStackTrace();
        }
    }

    /**
     * Logs "assertion failed" with the stack at level 1 when cond is false, and continues.
     */
    public static void assertCondition(boolean cond)
    {
        if (!cond)
        {
            printStack(1, "Assert", "assertion failed", new Throwable());
        }
    }

    /**
     * Returns true if messages of the given level are logged.
     */
    public static boolean atLevel(int level)
    {
        return level <= traceLevel;
    }

    /**
     * Returns the trace level of the current session; sessions share the global level.
     */
    public static int getSessionTraceLevel()
    {
        return traceLevel;
    }

    /**
     * Returns the name of a trace level.
     */
    public static String traceLevelToString(int level)
    {
        switch (level)
        {
            case 1: return "ERROR";
            case 2: return "WARNING";
            case 3: return "INFO";
            case 5: return "DEBUG";
            default: return "LEVEL" + level;
        }
    }
}
