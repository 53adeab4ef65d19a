package com.hp.ov.ui.ext.core.option;

import com.hp.ifc.rep.RepositoryData;
import com.hp.ifc.types.AppOID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The object server's application definitions (&lt;application id name command dir/&gt;),
 * read once and cached.
 */
public final class ApplicationOptions
{
	private static Map applications;

	private ApplicationOptions()
	{
	}

	/** The application with that id, or null. */
	public static synchronized ApplicationObject getApplication(AppOID applicationId)
	{
		// The cache is built on first use under the class lock. A later definition with a
		// duplicate id replaces the earlier one.
		if (applications == null)
		{
			applications = new HashMap();
			List l = RepositoryData.elements("application");
			for (int i = 0; i < l.size(); i++)
			{
				Element e = (Element) l.get(i);
				applications.put(RepositoryData.oid(e, "id"), new ApplicationObject(e.getAttribute("name"), e.getAttribute("command"), e.getAttribute("dir")));
			}
		}
		return (ApplicationObject) applications.get(applicationId);
	}

	/** Drops the cache. */
	public static synchronized void cancel()
	{
		// The next getApplication call rereads the definitions.
		applications = null;
	}
}
