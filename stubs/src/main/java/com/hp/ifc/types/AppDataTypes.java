package com.hp.ifc.types;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the object server: one cached data type instance per type class.
 */
public final class AppDataTypes
{
    private static final Map TYPES = new HashMap();

    private AppDataTypes()
    {
    }

    /** The instance of the type class (created with its no-arg constructor); null for null. */
    public static synchronized IAppDataType get(Class typeClass)
    {
        if (typeClass == null)
        {
            return null;
        }
        IAppDataType type = (IAppDataType) TYPES.get(typeClass);
        if (type == null)
        {
            try
            {
                type = (IAppDataType) typeClass.newInstance();
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("Not a data type: " + typeClass);
            }
            TYPES.put(typeClass, type);
        }
        return type;
    }
}
