/*
 * Serves the caller's own prebuilt views by position, with ids equal to positions.
 */
package com.mitaro.greelcloud.viewflowutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over views that already exist, one page each.
 */
public class ViewFlowTabSwitchAdapter extends BaseAdapter {
	private final List<View> views;

	public ViewFlowTabSwitchAdapter(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position always returns its one stored view.
		return views.get(position);
	}
}
