/*
 * Names exception_day_table and its columns, whose rows store a year, month and day as text
 * together with a schedule_id.
 */
package com.mitaro.greecloud.databas.table;

public class ExceptionDayTable {
	
	public static final String EXCEPTIONDAYTABLE = "exception_day_table";

	/***
	 * id
	 */
	public static final String EID = "eid";

	 public static final String SCHEDULE_ID = "schedule_id";
	
	/***
	 * 异常日的年
	 */
	public static final String YEAR = "year";
	
	/***
	 * 异常日的月
	 */
	public static final String MONTH = "month";
	
	/***
	 * 异常日的天
	 */
	public static final String DAY = "day";
	

}
