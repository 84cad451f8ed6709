/*
 * Maps constant names to the columns of defineScene_table. SID is the autoincrement key "_id",
 * which operate_table rows point to through secneid. FLAG, SERVICE_SECNEID and SESSION_ID name
 * REAL columns, so numbers stored in them are read back as floating point values.
 */
package com.mitaro.greecloud.databas.table;

/**
 * 用于存储scenetable
 */
public class SceneTable {

	public static final String TABLE_NAME = "defineScene_table";

	/**
	 * sid
	 */
	public static final String SID = "_id";

	/**
	 * secne_icon_path
	 */
	public static final String SECNE_ICON_PATH = "sceneicon";

	/**
	 * secne_name
	 */
	public static final String SECNE_NAME = "scenename";
	/**
	 * flag
	 */
	public static final String FLAG = "flag";

	/**
	 * service_secneid
	 */
	public static final String SERVICE_SECNEID = "ss_id";

	/**
	 * update_time
	 */
	public static final String UP_TIME = "up_time";

	/**
	 * Del Ids
	 */
	public static final String DEL_IDS = "del_ids";

	/**
	 * IMG_URL
	 */
	public static final String IMG_URL = "s_url";

	/**
	 * session id
	 */
	public static final String SESSION_ID = "session_id";

}
