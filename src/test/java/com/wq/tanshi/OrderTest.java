/*
 * Tests of the cart, the login gate before ordering, order confirmation and the order history.
 * addToCart puts entries straight into App.cartList, so no test goes through the menu UI. ordersOf
 * asks the server directly for a user's orders, to check what the confirm page actually sent.
 * loggedIn is called before opening any page whose behaviour depends on a user.
 */
package com.wq.tanshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wq.App;
import com.wq.tanshi.bean.FoodMenu;
import com.wq.tanshi.bean.Product;
import com.wq.tanshi.fragment.CartFragment;
import com.wq.tanshi.fragment.LoginFragment;
import com.wq.tanshi.fragment.MyOrderFragment;
import com.wq.tanshi.fragment.OrderConfirmFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestBase
{
	/**
	 * Builds a cart entry from a menu item through Product.init, as the menu does. The quantity is
	 * set after init so that the given count is the one kept.
	 */
	void addToCart(String id, String title, String price, int num)
	{
		FoodMenu m = new FoodMenu();
		m.productid = id;
		m.title = title;
		m.price = price;
		Product p = new Product();
		p.init(m);
		p.productNum = num;
		App.cartList.add(p);
	}

	/**
	 * Bypasses the app and returns the data array of the server's myOrder reply for that user.
	 */
	JsonArray ordersOf(String user)
	{
		return call("myOrder", "userName", user).getAsJsonArray("data");
	}

	@Test
	public void cartFollowsQuantityAndRemoval()
	{
		addToCart("1", "宫保鸡丁", "18", 1);
		addToCart("3", "番茄炒蛋", "12.5", 2);
		open(2, CartFragment.class);
		ListView list = (ListView) view(R.id.listView1);
		TextView total = (TextView) view(R.id.co_price);
		// 18 × 1 + 12.5 × 2 = 18 + 25 = 43, shown with one decimal.
		assertEquals("￥43.0", total.getText().toString());
		View row = row(list, 0);
		row.findViewById(R.id.imageButtonAdd).performClick();
		// One more of row 0 gives 18 × 2 + 25 = 61.
		assertEquals("￥61.0", total.getText().toString());
		// Three reductions from 2 leave 0, not −1, and the entry stays in the cart at index 0.
		row.findViewById(R.id.imageButtonReduce).performClick();
		row.findViewById(R.id.imageButtonReduce).performClick();
		row.findViewById(R.id.imageButtonReduce).performClick();
		assertEquals(0, App.cartList.get(0).productNum);
		// Row 1's line sum is 12.5 × 2, shown with two decimals.
		assertEquals("25.00", text(row(list, 1), R.id.product_sum));
		// Row 1 is removed before row 0. Removing row 0 first would shift the other row to index
		// 0, and row(list, 1) would then have nothing to find.
		row(list, 1).findViewById(R.id.head_image).performClick();
		row(list, 0).findViewById(R.id.head_image).performClick();
		assertEquals(0, App.cartList.size());
		assertEquals(View.VISIBLE, view(R.id.layoutmessage).getVisibility());
		assertEquals(View.GONE, view(R.id.layoutcart).getVisibility());
	}

	@Test
	public void nextStepAsksForLoginThenConfirms() throws Exception
	{
		addToCart("1", "宫保鸡丁", "18", 1);
		open(2, CartFragment.class);
		menu("下一步");
		// Without a login, next step leads to the login page and App.lastPage records 2, the cart
		// page.
		assertTrue(current() instanceof LoginFragment);
		assertEquals(2, App.lastPage);
		home();
		// home() brings the cart back, the page recorded above.
		assertTrue(current() instanceof CartFragment);
		loggedIn("qian");
		open(2, CartFragment.class);
		menu("下一步");
		assertTrue(current() instanceof OrderConfirmFragment);
	}

	@Test
	public void orderConfirmChecksFieldsCreatesOrderAndReportsUnpaid() throws Exception
	{
		loggedIn("wu");
		addToCart("1", "宫保鸡丁", "18", 2);
		open(203, OrderConfirmFragment.class);
		EditText name = (EditText) view(R.id.realName);
		assertEquals("张三", name.getText().toString());
		Spinner address = (Spinner) view(R.id.address);
		Spinner date = (Spinner) view(R.id.reciver_date);
		// timeList returns 3 days × 4 lunch slots = 12 times. The wait also needs a selected date,
		// because the order's receiveDate is compared with it later.
		await(() -> address.getCount() == 3 && date.getCount() == 12 && date.getSelectedItem() != null);
		name.setText("");
		click(R.id.confirm);
		assertEquals("收货人姓名不可为空", ShadowToast.getTextOfLatestToast());
		// A failed field check creates no order on the server.
		assertEquals(0, ordersOf("wu").size());

		name.setText("张三");
		address.setSelection(1);
		// idle lets the spinner's selection handling run before confirm reads the address.
		idle();
		click(R.id.confirm);
		// PayTask answers unpaid unless setPaid(true) was called, so payment fails. The order is
		// still created and the cart is emptied.
		awaitToast("支付失败");
		JsonObject order = ordersOf("wu").get(0).getAsJsonObject();
		// 18 × 2 = 36, written by the server without trailing zeros.
		assertEquals("36", order.get("allprice").getAsString());
		assertEquals("二号楼三层", order.get("address").getAsString());
		assertEquals(date.getSelectedItem(), order.get("receiveDate").getAsString());
		assertEquals(0, App.cartList.size());
	}

	@Test
	public void myOrdersNeedLogin()
	{
		// No loggedIn call here, so the order page shows its not-logged-in message instead of a
		// list.
		open(3, MyOrderFragment.class);
		assertEquals("尚未登录", ((TextView) view(R.id.ordermessage)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.ordermessage).getVisibility());
	}

	@Test
	public void myOrdersShowLinesAndPayUnpaidOnes() throws Exception
	{
		loggedIn("zheng");
		addToCart("2", "鱼香肉丝", "16", 3);
		// Creates the order straight on the server, with the cart serialized by Gson, so the page
		// has one unpaid order to list.
		call("createOrder", "userName", "zheng", "address", "图书馆门口", "products", new Gson().toJson(App.cartList));
		open(3, MyOrderFragment.class);
		ListView list = (ListView) view(R.id.order_listview);
		await(rows(list, 1));
		View row = row(list, 0);
		assertEquals("未支付", text(row, R.id.order_item_state));
		// 16 × 3 = 48.
		assertEquals("￥48", text(row, R.id.order_item_total));
		assertEquals("送餐地址：图书馆门口", text(row, R.id.address_textview));
		assertEquals(1, ((ListView) row.findViewById(R.id.order_item_list)).getAdapter().getCount());
		// The paid flag is static and outlives this test, so the finally block resets it and later
		// tests still get the unpaid answer.
		PayTask.setPaid(true);
		try
		{
			row.findViewById(R.id.order_item_pay).performClick();
			awaitToast("支付成功");
			assertTrue(current() instanceof MyOrderFragment);
		}
		finally
		{
			PayTask.setPaid(false);
		}
	}
}
