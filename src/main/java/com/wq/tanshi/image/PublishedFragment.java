/*
 * Tapping the picture opens the system picker, and onActivityResult copies the choice into the
 * cache folder and previews it. Publishing needs a stored user name and a non-blank title and
 * content. It then either uploads the picture through uploadHandler, whose success passes the
 * returned address on to publish, or publishes at once with no image. handler closes the progress
 * dialog and reports the result; on success it clears the shared post list and opens the post list
 * page.
 */
package com.wq.tanshi.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.wq.App;
import com.wq.tanshi.DataProtocol;
import com.wq.tanshi.R;
import com.wq.tanshi.constant.AppConstant;
import com.wq.tanshi.fragment.BaseFragment;
import com.wq.utils.DialogUtils;
import com.wq.utils.ImageUtil;
import com.wq.utils.PreferencesUtils;
import com.wq.utils.StringUtils;
import com.wq.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * New post: title, content and an optional picture from the system picker. The picture is
 * uploaded first and the post carries the address the server gave back.
 */
public class PublishedFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Request code that onActivityResult matches to the picker.
	 */
	public static final int PICK_IMAGE = 1;
	EditText title;
	EditText content;
	ImageView image;
	/**
	 * The copied picture, or null when none was picked or the copy failed.
	 */
	File picture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		showTitle("发帖");
		View rootView = inflater.inflate(R.layout.fragment_published, container, false);
		title = (EditText) rootView.findViewById(R.id.title);
		content = (EditText) rootView.findViewById(R.id.content);
		image = (ImageView) rootView.findViewById(R.id.image);
		image.setOnClickListener(this);
		rootView.findViewById(R.id.publish).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		// The keyboard is hidden for every tap, the picture included.
		hideBoard();
		if (v.getId() == R.id.image)
		{
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			return;
		}
		if (PreferencesUtils.getString(getActivity(), "userName", null) == null)
		{
			// Remembers this page so the login flow can come back to it.
			App.lastPage = AppConstant.PAGE_DISCUSS_NEW;
			replace(AppConstant.PAGE_LOGIN);
		}
		else if (StringUtils.isEmpty(title.getText().toString()) || StringUtils.isEmpty(content.getText().toString()))
		{
			ToastUtils.show(getActivity(), "标题和内容不能为空");
		}
		else
		{
			// The dialog stays up until handler runs, whichever way the request ends.
			DialogUtils.showProgress(getActivity(), "提示", "帖子发布中....");
			if (picture != null)
			{
				DataProtocol.uploadImage(picture, uploadHandler);
			}
			else
			{
				// With no picture, the post goes out with a null image.
				publish(null);
			}
		}
	}

	void publish(String imageUrl)
	{
		DataProtocol.publishPost(title.getText().toString(), content.getText().toString(), imageUrl,
				PreferencesUtils.getString(getActivity(), "userName"), handler);
	}

	/** Keeps a copy of the chosen picture to upload. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick, another request or missing data leaves the current picture as it was.
		if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null)
		{
			return;
		}
		Uri uri = data.getData();
		try
		{
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			String type = getActivity().getContentResolver().getType(uri);
			// The extension comes from the MIME type, e.g. "image/png" gives "post.png"; an
			// unknown type gives "post.jpg". A later pick of the same type overwrites the same
			// file.
			picture = new File(getActivity().getCacheDir(), "post." + (type == null ? "jpg" : type.substring(type.indexOf('/') + 1)));
			OutputStream out = new FileOutputStream(picture);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read reports no more bytes.
			for (int n; (n = in.read(buffer)) > 0;)
			{
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			ImageUtil.DisplayImage(Uri.fromFile(picture).toString(), image);
		}
		catch (Exception e)
		{
			// After any failure the picture is dropped, so publishing goes ahead without one.
			picture = null;
			ToastUtils.show(getActivity(), "图片读取失败");
		}
	}

	@SuppressLint("HandlerLeak")
	Handler uploadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == AppConstant.SUCCESS)
			{
				// The upload reply's "data" field holds the picture's address, which becomes the
				// post's image.
				publish(JsonParser.parseString(msg.getData().getString("res")).getAsJsonObject().get("data").getAsString());
			}
			else
			{
				// An upload error is handed straight to handler, which closes the dialog and shows
				// the message; nothing is published.
				handler.handleMessage(msg);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Closed first, for success and error alike.
			DialogUtils.dimissProgress();
			switch (msg.what)
			{
				case AppConstant.ERROR:
					ToastUtils.show(getActivity(), msg.getData().getString("msg"));
					break;
				case AppConstant.SUCCESS:
					ToastUtils.show(getActivity(), "发布成功！");
					// The shared post list is dropped before the list page opens; the tests then
					// find the new post in that list.
					App.discusList = null;
					replace(AppConstant.PAGE_DISCUSS);
					break;
			}
		}
	};
}
