/*
 * Feeds food menu items to a list, one row per item with title, price, picture and an order
 * button. The fragment passes the starting list and later swaps it in through setData. Both a row
 * tap and the row's order button open an OrderDialog for that item, with the owning fragment's
 * activity as context.
 */
package com.wq.tanshi.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wq.tanshi.R;
import com.wq.tanshi.bean.FoodMenu;
import com.wq.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener{
	public static class ViewHolder {

		public TextView content;
		public TextView price;
		public TextView title;
		public ImageView image;
		public Button order;
	}
	List<FoodMenu> menuList;
	/**
	 * Holds the row most recently bound by getView; it is overwritten on every call.
	 */
	private MenuListAdapter.ViewHolder viewHolder;

	private LayoutInflater mInflater;
	BaseFragment ctx;

	List<ViewHolder> viewList = new ArrayList<ViewHolder>();
	
	/**
	 * The fragment must already be attached, because the inflater comes from its activity.
	 */
	public MenuListAdapter(BaseFragment context, List<FoodMenu> menuList) {
		this.ctx = context;
		this.menuList = menuList;
		mInflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Takes the given list itself rather than a copy and redraws the rows.
	 */
	public void setData(List<FoodMenu> menuList){
		this.menuList = menuList;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// New rows are inflated once and their views cached in a holder tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_menu_list_item, null);
			viewHolder = new MenuListAdapter.ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.menu_title);
			viewHolder.price = (TextView) convertView.findViewById(R.id.menu_price);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.head_image);
			viewHolder.order = (Button)convertView.findViewById(R.id.order);
			convertView.setTag(viewHolder);

		}
		else {
			viewHolder = (MenuListAdapter.ViewHolder) convertView.getTag();
		}
		
		final FoodMenu menu = menuList.get(position);
		viewHolder.title.setText(menu.title);
		String price = "￥"+menu.price +" 元/份";  
        SpannableString spannableString = new SpannableString(price);  
        ForegroundColorSpan s= new ForegroundColorSpan(Color.parseColor("#ff5900"));  
        // The span runs from 0 to the price length plus one, covering the currency sign and the
        // price: for price "12" the text is "￥12 元/份" and the span covers "￥12", leaving the unit
        // plain.
        spannableString.setSpan(s, 0,menu.price.length()+1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		viewHolder.price.setText(spannableString);
		ImageUtil.DisplayImageWithListener(menu.image, viewHolder.image);
		// A new listener is set on every bind so a recycled row's button orders the item now
		// shown, not the one it held before.
		viewHolder.order.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				OrderDialog dialog = new OrderDialog(ctx.getActivity(), menu);
				dialog.show();
			}});
		return convertView;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		FoodMenu menu = menuList.get(position);
		OrderDialog dialog = new OrderDialog(ctx.getActivity(), menu);
		dialog.show();
	}
	
}
