package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

/**
 * Stand-in for the object server: builds AppExceptions from the message table.
 */
public final class AppMsg
{
    private AppMsg()
    {
    }

    /** An exception with id msgID and no parameter. */
    public static AppException create(long msgID)
    {
        return create(msgID, new Object[0]);
    }

    /** An exception with id msgID whose text has {0} replaced by param. */
    public static AppException create(long msgID, Object param)
    {
        return create(msgID, new Object[] {param});
    }

    /** An exception with id msgID whose text has {i} replaced by params[i]. */
    public static AppException create(long msgID, Object[] params)
    {
        return new AppException(msgID, text(msgID, params), null);
    }

    /** The message text with parameters filled in; entity type ids are shown as captions. */
    static String text(long msgID, Object[] params)
    {
        String text = RepositoryData.getMessage(msgID);
        if (text == null)
        {
            text = params == null || params.length == 0 ? "Error " + msgID : "Message " + msgID + ": {0}";
        }
        for (int i = 0; params != null && i < params.length; i++)
        {
            Object p = params[i];
            if (p instanceof AppOID && AppObjectModel.getEntityInfo((AppOID) p) != null)
            {
                p = AppObjectModel.getEntityInfo((AppOID) p);
            }
            text = text.replace("{" + i + "}", String.valueOf(p));
        }
        return text;
    }
}
