/*
 * Shows Wi-Fi scan results as a list, one row per ScanResult, with its SSID and a signal icon.
 * getView reuses the ShowInfo holder kept in a recycled row's tag. It picks a top, bottom or
 * middle background by position, and sorts the raw level into five steps with
 * WifiManager.calculateSignalLevel.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitaro.greecloud.R;

import java.util.List;

public class WifiAdatper extends BaseAdapter {
	/**
	 * WIFI列表
	 */
	private List<ScanResult> resultList = null;
	private Context mContext = null;
	private WifiManager wifi_manager;

	public WifiAdatper(Context context, List<ScanResult> resultLists, WifiManager wifimana) {
		this.mContext = context;
		// The list is kept by reference and must not be null. getCount and getView read it
		// directly on every call.
		this.resultList = resultLists;
		this.wifi_manager = wifimana;
	}
	
	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowInfo mShowInfo = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.wifi_item_showtitle, null);
			mShowInfo = new ShowInfo();
			mShowInfo.showName = (TextView) convertView.findViewById(R.id.wifi_name);
			mShowInfo.wifi_item_linlayout = (LinearLayout)convertView.findViewById(R.id.wifi_item_linlayout);
			mShowInfo.singnal_img = (ImageView)convertView.findViewById(R.id.wifi_singnal_img);
			convertView.setTag(mShowInfo);
		} else {
			mShowInfo = (ShowInfo) convertView.getTag();
		}
		// Position 0 is checked first, so a list with one row gets the top background. In a longer
		// list only the last position gets the bottom one, and all rows between get the middle
		// one.
		if(position == 0){
			mShowInfo.wifi_item_linlayout.setBackgroundResource(R.drawable.wifi_lsv_top);
		}else if(resultList.size()-1 == position){
			mShowInfo.wifi_item_linlayout.setBackgroundResource(R.drawable.wifi_lsv_cen_botton);
		}else{
			mShowInfo.wifi_item_linlayout.setBackgroundResource(R.drawable.wifi_lsv_cen_centent);
		}
		// 名称
		String strSsid = resultList.get(position).SSID;
		mShowInfo.showName.setText(strSsid);

		
		// 信号强度
		int wifi_singnal_intensity = WifiManager.calculateSignalLevel(
				resultList.get(position).level, 5);
		// For five levels, calculateSignalLevel returns 0 to 4 from the dBm value. Levels 1 to 4
		// each set their own white icon.
		switch (wifi_singnal_intensity) {
			case 1:
				mShowInfo.singnal_img.setImageResource(R.drawable.wifi_signal_oneimg_write);
				break;
			case 2:
				mShowInfo.singnal_img.setImageResource(R.drawable.wifi_signal_twoimg_write);
				break;
			case 3:
				mShowInfo.singnal_img.setImageResource(R.drawable.wifi_signal_threeimg_write);
				break;
			case 4:
				mShowInfo.singnal_img.setImageResource(R.drawable.wifi_signal_fourimg_write);
				break;
		}
		
		return convertView;
	}
	
		/**
		 * A per-row cache of views, stored as the row view's tag so findViewById runs only once
		 * per inflated row.
		 */
		class ShowInfo{
			TextView showName;			
			 TextView showState;
			 LinearLayout wifi_item_linlayout;
			 ImageView singnal_img;
		}
  

}
