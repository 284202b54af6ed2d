/*
 * Gson model for discount activities: one instance holds one activity's fields, while a parsed
 * reply holds its list of activities in data.
 */
package com.wq.tanshi.bean;

import java.util.List;

public class Activities extends Result
{
	public String image; //活动图片
	public String homeTitle; //活动简介
	public String detailTitle; //活动名称
	public String detailContent; //活动内容

	public List<Activities> data;
}
