/*
 * Keeps at most one progress dialog in a static field; showing a new one closes the old one first.
 */
package com.wq.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class DialogUtils
{
	private static ProgressDialog progress;

	public static void showProgress(Context context, String title, String message)
	{
		// Closes any dialog still open, so the static field never loses track of a shown one.
		dimissProgress();
		progress = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
		progress.setTitle(title);
		progress.setMessage(message);
		progress.show();
	}

	public static void dimissProgress()
	{
		if (progress != null && progress.isShowing())
		{
			progress.dismiss();
		}
		// Cleared even when the dialog was not showing, so a second call does nothing.
		progress = null;
	}
}
