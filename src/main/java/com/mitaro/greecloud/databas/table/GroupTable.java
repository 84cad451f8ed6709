package com.mitaro.greecloud.databas.table;

/**
 * Column names for group_table.
 */
public class GroupTable {
	/***
	 * group_table
	 */
	public static final String GROUP_TABLE = "group_table";// group_table

	/***
	 * group_id
	 */
	public static final String GROUP_ID = "group_id";// group_id

	/***
	 * group_no
	 */
	public static final String GROUP_NO = "group_no";// group_no
	
	
	/***
	 * GROUP_ICON_PATH
	 */
	public static final String GROUP_ICON_PATH = "group_icon_path";// group_icon_path

	/***
	 * GROUP_NAME
	 */
	public static final String GROUP_NAME = "group_name";// group_name

	
	/***
	 * ROOM_LIST
	 */
	public static final String ROOM_LIST = "room_list";// room_list

}
