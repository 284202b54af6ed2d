/*
 * Reads and writes strings in the app's private shared preferences file "tanshi"; writes use
 * commit, so they are stored before the call returns.
 */
package com.wq.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils
{
	public static final String NAME = "tanshi";

	private static SharedPreferences get(Context context)
	{
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key)
	{
		// Null when the key is missing.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue)
	{
		return get(context).getString(key, defaultValue);
	}

	/** A null value removes the key. */
	public static void putString(Context context, String key, String value)
	{
		get(context).edit().putString(key, value).commit();
	}

	/**
	 * Removes every key, userName included, which is the key other screens check for a logged-in
	 * user.
	 */
	public static void clear(Context context)
	{
		get(context).edit().clear().commit();
	}
}
