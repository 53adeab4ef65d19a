package com.hp.ov.ui.util;

/**
 * A find plug-in of a view (not used on the web).
 */
public interface IFindable
{
}
