package com.hp.ifc.rep;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A group of settings: named properties (each with one or more values and an optional comment)
 * and named sub groups, below an AppSettingsGroupRoot that loads and saves the whole tree.
 */
public class AppSettingsGroup
{
    /** The root of the tree; set by the root itself and handed down to sub groups. */
    protected AppSettingsGroupRoot root;
    /** The group above this one; null for the root. */
    protected AppSettingsGroup parent;
    /** Property name to its List of String values. */
    protected KeyTable properties = new KeyTable();
    /** Sub group name to AppSettingsGroup. */
    protected KeyTable subGroups = new KeyTable();

    /**
     * Unlike properties and sub groups, the comment setters never call root.setChanged.
     */
    private String comments;
    private final KeyTable propertyComments = new KeyTable();

    /**
     * A table whose keys can be listed as a typed array.
     */
    protected static class KeyTable extends Hashtable
    {
        /** The keys in an array of the given component type. */
        public Object[] getKeyList(Class type)
        {
            // Locking the table keeps size() and the key set consistent while the array is filled.
            // The type must accept every key, or toArray throws ArrayStoreException.
            synchronized (this)
            {
                return keySet().toArray((Object[]) Array.newInstance(type, size()));
            }
        }
    }

    /** The group above this one, null for the root. */
    public AppSettingsGroup getParent()
    {
        return parent;
    }

    /** The sub group with that name (null is stored as ""), created if missing. */
    public AppSettingsGroup createSubGroup(String name)
    {
        // A null name and "" select the same sub group.
        String key = name == null ? "" : name;
        AppSettingsGroup group = (AppSettingsGroup) subGroups.get(key);
        if (group == null)
        {
            group = new AppSettingsGroup();
            group.parent = this;
            // This group's root must already be set: it is handed to the child, and setChanged is
            // called on it below.
            group.root = root;
            subGroups.put(key, group);
            // Only a real creation marks the tree changed; finding an existing group does not.
            root.setChanged(true);
        }
        return group;
    }

    /** The sub group with that name, or null. */
    public AppSettingsGroup getSubGroup(String name)
    {
        return (AppSettingsGroup) subGroups.get(name == null ? "" : name);
    }

    /** Appends one more value to the property. */
    public void addProperty(String name, String value)
    {
        List values = (List) properties.get(name);
        if (values == null)
        {
            // Hashtable rejects a null name. A null value is kept in the list, and getProperty
            // skips it.
            properties.put(name, values = new ArrayList());
        }
        values.add(value);
        root.setChanged(true);
    }

    /** Replaces the property's values with the one value. */
    public void setProperty(String name, String value)
    {
        // Setting the same value again still marks the tree changed.
        properties.remove(name);
        addProperty(name, value);
    }

    /** The first non-empty value of the property, or null. */
    public String getProperty(String name)
    {
        // Null and empty values are skipped: ["", "a"] gives "a", while ["", null] gives null.
        String[] values = getPropertiesIncludingEmpty(name);
        for (int i = 0; values != null && i < values.length; i++)
        {
            if (values[i] != null && values[i].length() > 0)
            {
                return values[i];
            }
        }
        return null;
    }

    /** Every value of the property, empty ones included, as a copy; null if there is none. */
    public String[] getPropertiesIncludingEmpty(String name)
    {
        List values = (List) properties.get(name);
        // The array is a fresh copy, so changing it leaves the group unchanged.
        return values == null ? null : (String[]) values.toArray(new String[values.size()]);
    }

    /** The group comment, or null. */
    public String getComments()
    {
        return comments;
    }

    /** Sets the group comment. */
    public void setComments(String comments)
    {
        this.comments = comments;
    }

    /** The property's comment, or null. */
    public String getComments(String property)
    {
        return (String) propertyComments.get(property);
    }

    /** Sets the property's comment (null removes it). */
    public void setComments(String property, String comment)
    {
        if (comment == null)
        {
            // Hashtable rejects null values, so a null comment removes the entry instead.
            propertyComments.remove(property);
        }
        else
        {
            propertyComments.put(property, comment);
        }
    }

    /** Saves the whole tree through the root. */
    public boolean save()
    {
        return root.save();
    }
}
