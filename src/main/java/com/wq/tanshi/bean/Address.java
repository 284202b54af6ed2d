/*
 * Reply model whose data is a plain list of strings, next to the status fields from Result.
 */
package com.wq.tanshi.bean;

import java.util.List;

public class Address extends Result
{
	public List<String> data;
}
