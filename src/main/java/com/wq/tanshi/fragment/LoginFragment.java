/*
 * Login form that fills in the stored user name and password, checks that both are non-empty and
 * sends them through DataProtocol.login. The credentials are saved to preferences before the
 * request is sent. handler clears them on an error; on success it stores the returned user's
 * profile fields and moves to the page recorded in App.lastPage. Pages such as the reply page set
 * App.lastPage before opening this one, so the user returns there afterwards. A menu item opens
 * the registration page.
 */
package com.wq.tanshi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.wq.App;
import com.wq.tanshi.DataProtocol;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.User;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DialogUtils;
import com.wq.utils.PreferencesUtils;
import com.wq.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoginFragment extends BaseFragment {
	public static final String TAG = "LoginActivity";

	EditText userName;
	EditText userPass;
	Button loginBtn;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		setTitle("用户登录");		
		userName = (EditText) rootView.findViewById(R.id.userName);
		userPass = (EditText) rootView.findViewById(R.id.userPass);
		loginBtn = (Button) rootView.findViewById(R.id.loginButton);
		loginBtn.setOnClickListener(listener);
		
		// Fills the fields from preferences, so a user who logged in before only has to press the
		// button.
		userName.setText(PreferencesUtils.getString(getActivity(),"userName"));
		userPass.setText(PreferencesUtils.getString(getActivity(), "password"));
		userName.setFocusable(true);
		userName.setFocusableInTouchMode(true);
		userName.requestFocus();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setHasOptionsMenu(true);		
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_back);

		// Show the soft keyboard once the view has settled
		Timer timer = new Timer();
		// Runs once after 600 ms. Cancelling the Timer inside the task lets the Timer's background
		// thread end.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) userName
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(userName, 0);
				timer.cancel();
			}
		}, 600);
		return rootView;
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The title is set to 注册, which is the value onOptionsItemSelected matches on; the
		// "register" passed to add is replaced by setTitle.
		MenuItem item1 = menu.add("register");
		item1.setTitle("注册");
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		super.hideBoard();
		
		// Opening the registration page goes through MainActivity directly. There is no return
		// here, so the home check below still runs.
		if ("注册".equals(item.getTitle())) {
			((MainActivity)this.getActivity()).replace(AppConstant.PAGE_USER_REGISTER);
		}
		
		// The home arrow goes back to the page that sent the user to login. If App.lastPage is -1,
		// nothing happens and true is still returned.
		if (item.getItemId() == android.R.id.home) {
			gotoNext();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	


	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideBoard();
			switch (v.getId()) {
			case R.id.loginButton:
				String userId = userName.getText().toString();
				String userPassword = userPass.getText().toString();
				// The empty-field checks stop before any dialog or request is started and show a
				// message from the string resources instead.
				if (userId == null || userId.length() == 0) {
					ToastUtils.show(getActivity(), getResources().getString(R.string.login_no_userId));
					return;
				} else if (userPassword == null || userPassword.length() == 0) {
					ToastUtils.show(getActivity(), getResources().getString(R.string.login_no_userPassword));
					return;
				} else {
					DialogUtils.showProgress(getActivity(), "提示", "登陆中......");							
					// The credentials are saved before the server answers, so after a failed login
					// handler has to clear them.
					PreferencesUtils.putString(getActivity(), "userName", userId);
					PreferencesUtils.putString(getActivity(), "password", userPassword);
					doLogin(userId, userPassword);
					
				}
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtils.dimissProgress();
			switch (msg.what) {
			case AppConstant.ERROR:
				// Clears both saved values so credentials from a failed attempt are not kept.
				PreferencesUtils.putString(getActivity(), "userName", null);
				PreferencesUtils.putString(getActivity(), "password", null);
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				break;
			case AppConstant.SUCCESS:
				ToastUtils.show(getActivity(), "登陆成功");
				User user = new User();
				// conver returns a wrapper whose data field is the User; its fields are copied
				// into preferences below.
				user = ((User) user.conver(msg.getData().getString("res"))).data;
				
				PreferencesUtils.putString(getActivity(), "userName", user.userName);
				PreferencesUtils.putString(getActivity(), "email", user.email);
				PreferencesUtils.putString(getActivity(), "phone", user.phone);
				PreferencesUtils.putString(getActivity(), "address", user.address);
				PreferencesUtils.putString(getActivity(), "realName", user.realName);
				// The page is left only after the profile has been saved.
				gotoNext();
				break;
			}			

		}
	};

	public void doLogin(String name, String pass) {
		DataProtocol.login(name, pass, handler);
	}
	
	void gotoNext(){	
		// A value of -1 means no page was recorded, so the user stays on the login page.
		if(App.lastPage!= -1){
			replace(App.lastPage);
		}
	}
}
