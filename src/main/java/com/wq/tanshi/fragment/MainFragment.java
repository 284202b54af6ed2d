/*
 * Shows the home screen of image buttons leading to the other pages, and hides the header, bottom
 * bar and action bar while it is up. Every tap goes through one shared listener, which sets
 * App.lastPage where the target needs to know it came from here and then asks for the target page
 * code.
 */
package com.wq.tanshi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wq.App;
import com.wq.tanshi.R;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.PreferencesUtils;

public class MainFragment extends BaseFragment {

	ImageView activities;
	ImageView conversation;
	ImageView foodmenu;
	ImageView help;
	ImageView main;
	ImageView order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Resets the recorded previous page to -1 each time the home view is built.
		App.lastPage = -1;
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);

		activities = (ImageView) rootView.findViewById(R.id.activities);
		main = (ImageView) rootView.findViewById(R.id.main);
		foodmenu = (ImageView) rootView.findViewById(R.id.foodmenu);
		order = (ImageView) rootView.findViewById(R.id.order);
		conversation = (ImageView) rootView.findViewById(R.id.conversation);
		help = (ImageView) rootView.findViewById(R.id.help);

		activities.setOnClickListener(listener);
		foodmenu.setOnClickListener(listener);
		order.setOnClickListener(listener);
		conversation.setOnClickListener(listener);
		help.setOnClickListener(listener);
		main.setOnClickListener(listener);

		// Casts the host to MainActivity, so this fragment only works inside that activity.
		MainActivity activity = (MainActivity) getActivity();
		activity.hideTitle();
		
		return rootView;
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), MainActivity.class);

			switch (v.getId()) {
			// The main and order images both take the same path through gotoMenu.
			case R.id.main:
				gotoMenu(intent);
				break;
			case R.id.order:
				gotoMenu(intent);
				break;
			case R.id.activities:
				replace(AppConstant.PAGE_ACTIVITIES);
				break;
			case R.id.foodmenu:
				replace(AppConstant.PAGE_MENU);
				break;
			case R.id.conversation:
				replace(AppConstant.PAGE_DISCUSS);
				break;
			case R.id.help:
				// Recorded before the switch so the help page is entered with PAGE_MAIN as its
				// previous page.
				App.lastPage = AppConstant.PAGE_MAIN;
				replace(AppConstant.PAGE_HELP);
				break;
			
			}
		}
	};

	/**
	 * Records PAGE_MENU in App.lastPage first, then sends a visitor with no stored userName to
	 * login; a stored name goes straight to the menu.
	 */
	void gotoMenu(Intent intent) {
		App.lastPage = AppConstant.PAGE_MENU;
		if (PreferencesUtils.getString(getActivity(), "userName", null) == null) {
			replace(AppConstant.PAGE_LOGIN);
		} else {
			replace(AppConstant.PAGE_MENU);
		}
	}

}
