/*
 * Hosts every page of the app in one container, swapping fragments by page code and keeping the
 * bottom tab bar and title header in step. Bottom bar item changes and fragments calling replace
 * through BaseFragment.CallBack both land in replace, which ignores a repeat of the current code,
 * marks the matching tab and commits a new fragment. Pages call SetTitle, showTitle or hideTitle
 * to pick which chrome is shown. onCreate must run before any of these, since it binds the views
 * they use and opens the main page.
 */
package com.wq.tanshi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wq.App;
import com.wq.tanshi.R;
import com.wq.tanshi.constant.AppConstant;
import com.wq.tanshi.image.PublishedFragment;
import com.wq.utils.ImageUtil;
import com.wq.widget.BottomBar;

@SuppressLint("NewApi")
public class MainActivity extends ActionBarActivity implements BaseFragment.CallBack {
	
	/**
	 * Static so code outside this activity can reach the bar; each onCreate reassigns it to the
	 * new layout's view.
	 */
	public static BottomBar bottomBar;
	TextView titleLabel;
	View header;
	/**
	 * Page code now in the container; it starts at 0 and replace compares against it to drop
	 * repeated requests.
	 */
	int currentIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_main);
		
		bottomBar = (BottomBar)findViewById(R.id.ll_bottom_bar);
		bottomBar.setOnItemChangedListener(new BottomBar.OnItemChangedListener()
		{
			@Override
			public void onItemChanged(int currentPosition) {
				onNavigationDrawerItemSelected(currentPosition);
				
			}
			
		});
		
		titleLabel=(TextView)findViewById(R.id.titleLabel);
		header = findViewById(R.id.linearLayoutTitle);
		getSupportActionBar().setDisplayShowTitleEnabled(false); 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);	
		
		replace(AppConstant.PAGE_MAIN);
		
		ImageUtil.init(this);
		
	}
	
	public void onNavigationDrawerItemSelected(int position) {
		replace(position);
	}

	/**
	 * Shows the header and the bottom bar together; showTitle keeps the header but hides the bar,
	 * and hideTitle hides both as well as the action bar.
	 */
	public void SetTitle(String title){
		titleLabel.setText(title);
		header.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		getSupportActionBar().show();
	}
	
	
	public void showTitle(String title){
		titleLabel.setText(title);
		header.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.GONE);
		getSupportActionBar().show();
	}
	
	public void hideTitle(){
		header.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		getSupportActionBar().hide();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		   return super.onKeyDown(keyCode, event); 
	}

	@Override
	public void replace(int layout) {
		
		FragmentManager fragmentManager = getSupportFragmentManager();
			
		FragmentTransaction ft = fragmentManager.beginTransaction();
		
		// A request for the page already shown does nothing, so tapping the current tab does not
		// rebuild its fragment. currentIndex is updated before the switch, so a code with no case
		// still becomes current without changing the container.
		if(currentIndex != layout)
		{
			currentIndex =  layout;
			// Codes below 5 are taken as tab positions; the order list has no tab of its own, so
			// it highlights the PAGE_MY tab, which also shows a MyOrderFragment.
			if(layout < 5)
			bottomBar.setSelected(layout);
			if(layout == AppConstant.PAGE_MY_ORDER)
			{
				bottomBar.setSelected(AppConstant.PAGE_MY);
			}
			
			// Each branch builds a new fragment; commitAllowingStateLoss lets the swap go through
			// even after the activity's state is saved, at the cost of that swap being lost if the
			// state is later restored.
			switch(layout){
			
			case AppConstant.PAGE_MENU:
				ft.replace(R.id.container, new MenuFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_ACTIVITIES:
				ft.replace(R.id.container, new ActivitiesFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_CART:
				ft.replace(R.id.container, new CartFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_MY:
				ft.replace(R.id.container, new MyOrderFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_MORE:
				ft.replace(R.id.container, new MoreFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_DISCUSS:
				ft.replace(R.id.container, new DiscussFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_MAIN:
				ft.replace(R.id.container, new MainFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_ORDER_CONFIRM:
				ft.replace(R.id.container, new OrderConfirmFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_HELP:
				ft.replace(R.id.container, new FragmentWebview()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_MY_ORDER:
				ft.replace(R.id.container, new MyOrderFragment()).commitAllowingStateLoss();break;	
			case AppConstant.PAGE_LOGIN:
				ft.replace(R.id.container, new LoginFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_COMPLITE_USER_INFO:
				ft.replace(R.id.container, new UserInfoFragment()).commitAllowingStateLoss();break;	
			case AppConstant.PAGE_USER_REGISTER:
				ft.replace(R.id.container, new RegisterFragment()).commitAllowingStateLoss();break;	
			case AppConstant.PAGE_DISCUSS_REPLY:
				ft.replace(R.id.container, new DiscussReplyFragment()).commitAllowingStateLoss();break;
			case AppConstant.PAGE_DISCUSS_NEW:
				ft.replace(R.id.container, new PublishedFragment()).commitAllowingStateLoss();break;
			
				
			}
		}

		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clears the page recorded in App.lastPage back to -1, the same value MainFragment sets,
		// before the activity goes.
		App.lastPage = -1;
		super.onDestroy();
	}

	
}
