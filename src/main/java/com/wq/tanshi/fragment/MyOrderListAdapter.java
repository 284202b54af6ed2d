/*
 * Turns orders into list rows showing date, status, address, total and each order's products in a
 * nested list. setList keeps the adapter on a non-null list, so the count and item calls work
 * before any reply. Unpaid orders get a pay button that hands the order back to the owning
 * MyOrderFragment by calling its pay method.
 */
package com.wq.tanshi.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wq.tanshi.R;
import com.wq.tanshi.bean.Order;
import com.wq.tanshi.bean.Product;
import com.wq.widget.OrderListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private MyOrderFragment mContext;
    private List<Order> orders;

    public MyOrderListAdapter(MyOrderFragment context, List<Order> list) {
        mContext = context;
        inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setList(list);
    }

    /**
     * A null list becomes a new empty one; a non-null one is kept as given, not copied.
     */
    public void setList(List<Order> list) {
        if (list != null) {
            orders = list;
        } else {
            orders = new ArrayList<Order>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        // Newly inflated rows cache their views in a ViewHolder tag, so recycled rows skip the
        // lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_order_item, null);
            vh = new ViewHolder();
            vh.timeText = (TextView) view.findViewById(R.id.order_item_time);
            vh.stateText = (TextView) view.findViewById(R.id.order_item_state);
            vh.totalText = (TextView) view.findViewById(R.id.order_item_total);
            vh.addressText = (TextView) view.findViewById(R.id.address_textview);
            vh.payBtn = (Button) view.findViewById(R.id.order_item_pay);
            vh.listView = (OrderListView) view.findViewById(R.id.order_item_list);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final Order order = orders.get(i);
        // A missing date or total shows as empty text; the total gets a yuan sign only when
        // present, so "35" shows as "￥35".
        vh.timeText.setText(order.orderDate == null ? "" : order.orderDate);
        vh.stateText.setText(getState(order.orderStatus));
        vh.addressText.setText("送餐地址："+order.address);
        vh.totalText.setText(order.allprice == null ? "" : "￥" + order.allprice);
        // Only status 0 shows the pay button; visibility is set in both branches because a
        // recycled row may have had it shown.
        if (order.orderStatus == 0) {
            vh.payBtn.setVisibility(View.VISIBLE);
            vh.payBtn.setTag(order);
            // The listener captures this row's order, so each rebind points the button at the
            // order now shown.
            vh.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.pay(order);
                }
            });
        } else {
            vh.payBtn.setVisibility(View.GONE);
        }


        setListView(vh.listView, order);
        return view;
    }

    /**
     * Each bind builds a fresh detail adapter for the nested list, with an empty product list when
     * the order has none.
     */
    private void setListView(OrderListView listView, Order order) {
        List<Product> list = order.products;
        if (list == null) {
            list = new ArrayList<Product>();
        }
        OrderDetailAdapter adapter = new OrderDetailAdapter(mContext.getActivity(), list);
        listView.setAdapter(adapter);
    }

    /**
     * Maps -1, 0 and 1 to expired, unpaid and paid labels; any other value gives null.
     */
    private String getState(int status) {
        String state = null;
        if (-1 == status) {
            state = "已过期";
        } else if (0 == status) {
            state = "未支付";
        } else if (1 == status) {
            state = "已支付";
        }
        return state;
    }

    private class ViewHolder{
        public TextView timeText;
        public TextView stateText;
        public TextView totalText;
        public TextView addressText;
        public Button payBtn;
        public OrderListView listView;
    }
}
