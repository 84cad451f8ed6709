/*
 * Holds one timed schedule for devices: its ids and counts, send mode, weekday mask, hour, minute
 * and second, target objects, control command bytes, UTF-16 name and exception days. The get*Valid
 * methods fold the objects, the command and the name each into one XOR byte. getLooper,
 * getExecuteTime and getStrControlCmdList turn the raw fields into Chinese labels for display.
 * name and controlCmd must be set before the methods that read them, or those methods throw
 * NullPointerException.
 */
package com.mitaro.greecloud.been;

import com.mitaro.greecloud.util.DataSwitcher;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private byte schedule_id;// 调度编号
	private byte schedule_count;// 实际的调度编号
	public byte checkmarke = 0;
	private byte sent_count;// 发送次数

	private byte cmdMode;// bit7-0 ：定时发送模式:
							// 0:手机发送模式—设备接收到指令后执行状态,再将执行后的设备状态反馈给手机
							// 1：设备自发模式—设备接收到指令后,直接执行该指令,再将执行结果的设备状态反馈给手机.
							// (只适用于定时调度任务

	private byte control_obj_count;
	private boolean marke_onoroff;// 调度是否有效 true 有效  false 无效
	public byte looperDay;// 一周七天循环: 0:没8有效； 1、 有效 ;
	/**
	 * Hour, minute and second start at -1 until set, so getExecuteTime gives "-1:-1" for an unset
	 * time.
	 */
	public byte hour = -1;
	public byte minute = -1;
	public byte second = -1;
	public byte[] controlCmd;
	
	public byte[] name;//名字
	public List<OperateList> operlist = new ArrayList<OperateList>();

	
	public List<byte[]> obj = new ArrayList<byte[]>();// 控制对象,6字节为单位
	private byte exceptionCount;

	/**
	 * Starts null and is set only by setListDay; exceptionList below is a separate public list
	 * that starts empty.
	 */
	private List<ExceptionDay> listDay;// 例外日期
	 
	private String schudleInfo = null; // 整体的调度命令
	public List<ExceptionDay> exceptionList = new ArrayList<ExceptionDay>();
	private byte[] mac;

	

	
	/**
	 * Java's UTF-16 charset reads a byte-order mark if one is present and takes big-endian
	 * otherwise; the empty default is kept only if decoding throws.
	 */
	public String getScheduleName(){
		String scheduleName = "";
		try {
			scheduleName = new String(name, "UTF-16");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return scheduleName ;
	}
	
	
	/**
	 * XORs every byte of every control object into one byte; an empty list gives 0, and
	 * {0x01,0x02} with {0x04} give 0x07.
	 */
	public byte getObjValid() {
		byte valid = 0;
		for (int i = 0; i < obj.size(); i++) {
			for (int j = 0; j < obj.get(i).length; j++) {
				valid = (byte) (obj.get(i)[j] ^ valid);
			}
		}
		return valid;
	}

	/**
	 * Same fold over controlCmd: bytes 0x10 and 0xAA give 0xBA.
	 */
	public byte getCmdValid() {
		byte cmd = 0;
		for (int i = 0; i < controlCmd.length; i++) {
			cmd = (byte) (controlCmd[i] ^ cmd);
		}
		return cmd;
	}
	
	public byte getNameValid() {
		byte valid = 0;
		for (int i = 0; i < name.length; i++) {
			valid = (byte) (name[i] ^ valid);
		}
		return valid;
	}


	/**
	 * Reads the mask through DataSwitcher.getBooleanArray, whose result must have at least eight
	 * entries. Indexes 7 down to 1 give Sunday through Saturday, and index 0 adds 有效 when it is 0,
	 * else 无效, so the list always ends with that flag.
	 */
	public List<String> getLooper() {
		List<String> looperList = new ArrayList<String>();
		byte[] bs = DataSwitcher.getBooleanArray(looperDay);
		if (bs[7] == 1) {
			looperList.add("日");
		}
		if (bs[6] == 1) {
			looperList.add("一");
		}
		if (bs[5] == 1) {
			looperList.add("二");
		}
		if (bs[4] == 1) {
			looperList.add("三");
		}
		if (bs[3] == 1) {
			looperList.add("四");
		}
		if (bs[2] == 1) {
			looperList.add("五");
		}

		if (bs[1] == 1) {
			looperList.add("六");
		}

		if (bs[0] == 0) {
			looperList.add("有效");
		} else {
			looperList.add("无效");
		}

		return looperList;
	}

	/**
	 * Widens the bytes to int and joins hour and minute with no zero padding, so 8 and 5 give
	 * "8:5"; second is not included.
	 */
	public String getExecuteTime() {
		int hour = this.hour;
		int minute = this.minute;
		int second = this.second;
		String str = hour + ":" + minute;
		System.out.println("str " + str);
		return str;
	}



	/**
	 * Joins a low and a high byte into tenths and divides by 10, truncating. A negative low byte
	 * is made unsigned by adding 256: low -56 (200) and high 1 give (200+256+256)/10 = 45. The
	 * high byte is used as signed.
	 */
	private int calTemp(byte[] temp){
		int temp1 = 0;
		if (temp[0] < 0) {
			temp1 = (temp[0] + 256 + temp[1] * 256) / 10;
		} else {
			temp1 = (temp[0] + temp[1] * 256) / 10;
		}
		return temp1;
	}
	
	/**
	 * Scans from index 2, skipping the first two bytes, and treats 0x10, 0x11, 0x12 and 0x14 as
	 * tags whose next byte is the value; other bytes match no case. A value with no label adds
	 * strCmd as the previous tag left it, or "" at first. A tag in the last position reads past
	 * the end and throws.
	 */
	public List<String> getStrControlCmdList(){
		List<String> strCmdList = new ArrayList<String>();
		String strCmd = "";
		for (int i = 2; i < controlCmd.length; i++) {
			switch (controlCmd[i]) {
			case 0x10:
				// As signed bytes, -86 is 0xAA and 85 is 0x55: 开 for the first, 关 for the second.
				if (controlCmd[i + 1] == -86) {
					strCmd = "开";
				} else if (controlCmd[i + 1] == 85){
					strCmd = "关";
				}
				strCmdList.add(strCmd);
				// 功能2空调模型
				break;
			case 0x11:
				if (controlCmd[i + 1] == 1) {
					strCmd = "制冷";
				} else if (controlCmd[i + 1] == 2) {
					strCmd = "抽湿";
				} else if (controlCmd[i + 1] == 3) {
					strCmd = "送风";
				} else if (controlCmd[i + 1] == 4) {
					strCmd = "制热";
				} else if (controlCmd[i + 1] == 5) {
					strCmd = "自动";
				}
				strCmdList.add(strCmd);
				break;
			case 0x12:
				// The low byte follows 0x12, the high byte follows 0x13 two places later.
				byte[] t = { controlCmd[i + 1], controlCmd[i + 3] };
				int temp = calTemp(t);
				strCmd = temp + "℃";
				strCmdList.add(strCmd);				
				// Skips the low byte so it is not taken as a tag; with the loop's own step the
				// next index is the 0x13 tag, which matches no case.
				i++;
				
				break;
			case 0x14:
				if (controlCmd[i + 1] == 1) {
					strCmd = "自动风速";
				} else if (controlCmd[i + 1] == 2) {
					strCmd = "低档";
				} else if (controlCmd[i + 1] == 3) {
					strCmd = "中低档";
				} else if (controlCmd[i + 1] == 4) {
					strCmd = "中档";
				} else if (controlCmd[i + 1] == 5) {
					strCmd = "中高档";
				} else if (controlCmd[i + 1] == 6) {
					strCmd = "高档";
				} else if (controlCmd[i + 1] == 7) {
					strCmd = "强劲风";
				}
				strCmdList.add(strCmd);
				break;
			}
		}
		return strCmdList;
	}
	
	
	
	public byte[] getMac() {
		return mac;
	}

	public void setMac(byte[] mac) {
		this.mac = mac;
	}

	public byte getSchedule_count() {
		return schedule_count;
	}

	public void setSchedule_count(byte schedule_count) {
		this.schedule_count = schedule_count;
	}

	public byte getSent_count() {
		return sent_count;
	}

	public void setSent_count(byte sent_count) {
		this.sent_count = sent_count;
	}

	public byte getSchedule_id() {
		return schedule_id;
	}

	public void setSchedule_id(byte schedule_id) {
		this.schedule_id = schedule_id;
	}

	public byte[] getName() {
		return name;
	}

	public void setName(byte[] name) {
		this.name = name;
	}

	public byte getCmdMode() {
		return cmdMode;
	}

	public void setCmdMode(byte cmdMode) {
		this.cmdMode = cmdMode;
	}

	public byte getControl_obj_count() {
		return control_obj_count;
	}

	public void setControl_obj_count(byte control_obj_count) {
		this.control_obj_count = control_obj_count;
	}

	/**
	 * Returns the live list, so a caller's changes also change getObjValid.
	 */
	public List<byte[]> getObj() {
		return obj;
	}

	public void setObj(List<byte[]> obj) {
		this.obj = obj;
	}

	public byte getLooperDay() {
		return looperDay;
	}

	public void setLooperDay(byte looperDay) {
		this.looperDay = looperDay;
	}


	public byte getHour() {
		return hour;
	}

	public void setHour(byte hour) {
		this.hour = hour;
	}

	public byte getMinute() {
		return minute;
	}

	public void setMinute(byte minute) {
		this.minute = minute;
	}

	public byte getSecond() {
		return second;
	}

	public void setSecond(byte second) {
		this.second = second;
	}

	public byte getExceptionCount() {
		return exceptionCount;
	}

	public void setExceptionCount(byte exceptionCount) {
		this.exceptionCount = exceptionCount;
	}

	public byte getCmdLength() {
		return cmdLength;
	}

	public void setCmdLength(byte cmdLength) {
		this.cmdLength = cmdLength;
	}

	public byte[] getControlCmd() {
		return controlCmd;
	}

	public void setControlCmd(byte[] controlCmd) {
		this.controlCmd = controlCmd;
	}

	public String getSchudleInfo() {
		return schudleInfo;
	}

	public void setSchudleInfo(String schudleInfo) {
		this.schudleInfo = schudleInfo;
	}

	private byte cmdLength;// 决定控制参数的字节个数

	public List<ExceptionDay> getListDay() {
		return listDay;
	}

	public void setListDay(List<ExceptionDay> listDay) {
		this.listDay = listDay;
	}

	public Map<String, Integer> wisockschid = new HashMap<String, Integer>();// socket，服务器排序id

	public boolean isMarke_onoroff() {
		return marke_onoroff;
	}

	public void setMarke_onoroff(boolean marke_onoroff) {
		this.marke_onoroff = marke_onoroff;
	}

}
