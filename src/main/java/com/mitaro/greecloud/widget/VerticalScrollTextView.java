/*
 * Animation runs as a self-posting Runnable: run moves offset and index and queues itself again,
 * onDraw paints from those two fields, and attach and detach start and stop the loop.
 */
package com.mitaro.greecloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the texts of textList one line at a time, sliding each up to make room for the next.
 * The list is read again on every tick, because other threads add and remove texts.
 */
public class VerticalScrollTextView extends TextView implements Runnable {
	private static final int PAUSE = 2000;
	private static final int STEP = 30;
	public List<String> textList;
	private int index;
	private int offset;

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(this, PAUSE);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		// A null, empty or one-text list never scrolls, and offset and index go back to 0.
		final int size = textList == null ? 0 : textList.size();
		if (size > 1) {
			offset += 2;
			if (offset >= getHeight()) {
				offset = 0;
				// After a full view height the next text sits where the old one was, so offset
				// restarts and index wraps to 0 after the last text.
				index = (index + 1) % size;
			}
		} else {
			offset = 0;
			index = 0;
		}
		invalidate();
		// Each text rests PAUSE ms, then slides 2 px per STEP; a 40 px view slides in 20 ticks.
		postDelayed(this, offset == 0 ? PAUSE : STEP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Object[] texts = textList == null ? new Object[0] : textList.toArray();
		if (texts.length == 0) {
			return;
		}
		final Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.setTextAlign(Paint.Align.CENTER);
		final float x = getWidth() / 2f;
		final float y = (getHeight() - paint.ascent() - paint.descent()) / 2 - offset;
		// Modulo keeps index inside a list that shrank since the last tick.
		final int i = index % texts.length;
		canvas.drawText(String.valueOf(texts[i]), x, y, paint);
		if (texts.length > 1) {
			canvas.drawText(String.valueOf(texts[(i + 1) % texts.length]), x, y + getHeight(), paint);
		}
	}
}
