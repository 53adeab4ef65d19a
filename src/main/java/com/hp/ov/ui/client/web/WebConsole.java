/*
 * Creates, caches and serves a per-user console that connects to the object server on behalf of a
 * servlet request. A console comes either from explicit credentials plus an optional K_SERVER
 * request parameter, in which case it is stored in the HTTP session, or from the properties of the
 * user's active role, in which case it is stored on the role. Creation writes a default user
 * settings file when none exists, then connects, loads cartridges, refreshes repository caches and
 * applies time zones. Lookups try the session first, then the role; the no-argument lookups depend
 * on a session already bound to the current thread.
 */
package com.hp.ov.ui.client.web;

import com.hp.idk.rep.WFAttributesPerCategory;
import com.hp.idk.rep.WFRequiredAttrPerStatus;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.rep.AppTimeZoneInfo;
import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppLocale;
import com.hp.ov.portal.security.ActiveRole;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.OVResourceBundle;
import com.hp.ov.portal.util.ObjectServerStation;
import com.hp.ov.portal.util.SIPPath;
import com.hp.ov.portal.util.ThreadToSessionMap;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.AbstractUIExtension;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.common.manager.BaseConsole;
import com.hp.ov.ui.client.common.util.TimeZoneUtils;
import com.hp.ov.ui.client.web.component.WebBaseComponentImpl;
import com.hp.ov.ui.client.web.console.forms.WebFormMgr;
import com.hp.ov.ui.client.web.view.WebBaseViewImpl;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.ext.core.option.ApplicationOptions;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.fw.IBaseUIExtensionImpl;
import com.hp.ov.ui.help.IHelp;
import com.hp.ov.ui.util.StringUtils;
import com.hp.ov.ui.view.AbstractView;
import com.hp.ov.ui.view.IWebView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Each instance keeps the root URL of the request that created it, while the registered flag is
 * shared by every console in the class.
 */
public class WebConsole extends BaseConsole implements IWebConsole {

	public final static String MODULE = "WebConsole";

	private static final String SERVER_PROPERTY	 = "ObjectServer.server";
	private static final String USER_PROPERTY	 = "ObjectServer.userName";
	private static final String PASSWORD_PROPERTY	 = "ObjectServer.password";

	/**
	 * The same key is used on both the HTTP session and the active role, so the session-first,
	 * role-second lookups find a console stored by either create path.
	 */
	private final static String WEB_CONSOLE_ATTR = "OVWebConsole";

	private final static String CONF_DIR = "conf/";
	private final static String OBJECT_SERVER_DIR = "ObjectServer/";
	private final static String USER_SETTINGS_FILE = "user_settings.xml";

    /**
     * Image paths that contain imageFilePath have that part replaced by this alias, so a file
     * under htdocs, such as imageFilePath + "en/images/a.gif", is served as
     * "/OvSipDocs/en/images/a.gif".
     */
    private final static String imageAlias = "/OvSipDocs/";
    private final static String imageFilePath =
		SIPPath.getPath("SIP_HOME_DIR") + "htdocs/";
    
	private URL contextURL;
	/**
	 * Set by the first console constructed, so Framework.setConsoleFinder runs only once however
	 * many consoles are created.
	 */
	private static boolean registered = false;

    private WebFormMgr webFormMgr;
    private final static String WEB_FORM_MGR = "WebFormMgr";
    

	/**
	 * The settings file and icon path are handed to BaseConsole before anything else; the context
	 * URL is then built from the request's scheme, server name and port, with "/" as its path.
	 */
	private WebConsole(HttpServletRequest req, 
		String userSettingsFile,
		String iconPath,
		AppLocale requestLocale)
	{
		super(userSettingsFile, iconPath, false, requestLocale);
		registerConsoleFinder();
		String		scheme = req.getScheme();

		try {
			// The request's scheme ("http" or "https") names the URL scheme; anything after a slash
			// is cut and the rest lowercased.
			int i = scheme.indexOf('/');
			if (i != -1) {
				scheme = scheme.substring(0, i);
			}
			scheme = scheme.toLowerCase();
			contextURL = new URL(scheme, req.getServerName(), req.getServerPort(), "/");
			Logging.println(5, MODULE, "Context URL: " + contextURL);
		} catch (MalformedURLException e) {
			Logging.println(1, MODULE, "Cannot create Context URL: " +
				scheme + ":" + req.getServerName() + ":" + req.getServerPort() + "/");
			// With a null context, getContext returns null, and getImage can no longer resolve
			// relative paths against a base.
			contextURL = null;
		}
	}

	/**
	 * Register the console finder.
	 */
	private void registerConsoleFinder() {
		if (registered == false) {
			Framework.setConsoleFinder(new WebConsoleFinder());
			registered = true;
		}
	}

	/**
	 * Create web console connection to object server.
	 */
	public void connect(String userName,
			String password,
			String server) throws AppException {
		// Cartridges are loaded only after the connection succeeds; if connecting throws,
		// loadCartridges is skipped and the AppException reaches the caller.
		super.connect(userName, password, server);
		super.loadCartridges();
	}

	/**
	 * Create web console connection to object server.
	 */
	public static WebConsole create(HttpServletRequest req, 
		String userName,
		String password) throws AppException
	{
		WebConsole console = null;
		HttpSession session = req.getSession();

		String server = null;

		// An empty K_SERVER is turned into null, so the private create falls back to getServer.
		server = req.getParameter("K_SERVER");
        if ((server != null) && (server.equals("")))
            server = null;

		try {
			console = create(req, userName, password, server);
		} catch (AppException e) {
			// A failed login removes any console left in the session, so getWebConsole(req) will
			// not hand out the old one and instead falls back to the role.
			session.removeAttribute(WEB_CONSOLE_ATTR);
			throw e;
		}

		session.setAttribute(WEB_CONSOLE_ATTR, console);
		return console;
	}

	/**
	 * Create web console connection for the given role.
	 */
	public static WebConsole create(
			HttpServletRequest req, 
			ActiveRole role)
	{
		String userName = null;
		String password = null;
		String server = null;
		WebConsole console = null;

		/*
		 * Get object server user name.
		 */
		userName = role.getProperty(USER_PROPERTY);
		// Without a user name the role cannot get a console and null is returned; a missing
		// password or server is only logged and is passed on as null.
		if (userName == null) {
			Logging.println(2, MODULE, "No \"" + USER_PROPERTY + "\" property" +
					" defined for the role \"" + role.getName() + "\"");
			return null;
		} else {
			Logging.println(5, MODULE, "The \"" + USER_PROPERTY + "\" property" +
					" for the role \"" + role.getName() + "\" is \"" + userName + "\"");
		}

		/*
		 * Get object server password.
		 */
		password = role.getProperty(PASSWORD_PROPERTY);
		if (password == null) {
			Logging.println(2, MODULE, "No \"" + PASSWORD_PROPERTY + "\" property" +
					" defined for the role \"" + role.getName() + "\"");
		} else {
			// Only the presence of the password is logged, never its value.
			Logging.println(5, MODULE, "The \"" + PASSWORD_PROPERTY + "\" property" +
					" for the role \"" + role.getName() + "\" is set");
		}

		/*
		 * Get object server station.
		 */
		server = role.getProperty(SERVER_PROPERTY);
		if (server == null) {
			Logging.println(5, MODULE, "No \"" + SERVER_PROPERTY + "\" property" +
					" defined for the role \"" + role.getName() + "\"");
		} else {
			Logging.println(5, MODULE, "The \"" + SERVER_PROPERTY + "\" property" +
					" for the role \"" + role.getName() + "\" is \"" + server + "\"");
		}

		// Unlike the credential variant, a connection failure is not rethrown: the role loses its
		// cached console and the caller gets null.
		try {
			console = create(req, userName, password, server);
			role.setAttribute(WEB_CONSOLE_ATTR, console);
		} catch (AppException e) {
			console = null;
			role.removeAttribute(WEB_CONSOLE_ATTR);
		}

		return console;
	}


	/**
	 * Create web console connection.
	 */
	private static WebConsole create(HttpServletRequest req, 
		String userName,
		String password,
		String server) throws AppException
	{
		WebConsole console;

		// The settings file must exist and be registered with AppSettings before the console is
		// built, because its path is passed to the BaseConsole constructor.
		String userSettingsFile = createUserSettingsFile();
		AppSettings.setUserSettingsFile(userSettingsFile);

        // "{$locale}" stays in the string as a literal placeholder.
        String iconFilePath = imageFilePath + "{$locale}/images/console/";
            
		if (server == null || server.equals("")) {
			server = getServer();
		}
		  
		// The console locale comes from the request, i.e. the browser's Accept-Language header,
		// which is logged beside it.
		Locale newLocale = req.getLocale();
		Logging.println(5,MODULE,
				"Accept language: " + req.getHeader("Accept-Language"));
		Logging.println(5,MODULE,
				"Request Locale: " + newLocale);
		console = new WebConsole(req, userSettingsFile, iconFilePath,
				new AppLocale(newLocale));
        
		// Order matters: connect gives the console the session that refreshRepositoryCache and the
		// time zone steps read through getSession.
		console.connect(userName, password, server);
        
		console.refreshRepositoryCache();

		// Time zones are initialised before an optional "Timezone" parameter is applied, and only
		// a non-empty value is passed to setTimeZone.
		TimeZoneUtils.initTimeZones(console);

		// set time zone
		String timezoneID = req.getParameter("Timezone");
		Logging.println(5,MODULE,"Timezone: " + timezoneID);
		if (timezoneID != null && !timezoneID.equals("")) {
		    TimeZoneUtils.setTimeZone(console,timezoneID);
		}
		// Whatever the request asked for, the global AppTimeZone is finally set from the time zone
		// of the application account in the console's session.
		AppTimeZone.setTimeZone(AppTimeZoneInfo.getTimeZoneInfo(console.getSession().getApplAccount().getTimeZone()));
		
		return console;
	}


	/**
	 * Creates the user settings file.
	 */
	private static String createUserSettingsFile() {
		String userSettingsFile = null;
		// Every user shares this one settings file under SIP_TMP_DIR + "ObjectServer/"; an
		// existing file is never rewritten.
		String userDataDir = SIPPath.getPath("SIP_TMP_DIR") + OBJECT_SERVER_DIR;

		/*
		 * Determine user settings file.
		 */
		userSettingsFile = userDataDir + USER_SETTINGS_FILE;
		File f = new File(userDataDir, USER_SETTINGS_FILE);
		/*
		 * Make the path use the platform's file separator
		 */
		if (userSettingsFile.indexOf(File.separator) == -1) {
			String replaceThis = "/";
			if (File.separator.equals("/")) {
				replaceThis = "\\";
			}
			StringBuffer buf = new StringBuffer(userSettingsFile);
			for (int i=0; i<buf.length(); i++) {
				if (buf.substring(i, i+1).equals( replaceThis )) {
					// Replacing one character with one character keeps the buffer length, so the
					// index loop visits every position exactly once.
					buf.replace(i, i+1, File.separator);
				}
			}
			userSettingsFile = buf.toString();
		}
		
		/*
		 * Log if file exists
		 */
		if (f.exists()) {
			Logging.println(5, MODULE, "User settings file already exists: " + userSettingsFile);
		}
		/*
		 * Generate file if doesn't exist
		 */
		else {
			File dir = new File(userDataDir);
			// The file is written only when the folder exists or could be created; in either case
			// the path is returned and passed to AppSettings.
			if (! dir.exists()) {
				dir.mkdirs();
				if (dir.exists()) {
					Logging.println(3, MODULE, "Created user folder: " + userDataDir);
				} else {
					Logging.println(1,
					MODULE, "Cannot create user folder: " + userDataDir);
				}
			}
			if (dir.exists()) {
				writeUserSettingsFile(userSettingsFile);
			}
		}

		return userSettingsFile;
	}


	/**
	 * Writes user settings file
	 */
	private static void writeUserSettingsFile( String filename ) {
		// The generated XML holds the temporary data folder and the install configuration folder,
		// so the file depends on both SIP paths at the time it is written.
		String productDataDir = SIPPath.getPath("SIP_TMP_DIR") + OBJECT_SERVER_DIR;
		String productInstallDir = SIPPath.getPath("SIP_HOME_DIR") + CONF_DIR + OBJECT_SERVER_DIR;
		FileOutputStream fos = null;
		File f = null;
		String encoding = "UTF-8";


		/*
		 * Create the user settings file
		 */
		f = new File(filename);
		try {
			// If the file cannot be opened, the failure is logged and nothing is written; the
			// caller still uses the same path.
			fos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			Logging.println(1, MODULE, "Could not write file: " + filename);
			return;
		}
		try {
			// UTF-8 is used for the writer and is also named in the XML declaration, so the two
			// always agree.
			OutputStreamWriter outWriter = new OutputStreamWriter(fos, encoding);
			BufferedWriter buffWriter = new BufferedWriter( outWriter );
			PrintWriter out = new PrintWriter (buffWriter);
			out.println("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
			out.println("");
			out.println("<!--Copyright (c) 1998-2002 Example Vendor Company. All Rights Reserved.-->");
			out.println("");
			out.println("<SETTINGS>");
			out.println("");
			out.println( "<PROPERTY NAME=\"PRODUCTDATADIR\">" + productDataDir + "</PROPERTY>" );
			out.println( "<PROPERTY NAME=\"PRODUCTINSTALLDIR\">" + productInstallDir + "</PROPERTY>" );
			out.println("");
			out.println("<GROUP NAME=\"ACCOUNTS\">");
			// DEFAULT names the account group "6" defined just below, which points at the server
			// localhost.
			out.println("<PROPERTY NAME=\"DEFAULT\">6</PROPERTY>");
			out.println("<GROUP NAME=\"6\">");
			out.println("<PROPERTY NAME=\"ACCOUNT ID\">00000000-0000-0000-0000-000000000001</PROPERTY>");
			out.println("<PROPERTY NAME=\"ACCOUNT NAME\">local 3-tier</PROPERTY>");
			out.println("<PROPERTY NAME=\"ACCOUNT TYPE\">2</PROPERTY>");
			out.println("<PROPERTY NAME=\"ACCOUNT VERSION\">115</PROPERTY>");
			out.println("<PROPERTY NAME=\"LOGIN NAME\">system</PROPERTY>");
			out.println("<PROPERTY NAME=\"PASSWORD\">AEYASgBiAG4AbgBQADkATwB2ADQASABMAGQAOAArAFAALwBxADUALwBVAHgAegAyAE4ANgAzADkAawBRAD0APQ==</PROPERTY>");
			out.println("<PROPERTY NAME=\"SERVER\">localhost</PROPERTY>");
			out.println("<PROPERTY NAME=\"USEONLYTHISSERVER\">false</PROPERTY>");
			out.println("</GROUP>");
			out.println("</GROUP>");
			out.println("</SETTINGS>");
			// The writer is closed before success is logged, and closing also closes the
			// underlying FileOutputStream.
			out.flush();
			out.close();
			Logging.println(5, MODULE, "Created user settings file: " + filename);
		} catch (UnsupportedEncodingException e) {
			Logging.println(1, MODULE, encoding + " is not a supported encoding");
		}

	}

	/**
	 * Get web console.
	 */
	public static WebConsole getWebConsole(HttpServletRequest req) {
	// Resolution order is session, then the current role's attribute, then a new console built
	// from the role's properties; a console built this way is stored on the role, not in the
	// session.
	HttpSession session = req.getSession();
	WebConsole console = (WebConsole) session.getAttribute(WEB_CONSOLE_ATTR);
	if (console == null) {
		AuthenticatedUser user;
		try {
		user = AuthenticatedUser.getAuthenticatedUser(req);
		} catch (NoAuthenticatedUserException e1) {
		Logging.println(1, MODULE, "WebConsole.getConsole: No authenticated user found.");
		return null;
		}

		ActiveRole role = user.getCurrentRole();

		console = (WebConsole) role.getAttribute(WEB_CONSOLE_ATTR);
		if (console == null) {
		console = WebConsole.create(req, role);
		}
	}

	return console;
	}

	/**
	 * Get web console.
	 */
	public static WebConsole getWebConsole() throws NoAuthenticatedUserException {
	// Unlike the request variant, this lookup never creates a console; it returns null when
	// neither the thread's session nor the current role holds one.
	HttpSession session = getStaticHttpSession();
	WebConsole console = (WebConsole) session.getAttribute(WEB_CONSOLE_ATTR);
	if (console == null) {
		AuthenticatedUser user;
		try {
		user = AuthenticatedUser.getAuthenticatedUser(session);
		} catch (NoAuthenticatedUserException e1) {
		Logging.println(1, MODULE, "WebConsole.getConsole: No authenticated user found.");
		return null;
		}

		ActiveRole role = user.getCurrentRole();

		console = (WebConsole) role.getAttribute(WEB_CONSOLE_ATTR);
	}

	return console;
	}
    
    /**
     * The form manager lives on the current role rather than the session, so changing role yields
     * a different or null manager; null is also returned when no user is authenticated.
     */
    public WebFormMgr getWebFormMgr() {
    
      HttpSession session = getStaticHttpSession();
      AuthenticatedUser user;
      try {
        user = AuthenticatedUser.getAuthenticatedUser(session);
      } catch (NoAuthenticatedUserException e) {
        Logging.println(1, MODULE, "WebConsole.getConsole: No authenticated user found.");
        return null;
      }

      ActiveRole role = user.getCurrentRole();
      return (WebFormMgr) role.getAttribute(WEB_FORM_MGR);
    }
    
    /**
     * Storing a manager without an authenticated user throws a RuntimeException instead of quietly
     * dropping the value.
     */
    public void setWebFormMgr(WebFormMgr wfm) {
      HttpSession session = getStaticHttpSession();
      AuthenticatedUser user;
      try {
        user = AuthenticatedUser.getAuthenticatedUser(session);
      } catch (NoAuthenticatedUserException e) {
        Logging.println(1, MODULE, "WebConsole.getConsole: No authenticated user found.");
        throw new java.lang.RuntimeException("No user found");
      }
      ActiveRole role = user.getCurrentRole();
      role.setAttribute(WEB_FORM_MGR,wfm);
    }

	public static HttpSession getStaticHttpSession() {
		
		// The session is the one ThreadToSessionMap holds for the current thread; the non-null
		// check is passed to Logging.assertCondition and the session is returned either way.
		HttpSession session = ThreadToSessionMap.getSession();
		Logging.assertCondition(session != null);
		return session;
	}

	public HttpSession getHttpSession() {
		return getStaticHttpSession();
	}


	/**
	 * Get the server station to use.
	 * 1) The object server station is used first.
	 * 2) Use "localhost" default.
	 */
	private static String getServer() { 
	String 			server = null;
	ObjectServerStation 	station = null;

		// The server string is "host:port" from the object server station, for example hostname
		// "srv" and port 8080 give "srv:8080"; with no station it is "localhost".
		station = ObjectServerStation.getObjectServerStation();
		if (station != null) {
			server = station.getHostname() + ":" + station.getPort();
		}
		if (server == null) {
			server = "localhost";
		}
	return server;
	}

	public URL getImage(String name, String dir) {
	URL url = null;
	String path = getImagePath( name, dir );
	if ( path == null ) { return null; }

	try {
		url = new URL(this.getContext(), path);
	} catch (MalformedURLException e) {
		Logging.println(1, MODULE, "getImage URL error: " + e);
	}

	return url;
	}

	public String getImagePath(String name, String dir) {
		String fullPath = this.getImageFilePath(name, dir);
		return this.getImageAliasPath(fullPath);
	}

	/**
	 * Bundles are looked up per HTTP session and the console's Java locale, so every call needs a
	 * session bound to the current thread.
	 */
	public OVResourceBundle getResourceBundle(String resourceName) {
		return OVResourceBundle.getBundle(
				getStaticHttpSession(),
				getJavaLocale(),
				resourceName,
				true );
	}

	public URL getContext() {
		return contextURL;
	}

    private String getImageAliasPath(String imageFilePath) {
	if (imageFilePath == null)
	    return null;
	
	// Only the imageFilePath part of the string is swapped for the alias; a path outside that
	// folder keeps its file form.
	return StringUtils.replaceString(imageFilePath, WebConsole.imageFilePath, WebConsole.imageAlias);
    }



    public IBaseUIExtensionImpl getNewBaseComponentImpl(AbstractUIExtension comp) {
	Logging.println(5,
			MODULE,
			"getNewBaseComponentImpl for " + comp.getClass());
	// Views must also implement IWebView, because the cast is unconditional; other extensions get
	// a component implementation that wraps the extension only if it is an IWebComponent, and null
	// otherwise.
	if (comp instanceof AbstractView)
	    return new WebBaseViewImpl(this, (IWebView) comp);

	if (comp instanceof AbstractUIExtension) {
	    WebBaseComponentImpl wbc = null;
	    if (comp instanceof IWebComponent)
		wbc = new WebBaseComponentImpl(this, (IWebComponent) comp);
	    else
		wbc = new WebBaseComponentImpl(this, null);
	    return wbc;
	}

	return null;
    }


    public IHelp getHelp() {

			return WebHelp.getManager();

    }

    /**
     * Logs a message meant for the user.
     */
    public void showMessage(String header,
			String message,
			int messageType,
			Exception e)
	{
		int messageLevel = 0;

	// Message types map to log levels 0 to 3, 1 to 2 and 2 to 1; any other type maps to 1 and is
	// also reported as unknown.
	switch (messageType) {
			case 0:
		messageLevel = 3;
		break;
			case 1:
		messageLevel = 2;
		break;
			case 2:		
		messageLevel = 1;
		break;
			default:
				messageLevel = 1;
		Logging.println(1, MODULE, "Unknown message type: " + messageType);
			break;
		}

		/*
		 * Log the message
		 */
	Logging.println(3, MODULE, "User Message (" +
				Logging.traceLevelToString(messageLevel) + ") - " + header + ": " + message);
    }

	/**
	 * Refreshes the repository cache.
	 */
	private void refreshRepositoryCache() {
		// The console must already be connected, because the form, action and template refreshes
		// below read this console's session.
		AppSystem.runAsWebconsole();

		// Do the caching.
		AppObjectModel.refresh();
		WFRequiredAttrPerStatus.getDefs(true);
		WFAttributesPerCategory.getDefs(true);

		// General settings, cached time zones and application options are reset here, which is why
		// create calls TimeZoneUtils.initTimeZones only after this refresh.
		AppGeneralSettings.initialize(false);
		TimeZoneUtils.clear();
		ApplicationOptions.cancel();
		
		AppForms.getSingleton().refreshData(this.getSession());
		AppActions.getSingleton().refreshData(this.getSession());
		AppTemplates.getSingleton().refreshData(this.getSession());
		// Failures while loading UI rules or views are ignored, so console creation still
		// completes when either cannot be loaded.
		try {
			AppUIRules.getRules();	
		}catch (AppException e) {}
		try {
		  AppViews.getViews();
		}catch (AppException e) {}
	}
    
}
