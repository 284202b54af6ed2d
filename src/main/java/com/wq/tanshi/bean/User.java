/*
 * User account model; a parsed reply carries the user record nested in data, next to Result's
 * status fields.
 */
package com.wq.tanshi.bean;

public class User extends Result
{
	public String userName;
	public String userPsw;
	public String realName;
	public String sign;//0未登录 1登陆第三方 2登陆系统
	public String address;
	
	public String email;
	public String phone;

	/** 返回信息 */
	public User data;
}
