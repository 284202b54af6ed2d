package com.wq.tanshi.bean;

import java.util.List;

public class FoodMenu extends Result
{
	public String title; //菜单名称
	public String price; //菜单价格
	public String image; //菜单图片
	public String productid; //菜单编号
	public String content; //菜单简介

	/**
	 * Response wrapper: Gson fills data with the parsed menu items.
	 */
	public List<FoodMenu> data;
}
