/*
 * A pull at the top of the list grows the header's height through its layout params; on release
 * the header either starts a refresh or slides away, animated by a Scroller that computeScroll
 * turns back into heights. A pull at the bottom is counted in footerPull and only changes the
 * footer's hint until release. updateHeader and updateFooter derive the hint texts and spinners
 * from refreshing, loading, the header height and footerPull.
 */
package com.mitaro.greelcloud.listviewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.mitaro.greecloud.R;

/**
 * ListView with a header that is pulled down to refresh and a footer that is pulled up (or
 * clicked) to load more. The listener is called once per pull; stopRefresh and stopLoadMore end
 * the states.
 */
public class XListView extends ListView {
    /** Pixels of upward pull at the end of the list that start loading. */
    private static final int PULL_LOAD_MORE = 50;
    /**
     * Its Y value is a header height, not a scroll position.
     */
    private final Scroller scroller;
    /** Inner part of the header whose height is the visible height of the header. */
    private final View headerContainer;
    /**
     * Its height is both the pull needed to refresh and the height kept while refreshing.
     */
    private final View headerContent;
    private final View headerArrow;
    private final View headerProgress;
    private final TextView headerHint;
    private final TextView headerTime;
    private final View footer;
    private final View footerProgress;
    private final TextView footerHint;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * Raw screen Y of the last event; -1 means none yet.
     */
    private float lastY = -1;
    /**
     * Upward pull in pixels at the end of the list, 0 when none.
     */
    private int footerPull;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout header = new LinearLayout(context);
        headerContainer = inflater.inflate(R.layout.xlistview_header, null);
        // Starts at height 0, so the header is hidden until pulled.
        header.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerArrow = header.findViewById(R.id.xlistview_header_arrow);
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header, null, false);
        footer = inflater.inflate(R.layout.xlistview_footer, null);
        footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        // A click loads too, through the same guard as a pull.
        footer.findViewById(R.id.xlistview_footer_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Loading more is off, and the footer content hidden, until the caller enables it.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.findViewById(R.id.xlistview_footer_content).setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        // Does nothing unless refreshing, so repeated calls start no second animation.
        if (refreshing) {
            refreshing = false;
            updateHeader();
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            updateFooter();
        }
    }

    private int headerHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights from an upward drag clamp to 0; the hint is updated with every change.
        headerContainer.getLayoutParams().height = Math.max(0, height);
        headerContainer.requestLayout();
        updateHeader();
    }

    private void updateHeader() {
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
        headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
        if (refreshing) {
            headerHint.setText(R.string.xlistview_header_hint_loading);
        } else if (headerHeight() > headerContent.getHeight()) {
            headerHint.setText(R.string.xlistview_header_hint_ready);
        } else {
            headerHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    private void updateFooter() {
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        footerHint.setVisibility(loading ? View.GONE : View.VISIBLE);
        // A 60 px pull passes PULL_LOAD_MORE and shows the ready hint.
        footerHint.setText(footerPull > PULL_LOAD_MORE ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
    }

    /**
     * Slides the header back to hidden, or to its full height while refreshing.
     */
    private void resetHeaderHeight() {
        final int height = headerHeight();
        final int target = refreshing ? headerContent.getHeight() : 0;
        // Example: height 150 and content 80 while refreshing scrolls from 150 by -70 over 300 ms.
        scroller.startScroll(0, height, 0, target - height, 300);
        invalidate();
    }

    private void startLoadMore() {
        // Only one load at a time: while loading, clicks and pulls are ignored.
        if (pullLoadEnable && !loading) {
            loading = true;
            updateFooter();
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move can arrive with no DOWN seen here, so the first event seeds lastY.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
                // Finger travel is divided by 1.8: a 90 px drag adds 50 px of header.
                // setSelection(0) keeps the list at its top while the header grows.
                setHeaderHeight(headerHeight() + (int) (deltaY / 1.8f));
                setSelection(0);
            } else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
                    && (footerPull > 0 || deltaY < 0)) {
                // deltaY is negative when moving up, so subtracting it grows the pull.
                footerPull = Math.max(0, footerPull - (int) deltaY);
                updateFooter();
            }
            break;
        default:
            // Every other action, such as UP or CANCEL, ends the pull.
            lastY = -1;
            if (getFirstVisiblePosition() == 0 && headerHeight() > 0) {
                // Releasing past the content height starts one refresh; either way the header then
                // settles.
                if (!refreshing && headerHeight() > headerContent.getHeight()) {
                    refreshing = true;
                    updateHeader();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                resetHeaderHeight();
            }
            if (footerPull > 0) {
                // Read before resetting, as updateFooter shows the hint from footerPull.
                final boolean load = footerPull > PULL_LOAD_MORE;
                footerPull = 0;
                updateFooter();
                if (load) {
                    startLoadMore();
                }
            }
            break;
        }
        // The list still does its own scrolling for every event.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setHeaderHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
