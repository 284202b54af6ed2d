/*
 * Shows one menu item in a dialog and lets the user pick a quantity and add the item to the shared
 * cart. onCreate builds a Product from the FoodMenu and fills the views. onClick then changes that
 * same Product's productNum, or appends it to App.cartList and closes, and it refreshes the
 * quantity field after every click.
 */
package com.wq.tanshi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wq.App;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.FoodMenu;
import com.wq.tanshi.bean.Product;
import com.wq.utils.ImageUtil;
import com.wq.utils.ToastUtils;

public class OrderDialog extends Dialog implements View.OnClickListener{


    EditText num;
    protected Button order;
    protected ImageButton add;
    protected ImageButton reduce;
    FoodMenu menu;
    Product product;
    Context context;

    public OrderDialog(Context context,
                       FoodMenu menu) {
        super(context);
        this.context=context;
        this.menu=menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before setContentView. The transparent background
        // leaves only the layout's own drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        product=new Product();
        product.init(menu);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_dialog);
        TextView title= (TextView) findViewById(R.id.menu_title);
        title.setText(menu.title);
        TextView content= (TextView) findViewById(R.id.content);
        content.setMovementMethod(new ScrollingMovementMethod());
        content.setVerticalScrollBarEnabled(false);
        content.setText(menu.content);
        TextView price= (TextView) findViewById(R.id.price);
        price.setText("￥"+menu.price);
        ImageView img= (ImageView) findViewById(R.id.head_image);
        ImageUtil.DisplayImage(menu.image,img);
        num=(EditText) findViewById(R.id.num);
        // The field is disabled, so the quantity changes only through the add and reduce buttons.
        num.setEnabled(false);
        num.setText("1");
        num.setSelection(1);

        ImageView close=(ImageView) findViewById(R.id.close);
        order=(Button)findViewById(R.id.order);
         add=(ImageButton)findViewById(R.id.ImageButtonAdd);
         reduce=(ImageButton)findViewById(R.id.imageButtonReduce);
        order.setOnClickListener(this);
        add.setOnClickListener(this);
        reduce.setOnClickListener(this);
        close.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order:
                // Adds the Product object itself, so the cart entry carries the quantity chosen at
                // that moment.
                App.cartList.add(product);
                ToastUtils.show(context, "已加入购物车");
                dismiss();
                break;
            case R.id.ImageButtonAdd:
                product.productNum++;
                break;
            case R.id.imageButtonReduce:
                // The quantity never drops below zero: from 1 a tap gives 0, and further taps
                // leave it at 0.
                if(product.productNum>0)product.productNum--;
                break;
            case R.id.close:
                this.dismiss();
                break;
        }
        // Runs after every button, including close and order after dismiss. The cursor is kept at
        // the end of the text, e.g. 10 puts it at index 2.
        num.setText(String.valueOf(product.productNum));
        num.setSelection(String.valueOf(product.productNum).length());
    }
}
