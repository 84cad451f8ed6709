/*
 * Lists WiFi hosts as rows showing a fixed label plus the host's mac bytes turned into text by
 * DataSwitcher, each with a checkbox. The positions of checked rows live in selectPos: the click
 * listeners change it, getView reads it to restore each checkbox, and getSelectPos hands it out.
 * Each tap also posts a Message to the handler given at construction. A checked box sends what 1
 * with the mac in a Bundle under "mac"; an unchecked box sends what 2 with the position in arg2.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.WifiInfo;
import com.mitaro.greecloud.util.DataSwitcher;

import java.util.ArrayList;
import java.util.List;

public class CenterControlAdapter extends BaseAdapter {
	private Context mContext;
	private Handler mHandler;
	private List<WifiInfo> mWifiHostList;
	/**
	 * The positions of the checked rows, as the taps left them.
	 */
	private List<Integer> selectPos = new ArrayList<Integer>();

	public CenterControlAdapter(Context context, List<WifiInfo> mList_HostInfo,
			Handler mHandler) {
		this.mContext = context;
		this.mWifiHostList = mList_HostInfo;
		this.mHandler = mHandler;
	}

	public List<Integer> getSelectPos() {
		// Returns the live list, not a copy, so the caller sees later taps.
		return selectPos;
	}

	@Override
	public int getCount() {
		return mWifiHostList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWifiHostList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView mHoldView;
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.center_control_item_one, null);
			mHoldView.show_name = (TextView) convertView
					.findViewById(R.id.show_name);
			mHoldView.btn_select = (CheckBox) convertView
					.findViewById(R.id.btn_select);

			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}

		mHoldView.show_name.setText("中央控制器mac地址"
				+ DataSwitcher.bytesToString(mWifiHostList.get(position).mac));
		// A recycled row keeps the last row's check mark, so it is reset from selectPos on every
		// bind.
		mHoldView.btn_select.setChecked(selectPos.contains(position));

		mHoldView.btn_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;

				// The CheckBox has already toggled when onClick runs, so this is the new state.
				if (checkBox.isChecked()) {
					System.out.println("AAAA");
					selectPos.add(position);
					Message msg = Message.obtain();
					String mac = DataSwitcher.bytesToString(mWifiHostList
							.get(position).mac);
					msg.what = 1;
					Bundle bd = new Bundle();
					bd.putString("mac", mac);
					msg.setData(bd);
					mHandler.sendMessage(msg);

				} else {
					// The cast picks remove(Object), which drops the value equal to position.
					// Without it, remove(int) would treat position as an index, so selectPos [3]
					// at position 3 would throw.
					selectPos.remove((Integer) position);
					Message msg = Message.obtain();
					msg.what = 2;
					msg.arg2=position;
					mHandler.sendMessage(msg);
				}
			}
		});

		return convertView;

	}

	class HoldView {
		TextView show_name;
		CheckBox btn_select;
	}
}
