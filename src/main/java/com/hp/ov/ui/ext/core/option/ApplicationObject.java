package com.hp.ov.ui.ext.core.option;

/**
 * An application a smart action can start: its name, command and working directory.
 */
public class ApplicationObject
{
	private String name;
	private String command;
	/**
	 * All three values are fixed at construction and have no setters.
	 */
	private String dir;

	/** An application definition. */
	public ApplicationObject(String name, String command, String dir)
	{
		this.name = name;
		this.command = command;
		this.dir = dir;
	}

	/** The name. */
	public String getName()
	{
		return name;
	}

	/** The command. */
	public String getCommand()
	{
		return command;
	}

	/** The working directory. */
	public String getDir()
	{
		return dir;
	}
}
