/*
 * Binds NetType entries to rows of wifi_edit_item_showtitle, showing each network's wifiName, a
 * signal icon and a config icon. The signal value sigleStr is sorted here by fixed thresholds
 * instead of WifiManager. The config icon appears only when passType is non-zero. Rows are
 * recycled through the ShowInfo holder kept in each view's tag.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.NetType;

import java.util.List;

public class WifiEditAdatper extends BaseAdapter {
	
	private List<NetType> resultList = null;
	private Context mContext = null;
	
	public WifiEditAdatper(Context context, List<NetType> resultList) {
		this.mContext = context;
		// The list is kept by reference and must not be null. getCount and getView read it
		// directly.
		this.resultList = resultList;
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
					R.layout.wifi_edit_item_showtitle, null);
			mShowInfo = new ShowInfo();
			mShowInfo.showName = (TextView) convertView.findViewById(R.id.wifi_name_e);
			mShowInfo.wifi_config_e = (ImageView) convertView.findViewById(R.id.wifi_config_e);
			mShowInfo.wifi_rssi_e = (ImageView) convertView.findViewById(R.id.wifi_rssi_e);
			convertView.setTag(mShowInfo);
		} else {
			mShowInfo = (ShowInfo) convertView.getTag();
		}
		int wifi_singnal_intensity = resultList.get(position).sigleStr;
		System.out.println("singnal="+wifi_singnal_intensity);
		// sigleStr is split at 60, 70 and 80. For example, 59 or any negative value gives 0, 65
		// gives 1, 75 gives 2, and 80 or more gives 3. Each result then picks the matching icon
		// below.
		if(wifi_singnal_intensity < 60){
			wifi_singnal_intensity = 0;
		}else if(wifi_singnal_intensity < 70){
			wifi_singnal_intensity = 1;
		}else if(wifi_singnal_intensity < 80){
			wifi_singnal_intensity = 2;
		}else{
			wifi_singnal_intensity = 3;
		}
		
		switch (wifi_singnal_intensity) {
			case 0:
				mShowInfo.wifi_rssi_e.setImageResource(R.drawable.wifi_signal_zeroimg);
				break;
			case 1:
				mShowInfo.wifi_rssi_e.setImageResource(R.drawable.wifi_signal_oneimg);
				break;
			case 2:
				mShowInfo.wifi_rssi_e.setImageResource(R.drawable.wifi_signal_twoimg);
				break;
			case 3:
				mShowInfo.wifi_rssi_e.setImageResource(R.drawable.wifi_signal_threeimg);
				break;
			case 4:
				mShowInfo.wifi_rssi_e.setImageResource(R.drawable.wifi_signal_fourimg);
				break;
		}
		
        // A passType of 0 hides the config icon with GONE, so it takes no space in the row. Any
        // other value shows it.
        if(resultList.get(position).passType == 0){
        	mShowInfo.wifi_config_e.setVisibility(View.GONE);
        } else {
        	mShowInfo.wifi_config_e.setVisibility(View.VISIBLE);
        }
		
		String strSsid = resultList.get(position).wifiName;
		mShowInfo.showName.setText(strSsid);
		return convertView;
	}
	
		/**
		 * A per-row cache of views, set as the row's tag when the row is inflated and read back
		 * when it is recycled.
		 */
		class ShowInfo{
			TextView showName;			
			 TextView showState;
			 ImageView wifi_config_e;
			 ImageView wifi_rssi_e;
		}
}
