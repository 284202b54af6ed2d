/*
 * Shows the forum's post list with pull-to-refresh and a footer button that loads further pages.
 * Posts come either from the list cached in App.discusList or from DataProtocol.postList. The
 * reply to that request arrives on handler, which replaces the list, or on moreHandler, which
 * appends to it. App.to holds how many posts are loaded and is the start of the next page request;
 * DiscussReplyFragment writes the same field. Tapping a post stores the post and the whole list in
 * App before switching to the reply page, so when the user comes back this page can show the list
 * without a new request.
 */
package com.wq.tanshi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wq.App;
import com.wq.tanshi.DataProtocol;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.Discuss;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DialogUtils;
import com.wq.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscussFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	
	ListView listView;
	DiscussListAdapter adapter;
	List<Discuss> list = new ArrayList<Discuss>();
	/**
	 * Used as the parser: conver turns a response string into a Discuss whose data field holds the
	 * page of posts, and that result replaces this field.
	 */
	Discuss discuss = new Discuss();
	/**
	 * Load-more row. It is attached only while the last page that arrived held 20 or more items.
	 */
	View footer ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		showTitle("讨论区");
		View rootView =  inflater.inflate(R.layout.fragment_discuss, container, false);
		 footer = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.list_item_footer, null);
		 Button getmore = (Button)footer.findViewById(R.id.getMore);
		 getmore.setOnClickListener(this);

		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		
		listView = (ListView) rootView.findViewById(R.id.listView1);
		// This empty listener is overwritten by setOnItemClickListener(this) after the adapter is
		// set, so taps end up in onItemClick.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setHasOptionsMenu(true);
		
		// A cached list from an earlier visit is shown as it is, with no request. For example, 20
		// cached posts get the footer and 7 do not.
		if(App.discusList!=null&&App.discusList.size()>0){
			list = App.discusList;
			if(list.size()>=20){
				listView.addFooterView(footer);
			}
		}else{
			// Loads the first page, from App.from with App.pagSize items. The progress dialog is
			// closed by handler whether the request succeeds or fails.
			DataProtocol.postList(App.from, App.pagSize, handler);
			DialogUtils.showProgress(getActivity(), "提示", "帖子正在路上....");
		}
		
		adapter = new DiscussListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem item1 = menu.add("发帖");
		item1.setTitle("发帖");
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The item is matched by title because it was added without an id. Clearing the cache
		// makes the next visit reload from the server.
		if ("发帖".equals(item.getTitle())) {
			App.discusList = null;
			replace(AppConstant.PAGE_DISCUSS_NEW);
		}else{
			return super.onOptionsItemSelected(item);
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header is attached to this list, so the ListView position indexes the list directly.
		Discuss discuss = list.get(position);
		App.discuss = discuss;
		App.discusList = list;
		replace(AppConstant.PAGE_DISCUSS_REPLY);
	}
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtils.dimissProgress();
			// Stops the swipe indicator whether the request came from a pull-to-refresh or from
			// the first load.
			mSwipeLayout.setRefreshing(false);
			switch (msg.what) {
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				break;
			case AppConstant.SUCCESS:
				discuss = (Discuss) discuss.conver(msg.getData().getString("res"));
				// Replaces rather than appends, because both the refresh and the first load start
				// from App.from. Null data becomes an empty list so the size checks below still
				// work.
				list = discuss.data != null ? discuss.data : new ArrayList<Discuss>();
				
				// The footer is removed first so it is never added twice, and it comes back only
				// for a full page.
				listView.removeFooterView(footer);
				if(list.size()>=20){
					listView.addFooterView(footer);
				}
				// The next load-more starts after the last loaded post. With 20 posts loaded, the
				// next request is for 20 to 20 + App.pagSize.
				App.to = list.size();
				adapter.setData(list);
				break;
			}			
		}
	};
	Handler moreHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtils.dimissProgress();
			switch (msg.what) {
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				break;
			case AppConstant.SUCCESS:
				discuss = (Discuss) discuss.conver(msg.getData().getString("res"));
				listView.removeFooterView(footer);
				// A null page leaves the list and App.to unchanged, but the footer stays removed.
				if(discuss.data!=null){
					if(discuss.data.size()>=20){
						listView.addFooterView(footer);
					}
					list.addAll(discuss.data);
					App.to = list.size();
					adapter.setData(list);
				}
				mSwipeLayout.setRefreshing(false);	
				break;
			}			
		}
	};
	@Override
	public void onClick(View v) {
		// Requests the range that follows the loaded posts; moreHandler appends the result.
		DataProtocol.postList(App.to, App.to+App.pagSize, moreHandler);
		DialogUtils.showProgress(getActivity(), "提示", "帖子正在路上....");
	}


	@Override
	public void onRefresh() {
		// No progress dialog is shown here because the swipe indicator shows the wait, and handler
		// stops it.
		DataProtocol.postList(App.from, App.pagSize, handler);
	}
}
