/*
 * Names operate_table and its columns; secneid holds a defineScene_table _id through that table's
 * foreign key.
 */
package com.mitaro.greecloud.databas.table;

/**
 * 用于存储操作命令列表
 */
public class OperateListTable {

	public static final String OPERATE_TABLE = "operate_table";

	public static final String ID = "_id";

	public static final String CMD_LIST = "cmdlist";

	public static final String OBJ_LIST = "objlist";

	public static final String SECNE_ID = "secneid";

}
