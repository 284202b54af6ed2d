/*
 * Shows the "more" page, which switches between a login prompt and the signed-in user's name
 * according to whether a userName is stored in preferences. Taps on these rows or on help record
 * PAGE_MORE in App.lastPage and ask the host activity, through BaseFragment.CallBack, for the
 * matching page. When signed in it adds a logout menu item that wipes preferences and turns the
 * page back to the login prompt.
 */
package com.wq.tanshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wq.App;
import com.wq.tanshi.R;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.PreferencesUtils;

public class MoreFragment extends BaseFragment {

	TextView userName;
	LinearLayout layout_goLogin;
	LinearLayout layout_user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setTitle("更多");
		View rootView = inflater.inflate(R.layout.fragment_more, container, false);
		userName = (TextView)rootView.findViewById(R.id.userName);
		layout_goLogin =  (LinearLayout)rootView.findViewById(R.id.layout_goLogin);
		
		layout_user =  (LinearLayout)rootView.findViewById(R.id.layout_user);
		
		LinearLayout help = (LinearLayout)rootView.findViewById(R.id.help);
		
		layout_goLogin.setOnClickListener(listener);
		layout_user.setOnClickListener(listener);
		help.setOnClickListener(listener);
		
		// The stored name decides which of the two rows is hidden and whether the options menu is
		// offered.
		if(PreferencesUtils.getString(getActivity(), "userName", null) != null)
		{
			setHasOptionsMenu(true);
			layout_goLogin.setVisibility(View.GONE);
			userName.setText(PreferencesUtils.getString(getActivity(), "userName", null));
		}else{
			setHasOptionsMenu(false);
			layout_user.setVisibility(View.GONE);
		}
		
		return rootView;
	}
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			App.lastPage = AppConstant.PAGE_MORE;
			switch (v.getId()) {
			case R.id.layout_goLogin:
				((BaseFragment.CallBack) getActivity()).replace(AppConstant.PAGE_LOGIN);
				break;
			case R.id.layout_user:
				((BaseFragment.CallBack) getActivity()).replace(AppConstant.PAGE_COMPLITE_USER_INFO);
				break;
			case R.id.help:
				((BaseFragment.CallBack) getActivity()).replace(AppConstant.PAGE_HELP);
				break;
			}
		}
	};
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The title string doubles as the item's key; onOptionsItemSelected matches it by text.
		MenuItem item1 = menu.add("注销");
		item1.setTitle("注销");
		item1.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);  
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		hideBoard();
		// Logout clears every stored preference, not only userName, then drops the options menu so
		// the item disappears.
		if("注销".equals(item.getTitle())){
			
			layout_user.setVisibility(View.GONE);
			layout_goLogin.setVisibility(View.VISIBLE);
			PreferencesUtils.clear(getActivity());
			setHasOptionsMenu(false);
		}
		return super.onOptionsItemSelected(item);
	}
}
