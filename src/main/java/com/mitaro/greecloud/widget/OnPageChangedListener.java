/*
 * Callback that receives the grid that changed page and its new page index.
 */
package com.mitaro.greecloud.widget;

public interface OnPageChangedListener {
	void onPageChanged(PagedDragDropGrid sender, int newPageIndex);
}
