package com.mitaro.greecloud.databas.table;

/**
 * Column names for room_table.
 */
public class RoomTable {
	/***
	 * room_table
	 */
	public static final String ROOM_TABLE = "room_table";// room_table

	/***
	 * id
	 */
	public static final String _ID = "id";// id
	
	/***
	 * room_id
	 */
	public static final String ROOM_ID = "room_id";// room_id

	/***
	 * room_name
	 */
	public static final String ROOM_NAME = "room_name";// room_name
	/**
	 * room_mac
	 */
	public static final String ROOM_MAC = "room_mac";// room_mac
	/**
	 * ROOM_ICON_PATH
	 */
	public static final String ROOM_ICON_PATH = "room_icon_path";// room_icon_path

	/***
	 * ROOM_SN
	 */
	public static final String ROOM_SN = "room_sn";// room_sn

	/**
	 * WIFI_HOST_MAC
	 */
	public static final String WIFI_HOST_MAC = "wifi_host_mac";// wifi_host_mac
	

	/**
	 * room_table has no such column, so any query using it fails.
	 */
	public static final String COMMUNICATION_MODE = "communication_mode";// communication_mode

	
	/**
	 * STATU_ID
	 */
	public static final String STATU_ID = "statu_id";// statu_id
	


}
