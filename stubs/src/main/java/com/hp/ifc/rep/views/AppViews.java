package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the object server: the views of the repository data file (elements view).
 */
public class AppViews
{
    private static AppViews singleton;
    private final Document source;
    private final List views = new ArrayList();

    private AppViews(Document source)
    {
        this.source = source;
        List list = RepositoryData.elements("view");
        for (int i = 0; i < list.size(); i++)
        {
            views.add(new View((Element) list.get(i)));
        }
    }

    /** The view table, loaded on first use and rebuilt when the data file was re-read. */
    public static synchronized AppViews getViews()
    {
        Document doc = RepositoryData.getDocument();
        if (singleton == null || singleton.source != doc)
        {
            singleton = new AppViews(doc);
        }
        return singleton;
    }

    /** The view with that id, or null. */
    public View getView(AppOID id)
    {
        for (int i = 0; i < views.size(); i++)
        {
            if (((View) views.get(i)).getID().equals(id))
            {
                return (View) views.get(i);
            }
        }
        return null;
    }

    /** The views of the entity type, in data order. */
    public View[] getViewsFor(AppOID entityTypeID)
    {
        List list = new ArrayList();
        for (int i = 0; i < views.size(); i++)
        {
            if (((View) views.get(i)).getEntityTypeID().equals(entityTypeID))
            {
                list.add(views.get(i));
            }
        }
        return (View[]) list.toArray(new View[list.size()]);
    }

    /** The type's view flagged default, else its first view, else null. */
    public AppOID getDefaultViewID(AppOID entityTypeID)
    {
        View[] list = getViewsFor(entityTypeID);
        for (int i = 0; i < list.length; i++)
        {
            if (RepositoryData.flag(list[i].data, "default", false))
            {
                return list[i].getID();
            }
        }
        return list.length > 0 ? list[0].getID() : null;
    }

    /**
     * A view: kind table, tree, explorer or chart.
     */
    public static class View
    {
        private final Element data;

        View(Element data)
        {
            this.data = data;
        }

        /** The view id. */
        public AppOID getID()
        {
            return RepositoryData.oid(data, "id");
        }

        /** The view name. */
        public String getName()
        {
            return data.getAttribute("name");
        }

        /** The entity type shown. */
        public AppOID getEntityTypeID()
        {
            return RepositoryData.oid(data, "entity");
        }

        /** table, tree, explorer or chart. */
        public String getKind()
        {
            return data.getAttribute("kind");
        }

        /** The columns in order. */
        public Column[] getColumns()
        {
            List list = RepositoryData.children(data, "column");
            Column[] columns = new Column[list.size()];
            for (int i = 0; i < columns.length; i++)
            {
                columns[i] = new Column((Element) list.get(i));
            }
            return columns;
        }

        /** The sort keys in order. */
        public Sort[] getSortKeys()
        {
            List list = RepositoryData.children(data, "sort");
            Sort[] keys = new Sort[list.size()];
            for (int i = 0; i < keys.length; i++)
            {
                keys[i] = new Sort((Element) list.get(i));
            }
            return keys;
        }

        /** The view's filter, or null if it has no conditions. */
        public AppFilterInfo getFilter()
        {
            List list = RepositoryData.children(data, "condition");
            if (list.isEmpty())
            {
                return null;
            }
            AppFilterInfo filter = new AppFilterInfo(getEntityTypeID());
            for (int i = 0; i < list.size(); i++)
            {
                filter.add(condition((Element) list.get(i)), 0);
            }
            return filter;
        }

        /** The parent attribute of a tree view, or null. */
        public AppOID getParentAttributeID()
        {
            return RepositoryData.oid(data, "parent");
        }

        /** The levels of an explorer view, top first. */
        public Level[] getLevels()
        {
            List list = RepositoryData.children(data, "level");
            Level[] levels = new Level[list.size()];
            for (int i = 0; i < levels.length; i++)
            {
                levels[i] = new Level((Element) list.get(i));
            }
            return levels;
        }

        /** The attribute path a chart groups by (empty for other kinds). */
        public AppOID[] getGroupBy()
        {
            return RepositoryData.path(data, "groupBy");
        }

        /** The name. */
        public String toString()
        {
            return getName();
        }

        /** A condition element: path, op and values typed by the path's last attribute. */
        private static AppConditionInfo condition(Element e)
        {
            AppOID[] path = RepositoryData.path(e, "path");
            AppAttributeInfo last = AppObjectModel.getAttributeInfo(path[path.length - 1]);
            List values = new ArrayList();
            for (int i = 1; i <= 2; i++)
            {
                String raw = e.getAttribute(i == 1 ? "value" : "value2");
                if (raw.length() > 0)
                {
                    try
                    {
                        values.add(last.toObject(null, raw));
                    }
                    catch (Exception ex)
                    {
                        throw new IllegalStateException("Bad value " + raw + " in view " + e.getParentNode());
                    }
                }
            }
            return new AppConditionInfo(path, Integer.parseInt(e.getAttribute("op")), values.toArray());
        }
    }

    /**
     * A view column.
     */
    public static class Column
    {
        private final Element data;

        Column(Element data)
        {
            this.data = data;
        }

        /** The attribute path from the view's entity type. */
        public AppOID[] getPath()
        {
            return RepositoryData.path(data, "path");
        }

        /** False if the data hides the column. */
        public boolean isVisible()
        {
            return RepositoryData.flag(data, "visible", true);
        }

        /** The width, 0 when not given. */
        public int getWidth()
        {
            return data.hasAttribute("width") ? Integer.parseInt(data.getAttribute("width")) : 0;
        }
    }

    /**
     * A sort key.
     */
    public static class Sort
    {
        private final Element data;

        Sort(Element data)
        {
            this.data = data;
        }

        /** The attribute path sorted by. */
        public AppOID[] getPath()
        {
            return RepositoryData.path(data, "path");
        }

        /** True for descending order. */
        public boolean isDescending()
        {
            return RepositoryData.flag(data, "descending", false);
        }
    }

    /**
     * A level of an explorer view.
     */
    public static class Level
    {
        private final Element data;

        Level(Element data)
        {
            this.data = data;
        }

        /** The entity type shown at this level. */
        public AppOID getEntityTypeID()
        {
            return RepositoryData.oid(data, "entity");
        }

        /** The reference of this level's type to the level above; null for the top level. */
        public AppOID getViaAttributeID()
        {
            return RepositoryData.oid(data, "via");
        }
    }
}
