/*
 * Binds a list of Discuss items to rows of fragment_discuss_list_item and reuses recycled rows
 * through a ViewHolder kept in the row's tag. getText picks the main line, which lets
 * DiscussReplyListAdapter show a reply's content with the same layout and author line.
 */
package com.wq.tanshi.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wq.tanshi.R;
import com.wq.tanshi.bean.Discuss;

import java.util.List;

/**
 * One row per post: its title, then author and time.
 */
public class DiscussListAdapter extends BaseAdapter
{
	/**
	 * Holds the row's two TextViews so that a recycled row skips findViewById.
	 */
	public static class ViewHolder
	{
		public TextView title;
		public TextView author;
	}

	List<Discuss> list;
	private LayoutInflater mInflater;

	public DiscussListAdapter(BaseFragment context, List<Discuss> list)
	{
		this.list = list;
		mInflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the whole list and redraws; rows read from the list only when they are drawn.
	 */
	public void setData(List<Discuss> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id.
		return position;
	}

	/** The row's main text. */
	protected String getText(Discuss d)
	{
		return d.title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Only a fresh row is inflated and tagged; a recycled row brings its holder in its tag.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.fragment_discuss_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.author = (TextView) convertView.findViewById(R.id.author);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Discuss d = list.get(position);
		viewHolder.title.setText(getText(d));
		// e.g. author "zhao" and time "12:00" give "zhao | 12:00".
		viewHolder.author.setText(d.author + " | " + d.time);
		return convertView;
	}
}
