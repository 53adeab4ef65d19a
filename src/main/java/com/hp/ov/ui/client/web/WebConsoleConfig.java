package com.hp.ov.ui.client.web;

import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.SIPPath;
import com.hp.ov.portal.util.UrlConnector;
import com.hp.ov.portal.util.XMLHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class reads the configuration parameters for the OpenView web console
 * These parameters are stored in a XML file
 */
public class WebConsoleConfig {
	private static final String WEB_CONSOLE_CONFIG = "WebConsoleConfig";

	/**
	 * WebConsoleConfig.xml element
	 */
	private final static String OV_CONSOLE_CONFIG_ELEMENT = "WebConsoleConfig"; // WebConsoleConfig.xml top
	// element

	/**
	 * WebConsoleConfig.xml attributes
	 */
	private final static String MAX_CACHED_FORMS_ATTRIBUTE = "maxCachedForms"; // WebConsoleConfig.xml attribute for number of forms to cache
	private final static String DISPLAY_UNSUPPORTED_FIELD_INFO_ATTRIBUTE = "displayUnsupportedFieldInfo";
	private final static String MAX_TABLE_STRING_DATA_LENGTH_ATTRIBUTE = "maxTableStringDataLength"; // WebConsoleConfig.xml attribute for limiting the table cell length
	private final static String CONFIG_FILE_RELOAD_INTERVAL_ATTRIBUTE = "configFileReloadInterval";

	private static WebConsoleConfig wcc = null;

	private static int defaultMaxCachedForms = 30; // Default number of cached forms
	private static boolean defaultDisplayUnsupportedFieldInfo = false;
	private static int defaultMaxTableStringDataLength = 200; // Default string length

	private int maxCachedForms; // Max number of cached forms for this web console
	private boolean displayUnsupportedFieldInfo;
	private int maxTableStringDataLength; // Max table string length
	private long lastAccessTime; // Last time we did an access to the config file
	private long configFileReloadInterval; // Number of miliseconds to pass before we re-read the config file
	private Document configDocument; // Parsed XML DOM from the config file

	/**
	 * Get the WebConsoleConfig singleton object
	 * 
	 * @return singleton WebConsoleConfig instance
	 */
	public synchronized static WebConsoleConfig getWebConsoleConfig() {
		// Lazily created; the method is synchronized so concurrent first callers cannot build two
		// instances.
		if (wcc == null) {
			// create singleton
			wcc = new WebConsoleConfig();
		}
		return wcc;
	}

	/**
	 * Get the max cached forms parameter configured for this web console
	 * 
	 * @return number of max forms to cache
	 */
	public synchronized int getMaxCachedForms() {
		// Every getter checks the reload interval first, so values may change between calls once
		// the interval has passed.
		checkRefresh();
		return maxCachedForms;
	}

	/**
	 * Get the control parameter for hiding or not unsupported field information in form description popup window
	 * @return true if unsupported field information should be displayed, false otherwise
	 */
	public synchronized boolean isDisplayUnsupportedFieldInfo() {
		Logging.println(3, WEB_CONSOLE_CONFIG, " " + CONFIG_FILE_RELOAD_INTERVAL_ATTRIBUTE + " = " + configFileReloadInterval + " "
				+ DISPLAY_UNSUPPORTED_FIELD_INFO_ATTRIBUTE + " = " + displayUnsupportedFieldInfo);
		checkRefresh();
		return displayUnsupportedFieldInfo;
	}
	
	/**
	 * Check if the table string data length is limited
	 * @return true if the parameter maxTableStringDataLength is not 0, 
	 * 		   false otherwise  
	 */
	public synchronized boolean isTableStringDataLengthLimited() {
		Logging.println(3, WEB_CONSOLE_CONFIG, " " + CONFIG_FILE_RELOAD_INTERVAL_ATTRIBUTE + " = " + configFileReloadInterval + " "
				+ MAX_TABLE_STRING_DATA_LENGTH_ATTRIBUTE + " = " + maxTableStringDataLength);
		checkRefresh();
		// A value of 0 means "no limit"; negative values are rejected on parse, so the stored
		// value is never below 0.
		return maxTableStringDataLength != 0;
	}

	/**
	 * Get the table string data length parameter configured for this web console where applicable. It is used to limit the text length in table. Cell data is
	 * truncated after the length defined by this parameter
	 * 
	 * @return max table string data length
	 */
	public synchronized int getMaxTableStringDataLength() {
		checkRefresh();
		return maxTableStringDataLength;
	}

	private WebConsoleConfig() {
		this.maxCachedForms = defaultMaxCachedForms;
		this.displayUnsupportedFieldInfo = defaultDisplayUnsupportedFieldInfo;
		this.maxTableStringDataLength = defaultMaxTableStringDataLength;
		// Zero makes the first checkRefresh see an elapsed time far above any interval, so the
		// file is read on first use.
		this.lastAccessTime = 0;
		// Thirty minutes in milliseconds (1000 * 60 * 30 = 1,800,000) until the file overrides it.
		this.configFileReloadInterval = 1000 * 60 * 30;
		configDocument = null;
	}

	private void checkRefresh() {
		Date now = new Date(); // Now
		// With an interval of 0 the file is reread on every getter call once at least one
		// millisecond has passed.
		if ((now.getTime() - lastAccessTime) > configFileReloadInterval) {
			reloadConfig();
			// The access time is stamped even when the reload failed, so a missing or broken file
			// is retried only after the next interval.
			lastAccessTime = now.getTime();
		}
	}

	private void reloadConfig() {

		URL configFileURL = null;

		try {
			configFileURL = SIPPath.getURL("SIP_SHARE_CONF_DIR", "/modules/console/" + WEB_CONSOLE_CONFIG + ".xml");
			if (!UrlConnector.exists(configFileURL)) {
				Logging.println(2, WEB_CONSOLE_CONFIG, "File " + configFileURL.getPath() + " not found");
				// A missing file leaves all current values, defaults or earlier loaded ones,
				// untouched.
				return;
			}

			Document confFileDoc = readXMLFile(configFileURL);
			parseDocument(confFileDoc);

			Logging.println(3, WEB_CONSOLE_CONFIG, " " + CONFIG_FILE_RELOAD_INTERVAL_ATTRIBUTE + " = " + configFileReloadInterval + ", "
					+ MAX_CACHED_FORMS_ATTRIBUTE + " = " + maxCachedForms + ", " + MAX_TABLE_STRING_DATA_LENGTH_ATTRIBUTE + " = " + maxTableStringDataLength);
		}
		catch (MalformedURLException e) {
			Logging.println(2, WEB_CONSOLE_CONFIG, "Could not read " + WEB_CONSOLE_CONFIG + " file : " + e.getMessage());
		}
		catch (IOException e) {
			Logging.println(2, WEB_CONSOLE_CONFIG, "Could not read " + WEB_CONSOLE_CONFIG + ".xml : " + e.getMessage());
		}
		Logging.println(3, WEB_CONSOLE_CONFIG, "reloadConfig(): " + CONFIG_FILE_RELOAD_INTERVAL_ATTRIBUTE + " = " + configFileReloadInterval + " "
				+ MAX_CACHED_FORMS_ATTRIBUTE + " = " + maxCachedForms);
	}

	/**
	 * Parse our XML document looking for the WebConsoleConfig element, and extract our attributes out of it.
	 * 
	 * @param confFileDoc
	 *            The XML Document that was read
	 */
	private void parseDocument(Document confFileDoc) {
		// the file could not be parsed; keep the current values
		if (confFileDoc == null) {
			return;
		}

		// Verify we got the right document toplevel element

		Element docElem = confFileDoc.getDocumentElement();
		// check the top element
		if (docElem.getTagName().compareTo(OV_CONSOLE_CONFIG_ELEMENT) != 0) {
			Logging.println(2, WEB_CONSOLE_CONFIG, "Could not parse " + WEB_CONSOLE_CONFIG + " file.");
			return;
		}

		// Each parser only changes its own field, so one bad attribute does not block the others.
		parseMaxCachedForms(docElem);
		parseMaxTableStringDataLength(docElem);
		parseDisplayUnsupportedFieldInfo(docElem);
		parseConfigFileReloadInterval(docElem);
	}

	private void parseDisplayUnsupportedFieldInfo(Element docElem) {
		String displayUnsupportedFieldInfoStr = docElem.getAttribute(DISPLAY_UNSUPPORTED_FIELD_INFO_ATTRIBUTE);
		// DOM getAttribute returns an empty string, not null, for an absent attribute, so an
		// absent value normally takes the else branch.
		if (displayUnsupportedFieldInfoStr == null) {
			displayUnsupportedFieldInfo = defaultDisplayUnsupportedFieldInfo;
			Logging.println(2, WEB_CONSOLE_CONFIG, DISPLAY_UNSUPPORTED_FIELD_INFO_ATTRIBUTE + " was not set in config file");
			Logging.println(2, WEB_CONSOLE_CONFIG, DISPLAY_UNSUPPORTED_FIELD_INFO_ATTRIBUTE + " = " + displayUnsupportedFieldInfo);
		}
		else {
			if (displayUnsupportedFieldInfoStr.equalsIgnoreCase("true")) {
				displayUnsupportedFieldInfo = true;
				Logging.println(3, WEB_CONSOLE_CONFIG, "set " + DISPLAY_UNSUPPORTED_FIELD_INFO_ATTRIBUTE + " = " + displayUnsupportedFieldInfo);
			}
			else {
				// Anything other than a case-insensitive "true", including an empty value, resets
				// to the default of false.
				displayUnsupportedFieldInfo = defaultDisplayUnsupportedFieldInfo;
				Logging.println(3, WEB_CONSOLE_CONFIG, "set " + DISPLAY_UNSUPPORTED_FIELD_INFO_ATTRIBUTE + " = " + displayUnsupportedFieldInfo);
			}
		}
	}

	private void parseMaxCachedForms(Element docElem) {
		String maxCachedFormsStr = docElem.getAttribute(MAX_CACHED_FORMS_ATTRIBUTE);
		if (maxCachedFormsStr == null) {
			maxCachedForms = defaultMaxCachedForms;
			Logging.println(2, WEB_CONSOLE_CONFIG, MAX_CACHED_FORMS_ATTRIBUTE + " was not set in config file");
		}
		else {
			try {
				int numCachedForm = Integer.parseInt(maxCachedFormsStr);
				// Values below 5 are ignored and the previous value is kept; for example 3 is
				// logged and maxCachedForms stays at 30.
				if (numCachedForm < 5) {
					Logging.println(2, WEB_CONSOLE_CONFIG, MAX_CACHED_FORMS_ATTRIBUTE + " must be greater than or equal to 5");
				}
				else {
					maxCachedForms = numCachedForm;
				}
			}
			catch (NumberFormatException e) {
				// An absent attribute comes back as an empty string, fails parsing here and keeps
				// the previous value.
				Logging.println(2, WEB_CONSOLE_CONFIG, MAX_CACHED_FORMS_ATTRIBUTE + " is not a valid positive number");
			}
		}

	}

	private void parseMaxTableStringDataLength(Element docElem) {
		String maxTableStringDataLengthStr = docElem.getAttribute(MAX_TABLE_STRING_DATA_LENGTH_ATTRIBUTE);
		if (maxTableStringDataLengthStr == null) {
			maxTableStringDataLength = defaultMaxTableStringDataLength;
			Logging.println(2, WEB_CONSOLE_CONFIG, MAX_TABLE_STRING_DATA_LENGTH_ATTRIBUTE + " was not set in " + WEB_CONSOLE_CONFIG
					+ " config file");
		}
		else {
			try {
				int maxTableStringDataValue = Integer.parseInt(maxTableStringDataLengthStr);
				// 0 is accepted and turns the limit off; only negatives are refused.
				if (maxTableStringDataValue < 0) {
					Logging.println(1, WEB_CONSOLE_CONFIG, MAX_TABLE_STRING_DATA_LENGTH_ATTRIBUTE + " defined in " + WEB_CONSOLE_CONFIG
							+ ".xml must be greater than or equal to 0;\nusing the previously configured value: " + maxTableStringDataLength);
				}
				else {
					this.maxTableStringDataLength = maxTableStringDataValue;
				}
			}
			catch (NumberFormatException e) {
				Logging.println(2, WEB_CONSOLE_CONFIG, MAX_TABLE_STRING_DATA_LENGTH_ATTRIBUTE + " is not a valid integer number");
			}
		}

	}

	private void parseConfigFileReloadInterval(Element docElem) {
		String configFileReloadIntervalStr = docElem.getAttribute(CONFIG_FILE_RELOAD_INTERVAL_ATTRIBUTE);
		// No null check here; an absent attribute yields an empty string, which fails parsing and
		// keeps the previous interval.
		try {
			int numericIntervalValue = Integer.parseInt(configFileReloadIntervalStr);
			if (numericIntervalValue < 0) {
				Logging.println(2, WEB_CONSOLE_CONFIG, CONFIG_FILE_RELOAD_INTERVAL_ATTRIBUTE + " must be greater than or equal to 0");
			}
			else {
				// configured in minutes, stored in milliseconds
				this.configFileReloadInterval = numericIntervalValue * 60L * 1000;
			}
		}
		catch (NumberFormatException e) {
			Logging.println(2, WEB_CONSOLE_CONFIG, CONFIG_FILE_RELOAD_INTERVAL_ATTRIBUTE + " is not a valid positive number");
		}
	}

	/**
	 * Read an XML file and parse it into a Document representing the XML DOM.
	 * 
	 * @param xmlFile
	 *            The URL of the file to read
	 * @return The implicated XML DOM, or null if it could not be parsed.
	 * @throws IOException
	 *             Thrown if an I/O error occurs while reading the file.
	 */
	private static Document readXMLFile(URL xmlFile) throws IOException {
		try {
			// Parse errors give null, which parseDocument treats as "keep current values";
			// IOException goes to the caller.
			return XMLHelper.parse(xmlFile, true);
		}
		catch (MalformedURLException e) {
			Logging.println(1, WEB_CONSOLE_CONFIG, "MalformedURLException " + e.getMessage());
			Logging.println(1, WEB_CONSOLE_CONFIG, "MalformedURLException - could not parse " + WEB_CONSOLE_CONFIG + ".xml");
			return null;
		}
		catch (SAXException e) {
			Logging.println(1, WEB_CONSOLE_CONFIG, "SAXException " + e.getMessage());
			Logging.println(1, WEB_CONSOLE_CONFIG, "SAXException - could not parse " + WEB_CONSOLE_CONFIG + ".xml");
			return null;
		}
	}
}
