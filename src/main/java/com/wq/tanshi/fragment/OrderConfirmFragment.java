/*
 * Collects delivery details for the cart, submits them as an order, then hands the server's order
 * to pay(). On creation it fills name and phone from preferences and starts two requests whose
 * handlers fill the address and delivery-time spinners. Each spinner's listener records the chosen
 * text in addressString or dateString. The confirm button checks all four values, disables itself
 * and calls DataProtocol.createOrder, whose reply arrives in handler: an error re-enables the
 * button, while success builds the Order, copies the cart into it, pays and empties the cart.
 * onTouch offers a date-and-time picker dialog that accepts only a day after today and a lunch
 * window.
 */
package com.wq.tanshi.fragment;

import aliPay.PayFragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.wq.App;
import com.wq.tanshi.DataProtocol;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.Address;
import com.wq.tanshi.bean.Order;
import com.wq.tanshi.bean.TimeList;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DateUtils;
import com.wq.utils.DialogUtils;
import com.wq.utils.PreferencesUtils;
import com.wq.utils.StringUtils;
import com.wq.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderConfirmFragment extends PayFragment implements View.OnTouchListener {
	/**
	 * Text of the selected delivery-time item; it stays null until the time list loads and the
	 * spinner reports a selection, and while null the confirm button refuses to submit.
	 */
	String dateString;
	/**
	 * Text of the selected address item; it follows the same null rule as dateString.
	 */
	String addressString;
	EditText phone;
	EditText realName;
	Spinner address;
	Spinner date;
	Button saveBtn;
	private ArrayAdapter<String> adapterAddress;
	private ArrayAdapter<String> adapterDate;
	/**
	 * Replaced wholesale by the server's time list in timeHandler before initDate binds it.
	 */
	private List<String> datelist = new ArrayList<String>();
	/**
	 * Replaced wholesale by the server's address list in addressHandler before init binds it.
	 */
	private List<String> list = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setTitle("订单确认");
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_order_confirm,
				container, false);
		phone = (EditText) rootView.findViewById(R.id.phone);
		address = (Spinner) rootView.findViewById(R.id.address);
		realName = (EditText) rootView.findViewById(R.id.realName);
		date = (Spinner) rootView.findViewById(R.id.reciver_date);
		phone.setText(PreferencesUtils.getString(getActivity(), "phone", ""));
		realName
				.setText(PreferencesUtils.getString(getActivity(), "realName",
						""));
		saveBtn = (Button) rootView.findViewById(R.id.confirm);
		saveBtn.setOnClickListener(listener);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_back);
		setHasOptionsMenu(true);
		list.add("正在获取地址");
		// Both requests run at once. Each handler builds its own spinner adapter only on success,
		// so either spinner can stay unbound if its request fails.
		DataProtocol.addressList(addressHandler);
		DataProtocol.timeList(timeHandler);
		return rootView;
	}

	@SuppressLint("SimpleDateFormat")
	void initDate() {
		adapterDate = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, datelist);
		adapterDate
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		date.setAdapter(adapterDate); 
		date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				dateString = adapterDate.getItem(position);
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
	}
	Address addresses = new Address();

	/**
	 * Binds list to the address spinner. Like initDate, it must run after the list is replaced by
	 * the parsed addresses.
	 */
	void init() {
		adapterAddress = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, list);
		adapterAddress.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		address.setAdapter(adapterAddress);
		address.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				addressString = adapterAddress.getItem(position);
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Checks name, phone, date and address in that order and stops at the first empty one with a
	 * toast. The order is sent only when all four are present.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideBoard();
			switch (v.getId()) {
			case R.id.confirm:
				String name = realName.getText().toString();
				String phones = phone.getText().toString();
				if (StringUtils.isEmpty(name)) {
					ToastUtils.show(getActivity(), "收货人姓名不可为空");
					return;
				}
				if (StringUtils.isEmpty(phones)) {
					ToastUtils.show(getActivity(), "收货人电话不可为空");
					return;
				}
				if (StringUtils.isEmpty(dateString)) {
					ToastUtils.show(getActivity(), "送餐日期不可为空");
					return;
				}
				if (StringUtils.isEmpty(addressString)) {
					ToastUtils.show(getActivity(), "送餐地址不可为空");
					return;
				}
				// Disabled before the request so repeated taps cannot create duplicate orders;
				// only the error branch of handler turns it back on.
				saveBtn.setClickable(false);
				// The user name comes from preferences, not from the form, and the reply is
				// delivered to handler.
				DataProtocol.createOrder(dateString, App.cartList, phones,
						PreferencesUtils.getString(getActivity(), "userName"),
						addressString, name, handler);
				DialogUtils.showProgress(getActivity(), "提示", "订单保存中.....");
			}
		}
	};
	Order order=new Order();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, msg.getData().getString("res"));
			DialogUtils.dimissProgress();
			switch (msg.what) {
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				saveBtn.setClickable(true);
				break;
			case AppConstant.SUCCESS:
				// conver parses the raw response, and the order itself sits in its data field, so
				// the result is unwrapped before use.
				order=(Order) order.conver(msg.getData().getString("res"));
				order=order.data;
				ToastUtils.show(getActivity(), "保存成功");
				// allprice holds payMoney as text, e.g. a payMoney of 25.5 becomes "25.5".
				order.allprice=order.payMoney+"";
				// The cart items are copied into a fresh list before pay, and App.cartList is then
				// pointed at a new empty list, so the order keeps its products.
				order.products=new ArrayList<>();
				order.products.addAll(App.cartList);
				pay(order);
				App.cartList = new ArrayList<>();
				break;
			}

		}
	};
	/**
	 * On success it replaces list with the parsed addresses and binds the spinner. On error it
	 * only shows a toast, and the spinner stays unbound.
	 */
	Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.dimissProgress();
			switch (msg.what) {
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				break;
			case AppConstant.SUCCESS:
				addresses = (Address) addresses.conver(msg.getData().getString(
						"res"));
				list = addresses.data;
				init();
				break;
			}
		}
	};
	TimeList times = new TimeList();
	/**
	 * Same flow as addressHandler, but for delivery times, which are stored in datelist and bound
	 * by initDate.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.dimissProgress();
			switch (msg.what) {
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				break;
			case AppConstant.SUCCESS:
				times = (TimeList) times.conver(msg.getData().getString(
						"res"));
				datelist = times.data;
				initDate();
				break;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		hideBoard();
		boolean handled = false;
		// The home arrow opens the cart page through replace; any other item falls through to the
		// parent.
		if (item.getItemId() == android.R.id.home) {
			replace(AppConstant.PAGE_CART);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View view = View.inflate(getActivity(), R.layout.date_time_dialog,
					null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.datePicker1);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.timePicker1);
			builder.setView(view);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// The pickers start at one day past today and at 12:00, a time inside the accepted
			// window.
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH) + 1, null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(12);
			timePicker.setCurrentMinute(0);
			builder.setTitle("选取送货时间");
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					StringBuffer sb = new StringBuffer();
					String dates = DateUtils.format(new Date(),
							"yyyy-MM-dd H:m");
					String selt = String.format("%d-%02d-%02d",
							datePicker.getYear(), datePicker.getMonth() + 1,
							datePicker.getDayOfMonth());
					// This is a string comparison. Picking today gives selt equal to the start of
					// dates, and since dates is longer it compares greater, so the pick is
					// rejected. A later day compares greater than dates and passes.
					if (dates.compareTo(selt) >= 0) {
						ToastUtils.show(getActivity(), "选择日期必须大于当日");
						return;
					} else {
						String seld = String.format("%02d:%02d",
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						// Zero-padded "HH:mm" strings sort in time order, so the window is
						// inclusive: 11:30 and 13:00 pass, 12:05 passes, and 13:01 or 09:45 is
						// rejected.
						if (seld.compareTo("11:30") >= 0
								&& seld.compareTo("13:00") <= 0) {
							sb.append(selt).append(" ").append(seld);
							dialog.cancel();
						} else {
							ToastUtils.show(getActivity(), "送餐时间必须介于11:30-13:00之间");
							return;
						}
					}
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
 
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
