/*
 * Shows a list of strings as gallery cells, one a_cmd_item layout per entry with the string in
 * cmd_item_tx; item ids are positions.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitaro.greecloud.R;

import java.util.List;

/**
 * 命令名称的Gallery适配器（对象Gallery见HouseCommandAdap）
 */
public class CmGalleryStringAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public CmGalleryStringAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when none is recycled; the text is set on every call because a
		// reused cell still shows its previous string.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.a_cmd_item, null);
		}
		TextView tx = (TextView) convertView.findViewById(R.id.cmd_item_tx);
		tx.setText(list.get(position));
		return convertView;
	}
}
