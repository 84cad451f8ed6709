/*
 * Touch moves feed doScroll, which shifts scrollingOffset and hops currentItem whenever the offset
 * passes half an item; flings and the final snap run through the Scroller, whose positions
 * computeScroll turns into more doScroll calls. onDraw paints the centre highlight and the items
 * around currentItem from a cache of measured adapter views, and item 0's height sets both the
 * pitch of the rows and the view's height.
 */
package com.mitaro.greelcloud.listviewutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.mitaro.greecloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing five items of its adapter; the middle one is the current item. It is
 * turned by dragging or flinging and always comes to rest on an item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /** Item views already measured for the current width, by index. */
    private final SparseArray<View> itemViews = new SparseArray<View>();
    private final Scroller scroller;
    private final int minFlingVelocity;
    private final Drawable centerDrawable;
    /**
     * Obtained on the first event of a gesture and recycled on UP or CANCEL.
     */
    private VelocityTracker velocityTracker;
    private WheelViewAdapter adapter;
    private int currentItem;
    /** Pixels the items are shifted down from their rest position. */
    private int scrollingOffset;
    private float lastY;
    /**
     * Scroller position already applied, so only the change since the last frame reaches doScroll.
     */
    private int lastScrollY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        setBackgroundResource(R.drawable.wheel_bg);
        centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
    }

    /**
     * The current item is kept, cut down to the new item count.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        // With 0 items the upper bound is -1 and max brings it back to 0; a current item of 30
        // with 24 items becomes 23.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Indexes out of range are moved to the nearest item. The listeners hear of real changes only.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // Any partial scroll is dropped; doScroll sets its own remainder after this call.
        scrollingOffset = 0;
        if (index != currentItem) {
            final int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // Each index gets its own view, measured at the wheel's exact width and its natural
            // height, then laid out at the origin so it can be drawn after a translate.
            view = adapter.getItem(index, null, null);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            itemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return getHeight() / VISIBLE_ITEMS;
        }
        // Item 0 stands for all items, so items of other heights are still spaced by this one.
        return getItemView(0).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 48 px ask for 240 px, within what the height spec allows.
        final int height = Math.max(getSuggestedMinimumHeight(), getItemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached views were measured for the old width, so they are rebuilt on next use.
        itemViews.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int itemHeight = getItemHeight();
        // Top edge of the middle row: a 240 px view with 48 px rows gives 96.
        final int top = (getHeight() - itemHeight) / 2;
        centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
        centerDrawable.draw(canvas);
        if (adapter == null) {
            return;
        }
        // Three rows each side, one more than are visible, so a row sliding in is already painted.
        final int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i >= 0 && i < adapter.getItemsCount()) {
                canvas.save();
                // With current 5 and offset 10, item 4 lands at 96 - 48 + 10 = 58.
                canvas.translate(0, top + (i - currentItem) * itemHeight + scrollingOffset);
                getItemView(i).draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastY = event.getY();
            // Keeps the parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            doScroll((int) (event.getY() - lastY));
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Velocity in pixels per second, compared with the platform's minimum fling speed.
            velocityTracker.computeCurrentVelocity(1000);
            final int velocity = (int) velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            if (Math.abs(velocity) > minFlingVelocity) {
                lastScrollY = 0;
                // The fling starts at 0 with wide bounds; only differences of its position are
                // used, and doScroll stops the wheel at the ends.
                scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
            } else {
                justify();
            }
            break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            doScroll(scroller.getCurrY() - lastScrollY);
            lastScrollY = scroller.getCurrY();
            // Once a fling or snap ends, justify snaps any remainder; when the offset is already 0
            // it starts nothing, so the loop stops.
            if (scroller.isFinished()) {
                justify();
            }
            postInvalidate();
        }
    }

    /**
     * Moves the items by delta pixels; the item nearest the middle becomes the current item. The
     * wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        final int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        final int count = adapter.getItemsCount();
        final int offset = scrollingOffset + delta;
        // Nearest item by rounding: rows of 48 px and offset 30 give items 1, so the previous item
        // becomes current and rest is 30 - 48 = -18.
        final int items = Math.round(offset / (float) itemHeight);
        int position = currentItem - items;
        int rest = offset - items * itemHeight;
        // Past the first or last item, or pulling beyond it, the wheel pins to that item with no
        // offset.
        if (position < 0 || (position == 0 && rest > 0)) {
            position = 0;
            rest = 0;
        } else if (position > count - 1 || (position == count - 1 && rest < 0)) {
            position = count - 1;
            rest = 0;
        }
        setCurrentItem(position);
        // Set after setCurrentItem, which zeroes the offset.
        scrollingOffset = rest;
        invalidate();
    }

    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            // Animates from 0 to -scrollingOffset over 300 ms; an offset of -18 is carried back by
            // 18 px.
            scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
            invalidate();
        }
    }
}
