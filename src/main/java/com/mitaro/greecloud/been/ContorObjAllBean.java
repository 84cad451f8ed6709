/*
 * Holds a group's name, its rooms, a map of check flags and a picture path exactly as passed to
 * the constructor. The list and map are kept by reference, and only the name and room list have
 * getters.
 */
package com.mitaro.greecloud.been;

import com.mitaro.greecloud.adapter.Item;

import java.util.List;
import java.util.Map;

/**
 * A group as listed on the control-object screens.
 */
public class ContorObjAllBean {

	private String group_name;
	private List<Item> roomlist;
	private Map<String, Boolean> groupclick;
	private String path;

	public ContorObjAllBean(String group_name, List<Item> roomlist,
			Map<String, Boolean> groupclick, String path) {
		this.group_name = group_name;
		this.roomlist = roomlist;
		this.groupclick = groupclick;
		this.path = path;
	}

	public String getGroup_name() {
		return group_name;
	}

	public List<Item> getRoomlist() {
		return roomlist;
	}
}
