package com.hp.ifc.rep;

import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.types.IAppDataType;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: an attribute of an entity type (element attribute, ref, set or
 * aggregate in the repository data file). The data-type methods delegate to the attribute's type
 * class. Relations: {@link #isReference()} (N:1, system type 372965377), {@link #isSet()} (1:N,
 * 372965378; an N:M relation is a set of link entities) and {@link #isAggregate()} (372965381);
 * for all three {@link #getEntityToInfo()} is the target type and {@link #getReferenceAttribute()}
 * the inverse. Equality goes by id.
 */
public class AppAttributeInfo implements IAppDataType
{
    private final Element data;
    private final AppOID id;
    private final AppOID entityID;
    private int displayFormat = -1;

    AppAttributeInfo(Element data, AppOID entityID)
    {
        this.data = data;
        this.entityID = entityID;
        id = RepositoryData.oid(data, "id");
        if (data.hasAttribute("displayFormat"))
        {
            displayFormat = Integer.parseInt(data.getAttribute("displayFormat"));
        }
    }

    /** True for the element tags that declare attributes. */
    static boolean isAttributeTag(String tag)
    {
        return "attribute".equals(tag) || "ref".equals(tag) || "set".equals(tag) || "aggregate".equals(tag);
    }

    /** The attribute id. */
    public AppOID getID()
    {
        return id;
    }

    /** The internal name. */
    public String getName()
    {
        return data.getAttribute("name");
    }

    /** The caption, which may hold '&amp;'. */
    public String getText()
    {
        return data.getAttribute("text");
    }

    /** The caption without '&amp;'. */
    public String toString()
    {
        return AppUtilities.toCaptionWithoutAmpersand(getText());
    }

    /** The declaring entity type. */
    public AppEntityInfo getEntityInfo()
    {
        return AppObjectModel.getEntityInfo(entityID);
    }

    /** The target type of a reference, set or aggregate; null for plain values. */
    public AppEntityInfo getEntityToInfo()
    {
        return AppObjectModel.getEntityInfo(RepositoryData.oid(data, "to"));
    }

    /** The inverse: for a set the child's back-reference, for a reference its set (nullable). */
    public AppAttributeInfo getReferenceAttribute()
    {
        return AppObjectModel.getAttributeInfo(RepositoryData.oid(data, "inverse"));
    }

    /** True for an N:1 reference; its value is the target's id. */
    public boolean isReference()
    {
        return "ref".equals(data.getNodeName());
    }

    /** True for a 1:N set: the target records whose inverse reference points here. */
    public boolean isSet()
    {
        return "set".equals(data.getNodeName());
    }

    /** True for an aggregate: one dependent target record, created on demand. */
    public boolean isAggregate()
    {
        return "aggregate".equals(data.getNodeName());
    }

    /** True for an aggregate or an owned child. */
    public boolean isDependent()
    {
        return isAggregate() || RepositoryData.flag(data, "dependent", false);
    }

    /** True if the attribute is mandatory. */
    public boolean isRequired()
    {
        return RepositoryData.flag(data, "required", false);
    }

    /** True for a computed attribute. */
    public boolean isComputed()
    {
        return RepositoryData.flag(data, "computed", false);
    }

    /** True unless the data hides the attribute. */
    public boolean getVisible()
    {
        return RepositoryData.flag(data, "visible", true);
    }

    /** True unless the data keeps the attribute out of the field selector. */
    public boolean isShowInFieldSelector()
    {
        return RepositoryData.flag(data, "selector", true);
    }

    /** (proposed) True unless the data marks the attribute unlicensed. */
    public boolean isLicensed()
    {
        return RepositoryData.flag(data, "licensed", true);
    }

    /** The minimum value, or null. */
    public Number getMinValue()
    {
        return data.hasAttribute("min") ? new Double(data.getAttribute("min")) : null;
    }

    /** The maximum value, or null. */
    public Number getMaxValue()
    {
        return data.hasAttribute("max") ? new Double(data.getAttribute("max")) : null;
    }

    /** The data type class name (package com.hp.ifc.types; AppEntityRef for relations). */
    public String getTypeClassName()
    {
        String type = data.getAttribute("type");
        return "com.hp.ifc.types." + (type.length() > 0 ? type : "AppEntityRef");
    }

    /** The data type class. */
    public Class getTypeClass()
    {
        return load(getTypeClassName());
    }

    /** The ui kind (a row of the fieldKinds table): from the data, else the kind's default. */
    public String getUIKind()
    {
        if (data.hasAttribute("ui"))
        {
            return data.getAttribute("ui");
        }
        return AppObjectModel.getDefaultUIKind(data.hasAttribute("type") ? data.getAttribute("type") : data.getNodeName());
    }

    /** The web field class of the attribute's ui kind; AppException if it cannot be loaded. */
    public Class getUIClass()
    {
        return load(AppObjectModel.getUIClassName(getUIKind()));
    }

    /** The system type code: 372965377 reference, 372965378 set, 372965381 aggregate, else the type's. */
    public int getSystemType()
    {
        return isReference() ? 372965377 : isSet() ? 372965378 : isAggregate() ? 372965381 : type().getSystemType();
    }

    /** The primitive type: 4 for relations, else the type's. */
    public int getPrimitiveType()
    {
        return isReference() || isSet() || isAggregate() ? 4 : type().getPrimitiveType();
    }

    /** The maximum length from the data, else the type's. */
    public int getMaxLength()
    {
        return data.hasAttribute("maxLength") ? Integer.parseInt(data.getAttribute("maxLength")) : type().getMaxLength();
    }

    /** The type's display formats. */
    public AppDisplayFormat[] getDisplayFormats()
    {
        return type().getDisplayFormats();
    }

    /** The type's display format with that index, or null. */
    public AppDisplayFormat getDisplayFormat(int index)
    {
        return type().getDisplayFormat(index);
    }

    /** The attribute's display format override if set, else the type's preference. */
    public int getDisplayFormat(AppSession session)
    {
        return displayFormat >= 0 ? displayFormat : type().getDisplayFormat(session);
    }

    /** Sets the display format override on this (shared) instance. */
    public void setDisplayFormat(int index)
    {
        displayFormat = index;
    }

    /** Formats a value with the type. */
    public String format(AppSession session, Object value)
    {
        return type().format(session, value);
    }

    /** Formats a value with the type in the given display format. */
    public String format(AppSession session, Object value, int formatIndex)
    {
        return type().format(session, value, formatIndex);
    }

    /** Validates input with the type, then the attribute's length and range. */
    public void validate(AppSession session, AppAttributeInfo attr, String input) throws Exception
    {
        type().validate(session, attr == null ? this : attr, input);
    }

    /** Parses input with the type. */
    public Object toObject(AppSession session, String input) throws Exception
    {
        return type().toObject(session, input);
    }

    public boolean equals(Object o)
    {
        return o instanceof AppAttributeInfo && ((AppAttributeInfo) o).id.equals(id);
    }

    public int hashCode()
    {
        return id.hashCode();
    }

    private IAppDataType type()
    {
        return AppDataTypes.get(getTypeClass());
    }

    private static Class load(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (Exception e)
        {
            throw new AppException(0, "Class not found: " + name, null);
        }
        catch (LinkageError e)
        {
            throw new AppException(0, "Class cannot be loaded: " + name + " (" + e + ")", null);
        }
    }
}
