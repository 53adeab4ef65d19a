package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

/**
 * Stand-in for the object server: its unchecked error, identified by a message or error id.
 */
public class AppException extends RuntimeException
{
    private final long id;
    private final AppOID[] attributeContext;

    /** A generic error (id 0) with the given text. */
    public AppException(String message)
    {
        this(0, message, null);
    }

    /** An error whose text is the message table's entry for messageID. */
    public AppException(long id, AppOID messageID)
    {
        this(id, AppMsg.text(messageID == null ? id : messageID.longValue(), null), null);
    }

    /** An error with id, text and the ids of the attributes it concerns. */
    public AppException(long id, String message, AppOID[] attributeContext)
    {
        super(message);
        this.id = id;
        this.attributeContext = attributeContext == null ? new AppOID[0] : attributeContext;
    }

    /** The error or message number. */
    public long getId()
    {
        return id;
    }

    /** Ids of the attributes the error concerns; never null. */
    public AppOID[] getAttributeContext()
    {
        return attributeContext.clone();
    }

    /** The text for the given dictionary (texts are held in one language). */
    public String getMessage(AppDictionary dictionary)
    {
        return getMessage();
    }
}
