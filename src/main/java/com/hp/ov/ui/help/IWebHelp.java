package com.hp.ov.ui.help;

/**
 * The web help: methods return the help URL.
 */
public interface IWebHelp extends IHelp
{
	/** The URL of the help index. */
	String showIndex();

	/** The URL of a help topic. */
	String showTopic(String topic);
}
