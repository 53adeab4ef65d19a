package com.hp.ov.portal.security;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the portal host's active role of a user: id, name, configured properties and a
 * thread-safe per-role attribute store.
 */
public class ActiveRole
{
    private final int id;
    private final String name;
    private final Properties properties;
    private final Map attributes = new Hashtable();

    /**
     * Creates a role.
     */
    public ActiveRole(int id, String name, Properties properties)
    {
        this.id = id;
        this.name = name;
        this.properties = properties;
    }

    /**
     * Returns the role id (non-zero).
     */
    public int getId()
    {
        return id;
    }

    /**
     * Returns the role name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns a configured role property, or null.
     */
    public String getProperty(String key)
    {
        return properties.getProperty(key);
    }

    /**
     * Returns a stored attribute, or null.
     */
    public Object getAttribute(String key)
    {
        return attributes.get(key);
    }

    /**
     * Stores an attribute; a null value removes it.
     */
    public void setAttribute(String key, Object value)
    {
        if (value == null)
        {
            attributes.remove(key);
        }
        else
        {
            attributes.put(key, value);
        }
    }

    /**
     * Removes an attribute.
     */
    public void removeAttribute(String key)
    {
        attributes.remove(key);
    }
}
