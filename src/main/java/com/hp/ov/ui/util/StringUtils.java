package com.hp.ov.ui.util;

/**
 * String helpers.
 */
public final class StringUtils
{
	private StringUtils()
	{
	}

	/** Replaces every literal occurrence of from by to; null stays null. */
	public static String replaceString(String s, String from, String to)
	{
		// An empty from returns s unchanged; searching for "" would otherwise match at the same
		// index forever.
		if (s == null || from == null || from.length() == 0)
		{
			return s;
		}
		StringBuffer b = new StringBuffer();
		int i = 0;
		// The search resumes after each match, so matches never overlap: "aaa" with "aa" -> "b"
		// gives "ba".
		for (int j; (j = s.indexOf(from, i)) >= 0; i = j + from.length())
		{
			b.append(s.substring(i, j)).append(to);
		}
		return b.append(s.substring(i)).toString();
	}

	/** Splits each CDATA end marker in the text over two CDATA sections, so the text stays inside its section. */
	public static String toCDataContent(String text)
	{
		// Example: "a]]>b" becomes "a]]]]><![CDATA[>b". A null text throws NullPointerException.
		return text.replace("]]>", "]]]]><![CDATA[>");
	}
}
