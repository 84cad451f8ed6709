/*
 * Shared constants: string names for events and settings, a state key, int status codes and two
 * byte flags. Any class that implements this interface, as BaseRunnable does, can use them without
 * a prefix. Every string value differs from every other, so code that compares them with equals
 * can tell each one apart. The names say what each string is for, and only some of them carry a
 * note.
 */
package com.mitaro.greecloud.wifisocket;

public interface INetWorkError {
	
	/**
	 * Interface fields are implicitly public, static and final, so these strings are compile-time
	 * constants copied into the classes that use them; changing a value means recompiling every
	 * one of those classes.
	 */
	public static final String ADD_USER_WIFI_ACTION = "com.add.user.wifi.acion";
	public static final String DEL_USER_WIFI_ACTION = "com.del.user.wifi.action";
	public static final String GET_USER_WIFI_HOST = "com.get.user.wifi.host";// 获得用户的所有主机ID
	public static final String CONFIG_WIFI = "com.config.wifi.cmd"; // 配置wifi
	public static final String GET_WIFI_HOST_USER = "com.get.wifi.host.user";// 获取MAC对应用户名
	public static final String GET_NET = "com.get.net"; // 获取主机的ip地址
	/**
	 * Unlike the dotted names around it, this is a short plain key; its note says it holds whether
	 * the communication succeeded.
	 */
	public static final String STATE = "state"; // 通信成功或失败
	public static final String ADD_GROUP_ACTION = "com.add.group.action";// 添加组的广播
	public static final String ADD_ROOM_ACTION = "com.add.room.action";// 添加房间的广播
	public final static String MASHINE_POWER_OFF_MEMORY = "com.power.off.memory.action";// 断电记忆
	public final static String MASHINE_POWER_SUPPLY_PRIORITY_ACTION = "com.power.supply.priority.action";//通电优先
	public final static String MASHINE_TIME_ACTION = "com.time.action";
	public final static String GROUP_CHANGLE_ACIOTN = "com.group.changle.action";//组变化引起的广播
	public final static String DATA_CHANGLE_ACTION ="com.data.changle.action";//数据变化引起的广播，主要用来刷新列表alter
	public final static String MASHINE_MAKE_HOT_UP_ACTION="com.make.hot.up.action";//一键制热增强广播
	public final static String MASHINE_FAST_HEAT_TEMP_DOWN_ACTION="com.fast.heat.temp.down.action";//快速制热各温度补偿
	public final static String MASHINE_HEAT_TEMP_DOWN_ACTION = "com.heat.temp.down.action";//制热各温度补偿
	public final static String MASHINE_COOL_TEMP_DOWN_ACTION = "com.cool.temp.down.action";//制冷各温度补偿
	public final static String MASHINE_DEHUMI_DOWN_ACTION = "com.dehumi.down.action";// 除湿各温度补偿
	public final static String MASHINE_DRY_ACTION = "com.dry.action";//干衣动作
	public final static String MASHINE_PROJECT_NUMBER_ACTION = "com.project.number.action";//工程编号
	public final static String MASHINE_INDOOR_ENVIRONMENT_TEMP_ACTION = "com.indoor.environment.temp.action";//室内环温
	public final static String MASHINE_QUESTION_ACTION = "com.question.acion";//机器错误动作
	public final static String MASHINE_MUTE_ACTION = "com.mute.action";//静音动作
	public final static String MASHINE_SLEEP_ACTION = "com.sleep.action";//睡眠动作
	public final static String MASHINE_SHIELD_OPEN_ACTION = "com.shield.open.action";//屏蔽开启动作
	public final static String MASHINE_SHIELD_CLOSE_ACTION = "com.shield.close.action";//屏蔽关闭动作
	public final static String MASHINE_BREATH_ACTION = "com.breath.action";//新风健康模式的活性氧
	public final static String MASHINE_DEHUMI_FORBID_HEAT_ACTION = "com.dehumi.forbid.auxiliary.heating.action";//低温除湿下禁用辅热
	public final static String MASHINE_MAKEHOT_FORBID_HEAT_ACTION = "com.makehot.forbid.auxiliary.heating.action";//一键制热下禁用辅热
	public final static String MASHINE_HEALTH_ACTION = "com.health.action";//健康处理
	/**
	 * LOGIN, REGISTER and the two UPDATE names use a com.mitaro.gree prefix, unlike the plain com.
	 * names around them.
	 */
	public final static String LOGIN_ACTION = "com.mitaro.gree.login";
	public final static String MASHINE_BREATH_CLASS_ACTION = "com.breath.class.action";//健康模式下课堂模式的监听
	public final static String MASHINE_EIGHT_TEMP_MAKE_HEAT_ACTION = "com.eight_temp_heat_action";//定温制热操作
	public final static String MASHINE_LOW_TEMP_DEHUMI_ACTION = "com.low_temp_dehumi.action";//低温除湿监听
	public final static String REGISTER_ACTION = "com.mitaro.gree.register";
	public final static String MASHINE_ROMOTE_SHIELD_MODE_ACTION = "com.romote.shield.mode.action";
	public final static String MASHINE_ROMOTE_SHIELD_SWITCHER_ACTION = "com.romote.shield.switcher.action";
	public final static String MASHINE_ROMOTE_SHIELD_SET_TEMP_ACTION = "com.romote.shield.set.temp.action";
	public final static String MASHINE_ROMOTE_SHIELD_ENERGY_ACTION = "com.romote.shield.energy.action";
	public final static String MASHINE_ROMOTE_LOCK_ACTION = "com.romote.lock.action";
	public final static String UPDATE_USERNAME_ACTION = "com.mitaro.gree.update.username";
	public final static String UPDATE_PASSWORD_ACTION = "com.mitaro.gree.update.password";
	public final static String MASHINE_ACCESS_CONTROL_STATE_ACTION="com.access_control_state.action";
	/**
	 * These five group names differ only in their trailing number, 6 to 10, so a mistyped digit
	 * would match a different group.
	 */
	public final static String MASHINE_GROUP_6="com.mashine.group.6";
	public final static String MASHINE_GROUP_7="com.mashine.group.7";
	public final static String MASHINE_GROUP_8="com.mashine.group.8";
	public final static String MASHINE_GROUP_9="com.mashine.group.9";
	public final static String MASHINE_GROUP_10="com.mashine.group.10";
	/**
	 * The number in each name is repeated in its value: 51, 41 and 77.
	 */
	public final static String MASHINE_CMD_51="com.mashine.cmd.51";
	public final static String MASHINE_CMD_41="com.mashine.cmd.41";
	public final static String MASHINE_CMD_77="com.mashine.cmd.77";
	public final static String INNER_MASHINE_ERROR_ACTION="com.inner.mashine.error.action";
	public final static String MASHINE_OPEN_CLOSE_ACTION="com.mashine.open.close.action";
	
	/**
	 * This set-temperature name is separate from MASHINE_ROMOTE_SHIELD_SET_TEMP_ACTION; their
	 * values differ, so the two cannot be swapped for each other.
	 */
	public final static String MASHINE_SET_TEMP_ACTION="com.set.temp.action";
	public final static String MASHINE_SET_WIND_ACTION="com.set.wind.action";
	public final static String MASHINE_SET_DOWN_UP_WIND_ACTION="com.set.down.up.wind.action";
	public final static String MASHINE_SET_LEFT_RIGHT_WIND_ACTION="com.set.left.right.wind.action";
	public final static String MASHINE_RUN_MODE_ACTION="com.run.mode.action";
	public final static String MASHINE_SET_ENERGY_ACTION="com.set.energy.action";
	public final static String MASHINE_GET_SCHEDULE_ACTION="com.get.schedule.action";
	
	

	/********************************** socket操作 *******************************/
	static final int UDP_UNKNOWHOSTEXCEPTION = 1;// 未知主机
	/**
	 * The int fields in this block have no public modifier, but because they sit in an interface
	 * they are public, static and final all the same.
	 */
	static final int UDP_SOCKET_EXCEPTION = 2;// 掠获socket超时异常
	static final int UDP_RECEIVE_DATA_EXCEPTION = 3;// 数据接收失败
	static final int WIFI_SOCKET_ERROR = 4;// wifi socket失败
	static final int IO_ERROR = 5;// io异常
	/**
	 * SUCCESS is 0 and the error codes run from 1 to 5, so any nonzero code means one of the
	 * failures above.
	 */
	static final int SUCCESS =0x00;//执行成功
	/**
	 * OPEN and CLOSE are byte casts of 0xAA and 0x55, which are bitwise complements of each other
	 * (10101010 and 01010101); as signed bytes OPEN is -86 and CLOSE is 85.
	 */
	static final byte OPEN =(byte)0xAA;
	static final byte CLOSE =(byte)0x55;
	
}
