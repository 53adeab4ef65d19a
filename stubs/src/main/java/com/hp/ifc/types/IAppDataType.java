package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

/**
 * Stand-in for the object server: a data type, which formats, parses and validates values.
 */
public interface IAppDataType
{
    /** The system type code. */
    int getSystemType();

    /** The primitive type: 0 integral, 1 decimal or date, 2 string, 3 boolean, 4 reference. */
    int getPrimitiveType();

    /** The maximum input length, -1 for none. */
    int getMaxLength();

    /** The display formats, the default first. */
    AppDisplayFormat[] getDisplayFormats();

    /** The display format with that index, or null. */
    AppDisplayFormat getDisplayFormat(int index);

    /** The session's preferred display format index, or -1. */
    int getDisplayFormat(AppSession session);

    /** Display text of a value; "" for null. */
    String format(AppSession session, Object value);

    /** Display text of a value in the given display format; "" for null. */
    String format(AppSession session, Object value, int formatIndex);

    /** Throws with a readable message if the input is not valid for the attribute. */
    void validate(AppSession session, AppAttributeInfo attr, String input) throws Exception;

    /** Parses input into a value; null for empty input. */
    Object toObject(AppSession session, String input) throws Exception;
}
