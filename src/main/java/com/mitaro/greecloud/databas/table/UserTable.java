package com.mitaro.greecloud.databas.table;

/**
 * Column names for user_table.
 */
public class UserTable {
	/**
	 * USER_TABLE
	 */
	public static final String USER_TABLE = "user_table";// USER_table

	/***
	 * user_id
	 */
	public static final String USER_ID = "uid";// user_id

	/***
	 * user_name
	 */
	public static final String USER_NAME = "uname";// user_name

	/**
	 * USER_PSW
	 */
	public static final String USER_PSW = "psw";// USER_PSW

	/**
	 * SESSION_ID
	 */
	public static final String SESSION_ID = "sessionid";// SESSION_ID

	/**
	 * Written as part of "sessionid real,wifimac text" in the CREATE statement.
	 */
	public static final String WIFI_MAC = "wifimac";// WIFI_MAC


}
