package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for the object server: loads the repository data file (class-path resource
 * objectserver/repository.xml, or the file named by system property objectserver.repository) with
 * JAXP DOM, checks its ids and holds the message, label and setting tables. Readers of the other
 * sections build their tables from {@link #getDocument()} and rebuild when it returns a new one.
 */
public final class RepositoryData
{
    /** Attributes whose values name ids ('/'-joined paths allowed) that must be defined. */
    private static final Set REFS = new HashSet(Arrays.asList(new String[] {"to", "inverse", "extends", "entity",
        "view", "attr", "role", "timeZone", "action", "via", "groupBy", "parent", "show", "search", "functionalId",
        "iconAttr", "ordering", "attachment", "template", "primaryKey", "path", "filterPath", "valueAttr"}));
    /** Elements whose ids form their own tables (and are not object ids). */
    private static final Set TABLES = new HashSet(Arrays.asList(new String[] {"message", "label", "setting"}));

    private static URL source;
    private static long stamp;
    private static Document document;
    private static Map tables;

    private RepositoryData()
    {
    }

    /** The loaded data file, loading it on first use. */
    public static synchronized Document getDocument()
    {
        if (document == null)
        {
            load();
        }
        return document;
    }

    /** Re-reads the data file if its timestamp changed (or it was never read) and returns it. */
    public static synchronized Document reload()
    {
        if (document == null || lastModified() != stamp)
        {
            load();
        }
        return document;
    }

    /** The top-level elements with the given tag, in file order. */
    public static List elements(String tag)
    {
        return children(getDocument().getDocumentElement(), tag);
    }

    /** The child elements of parent with the given tag (all child elements for null), in order. */
    public static List children(Element parent, String tag)
    {
        List list = new ArrayList();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName())))
            {
                list.add(n);
            }
        }
        return list;
    }

    /** The id in attribute name of e, or null when missing or empty. */
    public static AppOID oid(Element e, String name)
    {
        String s = e.getAttribute(name);
        return s.length() == 0 ? null : new AppOID(s);
    }

    /** The '/'-joined id path in attribute name of e (empty array when missing). */
    public static AppOID[] path(Element e, String name)
    {
        String s = e.getAttribute(name);
        String[] parts = s.length() == 0 ? new String[0] : s.split("/");
        AppOID[] path = new AppOID[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            path[i] = new AppOID(parts[i]);
        }
        return path;
    }

    /** The flag in attribute name of e; dflt when missing. */
    public static boolean flag(Element e, String name, boolean dflt)
    {
        String s = e.getAttribute(name);
        return s.length() == 0 ? dflt : "true".equals(s) || "1".equals(s);
    }

    /**
     * The account element for a login (attributes login, password, role, timeZone), or
     * null if there is none.
     */
    public static Element getAccount(String login)
    {
        List accounts = elements("account");
        for (int i = 0; i < accounts.size(); i++)
        {
            Element e = (Element) accounts.get(i);
            if (e.getAttribute("login").equals(login))
            {
                return e;
            }
        }
        return null;
    }

    /** The message text for id, or null. */
    static String getMessage(long id)
    {
        return table("message", id);
    }

    /** The label text for id, or null. */
    static String getLabel(long id)
    {
        return table("label", id);
    }

    /** The general setting value for id, or null. */
    static String getSetting(long id)
    {
        return table("setting", id);
    }

    private static synchronized String table(String tag, long id)
    {
        getDocument();
        return (String) ((Map) tables.get(tag)).get(new Long(id));
    }

    private static long lastModified()
    {
        try
        {
            return source.openConnection().getLastModified();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    private static void load()
    {
        try
        {
            String file = System.getProperty("objectserver.repository");
            source = file != null ? new File(file).toURI().toURL()
                : RepositoryData.class.getClassLoader().getResource("objectserver/repository.xml");
            if (source == null)
            {
                throw new IllegalStateException("objectserver/repository.xml is not on the class path");
            }
            stamp = lastModified();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            try
            {
                //a fully built tree may be read by several threads
                factory.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
            }
            catch (Throwable fe)
            {
                //parser does not defer
            }
            try
            {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Throwable fe)
            {
                //parser does not support these features
            }
            InputStream in = source.openStream();
            Document doc;
            try
            {
                doc = factory.newDocumentBuilder().parse(in, source.toString());
            }
            finally
            {
                in.close();
            }
            Map newTables = new HashMap();
            for (Iterator i = TABLES.iterator(); i.hasNext();)
            {
                newTables.put(i.next(), new HashMap());
            }
            Set ids = new HashSet();
            check(doc.getDocumentElement(), ids, newTables, true);
            check(doc.getDocumentElement(), ids, newTables, false);
            document = doc;
            tables = newTables;
        }
        catch (AppException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new AppException(1, "Cannot load the repository: " + e, null);
        }
    }

    /** First pass collects ids (duplicates rejected) and tables; second pass checks references. */
    private static void check(Element e, Set ids, Map newTables, boolean define)
    {
        if ("records".equals(e.getNodeName()))
        {
            return;
        }
        String id = e.getAttribute("id");
        if (define && id.length() > 0)
        {
            if (TABLES.contains(e.getNodeName()))
            {
                Map table = (Map) newTables.get(e.getNodeName());
                String value = e.hasAttribute("text") ? e.getAttribute("text") : e.getAttribute("value");
                if (table.put(new Long(id), value) != null)
                {
                    throw new AppException(1, "Duplicate " + e.getNodeName() + " id " + id, null);
                }
            }
            else if (!ids.add(new Long(id)))
            {
                throw new AppException(1, "Duplicate id " + id, null);
            }
        }
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; !define && i < attrs.getLength(); i++)
        {
            Node a = attrs.item(i);
            //rights rows use "view" as a flag, not as a view id
            if (REFS.contains(a.getNodeName()) && a.getNodeValue().length() > 0
                && !"default".equals(e.getNodeName()) && !"rights".equals(e.getNodeName()))
            {
                String[] parts = a.getNodeValue().split("/");
                for (int p = 0; p < parts.length; p++)
                {
                    if (!ids.contains(new Long(parts[p])))
                    {
                        throw new AppException(1, "Unknown id " + parts[p] + " in " + e.getNodeName() + " "
                            + a.getNodeName(), null);
                    }
                }
            }
        }
        List kids = children(e, null);
        for (int i = 0; i < kids.size(); i++)
        {
            check((Element) kids.get(i), ids, newTables, define);
        }
    }
}
