/*
 * Shows string options in option_item rows with the delete icon hidden, and reports a tap through
 * the Handler given at construction with the tapped position under "selIndex".
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitaro.greecloud.R;

import java.util.ArrayList;

/**
 * 加密方式的下拉列表：点击某项发送Bundle "selIndex"
 */
public class SelectPwdTypeAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private ArrayList<String> list;

	public SelectPwdTypeAdapter(Context context, Handler handler, ArrayList<String> list) {
		this.context = context;
		this.handler = handler;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.option_item, null);
			// The icon is hidden once, on inflate; recycled rows were inflated here, so they keep
			// it hidden.
			convertView.findViewById(R.id.delImage).setVisibility(View.GONE);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.item_text);
		textView.setText(list.get(position));
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// what is never set, so it stays at the Message default of 0; the receiver tells
				// this message apart only by its "selIndex" data.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
