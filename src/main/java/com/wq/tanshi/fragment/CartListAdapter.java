/*
 * Cart list adapter that edits the product list it was given in place. Each row shows name, unit
 * price, count and line total, with buttons to raise or lower the count and an image that removes
 * the product. After each change, notifyData redraws the list, puts the new grand total into the
 * shared sum view and swaps the cart and empty-message views. Prices are strings and must parse as
 * doubles for every total.
 */
package com.wq.tanshi.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wq.tanshi.R;
import com.wq.tanshi.bean.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CartListAdapter extends BaseAdapter
{
	TextView sumAmt;
	BaseFragment context;
	List<Product> productList;
	/**
	 * "#.00" always prints two decimals but drops a zero integer part: 25 gives "25.00" and 0.5
	 * gives ".50".
	 */
	DecimalFormat df = new DecimalFormat("#.00");
	View message;
	View cart;

	private ViewHolder viewHolder;
	List<ViewHolder> viewList = new ArrayList<ViewHolder>();
	private LayoutInflater mInflater;

	public void setData(List<Product> productList)
	{
		this.productList = productList;
		notifyDataSetChanged();
	}

	public void notifyData()
	{
		notifyDataSetChanged();

		// Sums price × count over all rows; e.g. "12.5" ×2 plus "3" ×1 gives 28.0, shown as
		// "￥28.0" through String.valueOf.
		double sum = 0;

		for (int i = 0; i < this.getCount(); i++)
		{
			Product item = productList.get(i);
			double price = Double.valueOf(item.price);
			double num = Double.valueOf(item.productNum);
			sum = sum + (price * num);
		}

		sumAmt.setText("￥" + String.valueOf(sum));

		if (productList != null && productList.size() > 0)
		{
			cart.setVisibility(View.VISIBLE);
			message.setVisibility(View.GONE);
		}
		else
		{
			// An empty cart turns off the options menu, which removes the "下一步" item.
			context.setHasOptionsMenu(false);
			cart.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
		}
	}

	public CartListAdapter(BaseFragment context, List<Product> productList, TextView sumAmt, View message, View cart)
	{
		this.context = context;
		this.productList = productList;
		this.sumAmt = sumAmt;
		this.message = message;
		this.cart = cart;
		mInflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Same total as in notifyData, computed once here; CartFragment sets the initial
		// visibility itself.
		double sum = 0;

		for (int i = 0; i < this.getCount(); i++)
		{
			Product item = productList.get(i);
			double price = Double.valueOf(item.price);
			double num = Double.valueOf(item.productNum);
			sum = sum + (price * num);
		}

		this.sumAmt.setText("￥" + String.valueOf(sum));
	}

	public int getCount()
	{
		return productList.size();
	}

	public Object getItem(int item)
	{
		return productList.get(item);
	}

	public long getItemId(int id)
	{
		return id;
	}

	public static class ViewHolder
	{
		public TextView title;
		public ImageView image;
		public TextView num;
		public TextView price;
		public TextView productSum;
		public TextView content;

		public ImageButton imageButtonAdd;
		public ImageButton imageButtonReduce;
	}

	public int getSelectItem()
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.fragment_cart_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.product_title);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);
			viewHolder.price = (TextView) convertView.findViewById(R.id.product_price);
			viewHolder.productSum = (TextView) convertView.findViewById(R.id.product_sum);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.head_image);

			viewHolder.imageButtonReduce = (ImageButton) convertView.findViewById(R.id.imageButtonReduce);
			viewHolder.imageButtonAdd = (ImageButton) convertView.findViewById(R.id.imageButtonAdd);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Listeners are rebound on every call, because a recycled row now shows a different
		// position and product.
		final Product p = productList.get(position);
		double sum = 0;
		double price = Double.valueOf(p.price);
		double num = Double.valueOf(p.productNum);

		sum = sum + (price * num);

		viewHolder.title.setText(p.productName);
		viewHolder.price.setText(p.price);
		viewHolder.num.setText(String.valueOf(p.productNum));
		viewHolder.productSum.setText(df.format(sum));

		// clicking the image removes the product from the cart
		viewHolder.image.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Removes by the position captured when this row was bound; notifyData then
				// rebinds all rows with fresh positions.
				productList.remove(position);
				notifyData();
			}
		});

		viewHolder.imageButtonReduce.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The count stops at 0; the product stays in the cart with a zero line total.
				if (p.productNum > 0)
				{
					p.productNum--;
				}

				notifyData();
			}
		});

		viewHolder.imageButtonAdd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The count has no upper bound.
				p.productNum++;

				notifyData();
			}
		});

		return convertView;
	}
}
