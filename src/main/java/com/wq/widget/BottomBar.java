/*
 * Builds five equal-width text tabs in code. Each tab carries its index as its tag, and a tap
 * reports that index to the listener. setSelected paints the chosen tab in the highlight color and
 * every other tab in the base color.
 */
package com.wq.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The five tabs 0-4; a tap reports its index, setSelected marks one.
 */
public class BottomBar extends LinearLayout implements View.OnClickListener
{
	public interface OnItemChangedListener
	{
		void onItemChanged(int currentPosition);
	}

	static final String[] TABS = { "菜单", "优惠活动", "购物车", "我的订单", "更多" };

	OnItemChangedListener listener;

	public BottomBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		for (int i = 0; i < TABS.length; i++)
		{
			TextView tab = new TextView(context);
			tab.setText(TABS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.WHITE);
			tab.setPadding(0, 24, 0, 24);
			// The boxed index is read back in onClick.
			tab.setTag(i);
			tab.setOnClickListener(this);
			// Zero width with weight 1 splits the bar equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// -1 matches no tab, so none is highlighted at first.
		setSelected(-1);
	}

	public void setOnItemChangedListener(OnItemChangedListener listener)
	{
		this.listener = listener;
	}

	public void setSelected(int index)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			// Any index outside 0 to 4 leaves every tab in the base color.
			getChildAt(i).setBackgroundColor(i == index ? Color.parseColor("#ff5900") : Color.parseColor("#333333"));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Taps before a listener is set are ignored, and a tap never marks the tab itself; the
		// listener must call setSelected.
		if (listener != null)
		{
			listener.onItemChanged((Integer) v.getTag());
		}
	}
}
