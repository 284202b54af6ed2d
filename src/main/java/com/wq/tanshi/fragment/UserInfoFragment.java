/*
 * Shows the stored user name read-only and four editable fields filled from shared preferences.
 * Save writes all four back, and the back arrow returns to App.lastPage. KEYS and IDS drive both
 * the loading and the saving.
 */
package com.wq.tanshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wq.App;
import com.wq.tanshi.R;
import com.wq.utils.PreferencesUtils;
import com.wq.utils.ToastUtils;

/**
 * The logged-in user's stored details, which the user may complete and save; the order confirm
 * page fills its form from them.
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * KEYS[i] is the preference key for the field IDS[i], so both arrays must keep the same order
	 * and length.
	 */
	static final String[] KEYS = { "realName", "phone", "email", "address" };
	static final int[] IDS = { R.id.realName, R.id.phone, R.id.email, R.id.address };
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		showTitle("个人信息");
		rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
		((TextView) rootView.findViewById(R.id.userName)).setText(PreferencesUtils.getString(getActivity(), "userName"));
		for (int i = 0; i < KEYS.length; i++)
		{
			((EditText) rootView.findViewById(IDS[i])).setText(PreferencesUtils.getString(getActivity(), KEYS[i], ""));
		}
		rootView.findViewById(R.id.save).setOnClickListener(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_back);
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		hideBoard();
		for (int i = 0; i < KEYS.length; i++)
		{
			// Every field is written, so a cleared field stores an empty string rather than
			// removing its key.
			PreferencesUtils.putString(getActivity(), KEYS[i], ((EditText) rootView.findViewById(IDS[i])).getText().toString());
		}
		ToastUtils.show(getActivity(), "保存成功");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			replace(App.lastPage);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
