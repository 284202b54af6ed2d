/*
 * Base of every reply model: it holds status and errorMessage, and conver turns a JSON string into
 * an instance of the caller's own runtime class. When parsing throws, conver logs the error and
 * parses a fixed error reply instead.
 */
package com.wq.tanshi.bean;

import com.google.gson.Gson;
import com.wq.utils.LOG;

public class Result
{
	public String status;
	public String errorMessage;

	/**
	 * execute success 成功与否
	 * 
	 * @return true if success
	 **/
	public boolean isSuccess()
	{
		// Compares with "1", the same value as HttpConstants.SUCCESS.
		return status.equals("1");
	}

	public Result conver(String data)
	{
		Result r = null;
		try
		{
			Gson gson = new Gson();
			// getClass() makes the result the subclass conver is called on, so callers cast it,
			// e.g. (Order) new Order().conver(s).
			r = gson.fromJson(data, getClass());
		}
		catch (Exception e)
		{
			LOG.d("GSON", "data", e);
			Gson gson = new Gson();
			// The fallback carries status "5000", the value of HttpConstants.ERROR, so isSuccess()
			// is false for it.
			r = gson.fromJson("{'status':'5000','errorMessage':'gson 格式数据错误','result':" + "{'mobile':'12123123','token':'TOKEN_PLACEHOLDER','userId':''}}",
					getClass());
		}
		return r;
	}

}
