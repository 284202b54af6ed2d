package com.wq.tanshi.fragment;

import com.wq.tanshi.bean.Discuss;

import java.util.List;

/**
 * One row per reply under a post: its content, then author and time.
 */
public class DiscussReplyListAdapter extends DiscussListAdapter
{
	public DiscussReplyListAdapter(BaseFragment context, List<Discuss> list)
	{
		super(context, list);
	}

	@Override
	protected String getText(Discuss d)
	{
		return d.content;
	}
}
