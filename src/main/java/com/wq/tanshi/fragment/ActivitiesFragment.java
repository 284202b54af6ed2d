/*
 * Activities page: it builds an empty list with its adapter, requests the activity list through
 * DataProtocol and shows a progress dialog until the handler gets a reply. The handler hides the
 * progress on every message and shows the "msg" text on ERROR. On SUCCESS it parses the "res" JSON
 * into Activities and hands the data list to the adapter. Tapping a row opens the activity dialog
 * through the adapter.
 */
package com.wq.tanshi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wq.tanshi.DataProtocol;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.Activities;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DialogUtils;
import com.wq.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesFragment extends BaseFragment
{
	ListView activitiesListView; //活动列表
	ActivitiesListAdapter adapter;

	OnClickListener listener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

			}
		}
	};

	/**
	 * Serves as the template for conver, which returns a new Activities object that then replaces
	 * this one.
	 */
	Activities activities = new Activities();

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			DialogUtils.dimissProgress();
			switch (msg.what)
			{
				case AppConstant.ERROR:
					ToastUtils.show(getActivity(), msg.getData().getString("msg"));
					break;
				case AppConstant.SUCCESS:
					Bundle b = msg.getData();
					String s = b.getString("res");
					activities = (Activities) activities.conver(s);
					// A reply without data gives an empty list, because the adapter calls size() on it.
					adapter.setData(activities.data != null ? activities.data : new ArrayList<Activities>());

					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		setTitle("优惠活动");
		View rootView = inflater.inflate(R.layout.fragment_activities, container, false);
		activitiesListView = (ListView) rootView.findViewById(R.id.listView1);
		setHasOptionsMenu(true);

		// Starts empty so that getCount works before the reply arrives.
		List<Activities> activitiesList = new ArrayList<Activities>();
		adapter = new ActivitiesListAdapter(this, activitiesList);
		activitiesListView.setAdapter(adapter);
		activitiesListView.setOnItemClickListener(adapter);

		DataProtocol.getActivities(handler);
		// Shown after the request starts; the first step of the handler dismisses it.
		DialogUtils.showProgress(getActivity(), "提示", "活动内容正在路上....");
		return rootView;
	}

}
