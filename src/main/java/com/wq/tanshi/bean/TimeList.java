/*
 * Reply model whose data is a list of strings; parsing comes from Result.conver.
 */
package com.wq.tanshi.bean;

import java.util.List;

public class TimeList extends Result
{
	public List<String> data;
}
