/*
 * Holds a database file name and a version number as constants.
 */
package com.wq.tanshi.constant;

public class DbConstant {

	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "my_common.db";

}
