/*
 * Shows the food menu in a pull-to-refresh list. onCreateView binds an adapter to an empty list,
 * starts the menu request with the handler as callback and shows a progress dialog; the handler
 * later parses the reply and hands the list to the adapter. A pull-down runs the same request
 * without a dialog.
 */
package com.wq.tanshi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wq.tanshi.DataProtocol;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.FoodMenu;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DialogUtils;
import com.wq.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	
	
	ListView menuListView;
	List<FoodMenu> list = new ArrayList<FoodMenu>();
	/**
	 * Used only to call conver on; each successful reply replaces it with the parsed menu.
	 */
	FoodMenu menu = new FoodMenu();
	MenuListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setTitle("菜单");
		View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
		menuListView = (ListView)rootView.findViewById(R.id.listView1);
		setHasOptionsMenu(true);
		// mSwipeLayout is declared in BaseFragment; it must be set here before any reply reaches
		// the handler, which stops its spinner.
		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		adapter = new MenuListAdapter(this, list);
		// 为listView设置适配器,点击监听
		menuListView.setAdapter(adapter);
		menuListView.setOnItemClickListener(adapter);
		DataProtocol.getFoodMenu(handler);
		DialogUtils.showProgress(getActivity(), "提示", "菜单正在路上....");
		return rootView;
	}
	
	
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so the reply can touch the
	 * views directly.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dialog and swipe spinner stop for either reply. what 0 carries error text under
			// "msg", what 1 carries the menu under "res".
			DialogUtils.dimissProgress();
			mSwipeLayout.setRefreshing(false);
			switch (msg.what) {
			//ERROR
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				break;
			// SUCCESS
			case AppConstant.SUCCESS:
				menu = (FoodMenu) menu.conver(msg.getData().getString("res"));
				// list and the adapter both take the parsed menu.data list, or an empty one.
				list = menu.data != null ? menu.data : new ArrayList<FoodMenu>();
				// An empty list rather than null keeps the adapter's getCount from failing on a
				// reply with no data.
				adapter.setData(list);
				break;
			}
		}

	};

	@Override
	public void onRefresh() {
		// No progress dialog here; the swipe spinner is the only sign of the request, and the
		// handler stops it.
		DataProtocol.getFoodMenu(handler);
		
	}

}
