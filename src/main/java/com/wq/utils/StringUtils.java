/*
 * Counts null, empty and whitespace-only text as empty, e.g. "  " gives true.
 */
package com.wq.utils;

public class StringUtils
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}
}
