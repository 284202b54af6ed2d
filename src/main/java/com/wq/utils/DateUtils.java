/*
 * Formats a date with the given SimpleDateFormat pattern, building a new formatter in the default
 * locale on each call.
 */
package com.wq.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils
{
	public static String format(Date date, String pattern)
	{
		return new SimpleDateFormat(pattern).format(date);
	}
}
