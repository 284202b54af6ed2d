package com.wq.tanshi.bean;

import java.util.List;

public class Product extends Result
{
	//	[productName]	//商品名称
	//	[productId]	//商品编号
	//	[productNum]	//商品数量
	//	[price]	//单价
	//	[productIntro]	//商品介绍
	//	[imageUrl]	//商品图片
	public List<Product> data;

	public String productName;
	public String productId;
	public int productNum;
	public String price;
	public String productIntro;
	public String imageUrl;

	/**
	 * Copies one menu entry into a cart line with quantity 1; productIntro stays unset.
	 */
	public void init(FoodMenu m)
	{
		this.productName = m.title;
		this.imageUrl = m.image;
		this.productNum = 1;
		this.price = m.price;
		this.productId = m.productid;
	}
}
