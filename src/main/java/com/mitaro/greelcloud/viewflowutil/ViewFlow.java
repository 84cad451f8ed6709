/*
 * setAdapter copies each adapter view into a horizontal row, onMeasure stretches every page to the
 * flow's width, and the scroll position selects the page. On release the nearest page is scrolled
 * to, and the switch listener and indicator hear of the page when it changes; the indicator also
 * follows every scroll step.
 */
package com.mitaro.greelcloud.viewflowutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Side-by-side pages, one adapter view each, as wide as the flow; a swipe comes to rest on the
 * nearest page.
 */
public class ViewFlow extends HorizontalScrollView {
	private final LinearLayout pages;
	private FlowIndicator indicator;
	private ViewSwitchListener switchListener;
	private int current;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		pages = new LinearLayout(context);
		addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * initialPosition is moved into the range of the adapter.
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		pages.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Width 0 here; onMeasure gives each page the flow's width.
			pages.addView(adapter.getView(i, null, pages),
					new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		}
		if (indicator != null) {
			// The indicator re-reads the page count.
			indicator.setViewFlow(this);
		}
		setSelection(initialPosition);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		switchListener = l;
	}

	public void setSelection(int position) {
		// With no pages the bound is -1, which max turns into 0.
		current = Math.max(0, Math.min(position, pages.getChildCount() - 1));
		// Before layout the width is 0; onLayout scrolls again once the size is known.
		scrollTo(current * getWidth(), 0);
		if (indicator != null) {
			indicator.onSwitched(pages.getChildAt(current), current);
		}
	}

	public int getViewsCount() {
		return pages.getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < pages.getChildCount(); i++) {
			pages.getChildAt(i).getLayoutParams().width = width;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(current * getWidth(), 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (indicator != null) {
			indicator.onScrolled(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final boolean handled = super.onTouchEvent(ev);
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Nearest page by half-width rounding: width 480 and scroll 700 give (700 + 240) / 480
			// = 1.
			final int page = Math.max(0, Math.min((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()),
					pages.getChildCount() - 1));
			// Snaps to the page edge even when the page is unchanged.
			smoothScrollTo(page * getWidth(), 0);
			// setSelection never reaches the switch listener; only a swipe to another page
			// notifies it.
			if (page != current) {
				current = page;
				final View view = pages.getChildAt(page);
				if (switchListener != null) {
					switchListener.onSwitched(view, page);
				}
				if (indicator != null) {
					indicator.onSwitched(view, page);
				}
			}
		}
		return handled;
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
