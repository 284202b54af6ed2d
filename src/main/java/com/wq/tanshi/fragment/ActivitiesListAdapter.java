/*
 * List adapter for activities: each row shows an activity's image and short title (homeTitle), and
 * a tap opens ActivityDialog with that activity's full details. The owning fragment gives the
 * initial list and replaces it through setData once the reply is parsed.
 */
package com.wq.tanshi.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wq.tanshi.R;
import com.wq.tanshi.bean.Activities;
import com.wq.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	public BaseFragment ctx;
	private ViewHolder viewHolder;
	List<Activities> activitiesList;
	List<ViewHolder> viewList = new ArrayList<ViewHolder>();

	private LayoutInflater mInflater;

	public ActivitiesListAdapter(BaseFragment context, List<Activities> activitiesList)
	{
		this.ctx = context;
		this.activitiesList = activitiesList;
		// Needs an attached fragment.
		mInflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list must not be null, because getCount calls size() on it.
	 */
	public void setData(List<Activities> activitiesList)
	{
		this.activitiesList = activitiesList;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return activitiesList.size();
	}

	public Object getItem(int item)
	{
		return activitiesList.get(item);
	}

	/**
	 * Uses the position as the id.
	 */
	public long getItemId(int id)
	{
		return id;
	}

	public static class ViewHolder
	{
		public ImageView image; //活动图片
		public TextView content; //活动简介
	}
	
	/**
	 * Always returns 0.
	 */
	public int getSelectItem()
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row already carries its ViewHolder in its tag, so the view lookups run only
		// when a row is first inflated.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.fragment_activites_list_item, null);
			viewHolder = new ActivitiesListAdapter.ViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.activities_content);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.head_image);

			convertView.setTag(viewHolder);

		}
		else
		{
			viewHolder = (ActivitiesListAdapter.ViewHolder) convertView.getTag();
		}
		Activities p = activitiesList.get(position);

		ImageUtil.DisplayImageWithListener(p.image, viewHolder.image);
		viewHolder.content.setText(p.homeTitle);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
	{
		// A new dialog is built for each tap, using the host activity of the fragment.
		Activities a = activitiesList.get(position);
		ActivityDialog dialog = new ActivityDialog(ctx.getActivity(), a);
		dialog.show();

	}
}
