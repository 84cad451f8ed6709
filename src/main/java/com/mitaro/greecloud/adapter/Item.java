/*
 * Serializable list entry that wraps a RoomCache for the room adapters, and can also carry a plain
 * id, name and drawable resource id.
 */
package com.mitaro.greecloud.adapter;

import com.mitaro.greecloud.been.RoomCache;

import java.io.Serializable;

public class Item implements Serializable{
	private long mId;
	private String mRoomName;
	private int mDrawableRes;
	private RoomCache mRoomCache;
	/**
	 * Starts with a fresh, empty RoomCache so getRoomeCache never returns null for this
	 * constructor.
	 */
	public Item() {
		mRoomCache = new RoomCache();
	}
	public RoomCache getRoomeCache() {
		return mRoomCache;
	}
	
	public Item(RoomCache m){
		mRoomCache = m;
	}
	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getName() {
		return mRoomName;
	}

	public void setName(String name) {
		mRoomName = name;
	}

	public int getDrawable() {
		return mDrawableRes;
	}

	public void setDrawable(int drawable) {
		mDrawableRes = drawable;
	}

	/**
	 * Leaves mRoomCache null, so getRoomeCache returns null for items built this way.
	 */
	public Item(long id, String name, int drawable) {
		mId = id;
		mRoomName = name;
		mDrawableRes = drawable;
	}
	
}
