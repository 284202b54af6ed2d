/*
 * Sends HTTP GET, form POST, raw-string POST and multipart upload requests through one lazily
 * built, shared Apache HttpClient, and returns each response body as a String. Every request
 * method calls getHttpClient, executes the request, then reads the response entity. A non-200
 * status or a caught exception becomes a status-5000 error string instead of being thrown, while a
 * response with no entity yields null. The client sits in a static field, so its connection pool
 * and cookie store carry over between calls; getCookie instead reads the Android WebView cookie
 * store.
 */
package com.wq.utils;

import android.util.Log;
import android.webkit.CookieManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils_2 {

	/**
	 * Built once by getHttpClient and then reused by every request method in this class.
	 */
	private static HttpClient customerHttpClient;

	/**
	 * Charset used to encode form parameters and to decode response bodies that declare none.
	 */
	private static final String CHARSET = "UTF-8";

	private static final String TAG = "CustomerHttpClient";
	/**
	 * 获得一个HttpClient实例，可以保持会话
	 * 
	 * @return HttpClient
	 */
	public synchronized static HttpClient getHttpClient() {
		// The method is static synchronized, so this check-then-create runs under the class lock
		// and concurrent first callers still end up with a single client.
		if (null == customerHttpClient) {
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// With Expect: 100-continue the client sends the request headers first and waits for
			// the server's go-ahead before sending a body.
			HttpProtocolParams.setUseExpectContinue(params, true);
			// 设置连接超时和 Socket 超时
			ConnManagerParams.setTimeout(params, 1000);
			// Waiting for a free pooled connection is capped at 1 s (set just above), opening a
			// socket at 180 s and each read at 190 s; get overrides the last two per request.
			HttpConnectionParams.setConnectionTimeout(params,
					180 * 1000);
			HttpConnectionParams.setSoTimeout(params, 190 * 1000);
			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// https goes through the default SSL socket factory on port 443.
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			// ThreadSafeClientConnManager lets this one client serve requests from several threads
			// at once.
			customerHttpClient = new DefaultHttpClient(conMgr, params);
			// Allows a redirect chain to revisit a URL it has already passed through, rather than
			// failing the request.
			customerHttpClient.getParams().setParameter(
					"http.protocol.allow-circular-redirects", true);
		}
		return customerHttpClient;
	}

	/**
	 * http post请求传递参数
	 * 
	 * @param url
	 *            String
	 * @param formparams
	 *            List
	 * @return String
	 */
	public static String post(String url, List<NameValuePair> formparams) {
		// formparams is encoded as an application/x-www-form-urlencoded body in UTF-8; a null list
		// sends a POST with no body at all.
		try {
			HttpPost request = new HttpPost(url);
			
			if(formparams!=null){
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					formparams, CHARSET);
				 request.setEntity(entity);
			}
			
			
			HttpClient client = getHttpClient();
			HttpResponse response = client.execute(request);
			String rtn = null;
			// Any code other than 200, including 201 or 204, lands here; a 404, for example,
			// produces the status-5000 string ending in code=404.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				rtn = "{'status':'5000','errorMessage':'网络访问异常--code=" + response.getStatusLine().getStatusCode()+"'}";
			}
			
			HttpEntity resEntity = response.getEntity();

			// A missing entity returns null even when the status was not 200, so callers must
			// check for null as well as for the error string.
			if (resEntity == null) {
				return null;
			}
			// Uses the charset from the response Content-Type when present; UTF-8 only when none
			// is given.
			// The body is read after a failed status too, which frees the connection; the caller
			// still gets the status-5000 string.
			String body = EntityUtils.toString(resEntity, CHARSET);
			return rtn == null ? body : rtn;
		} catch (UnsupportedEncodingException e) {
			// All three catches give the same status-5000 string, so a timeout and a protocol
			// error differ only in the exception message text.
			Log.d(TAG, e.getMessage());
			return "{'status':'5000','errorMessage':'网络访问异常--" + e.getMessage()+"'}";
		} catch (ClientProtocolException e) {
			return "{'status':'5000','errorMessage':'网络访问异常--" + e.getMessage()+"'}";
		} catch (IOException e) {
			return "{'status':'5000','errorMessage':'网络访问异常--" + e.getMessage()+"'}";
		}
	}
	/**
	 * data is sent as-is as the body under a form-urlencoded content type; a null data makes the
	 * StringEntity constructor throw, and the catch below turns that into the error string.
	 */
	public static String post(String url, String data) {
		try {
			HttpPost request = new HttpPost(url);
			request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			StringEntity entity = new StringEntity(data);
			request.setEntity(entity);
			HttpClient client = getHttpClient();
			HttpResponse response = client.execute(request);
			String rtn = null;
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				rtn = "{'status':'5000','errorMessage':'网络访问异常--code=" + response.getStatusLine().getStatusCode()+"'}";
			}
			
			HttpEntity resEntity = response.getEntity();

			if (resEntity == null) {
				return null;
			}
			String body = EntityUtils.toString(resEntity, CHARSET);
			return rtn == null ? body : rtn;
		} catch (Exception e) {
			LOG.e(url, "error", e);
			// This variant catches every Exception, runtime ones included, and returns the
			// status-5000 string with the exception message.
			return "{'status':'5000','errorMessage':'网络访问异常--" + e.getMessage()+"'}";
		}
	}
	/**
	 * 发送 get请求
	 * 
	 * @param url
	 *            String
	 */
	public static String get(String url) {
		try {
			HttpGet request = new HttpGet(url);
			HttpClient client = getHttpClient();
			
			// These per-request values replace the client's 180 s connect and 190 s read timeouts
			// with 13 s each, so a GET gives up well before a POST would.
			request.getParams().setParameter(
					"http.connection.timeout", 13*1000);
			request.getParams().setParameter(
					"http.socket.timeout", 13*1000);
			HttpResponse response = client.execute(request);
			String rtn = null;
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				rtn = "{'status':'5000','errorMessage':'网络访问异常--code=" + response.getStatusLine().getStatusCode()+"'}";
			}
			
			HttpEntity resEntity = response.getEntity();
			if (resEntity == null) {
				return null;
			}
			String body = EntityUtils.toString(resEntity, CHARSET);
			return rtn == null ? body : rtn;
		} catch(Exception e){
			return "{'status':'5000','errorMessage':'网络访问异常--" + e.getMessage()+"'}";
		}
	}
	

	
	/**
	 * Builds a multipart body with one part named image per file, in list order, plus the method
	 * and fileTypes text parts; the response is handled the same way as in post.
	 */
	public static String uploadFiles(String url,Map<String, String> params,ArrayList<File> files){
		String rtn = null;
		try {
			HttpClient httpClient = getHttpClient();
			HttpPost httpPost = new HttpPost(url);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// BROWSER_COMPATIBLE mode writes only the name, filename and content-type headers for
			// each part, as browsers do.
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			
	        // A null files list throws here and comes back as the error string; an empty list
	        // sends only the text parts.
	        for(File file:files){
		        builder.addBinaryBody("image", file);
	        }
	        if(params!=null){
	         // Only the method and fileTypes entries of params are sent; any other keys in the map
	         // are ignored.
	         builder.addTextBody("method", params.get("method"));
	         builder.addTextBody("fileTypes", params.get("fileTypes"));
	        }
	        HttpEntity partes=builder.build();
	        httpPost.setEntity(partes);
	        HttpResponse response = httpClient.execute(httpPost);
	        

	        
	        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				rtn = "{'status':'5000','errorMessage':'网络访问异常--code=" + response.getStatusLine().getStatusCode()+"'}";
			}
			
			HttpEntity resEntity = response.getEntity();

			if (resEntity == null) {
				return null;
			}
			String body = EntityUtils.toString(resEntity, CHARSET);
			return rtn == null ? body : rtn;

		} catch (Exception e) {
			return "{'status':'5000','errorMessage':'网络访问异常--" + e.getMessage()+"'}";

		}
	}
	
	/**
	 * Reads the cookie string for url from the WebView CookieManager, not from the shared
	 * HttpClient's cookie store.
	 */
	public static String getCookie(String url) throws Exception{
		return CookieManager.getInstance().getCookie(url);
	}
}
