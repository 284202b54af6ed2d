/*
 * Dialog showing one activity's detail title, scrollable content and image, closed by its button.
 * After the image loads, a listener resizes the image view to its width using the bitmap's aspect
 * ratio. The listener then fades the view in and restores a scale type kept in a view tag.
 */
package com.wq.tanshi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wq.tanshi.R;
import com.wq.tanshi.bean.Activities;
import com.wq.utils.ImageUtil;

public class ActivityDialog extends Dialog implements android.view.View.OnClickListener
{
	Context context;
	ImageView img;

	Activities myactivity;

	/**
	 * Instantiates a new dialog showing the details of an activity
	 * 
	 * @param context
	 *            the context
	 * @param acti
	 *            the activity to be shown
	 */
	public ActivityDialog(Context context, Activities acti)
	{
		super(context);

		myactivity = acti;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView; the transparent background
		// leaves only the layout's own drawing visible.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);

		TextView t = (TextView) findViewById(R.id.activity_title);
		t.setText(myactivity.detailTitle);

		TextView content = (TextView) findViewById(R.id.content);

		// Lets the TextView scroll long content by itself, without a ScrollView, while the scroll
		// bar stays hidden.
		content.setMovementMethod(new ScrollingMovementMethod());
		content.setVerticalScrollBarEnabled(false);
		content.setText(myactivity.detailContent);

		img = (ImageView) findViewById(R.id.head_image);

		ImageUtil.DisplayImageWithListener(myactivity.image, img, animateFirstListener);

		Button close = (Button) findViewById(R.id.close);

		close.setOnClickListener(this);
	}

	/**
	 * Only the close button is registered, so any click dismisses the dialog.
	 */
	@Override
	public void onClick(View v)
	{
		dismiss();
	}

	/**
	 * One per dialog; its fields hold the dialog's last loaded image.
	 */
	private SimpleImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Static, so it holds no reference to the dialog; it keeps the last loaded uri, view and
	 * bitmap in its fields.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		String myImageUri;
		ImageView myImageView;
		Bitmap myLoadedImage;

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			this.myImageUri = imageUri;
			this.myImageView = (ImageView) view;
			this.myLoadedImage = loadedImage;
			if (loadedImage != null)
			{
				// Stretch the image to the view width, keeping its aspect ratio
				float intrinsicWidth = myLoadedImage.getWidth();
				float intrinsicHeight = myLoadedImage.getHeight();

				final int maxWidth = myImageView.getWidth();
				// Height follows the bitmap's ratio: a 400x200 bitmap in a view 600 wide gives
				// 600*200/400 = 300.
				int maxHeight = (int) ((maxWidth * intrinsicHeight) / intrinsicWidth);

				ViewGroup.LayoutParams linearParams = myImageView.getLayoutParams();
				linearParams.width = maxWidth;
				linearParams.height = maxHeight;
				myImageView.setLayoutParams(linearParams);

				// Fades the view in over 500 ms.
				FadeInBitmapDisplayer.animate(myImageView, 500);

				// The tag must hold the name of a ScaleType constant such as "FIT_XY", or
				// Enum.valueOf throws.
				if (myImageView.getTag(R.id.imageScaleType) != null)
				{
					ImageView.ScaleType scale = Enum.valueOf(ImageView.ScaleType.class,
							(String) myImageView.getTag(R.id.imageScaleType));
					myImageView.setScaleType(scale);
				}
			}
		}
	}
}
