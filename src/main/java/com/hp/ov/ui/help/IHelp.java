package com.hp.ov.ui.help;

/**
 * The help system of a console.
 */
public interface IHelp
{
}
