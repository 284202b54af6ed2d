/*
 * Base for the app's pages. On view creation it resets the shared App paging range and sets the
 * action bar home button to return to PAGE_MAIN. It routes page changes, titles and the callback
 * to the host activity. Subclasses call super.onCreateView for these side effects, then inflate
 * their own layout, and onDestroy closes any progress dialog a page left open.
 */
package com.wq.tanshi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.wq.App;
import com.wq.tanshi.R;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DialogUtils;

public class BaseFragment extends Fragment
{
	public static final String TAG = "BaseFragment";
	SwipeRefreshLayout mSwipeLayout;

	public interface CallBack
	{
		void replace(int p);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		// Each new page restarts paging: App.from goes to 0 and App.to to App.pagSize.
		App.from = 0;
		App.to = App.pagSize;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		setHasOptionsMenu(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_home);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean r = false;
		// Only the home button is handled here; other items go to the Fragment default.
		if (item.getItemId() == android.R.id.home)
		{
			replace(AppConstant.PAGE_MAIN);
			r = true;
		}
		else
		{
			r = super.onOptionsItemSelected(item);
		}
		return r;
	}

	/**
	 * The bar of the AppCompat host; the platform getActionBar() is null under its theme.
	 */
	public ActionBar getSupportActionBar()
	{
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Forwards to whichever of the two MainActivity classes hosts the fragment; under any other
	 * host the call does nothing.
	 */
	public void replace(int p)
	{
		if (getActivity() instanceof MainActivity)
		{
			((com.wq.tanshi.fragment.MainActivity) getActivity()).replace(p);
		}
		else if (getActivity() instanceof com.wq.tanshi.MainActivity)
		{
			((com.wq.tanshi.MainActivity) getActivity()).replace(p);
		}
	}

	/**
	 * 回调接口
	 * 
	 * @return 回调
	 */
	public CallBack getCallBack()
	{
		// Throws ClassCastException unless the host activity implements CallBack.
		return (CallBack) getActivity();
	}

	public void goActivity(Class<?> cls)
	{
		startActivity(new Intent(getActivity(), cls));
	}

	/**
	 * Requires the host to be com.wq.tanshi.fragment.MainActivity, and showTitle requires the
	 * same.
	 */
	public void setTitle(String title)
	{
		((com.wq.tanshi.fragment.MainActivity) getActivity()).SetTitle(title);
	}

	public void showTitle(String title)
	{
		((com.wq.tanshi.fragment.MainActivity) getActivity()).showTitle(title);
	}

	@Override
	public void onDestroy()
	{
		DialogUtils.dimissProgress();
		super.onDestroy();
	}

	protected void hideBoard()
	{
		View currentFocus = getActivity().getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (currentFocus != null)
		{
			InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			// hide keyboard
			mInputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}
}
