/*
 * Cart page: shows the products in the shared App.cartList with a running total, switching between
 * the cart layout and an empty-cart message. A "下一步" menu item appears only for a non-empty cart.
 * It leads to order confirmation when a user name is stored, and to login otherwise. The adapter
 * gets the same list object, so its edits change App.cartList itself. On SUCCESS the handler
 * parses an Order reply, stores its id in App.id and opens the confirmation page.
 */
package com.wq.tanshi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wq.App;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.Order;
import com.wq.tanshi.bean.Product;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DialogUtils;
import com.wq.utils.PreferencesUtils;
import com.wq.utils.ToastUtils;

import java.util.List;

public class CartFragment extends BaseFragment
{
	ListView cartListView;
	TextView sumAmt;
	CartListAdapter adapter;
	View message;
	View cart;

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			DialogUtils.dimissProgress();
			switch (msg.what)
			{
				case AppConstant.ERROR:
					ToastUtils.show(getActivity(), msg.getData().getString("msg"));
					break;
				case AppConstant.SUCCESS:
					Bundle b = msg.getData();
					String s = b.getString("res");
					Order r = new Order();
					// conver returns a new Order, so the template instance is discarded.
					r = (Order) r.conver(s);
					ToastUtils.show(getActivity(), "保存成功");
					App.id = r.data.orderId;
					replace(AppConstant.PAGE_ORDER_CONFIRM);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
		setTitle("购物车");

		cartListView = (ListView) rootView.findViewById(R.id.listView1);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setHasOptionsMenu(true);

		message = rootView.findViewById(R.id.layoutmessage);
		cart = rootView.findViewById(R.id.layoutcart);

		sumAmt = (TextView) rootView.findViewById(R.id.co_price);

		List<Product> productList = App.cartList;

		// Same test as in onCreateOptionsMenu, so the layout shown and the menu item agree.
		if (App.cartList != null && App.cartList.size() > 0)
		{
			cart.setVisibility(View.VISIBLE);
			message.setVisibility(View.GONE);
		}
		else
		{
			cart.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
		}

		adapter = new CartListAdapter(this, productList, sumAmt, message, cart);
		cartListView.setAdapter(adapter);

		return rootView;
	}

	public void changeDCoPrice(String sum)
	{
		// Prefixes the yuan sign, e.g. "25.0" shows as "￥25.0".
		sumAmt.setText("￥" + sum);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// CartListAdapter turns the options menu off when the cart empties, which removes this
		// item.
		if (App.cartList != null && App.cartList.size() > 0)
		{
			MenuItem miNext = menu.add("register");
			miNext.setTitle("下一步");
			miNext.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		hideBoard();
		// The item is recognised by its title, so this text must match the one set in
		// onCreateOptionsMenu.
		if ("下一步".equals(item.getTitle()))
		{
			// A stored userName counts as logged in.
			if (PreferencesUtils.getString(getActivity(), "userName") != null)
			{
				((MainActivity) getActivity()).replace(AppConstant.PAGE_ORDER_CONFIRM);
			}
			else
			{
				// Records the cart page in App.lastPage before switching to login.
				App.lastPage = AppConstant.PAGE_CART;
				replace(AppConstant.PAGE_LOGIN);
			}

		}
		return super.onOptionsItemSelected(item);
	}
}
