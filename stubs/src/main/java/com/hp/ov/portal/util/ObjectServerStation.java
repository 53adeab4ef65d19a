package com.hp.ov.portal.util;

/**
 * Stand-in for the portal host's object server address, from the portal.properties key
 * <code>ObjectServer.station</code> (host:port).
 */
public class ObjectServerStation
{
    private final String hostname;
    private final int port;

    private ObjectServerStation(String hostname, int port)
    {
        this.hostname = hostname;
        this.port = port;
    }

    /**
     * Returns the configured station, or null when none is set.
     */
    public static ObjectServerStation getObjectServerStation()
    {
        String station = PortalConfig.getPortalConfig().getProperties().getProperty("ObjectServer.station");
        if (station == null || station.trim().length() == 0)
        {
            return null;
        }
        int colon = station.lastIndexOf(':');
        return new ObjectServerStation(station.substring(0, colon).trim(), Integer.parseInt(station.substring(colon + 1).trim()));
    }

    /**
     * Returns the host name.
     */
    public String getHostname()
    {
        return hostname;
    }

    /**
     * Returns the port.
     */
    public int getPort()
    {
        return port;
    }
}
