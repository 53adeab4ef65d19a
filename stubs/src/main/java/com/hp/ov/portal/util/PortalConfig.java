package com.hp.ov.portal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the portal host's configuration: SIP_SHARE_CONF_DIR/portal.properties if present,
 * else defaults.
 */
public class PortalConfig
{
    private static PortalConfig config;
    private final Properties props = new Properties();

    private PortalConfig()
    {
        File file = new File(SIPPath.getPath("SIP_SHARE_CONF_DIR") + "portal.properties");
        if (file.exists())
        {
            try
            {
                InputStream in = new FileInputStream(file);
                props.load(in);
                in.close();
            }
            catch (IOException e)
            {
                Logging.println(1, "Portal", "Cannot read " + file + ": " + e);
            }
        }
    }

    /**
     * Returns the portal configuration, loaded once.
     */
    public static synchronized PortalConfig getPortalConfig()
    {
        if (config == null)
        {
            config = new PortalConfig();
        }
        return config;
    }

    /**
     * Returns all configured properties.
     */
    public Properties getProperties()
    {
        return props;
    }

    /**
     * Returns the chart image size (chart.size, default 400).
     */
    public int getDefaultSizeOfChart()
    {
        return Integer.parseInt(props.getProperty("chart.size", "400"));
    }

    /**
     * Returns the TTF font for chart text (chart.font), or null.
     */
    public String getUnicodeTTFFontForChart()
    {
        return props.getProperty("chart.font");
    }

    /**
     * Returns whether results are paged (results.paging, default true).
     */
    public boolean getEnableResultsPaging()
    {
        return !"false".equals(props.getProperty("results.paging"));
    }

    /**
     * Returns the rows per results page (results.rowsPerPage, default 25).
     */
    public int getRowsPerResultsPage()
    {
        return Integer.parseInt(props.getProperty("results.rowsPerPage", "25"));
    }
}
