/*
 * Builds the URL of the online help root or of a help topic, choosing a localized help directory
 * from the logged-in console's locale when a matching key is in the shared OHWHashtable. The
 * single WebHelp instance and the table are created once in the static initializer.
 */
package com.hp.ov.ui.client.web;

import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.help.IWebHelp;
import com.hp.ov.ui.util.Logging;

import java.util.Locale;

public class WebHelp implements IWebHelp {
	private static WebHelp m_manager;

	private static OHWHashtable ohw_hashtable;

    private WebHelp(String  s)  {}

    public static WebHelp getManager() {
    	return m_manager;
	}

    static {
    	m_manager = new WebHelp("OpenView.hs");
    	ohw_hashtable = new OHWHashtable();
    }

    private String localizedURL(String topic) {
    	String helpRoot = "/ohw/help";
      String helpUrl = helpRoot + "/";
		WebConsole console = null;

    				try {
    				console = WebConsole.getWebConsole();
    				} catch (NoAuthenticatedUserException e) {
    					Logging.println(1, "WebHelp", "Could not retrieve console: " + e.toString() + "\n"); 
    				}

    	// With no console the default root /ohw/help/ is kept; for locale fr_CA the key help_fr_CA
    	// gives /ohw/help_fr_CA/, else help_fr gives /ohw/help_fr/.
    	if (console != null) {
        		Locale locale = (console.getLocale()).getJavaLocale();
        		if (locale != null) {
        			String country = locale.getCountry();
        			String language = locale.getLanguage();
        			// prefer help for language and country, then for language only
        			if (ohw_hashtable.containsKey("help_" + language + "_" + country)) {
        				helpUrl = helpRoot + "_" + language + "_" + country + "/";
        			} else if (ohw_hashtable.containsKey("help_" + language)) {
        				helpUrl = helpRoot + "_" + language + "/";
        			}
        		}
    	}

    	// A topic is appended as a query, e.g. /ohw/help/?topic=x; showIndex passes null to get
    	// the bare root.
    	if (topic != null) {
    		return helpUrl + "?topic=" + topic;
    	} else {
    		return helpUrl;
    	}

     }

	// IWebHelp methods
    public String showIndex() {
    	return localizedURL(null);
	}

    public String showTopic(String topic) {
    	return localizedURL(topic);
    }

}
