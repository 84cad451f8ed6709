package com.mitaro.greecloud.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of room items in the paged grid; the counterpart of GroupPages for Item.
 */
public class Page {
	private List<Item> items;

	public Page() {
		items = new ArrayList<Item>();
	}

	public List<Item> getItems() {
		return items;
	}

	/**
	 * The given list is kept by reference, so later addItem calls also change the caller's list.
	 */
	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/**
	 * Indexes out of range are printed and ignored, as in GroupPages.
	 */
	public void swapItems(int itemA, int itemB) {
		try {
			Collections.swap(items, itemA, itemB);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike swapItems, an out-of-range index throws IndexOutOfBoundsException here.
	 */
	public Item removeItem(int itemIndex) {
		return items.remove(itemIndex);
	}
}
