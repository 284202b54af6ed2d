/*
 * Every call builds a name/value form naming the server method in "method" and sends it on a fresh
 * thread through HttpUtils_2. The raw reply goes to answer, which turns it into one Message for
 * the caller's handler. uploadImage takes the same path with a file upload. The server address is
 * looked up on each request, so a changed tanshi.server property applies to the next call.
 */
package com.wq.tanshi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.wq.tanshi.bean.Product;
import com.wq.tanshi.bean.Result;
import com.wq.tanshi.constant.AppConstant;
import com.wq.tanshi.constant.HttpConstants;
import com.wq.utils.HttpUtils_2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls of the food-order server. Each request is a form post naming the call in "method", sent
 * off the main thread; the handler gets AppConstant.SUCCESS with the reply under "res", or
 * AppConstant.ERROR with its errorMessage under "msg".
 */
public class DataProtocol
{
	/** The system property "tanshi.server" points the app at another server. */
	public static String url()
	{
		// Read on every request rather than cached, which lets the tests point later calls at a
		// stub server.
		return System.getProperty("tanshi.server", HttpConstants.URL);
	}

	public static void getFoodMenu(Handler handler)
	{
		post(handler, "getFoodMenu");
	}

	public static void getActivities(Handler handler)
	{
		post(handler, "getActivities");
	}

	public static void addressList(Handler handler)
	{
		post(handler, "addressList");
	}

	public static void timeList(Handler handler)
	{
		post(handler, "timeList");
	}

	public static void login(String userName, String userPsw, Handler handler)
	{
		post(handler, "login", "userName", userName, "userPsw", userPsw);
	}

	public static void userRegister(String userName, String userPsw, String email, String phone, String realName, Handler handler)
	{
		post(handler, "userRegister", "userName", userName, "userPsw", userPsw, "email", email, "phone", phone, "realName", realName);
	}

	public static void createOrder(String receiveDate, List<Product> products, String phone, String userName, String address,
			String realName, Handler handler)
	{
		// The whole product list travels as one JSON text in the "products" field.
		post(handler, "createOrder", "receiveDate", receiveDate, "products", new Gson().toJson(products), "phone", phone, "userName",
				userName, "address", address, "realName", realName);
	}

	public static void myOrder(String userName, Handler handler)
	{
		post(handler, "myOrder", "userName", userName);
	}

	public static void postList(int from, int to, Handler handler)
	{
		// from and to go as decimal text, e.g. "0" and "20" for the first page.
		post(handler, "postList", "from", String.valueOf(from), "to", String.valueOf(to));
	}

	public static void replyPostList(int from, int to, String postid, Handler handler)
	{
		post(handler, "replyPostList", "from", String.valueOf(from), "to", String.valueOf(to), "postid", postid);
	}

	public static void replyPost(String postid, String content, String author, Handler handler)
	{
		post(handler, "replyPost", "postid", postid, "content", content, "author", author);
	}

	public static void publishPost(String title, String content, String image, String author, Handler handler)
	{
		post(handler, "publishPost", "title", title, "content", content, "image", image, "author", author);
	}

	/** Uploads a picture; the reply's data is the address at which the server then serves it. */
	public static void uploadImage(final File file, final Handler handler)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("method", "uploadImage");
				String name = file.getName();
				// The part after the last dot becomes fileTypes, e.g. "post.png" gives "png". A
				// name with no dot gives the whole name, since lastIndexOf returns -1 and -1 + 1
				// is 0.
				params.put("fileTypes", name.substring(name.lastIndexOf('.') + 1));
				ArrayList<File> files = new ArrayList<File>();
				files.add(file);
				answer(HttpUtils_2.uploadFiles(url(), params, files), handler);
			}
		}.start();
	}

	/** Sends method and the name/value pairs that follow it. */
	static void post(final Handler handler, String method, String... pairs)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", method));
		// Reads the pairs two at a time, as name then value. A trailing name with no value is
		// dropped.
		for (int i = 0; i + 1 < pairs.length; i += 2)
		{
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		// The network call blocks, so it runs on its own thread. answer posts to the handler,
		// whose handleMessage then runs on the handler's own looper.
		new Thread()
		{
			@Override
			public void run()
			{
				answer(HttpUtils_2.post(url(), params), handler);
			}
		}.start();
	}

	static void answer(String res, Handler handler)
	{
		// A null reply gives no Result, and so an ERROR carrying the fixed network message.
		Result r = res == null ? null : new Result().conver(res);
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		// SUCCESS only when the parsed status equals HttpConstants.SUCCESS. The whole raw reply,
		// not just its data, goes under "res", so each caller parses what it needs.
		if (r != null && HttpConstants.SUCCESS.equals(r.status))
		{
			msg.what = AppConstant.SUCCESS;
			b.putString("res", res);
		}
		else
		{
			msg.what = AppConstant.ERROR;
			// For a reply that parsed but failed, the server's own errorMessage is shown.
			b.putString("msg", r == null ? "网络访问异常" : r.errorMessage);
		}
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
