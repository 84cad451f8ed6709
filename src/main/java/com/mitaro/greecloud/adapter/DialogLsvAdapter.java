/*
 * Shows a list of strings as dialog list rows, one dialog_listview_title layout per entry with the
 * string in dialog_lsv_item; getItem returns the string and item ids are positions.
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
 * 对话框中功能名称的列表
 */
public class DialogLsvAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public DialogLsvAdapter(List<String> list, Context context) {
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
		// A row is inflated only when none is recycled, and the text is rebound on every call
		// since a reused row keeps its old string.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_listview_title, null);
		}
		TextView tx = (TextView) convertView.findViewById(R.id.dialog_lsv_item);
		tx.setText(list.get(position));
		return convertView;
	}
}
