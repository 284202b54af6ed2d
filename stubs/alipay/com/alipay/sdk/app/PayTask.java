/*
 * Stand-in for the Alipay SDK's PayTask: the payment service is neither served nor rebuilt here.
 * It takes no money and always answers unpaid (resultStatus 6001), unless a test's own call to
 * setPaid asks for the paid answer (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
	private static boolean paid;

	public PayTask(Activity activity)
	{
	}

	/** For tests only. */
	public static void setPaid(boolean answerPaid)
	{
		paid = answerPaid;
	}

	public String pay(String orderInfo)
	{
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}" : "resultStatus={6001};memo={unpaid};result={}";
	}
}
