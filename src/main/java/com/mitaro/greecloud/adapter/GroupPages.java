/*
 * Holds the ordered GroupInfo list of one grid page and offers index-based add, swap and remove
 * for the adapter to pack and rearrange tiles.
 */
package com.mitaro.greecloud.adapter;

import com.mitaro.greecloud.been.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupPages
{

	public List<GroupInfo> getItems()
	{
		return items;
	}

	/**
	 * Stores the given list itself, so the caller and this page share it.
	 */
	public void setItems(List<GroupInfo> items)
	{
		this.items = items;
	}

	public  GroupPages()
	{
		items = new ArrayList<GroupInfo>();

		
	}
	
	public void addItem(GroupInfo m)
	{		
		items.add(m);
	}
	
	/**
	 * Bad indices are printed and ignored, leaving the order unchanged.
	 */
	public void swapItems(int itemA, int itemB)
	{
		try {
			Collections.swap(items, itemA, itemB);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the removed item and throws for an index out of range.
	 */
	public GroupInfo removeItem(int itemIndex)
	{
		GroupInfo item = items.get(itemIndex);
		items.remove(itemIndex);
		return item;
	}
	
	public void deleteItem(int itemIndex)
	{
		items.remove(itemIndex);
		return;
	}
	
	private List<GroupInfo> items;

}
