/*
 * Supplies rows for a list of order products, one row per Product showing price, quantity, name,
 * intro and image. A null list is replaced by an empty one so counts and lookups never see null.
 * Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.wq.tanshi.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wq.tanshi.R;
import com.wq.tanshi.bean.Product;
import com.wq.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<Product> products;

    public OrderDetailAdapter(Context context, List<Product> products){
        inflater = LayoutInflater.from(context);
        setList(products);
    }
    /**
     * Swaps in a new list; a null argument yields an empty list, so getCount then returns 0.
     */
    public void setList(List<Product> products){
        if(products!=null){
            this.products = products;
        }else{
            this.products = new ArrayList<Product>();
        }
    }
    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the product.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated only when no recycled view is passed in. Otherwise its holder is
        // read from the tag, which avoids repeating the findViewById lookups.
        if(convertView==null){
            convertView  = inflater.inflate(R.layout.order_item_content, null);
            holder = new ViewHolder();
            holder.priceText = (TextView)convertView.findViewById(R.id.item_price);
            holder.numText =  (TextView)convertView.findViewById(R.id.item_number);
            holder.nameText =  (TextView)convertView.findViewById(R.id.item_name);
            holder.introText =  (TextView)convertView.findViewById(R.id.item_introduce);
            holder.iconIV = (ImageView)convertView.findViewById(R.id.item_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final Product item = products.get(position);

        // A null price or name shows as empty text. Otherwise a price of 12 shows as ￥12, and a
        // quantity of 3 shows as x3.
        holder.priceText.setText(item.price==null?"":"￥"+item.price);
        holder.numText.setText("x"+item.productNum);
        holder.nameText.setText(item.productName==null?"":item.productName);
        holder.introText.setText(item.productIntro);
        ImageUtil.DisplayImageWithListener(item.imageUrl,holder.iconIV);

        return convertView;
    }

    private class ViewHolder{
        public TextView priceText;
        public TextView numText;
        public TextView nameText;
        public TextView introText;
        public ImageView iconIV;
    }
}
