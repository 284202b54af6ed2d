/*
 * Robolectric tests of the menu and promotions pages. Each test opens a page by index, waits until
 * its list has the expected rows, and then checks the row text. They also check the
 * swipe-to-refresh reload, the order dialog's quantity counter with its effect on App.cartList,
 * and the detail dialog of a promotion.
 */
package com.wq.tanshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wq.App;
import com.wq.tanshi.fragment.ActivitiesFragment;
import com.wq.tanshi.fragment.MenuFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestBase
{
	@Test
	public void menuShowsDishesFromServerAndRefreshes() throws Exception
	{
		// Page 0 is expected to be the menu. The returned fragment is kept so that its onRefresh
		// can be called directly.
		MenuFragment menu = open(0, MenuFragment.class);
		ListView list = (ListView) view(R.id.listView1);
		// Rows appear only after the reply is handled, so the test waits for three of them before
		// reading any row.
		await(rows(list, 3));
		assertEquals("宫保鸡丁", ((TextView) row(list, 0).findViewById(R.id.menu_title)).getText().toString());
		assertEquals("￥18 元/份", ((TextView) row(list, 0).findViewById(R.id.menu_price)).getText().toString());

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.id_swipe_ly);
		// Refreshing is set first so that the wait below has something to see cleared; without it,
		// !isRefreshing would hold at once and the reload would go unchecked.
		swipe.setRefreshing(true);
		menu.onRefresh();
		await(() -> !swipe.isRefreshing());
		// Still 3 after the reload, so a refresh replaces the rows rather than appending a second
		// copy.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void orderDialogCountsAndAddsToCart() throws Exception
	{
		open(0, MenuFragment.class);
		ListView list = (ListView) view(R.id.listView1);
		await(rows(list, 3));
		row(list, 1).findViewById(R.id.order).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView num = (TextView) dialog.findViewById(R.id.num);
		// Two reductions giving 0 show the counter stops at zero. The two additions then make the
		// ordered quantity exactly 2.
		dialog.findViewById(R.id.imageButtonReduce).performClick();
		dialog.findViewById(R.id.imageButtonReduce).performClick();
		assertEquals("0", num.getText().toString());
		dialog.findViewById(R.id.ImageButtonAdd).performClick();
		dialog.findViewById(R.id.ImageButtonAdd).performClick();
		assertEquals("2", num.getText().toString());
		dialog.findViewById(R.id.order).performClick();
		assertFalse(dialog.isShowing());
		// A size of exactly 1 assumes the cart is empty when the test starts. The entry carries
		// the dish of row 1 and the count chosen in the dialog.
		assertEquals(1, App.cartList.size());
		assertEquals("鱼香肉丝", App.cartList.get(0).productName);
		assertEquals(2, App.cartList.get(0).productNum);
	}

	@Test
	public void promotionsFromServerOpenTheirDetail() throws Exception
	{
		open(1, ActivitiesFragment.class);
		ListView list = (ListView) view(R.id.listView1);
		await(rows(list, 2));
		assertEquals("满50减10", ((TextView) row(list, 0).findViewById(R.id.activities_content)).getText().toString());
		// Position 0 and id 0 route the click through the list's item-click listener, which is
		// expected to open the promotion's detail dialog.
		list.performItemClick(row(list, 0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("午餐满减", ((TextView) dialog.findViewById(R.id.activity_title)).getText().toString());
	}
}
