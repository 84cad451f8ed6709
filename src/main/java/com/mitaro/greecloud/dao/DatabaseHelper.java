/*
 * Creates and versions the app's SQLite database. getInstance builds one shared helper from the
 * global context. SQLiteOpenHelper then calls onCreate on a new file, or onUpgrade when the stored
 * version is below DATABASE_VERSION. Both paths run createTables, which executes the CREATE
 * statements for eight tables. An upgrade first drops every table with dropAllTables, so existing
 * rows are discarded rather than migrated. Other classes hold string constants naming these tables
 * and columns.
 */
package com.mitaro.greecloud.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitaro.greecloud.application.GlobalContext;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * File name of the database on the device; a different name would open a separate, empty
	 * database instead of the existing one.
	 */
	private static final String DATABASE_NAME = "greelcloud.db";
	private SQLiteDatabase wsd;

	/**
	 * Raising this number triggers onUpgrade, which wipes all tables including user_table.
	 */
	private static final int DATABASE_VERSION = 16;

	// 创建SQLite的规则
	private static final String CREATE_DEFINESCENE_TABLE_SQL = "create table defineScene_table("
			+ "_id integer primary key autoincrement,"
			+ "sceneicon text,"
			+ "scenename text,"
			+ "flag real,"
			+ "ss_id real,"
			+ "up_time text,"
			+ "del_ids text,"
			+ "s_url text,"
			+ "session_id real)";

	/**
	 * control_mac is NOT NULL UNIQUE, so inserting a second row with the same MAC fails; ip and
	 * port must also be given on every insert.
	 */
	private static final String CREATE_CENTER_CONTROL_TABLE = "create table control_table( "
			+ "control_id integer primary key autoincrement,"
			+ "control_name text,"
			+ "control_mac text NOT NULL UNIQUE,"
			+ "ip text NOT NULL ,"
			+ "port text NOT NULL,"
			+ "protocol_version text,"
			+ "ip_version text,"
			+ "device_type text,"
			+ "device_no text, "
			+ "net_type text, "
			+ "user_id text,"
			+ "device_statu text"
			+ ");";

	private static final String CREATE_GROUP_TABLE = "create table group_table("
			+ "group_id integer primary key autoincrement," + "group_no text,"
			+ "group_icon_path text," + "group_name text,"
			+ "room_list text);";

	/**
	 * room_name and room_mac are each UNIQUE, so no two rooms may share a name or a MAC.
	 */
	private static final String CREATE_ROOM_TABLE = "create table room_table("
			+ "id integer primary key autoincrement," + "room_id text ,"
			+ "room_name text NOT NULL UNIQUE,"
			+ "room_mac text NOT NULL UNIQUE," + "room_icon_path text,"
			+ "room_sn text," + "wifi_host_mac text," + "statu_id text);";

	private static final String CREATE_USER_TABLE = "create table user_table("
			+ "uid integer primary key autoincrement,"

			+ "uname text NOT NULL UNIQUE," + "psw text,"
			+ "sessionid real,wifimac text);";

	private static final String CREATE_SCHEDULE_TABLE = "create table  schedule_table("
			+ "_id integer primary key autoincrement,"
			+ "schedule_id text," + "schedule_name text,"+ "create_time text," + "wifi_mac text);";

	/**
	 * secneid is declared as a foreign key to defineScene_table(_id); SQLite checks it only when
	 * foreign key enforcement is turned on for the connection.
	 */
	private static final String CREATE_OPERATE_LIST = "create table operate_table("
			+ "_id integer primary key autoincrement," + "cmdlist text,"
			+ "objlist text," + "secneid integer , "
			+ "constraint fk_secne foreign key(secneid)  references defineScene_table(_id))";
	
	private static final String CREATE_EXCEPTION_TABLE_SQL = "create table exception_day_table("
			+ "eid integer primary key autoincrement," 
			+ "year text," 
			+ "month text," 
			+ "day text,"
			+ "schedule_id text);";

	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static DatabaseHelper singleton = null;
	
	/**
	 * Same strings as the ExceptionDayTable column constants.
	 */
	public static final String SCHEDULE_ID = "schedule_id";
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY = "day";

	/**
	 * @return DatabaseHelper instance
	 */
	public synchronized static DatabaseHelper getInstance() {
		// The method is synchronized on the class, so two threads making the first call at once
		// still build only one helper.
		if (singleton == null) {
			singleton = new DatabaseHelper(GlobalContext.getInstance());
		}
		return singleton;
	}

	/**
	 * DatabaseHelper
	 * 
	 * @param context
	 */
	private DatabaseHelper(Context context) {
		// The null factory selects the default cursor. When the database is opened,
		// SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file to choose
		// between onCreate and onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops everything before recreating, so createTables never meets an existing table
		// and its plain CREATE statements do not fail.
		dropAllTables(db);
		createTables(db);
	}

	/**
	 * IF EXISTS lets this run on databases from older versions that lack some of these tables.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS defineScene_table");
		db.execSQL("DROP TABLE IF EXISTS control_table");
		db.execSQL("DROP TABLE IF EXISTS group_table");
		db.execSQL("DROP TABLE IF EXISTS room_table");
		db.execSQL("DROP TABLE IF EXISTS user_table");
		db.execSQL("DROP TABLE IF EXISTS  schedule_table");
		db.execSQL("DROP TABLE IF EXISTS operate_table");
		db.execSQL("DROP TABLE IF EXISTS exception_day_table");
	}

	/**
	 * defineScene_table is created before operate_table, whose foreign key refers to its _id; the
	 * println calls echo three of the statements to standard output.
	 */
	private void createTables(SQLiteDatabase db) {
	    System.out.println("gg主表" + CREATE_DEFINESCENE_TABLE_SQL);
		db.execSQL(CREATE_DEFINESCENE_TABLE_SQL);
		System.out.println("tab "+ CREATE_DEFINESCENE_TABLE_SQL);
		db.execSQL(CREATE_CENTER_CONTROL_TABLE);
		db.execSQL(CREATE_GROUP_TABLE);
		db.execSQL(CREATE_ROOM_TABLE);
		db.execSQL(CREATE_USER_TABLE);
		System.out.println("create 用户表"+ CREATE_USER_TABLE);
		db.execSQL(CREATE_SCHEDULE_TABLE);
		System.out.println("gg-子表》》" + CREATE_OPERATE_LIST);
		db.execSQL(CREATE_OPERATE_LIST);
		db.execSQL(CREATE_EXCEPTION_TABLE_SQL);
	}

}
