package com.hp.ov.version;

/**
 * Each implementation reports the four values for one jar.
 */
public interface IVersion {

	public String getVersion();
	
	public String getReleaseName();
	
	public String getCopyright();

	public String getDate();

}
