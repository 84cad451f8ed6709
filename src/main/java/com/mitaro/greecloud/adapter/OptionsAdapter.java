/*
 * Binds UserInfo entries to option_item rows showing their userName and turns taps into Handler
 * messages through sendIndex. The index sent is a position in the list passed to the constructor,
 * which the adapter keeps by reference, so the receiver looks the account up in that same list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.UserInfo;

import java.util.ArrayList;

/**
 * 登录界面保存账号的下拉列表：点击账号发送what=1("selIndex")，点击删除图标发送what=2("delIndex")
 */
public class OptionsAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private ArrayList<UserInfo> list;

	public OptionsAdapter(Context context, Handler handler, ArrayList<UserInfo> list) {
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
		ViewHolder holder;
		// The holder keeps the two child views on the row's tag so that recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.option_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.item_text);
			holder.delImage = (ImageView) convertView.findViewById(R.id.delImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position).userName);
		// Both listeners are set on every bind, not only on inflate, because a recycled row must
		// report its new position; position is final so the listeners can capture it.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendIndex(1, "selIndex", position);
			}
		});
		holder.delImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendIndex(2, "delIndex", position);
			}
		});
		return convertView;
	}

	/**
	 * Builds a message carrying one int. For example, a delete tap on row 2 sends what 2 with
	 * "delIndex" = 2, delivered on the handler's own thread.
	 */
	private void sendIndex(int what, String key, int index) {
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putInt(key, index);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	class ViewHolder {
		TextView textView;
		ImageView delImage;
	}
}
