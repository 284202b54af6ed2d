/*
 * Collects user name, password, email, phone and real name and sends them to
 * DataProtocol.userRegister; the reply is handled by handler. On success the entered profile
 * values, read again from the fields, are written to preferences. OrderConfirmFragment later reads
 * phone and realName from there, and it takes userName from there when it creates an order. On
 * creation the user-name field gets focus and the soft keyboard is raised after a short delay, and
 * the home arrow returns to App.lastPage.
 */
package com.wq.tanshi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.wq.App;
import com.wq.tanshi.DataProtocol;
import com.wq.tanshi.R;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DialogUtils;
import com.wq.utils.PreferencesUtils;
import com.wq.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends BaseFragment {

	EditText userName;
	EditText passWord;
	EditText realName;
	EditText phone;
	EditText email;
	Button saveBtn;
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setTitle("用户注册");
		View rootView = inflater.inflate(R.layout.fragment_user_register,
				container, false);
		userName=(EditText) rootView.findViewById(R.id.user_name);
		passWord=(EditText) rootView.findViewById(R.id.password);
		email=(EditText) rootView.findViewById(R.id.email);
		phone=(EditText) rootView.findViewById(R.id.phone);
		realName=(EditText) rootView.findViewById(R.id.realName);
		saveBtn = (Button) rootView.findViewById(R.id.register);
		saveBtn.setOnClickListener(listener);
		getSupportActionBar().setHomeButtonEnabled(true);
		setHasOptionsMenu(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_back);
		// Focus is set first so the keyboard raised by the timer attaches to userName.
		userName.setFocusable(true);
		userName.setFocusableInTouchMode(true);
		userName.requestFocus();
		// The keyboard is requested after 600 ms on the timer's own thread, and the timer cancels
		// itself after that single run.
		Timer timer = new Timer(); 
		timer.schedule(new TimerTask() { 
		    @Override 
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
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		hideBoard();
		boolean handled=false;
		 if (item.getItemId() == android.R.id.home) {
			 // Home returns to whatever page App.lastPage holds, not to a fixed page.
			 replace(App.lastPage);
			 handled=true;
		 }else{
			 handled= super.onOptionsItemSelected(item);
		 }
		return handled;
	}
	

	View.OnClickListener listener=new View.OnClickListener() {
		// Sends all five fields as typed, with no local checks. The progress dialog is shown
		// before the call and closed by handler on either outcome.
		@Override
		public void onClick(View v) {
			hideBoard();
			switch (v.getId()) { 
			case R.id.register:
				String user_name = userName.getText().toString();
				String password = passWord.getText().toString();
				String real_name=realName.getText().toString();
				String emails=email.getText().toString();
				String phones=phone.getText().toString();
				DialogUtils.showProgress(getActivity(), "提示",
						"数据保存中.....");
				DataProtocol.userRegister(user_name, password, emails, phones, real_name, handler);
				break;
			}
		}
	};  
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.dimissProgress();
			switch (msg.what) {
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				break;
			// The saved values are re-read from the fields when the reply arrives, so any edits
			// made while waiting are what get stored.
			case AppConstant.SUCCESS:
				ToastUtils.show(getActivity(), "注册成功");
				String user_name = userName.getText().toString();
				String real_name=realName.getText().toString();
				String emails=email.getText().toString();
				String phones=phone.getText().toString();
				PreferencesUtils.putString(getActivity(),"userName", user_name);
				// No password is kept in plain text; the login page asks for it.
				PreferencesUtils.putString(getActivity(),"password", null);
				PreferencesUtils.putString(getActivity(),"email", emails);
				PreferencesUtils.putString(getActivity(),"phone", phones);
				PreferencesUtils.putString(getActivity(),"realName", real_name);
				break;
			}
		}
	};

}
