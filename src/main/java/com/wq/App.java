package com.wq;

import com.wq.tanshi.bean.Discuss;
import com.wq.tanshi.bean.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Static state shared by the fragments.
 */
public class App
{
	/** Page to go back to after login or help; -1 for none. */
	public static int lastPage = -1;
	/** Paging of posts and replies: from and to are list positions, a page holds pagSize. */
	public static int pagSize = 20;
	public static int from = 0;
	public static int to = pagSize;
	public static List<Product> cartList = new ArrayList<Product>();
	/** Id of the last saved order. */
	public static String id;
	/** The post being shown and the post list it was opened from. */
	public static Discuss discuss;
	public static List<Discuss> discusList;
}
