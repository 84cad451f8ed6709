package com.mitaro.greecloud.been;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One operation of a scene or schedule: cmdList ("index:value" pairs joined by '-') sent to the
 * rooms in objList (room MACs joined by '-'). wifimac_iday tells under which id each host keeps it.
 */
public class OperateList implements Serializable {

	public int id;
	public String cmdList;
	public String objList;
	public int secneid;
	/**
	 * Starts empty rather than null with the no-argument constructor and the first constructor.
	 */
	public List<WifiMacAndId> wifimac_iday = new ArrayList<WifiMacAndId>();

	public OperateList() {
	}

	/**
	 * This constructor leaves wifimac_iday empty.
	 */
	public OperateList(int id, String cmdList, String objList, int secneid) {
		this.id = id;
		this.cmdList = cmdList;
		this.objList = objList;
		this.secneid = secneid;
	}

	/**
	 * Copies the list into a new one.
	 */
	public OperateList(List<WifiMacAndId> wifimac_iday, int secneid, String cmdList, String objList) {
		// A null list throws NullPointerException here.
		this.wifimac_iday = new ArrayList<WifiMacAndId>(wifimac_iday);
		this.secneid = secneid;
		this.cmdList = cmdList;
		this.objList = objList;
	}
}
