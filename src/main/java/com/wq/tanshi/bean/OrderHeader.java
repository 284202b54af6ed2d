/*
 * Reply model carrying a list of Order entries in data.
 */
package com.wq.tanshi.bean;

import java.util.List;

public class OrderHeader extends Result
{
	public List<Order> data;
}
