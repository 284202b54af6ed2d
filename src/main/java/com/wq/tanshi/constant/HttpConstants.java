/*
 * Status strings of server replies and the base address of the interface; SUCCESS matches the
 * check in Result.isSuccess, and ERROR matches the status of its parse-failure fallback.
 */
package com.wq.tanshi.constant;

public class HttpConstants {
	public static final String SUCCESS = "1";
	public static final String ERROR = "5000";

	public static final String URL = "https://api.food-order.example/Interface/";
}
