/*
 * Shows one forum post, taken from App.discuss, as a header above its replies, and lets a
 * logged-in user add a reply. Replies load through DataProtocol.replyPostList, keyed by the post's
 * postid. handler replaces the list on the first load, on refresh and after a reply is posted;
 * moreHandler appends the next page when the footer button is pressed. App.to tracks how many
 * replies are loaded and is the start of the next page request. App.discuss must be set before
 * this view is created, because the header is filled from it directly.
 */
package com.wq.tanshi.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wq.App;
import com.wq.tanshi.DataProtocol;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.Discuss;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DialogUtils;
import com.wq.utils.ImageUtil;
import com.wq.utils.PreferencesUtils;
import com.wq.utils.StringUtils;
import com.wq.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscussReplyFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	
	ListView listView;
	DiscussReplyListAdapter adapter;
	Button reply;
	EditText content;
	List<Discuss> list = new ArrayList<Discuss>();
	/**
	 * Used as the parser: each response replaces it with the converted result, whose data field
	 * holds the page of replies.
	 */
	Discuss discuss = new Discuss();
	View footer ;
	public TextView title;
	public TextView disContent;
	public TextView author;
	public ImageView image;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		showTitle("主题帖");
		View rootView =  inflater.inflate(R.layout.fragment_discuss_reply, container, false);
		View header =  ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.fragment_discuss_reply_list_item_header, null);
		 title = (TextView) header.findViewById(R.id.title);
		 disContent = (TextView) header.findViewById(R.id.content);
		 author     = (TextView) header.findViewById(R.id.author);
		 image = (ImageView) header.findViewById(R.id.image);
		
		title.setText(App.discuss.title);
		disContent.setText(App.discuss.content);
		// Author and time share one text view and only the author part is colored. For an author
		// "abc", the span covers characters 0 to 3.
		String str = App.discuss.author + " | " + App.discuss.time;
		SpannableString spannableString = new SpannableString(str);  
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#149A16"));
		spannableString.setSpan(colorSpan, 0, App.discuss.author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		author.setText(spannableString);
		
		// Without an image URL the image view is hidden. Otherwise animateFirstListener resizes
		// the view when the bitmap arrives.
		if(!StringUtils.isEmpty(App.discuss.image)){
			ImageUtil.DisplayImageWithListener(App.discuss.image, image, animateFirstListener);
		}else{			
			image.setVisibility(View.GONE);
		}
		
		
		footer = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.list_item_footer, null);
		 reply = (Button)rootView.findViewById(R.id.reply);
		content = (EditText)rootView.findViewById(R.id.reply_content);
		reply.setOnClickListener(this);
	
		 // One listener serves both the reply button and the footer button; onClick tells them
		 // apart by view id.
		 Button getmore = (Button)footer.findViewById(R.id.getMore);
		 getmore.setOnClickListener(this);
		 

		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        
		listView = (ListView) rootView.findViewById(R.id.listView1);
		// With the header in place, ListView positions are one higher than the matching list
		// indexes.
		listView.addHeaderView(header);


		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setHasOptionsMenu(true);		
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_back);
		adapter = new DiscussReplyListAdapter(this, list);
		listView.setAdapter(adapter);
		
		// Replies are always fetched fresh here, unlike the post list page, which may use its
		// cache.
		DataProtocol.replyPostList(App.from, App.pagSize,App.discuss.postid, handler);
		DialogUtils.showProgress(getActivity(), "提示", "帖子正在路上....");
		
		return rootView;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the home arrow, leads back to the post list. App.discusList
		// still holds the list saved when the post was tapped, so that page shows it without
		// reloading.
		hideBoard();
		replace(AppConstant.PAGE_DISCUSS);
		return false;
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtils.dimissProgress();
			mSwipeLayout.setRefreshing(false);
			switch (msg.what) {
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				break;
			case AppConstant.SUCCESS:
				discuss = (Discuss) discuss.conver(msg.getData().getString("res"));
				listView.removeFooterView(footer);
				if(discuss.data!=null){
					if(discuss.data.size()>=20){
						listView.addFooterView(footer);
					}
					// The list and the adapter both take discuss.data. moreHandler later appends
					// to this list and passes it back to the adapter.
					list = discuss.data;
					
					adapter.setData(discuss.data);
					
					// The next page starts after the last loaded reply.
					App.to = list.size();
				}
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
				if(discuss.data!=null){
					if(discuss.data.size()>=20){
						listView.addFooterView(footer);
					}
					list.addAll(discuss.data);
					adapter.setData(list);
					mSwipeLayout.setRefreshing(false);	
					// Scrolls to where the appended rows begin. With 20 replies loaded and 15
					// arriving, the list grows to 35 and the selection goes to position 35 - 15 =
					// 20.
					listView.setSelection(list.size()-discuss.data.size());
					App.to = list.size();
				}
				break;
			}			
		}
	};
	@Override
	public void onClick(View v) {
		// Because of &&, isLogin runs only for the reply button. If no user is stored, isLogin
		// records this page and opens the login page, and nothing is sent.
		if(v.getId()==R.id.reply&&isLogin()){

			String str = content.getText().toString();
			if(StringUtils.isEmpty(str)){
				ToastUtils.show(getActivity(), "回复内容不能为空");
			}else{
				// The reply is sent under the user name that the login page stored; replyHandler
				// handles the result.
				DataProtocol.replyPost(App.discuss.postid, str, 
						PreferencesUtils.getString(getActivity(), "userName"), replyHandler);
			}
		}else if(v.getId()==R.id.getMore){
			DataProtocol.replyPostList(App.to, App.to+App.pagSize, App.discuss.postid, moreHandler);
			DialogUtils.showProgress(getActivity(), "提示", "帖子正在路上....");
		}
	}
	
	Handler replyHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtils.dimissProgress();
			switch (msg.what) {
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				break;
			case AppConstant.SUCCESS:
				ToastUtils.show(getActivity(),"发布成功！");
				discuss = (Discuss) discuss.conver(msg.getData().getString("res"));
				content.setText("");
				hideBoard();
				// After a successful post the first page is reloaded so the new reply appears.
				// handler then replaces the whole list and resets App.to.
				DataProtocol.replyPostList(App.from, App.pagSize, App.discuss.postid, handler);
				DialogUtils.showProgress(getActivity(), "提示", "帖子正在路上....");
				break;
			}			
		}
	};
	
	/**
	 * Sizes the post image to the view's width while keeping the bitmap's aspect ratio, then fades
	 * it in.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView)view;
			if (loadedImage != null) {
				if (imageView.getTag(R.id.imageScaleType) != null) {
					// The optional tag holds the name of a ScaleType constant; Enum.valueOf throws
					// IllegalArgumentException if the name does not match a constant exactly.
					ImageView.ScaleType scaleType = Enum.valueOf(ImageView.ScaleType.class, (String) imageView.getTag(R.id.imageScaleType));
					imageView.setScaleType(scaleType);
				}
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();

				// The height is scaled by the width ratio. A 400×300 bitmap in a view 600 pixels
				// wide gives 600*300/400 = 450.
				int h = (view.getWidth()*height)/width;
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				lp.height = h;
				
				imageView.setLayoutParams(lp);
				FadeInBitmapDisplayer.animate(imageView, 500);
			}			
		}
	}
	/**
	 * The listener holds no state, so this single static instance serves every image load.
	 */
	private static SimpleImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Setting App.lastPage before the check lets the login page return here through gotoNext after
	 * a successful login.
	 */
	boolean isLogin() {
		App.lastPage = AppConstant.PAGE_DISCUSS_REPLY;
		if (PreferencesUtils.getString(getActivity(), "userName", null) == null) {
			replace(AppConstant.PAGE_LOGIN);
			return false;
		}
		return true;
	}


	@Override
	public void onRefresh() {
		 // Reloads from the first page; handler stops the swipe indicator.
		 DataProtocol.replyPostList(App.from, App.pagSize,App.discuss.postid, handler);
	}
}
