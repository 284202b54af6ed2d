/*
 * Lists the signed-in user's orders and lets unpaid ones be paid through the inherited
 * PayFragment. With a stored userName, onCreateView requests the orders, shows a progress dialog
 * and sets up the adapter; the handler parses the reply and passes the orders to setOrderData.
 * Without a name it shows only a not-signed-in message and makes no request.
 */
package com.wq.tanshi.fragment;

import aliPay.PayFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wq.tanshi.DataProtocol;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.Order;
import com.wq.tanshi.bean.OrderHeader;
import com.wq.tanshi.constant.AppConstant;
import com.wq.utils.DialogUtils;
import com.wq.utils.PreferencesUtils;
import com.wq.utils.ToastUtils;

import java.util.List;

public class MyOrderFragment extends PayFragment{

    private ListView mListView;
    private MyOrderListAdapter mAdapter;
    private List<Order> orderList;
    
    private TextView orderMessage;
    private TextView titleText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        mListView = (ListView) view.findViewById(R.id.order_listview);
        orderMessage = (TextView) view.findViewById(R.id.ordermessage);
        // Hidden until a reply decides whether the list is empty; its text is set below for each
        // case.
        orderMessage.setVisibility(View.GONE);

        setTitle("我的订单");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        
        setHasOptionsMenu(true);
        
        if(PreferencesUtils.getString(getActivity(), "userName", null) != null)
		{
	        DataProtocol.myOrder(PreferencesUtils.getString(getActivity(), "userName"), handler);
	        DialogUtils.showProgress(getActivity(), "提示", "订单正在路上....");
	        // orderList is still null here; the adapter turns that into an empty list until the
	        // reply arrives.
	        mAdapter = new MyOrderListAdapter(this, orderList);
	        mListView.setAdapter(mAdapter);
	        // Preset so both the empty-result and the error case show the no-orders text.
	        orderMessage.setText("尚未提交任何订单");
        }else{
        	orderMessage.setText("尚未登录");
        	 orderMessage.setVisibility(View.VISIBLE);
        }
        return view;
    }
    

    Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogUtils.dimissProgress();
			// what 0 toasts the error text and reveals the no-orders message; what 1 parses the
			// reply as an OrderHeader and takes its data list.
			switch (msg.what) {
			//ERROR
			case AppConstant.ERROR:
				ToastUtils.show(getActivity(), msg.getData().getString("msg"));
				orderMessage.setVisibility(View.VISIBLE);
				break;
			// SUCCESS
			case AppConstant.SUCCESS:
				OrderHeader headerorder = new OrderHeader();
				headerorder = (OrderHeader) headerorder.conver(msg.getData().getString("res"));
				orderList = headerorder.data;
				setOrderData();
				break;
			}
		}

	};

    private void setOrderData() {
        // Null and empty results both show the message; setList then turns null into an empty
        // list.
        if (orderList != null && orderList.size() > 0) {
            orderMessage.setVisibility(View.GONE);
        } else {
            orderMessage.setVisibility(View.VISIBLE);
        }
        mAdapter.setList(orderList);
    }
}
