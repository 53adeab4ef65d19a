package com.hp.ov.ui.client.web;

import java.util.Hashtable;

/*
** Maps each supported help resource name (help_xx, where xx is
** the help language code) to itself.
*/
class OHWHashtable extends Hashtable {

	/**
	 * Each key maps to itself, so a lookup tells whether a help resource name is supported and
	 * returns that same name.
	 */
	public OHWHashtable() {
		put("help_en","help_en");
		put("help_de","help_de");
		put("help_fr","help_fr");
		put("help_ja","help_ja");
		put("help_nl","help_nl");
		put("help_es","help_es");
		put("help_ko","help_ko");
		put("help_zh_CN","help_zh_CN");
		put("help_zh_TW","help_zh_TW");
	}
}
