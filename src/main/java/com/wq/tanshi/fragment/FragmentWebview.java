/*
 * Shows the bundled help page in a WebView with a back arrow in the action bar. Tapping the arrow
 * replaces the screen with the page stored in App.lastPage.
 */
package com.wq.tanshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wq.App;
import com.wq.tanshi.R;

/**
 * The help page that ships with the app; home goes back to App.lastPage.
 */
public class FragmentWebview extends BaseFragment
{
	/**
	 * Loaded from the app's assets folder, not from the network.
	 */
	public static final String HELP_URL = "file:///android_asset/help.html";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		showTitle("帮助");
		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		((WebView) rootView.findViewById(R.id.webview)).loadUrl(HELP_URL);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_back);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handles only the home arrow; every other item goes to the base class.
		if (item.getItemId() == android.R.id.home)
		{
			replace(App.lastPage);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
