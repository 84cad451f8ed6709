/*
 * ViewFlow pushes scroll positions and page switches here, and both turn into the highlighted dot.
 */
package com.mitaro.greelcloud.viewflowutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dot indicator of a ViewFlow: one dot per page, the page mostly in view highlighted.
 */
public class CircleFlowIndicator extends com.mitaro.greecloud.widget.FlowIndicator implements FlowIndicator {
	private ViewFlow viewFlow;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		setCount(view.getViewsCount());
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		final int width = Math.max(1, viewFlow.getWidth());
		// Nearest page: width 480 and scroll 250 give (250 + 240) / 480 = 1; width is at least 1
		// before layout.
		setSeletion((h + width / 2) / width);
	}

	@Override
	public void onSwitched(View view, int position) {
		setSeletion(position);
	}
}
