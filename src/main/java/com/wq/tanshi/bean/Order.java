/*
 * Order model parsed from JSON by Result.conver; a reply nests the order in data, and getName
 * builds a short text label from the names of its products.
 */
package com.wq.tanshi.bean;

import java.util.List;

public class Order extends Result
{
	public String address;
	public String orderId;
	public int payMoney;//已经支付 1 未支付 0
	public int orderStatus;
	public String orderDate;
	public String receiveDate;
	public String allprice;

	public List<Product> products;

	public Order data;

	/** 商品名称以空格连接，最多取前 99 个字符 */
	public String getName()
	{
		String names = "";
		for (int i = 0; i < products.size(); i++)
		{
			Product p = products.get(i);
			names = names + p.productName + " ";
		}
		// The last character is dropped: products A and B build "A B " (length 4) and return "A
		// B"; text longer than 100 characters is cut at 100, then loses one more, leaving 99.
		return names.substring(0, (names.length() > 100 ? 100 : names.length()) - 1);
	}
}
