/*
 * Interface that a paged drag-and-drop grid uses to get its content: page and item counts, grid
 * size, and the view and object at each position. It also carries callbacks to swap, delete or
 * move items between pages. Every position is given together with its page index.
 */
package com.mitaro.greecloud.widget;

import android.view.View;

public interface PagedDragDropGridAdapter {
	public final static int AUTOMATIC = -1;
	public final static int TOP = 1;
	public final static int BOTTOM = 2;
	View view(int pageIndex,int position);
	int pageCount();
	int itemCountInPage(int pageIndex);
	int columnCount();
	int rowCount();
	Object getItemAt(int pageIndex,int position);
	boolean disableZoomAnimationsOnChangePage();
	boolean showRemoveDropZone();
	int deleteDropZoneLocation();
	void swapItems(int pageIndex,int src, int dest);
	void deleteItem(int pageIndex,int position);
	void moveItemToNextPage(int pageIndex,int position);
	void moveItemToPreviousPage(int pageIndex,int position);
	void printLayout();
	int getPageWidth(int pageIndex);
	void setRowAndColumn(int row, int column); 
	}
