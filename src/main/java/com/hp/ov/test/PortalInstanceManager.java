/*
 * Caches a single Portal for tests: getPortal builds and initialises it once, later calls return
 * it and ignore their config, and destroyPortal clears it so the next call builds a new one.
 */
package com.hp.ov.test;

import com.hp.ov.portal.core.Portal;

import javax.servlet.ServletException;

import org.apache.cactus.server.ServletConfigWrapper;

public class PortalInstanceManager
{
    private static Portal portal;
    
    /**
     * Returns Portal instance, constructing a new one if necessary.
     * @return Portal instance.
     */
    public static Portal getPortal(ServletConfigWrapper config) throws ServletException
    {
       	if ( portal != null )
       	{
       		return portal;
       	}
    	
       	// Stored in the static field only after init returns, so a failing init leaves nothing
       	// cached.
       	Portal portal = new Portal();
    	portal.init(config);
    	PortalInstanceManager.portal = portal;
    	
    	return portal;       	
    }
    
    /**
     * Destroys Portal instance.
     */
    public static void destroyPortal()
    {
    	if ( portal == null )
    		return;
    	portal.destroy();
    	portal = null;
    }
}
