package com.hp.ifc.util;

/**
 * Stand-in for the object server: response-time measurement of a named transaction, logged at stop.
 */
public class AppARM
{
    private final String name;
    private final String description;
    private long start;

    /** A transaction with name and description. */
    public AppARM(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    /** Prepares the measurement. */
    public void initTransaction()
    {
        start = 0;
    }

    /** Starts the clock. */
    public void startTransaction()
    {
        start = System.currentTimeMillis();
    }

    /** Stops the clock and logs the elapsed time. */
    public void stopTransaction()
    {
        if (start != 0)
        {
            System.out.println("ARM " + name + " (" + description + "): " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
