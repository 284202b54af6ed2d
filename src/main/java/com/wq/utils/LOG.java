/*
 * Passes debug and error messages, with a throwable, straight to android.util.Log.
 */
package com.wq.utils;

import android.util.Log;

public class LOG
{
	public static void d(String tag, String msg, Throwable e)
	{
		Log.d(tag, msg, e);
	}

	public static void e(String tag, String msg, Throwable e)
	{
		Log.e(tag, msg, e);
	}
}
