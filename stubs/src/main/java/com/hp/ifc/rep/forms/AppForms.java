package com.hp.ifc.rep.forms;

import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stand-in for the object server: the forms of the repository data file (elements form, with
 * page elements holding field, separator and groupBox elements).
 */
public class AppForms
{
    private static final AppForms SINGLETON = new AppForms();

    private AppForms()
    {
    }

    /** The form table. */
    public static AppForms getSingleton()
    {
        return SINGLETON;
    }

    /** Re-reads the data file if it changed. */
    public void refreshData(AppSession session)
    {
        RepositoryData.reload();
    }

    /** The forms of the entity type, in data order. */
    public Form[] getForms(AppOID entityTypeID)
    {
        List list = new ArrayList();
        List all = RepositoryData.elements("form");
        for (int i = 0; i < all.size(); i++)
        {
            Form form = new Form((Element) all.get(i));
            if (form.getEntityTypeID().equals(entityTypeID))
            {
                list.add(form);
            }
        }
        return (Form[]) list.toArray(new Form[list.size()]);
    }

    /** The form with that id, or null. */
    public Form getForm(AppOID formID)
    {
        List all = RepositoryData.elements("form");
        for (int i = 0; i < all.size(); i++)
        {
            Form form = new Form((Element) all.get(i));
            if (form.getID().equals(formID))
            {
                return form;
            }
        }
        return null;
    }

    /** The type's form flagged default, else its first form, else null. */
    public Form getDefaultForm(AppOID entityTypeID)
    {
        Form[] forms = getForms(entityTypeID);
        for (int i = 0; i < forms.length; i++)
        {
            if (RepositoryData.flag(forms[i].data, "default", false))
            {
                return forms[i];
            }
        }
        return forms.length > 0 ? forms[0] : null;
    }

    /**
     * A form of an entity type.
     */
    public static class Form
    {
        private final Element data;

        Form(Element data)
        {
            this.data = data;
        }

        /** The form id. */
        public AppOID getID()
        {
            return RepositoryData.oid(data, "id");
        }

        /** The form name. */
        public String getName()
        {
            return data.getAttribute("name");
        }

        /** The entity type. */
        public AppOID getEntityTypeID()
        {
            return RepositoryData.oid(data, "entity");
        }

        /** The pages in order. */
        public Page[] getPages()
        {
            List list = RepositoryData.children(data, "page");
            Page[] pages = new Page[list.size()];
            for (int i = 0; i < pages.length; i++)
            {
                pages[i] = new Page((Element) list.get(i));
            }
            return pages;
        }

        /** The name. */
        public String toString()
        {
            return getName();
        }
    }

    /**
     * A page of a form.
     */
    public static class Page
    {
        private final Element data;

        Page(Element data)
        {
            this.data = data;
        }

        /** The page name. */
        public String getName()
        {
            return data.getAttribute("name");
        }

        /** The fields in order; a group box gives GROUP_TOP, its fields, GROUP_BOTTOM. */
        public Field[] getFields()
        {
            List fields = new ArrayList();
            addFields(data, fields);
            return (Field[]) fields.toArray(new Field[fields.size()]);
        }

        private static void addFields(Element parent, List fields)
        {
            List list = RepositoryData.children(parent, null);
            for (int i = 0; i < list.size(); i++)
            {
                Element e = (Element) list.get(i);
                if ("groupBox".equals(e.getNodeName()))
                {
                    fields.add(new Field(e, Field.GROUP_TOP));
                    addFields(e, fields);
                    fields.add(new Field(e, Field.GROUP_BOTTOM));
                }
                else
                {
                    fields.add(new Field(e, "separator".equals(e.getNodeName()) ? Field.SEPARATOR : Field.ATTRIBUTE));
                }
            }
        }
    }

    /**
     * A field of a page: an attribute, a separator or a group box edge.
     */
    public static class Field
    {
        public static final int ATTRIBUTE = 0;
        public static final int SEPARATOR = 1;
        public static final int GROUP_TOP = 2;
        public static final int GROUP_BOTTOM = 3;

        private final Element data;
        private final int kind;

        Field(Element data, int kind)
        {
            this.data = data;
            this.kind = kind;
        }

        /** ATTRIBUTE, SEPARATOR, GROUP_TOP or GROUP_BOTTOM. */
        public int getKind()
        {
            return kind;
        }

        /** The attribute path of an ATTRIBUTE field (empty for the others). */
        public AppOID[] getAttributePath()
        {
            return RepositoryData.path(data, "attr");
        }

        /** The label (a group box's text), or null for the attribute's caption. */
        public String getLabel()
        {
            String label = data.getAttribute(kind == ATTRIBUTE ? "label" : "text");
            return label.length() > 0 ? label : null;
        }

        /** The ui kind, or null for the attribute's default. */
        public String getUIKind()
        {
            return data.hasAttribute("ui") ? data.getAttribute("ui") : null;
        }
    }
}
