package com.hp.ov.ui.client.common.manager;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppLocale;
import com.hp.ifc.wf.AppSession;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.fw.AbstractConsole;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.util.Logging;
import com.hp.ov.ui.util.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * A console connected to the object server, with the UI cartridges and the console images.
 */
public abstract class BaseConsole extends AbstractConsole
{
	private static final String MODULE = "BaseConsole";
	private static final String VIEWS = "com.hp.ov.ui.ext.core.view.";
	/** The core cartridge's view kinds: kind, view info class, web view class. */
	private static final String[][] CORE_VIEWS = {
		{"table", "table.TableViewInfo", "table.WebTableView"},
		{"tree", "tree.TreeViewInfo", "tree.WebTreeView"},
		{"explorer", "explorer.ExplorerViewInfo", "explorer.WebExplorerView"},
		{"chart", "chart.ChartViewInfo", "chart.ChartView"}};

	private String iconPath;
	private AppLocale locale;
	private AppSession session;

	/**
	 * A console; iconPath may hold {$locale}. The settings file is already registered with the
	 * object server, and a web console is not interactive (opens no dialogs).
	 */
	protected BaseConsole(String userSettingsFile, String iconPath, boolean interactive, AppLocale locale)
	{
		// userSettingsFile and interactive are not stored.
		this.iconPath = iconPath;
		this.locale = locale;
	}

	/** Logs in to the object server ("host:port" or "localhost"). */
	public void connect(String user, String password, String server) throws AppException
	{
		// Disconnecting first logs out any earlier session and drops the registries. If login then
		// throws, the console stays disconnected.
		disconnect();
		session = AppSession.login(user, password, server);
		Logging.println(3, MODULE, "Connected " + user + " to " + server);
	}

	/** Registers the UI cartridges: the core cartridge's view kinds for the web console. */
	public void loadCartridges()
	{
		for (int i = 0; i < CORE_VIEWS.length; i++)
		{
			// The view info is registered even when the web view class is missing.
			Framework.registerViewInfo(CORE_VIEWS[i][0], VIEWS + CORE_VIEWS[i][1]);
			try
			{
				// Checks that the web view class exists; when it is missing, the kind gets no web
				// implementation and only a log line.
				Class.forName(VIEWS + CORE_VIEWS[i][2]);
				Framework.registerImplementation(CORE_VIEWS[i][0], IWebConsole.class, VIEWS + CORE_VIEWS[i][2]);
			}
			catch (ClassNotFoundException e)
			{
				Logging.println(3, MODULE, "No web view for kind " + CORE_VIEWS[i][0]);
			}
		}
	}

	/** Logs out and drops the registries; safe to call twice. */
	public void disconnect()
	{
		if (session != null)
		{
			session.logout();
			session = null;
		}
		// Runs even when there is no session, so repeated calls drop the registries again.
		dropRegistries();
	}

	/** The connected session, or null. */
	public AppSession getSession()
	{
		return session;
	}

	/** The console locale. */
	public AppLocale getLocale()
	{
		return locale;
	}

	/** The console's Java locale. */
	public Locale getJavaLocale()
	{
		return locale.getJavaLocale();
	}

	/**
	 * The file path of an image under the icon path (locale directory, else its language, else
	 * "C"), the size going before the extension (".gif" if none); null if there is no such file.
	 */
	public String getImageFilePath(String name, String sizeDir)
	{
		int dot = name.lastIndexOf('.');
		// Examples with sizeDir "16": "icons/open.png" gives "icons/open16.png", "icons/open"
		// gives "icons/open16.gif", and "a.b/open" gives "a.b/open16.gif".
		String file = dot > name.lastIndexOf('/') ? name.substring(0, dot) + sizeDir + name.substring(dot) : name + sizeDir + ".gif";
		Locale l = getJavaLocale();
		// For example, locale de_DE tries "de_DE", then "de", then "C".
		String[] dirs = {l.toString(), l.getLanguage(), "C"};
		for (int i = 0; i < dirs.length; i++)
		{
			String path = StringUtils.replaceString(iconPath, "{$locale}", dirs[i]) + file;
			// Empty locale parts are skipped. Without {$locale} in iconPath, every pass tests the
			// same path.
			if (dirs[i].length() > 0 && new File(path).isFile())
			{
				return path;
			}
		}
		return null;
	}

	/** The file URL of an image, or null. */
	public URL getImage(String name, String sizeDir)
	{
		String path = getImageFilePath(name, sizeDir);
		try
		{
			// A path that cannot be converted yields null, just like a missing file.
			return path == null ? null : new File(path).toURI().toURL();
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}
}
