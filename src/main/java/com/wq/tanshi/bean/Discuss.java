package com.wq.tanshi.bean;

import java.util.List;

public class Discuss extends Result
{
	public String postid;//编号
	public String title;//标题
	public String content;//内容
	public String image;//图片
	public String time;//时间
	public String author;//发表人

	/**
	 * Response wrapper: Gson fills data with the parsed Discuss items.
	 */
	public List<Discuss> data;
}
