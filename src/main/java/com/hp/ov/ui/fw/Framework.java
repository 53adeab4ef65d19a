package com.hp.ov.ui.fw;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ov.ui.IUIExtension;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.util.Logging;
import com.hp.ov.ui.view.ViewInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Global access to the current user's console and the one registry of implementation classes
 * (extension kind, console type) -> class name, looked up along the console type's supertypes.
 */
public final class Framework
{
	/**
	 * Used only to label log lines from this class.
	 */
	private static final String MODULE = "Framework";
	private static IConsoleFinder finder;
	/**
	 * One console per thread; a thread that never called setConsole sees null here.
	 */
	private static final ThreadLocal threadConsole = new ThreadLocal();
	private static final Map implementations = new HashMap();
	private static final Map viewInfos = new HashMap();

	private Framework()
	{
	}

	/** Sets the finder that locates the current user's console. */
	public static void setConsoleFinder(IConsoleFinder consoleFinder)
	{
		finder = consoleFinder;
	}

	/** Binds a console to the current thread. */
	public static void setConsole(AbstractConsole console)
	{
		threadConsole.set(console);
	}

	/** The current user's console: from the finder, else the thread's console, else null. */
	public static AbstractConsole getConsole()
	{
		// The finder wins over the thread binding; a missing finder, or one that returns null,
		// falls back to the console bound by setConsole.
		AbstractConsole c = finder == null ? null : finder.findConsole();
		return c != null ? c : (AbstractConsole) threadConsole.get();
	}

	/** Registers the implementation class of an extension kind for a console type. */
	public static synchronized void registerImplementation(String kind, Class consoleClass, String className)
	{
		// The inner table for a kind is created on its first registration; registering the same
		// (kind, console type) again replaces the class name.
		Map m = (Map) implementations.get(kind);
		if (m == null)
		{
			implementations.put(kind, m = new HashMap());
		}
		m.put(consoleClass, className);
	}

	/** Registers the view info class (constructor (IItemInfo, AppOID, AppRoleInfo)) of a view kind. */
	public static synchronized void registerViewInfo(String kind, String className)
	{
		viewInfos.put(kind, className);
	}

	/** A new view info of a view kind, or null if the kind is unknown. */
	public static ViewInfo createViewInfo(String kind, IItemInfo item, AppOID viewId, AppRoleInfo role)
	{
		String className = (String) viewInfos.get(kind);
		try
		{
			// The class needs a public (IItemInfo, AppOID, AppRoleInfo) constructor. Any failure,
			// including a class that is not a ViewInfo, is logged as an error and gives null.
			return className == null ? null : (ViewInfo) Class.forName(className)
				.getConstructor(new Class[] {IItemInfo.class, AppOID.class, AppRoleInfo.class})
				.newInstance(new Object[] {item, viewId, role});
		}
		catch (Exception e)
		{
			Logging.println(1, MODULE, "Cannot create view info " + className + ": " + e);
			return null;
		}
	}

	/** The class registered for the kind and the console type or its nearest supertype, or null. */
	public static synchronized String getImplementationClass(String kind, Class consoleClass)
	{
		Map m = (Map) implementations.get(kind);
		return m == null ? null : findImplementation(m, consoleClass);
	}

	/** Looks a console type up in a (console type -> class name) table, walking its supertypes. */
	public static String findImplementation(Map table, Class consoleClass)
	{
		// Ends the walk above Object and above interfaces, whose getSuperclass is null.
		if (consoleClass == null)
		{
			return null;
		}
		String className = (String) table.get(consoleClass);
		Class[] interfaces = consoleClass.getInterfaces();
		for (int i = 0; className == null && i < interfaces.length; i++)
		{
			className = findImplementation(table, interfaces[i]);
		}
		return className != null ? className : findImplementation(table, consoleClass.getSuperclass());
	}

	/** A new instance of the class registered for the kind and console type, or null. */
	public static IUIExtension createImplementationInstance(String kind, Class consoleClass)
	{
		return newInstance(getImplementationClass(kind, consoleClass));
	}

	/** A new instance of an extension class by its no-arg constructor, or null. */
	public static IUIExtension newInstance(String className)
	{
		try
		{
			// A class that is not an IUIExtension or has no no-arg constructor is logged as an
			// error and gives null.
			return className == null ? null : (IUIExtension) Class.forName(className).newInstance();
		}
		catch (Exception e)
		{
			Logging.println(1, MODULE, "Cannot create " + className + ": " + e);
			return null;
		}
	}
}
