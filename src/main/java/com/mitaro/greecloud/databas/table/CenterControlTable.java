/*
 * Holds the table and column names of control_table, as created in DatabaseHelper, so queries and
 * ContentValues keys can use constants instead of literal text.
 */
package com.mitaro.greecloud.databas.table;

public class CenterControlTable {
	/**
	 * center_control_table
	 */
	public static final String CENTER_CONTROL_TABLE = "control_table";// center_control_table

	/***
	 * control_id
	 */
	public static final String CONTROL_ID = " control_id";// control_id

	/***
	 * control_name
	 */
	public static final String CONTROL_NAME = "control_name";// control_name

	/***
	 * control_mac
	 */
	public static final String CONTROL_MAC = "control_mac";// control_mac

	/**
	 * Maps to the ip column, which is NOT NULL, as is port under CONTROL_PORT; an insert without
	 * either value fails.
	 */
	public static final String CONTROL_IP = "ip";// ip

	/***
	 * protocol_version
	 */
	public static final String PROTOCOL_VERSION = "protocol_version";// protocol_version

	/***
	 * ip_version
	 */
	public static final String IP_VERSION = "ip_version";// ip_version

	
	/***
	 * device_type
	 */
	public static final String DEVICE_TYPE = "device_type";// device_type
	
	
	/***
	 * device_no
	 */
	public static final String DEVICE_NO = "device_no";// device_no
	/**
	 * net_type
	 */
	public static final String NET_TYPE = " net_type";
	
	
	/***
	 * user_id
	 */
	public static final String USER_ID = " user_id";// user_id
		
	/**
	 * device_statu
	 */
	public static final String DEVICE_STATU= "device_statu";// device_statu
	
	/**
	 * port
	 */
	public static final String CONTROL_PORT = "port";
	
}
