/*
 * Checks that the start page shows its six entries, and that tapping a bottom-bar tab opens its
 * page and marks that tab by a background colour different from the others.
 */
package com.wq.tanshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.wq.tanshi.fragment.CartFragment;
import com.wq.tanshi.fragment.MainFragment;
import com.wq.tanshi.fragment.MoreFragment;

import org.junit.Test;

public class StartTest extends AppTestBase
{
	@Test
	public void startScreenShowsSixEntries()
	{
		assertTrue(current() instanceof MainFragment);
		int[] entries = { R.id.activities, R.id.main, R.id.foodmenu, R.id.order, R.id.conversation, R.id.help };
		for (int id : entries)
		{
			assertTrue(view(id).isShown());
		}
	}

	int color(View tab)
	{
		// Assumes every tab background is a ColorDrawable; any other drawable makes this cast
		// throw ClassCastException.
		return ((ColorDrawable) tab.getBackground()).getColor();
	}

	@Test
	public void bottomBarTapShowsAndMarksThatTab()
	{
		activity.replace(0);
		// idle runs the work queued by replace before the bar is looked up.
		idle();
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.ll_bottom_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.getChildAt(2).performClick();
		idle();
		assertTrue(current() instanceof CartFragment);
		// Tab 2 is marked, so its colour differs from tab 0's, while the unmarked tabs 0 and 1
		// share one colour.
		assertNotEquals(color(bar.getChildAt(0)), color(bar.getChildAt(2)));
		assertEquals(color(bar.getChildAt(0)), color(bar.getChildAt(1)));
		bar.getChildAt(4).performClick();
		idle();
		assertTrue(current() instanceof MoreFragment);
	}
}
