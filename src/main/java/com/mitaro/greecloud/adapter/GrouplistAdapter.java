/*
 * Binds a list of Item objects to group-control rows, each showing a room's name, temperature and
 * a run-mode icon read from the item's RoomCache. getView inflates tlc_show_group_item only when
 * no recycled view is offered and caches its child views in a TlcRoomItem stored as the view tag,
 * so later calls just rebind data. Each row's background is chosen from its position and the list
 * size, so a lone row, the first row, middle rows and the last row each get their own drawable.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitaro.greecloud.R;

import java.util.ArrayList;

/**
 * 集中控制房间适配器
 *
 */
public class GrouplistAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so every call reads the caller's current list contents.
	 */
	private ArrayList<Item> tlcRoomList;

	public GrouplistAdapter(Context mContext , ArrayList<Item> tlcRoomList) {
		this.mContext = mContext;
		this.tlcRoomList = tlcRoomList;
	}

	@Override
	public int getCount() {
		return tlcRoomList.size();
	}

	@Override
	public Object getItem(int position) {
		return tlcRoomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TlcRoomItem mTlcRoomItem;
		// Only a fresh inflate runs findViewById; a recycled view already carries its holder in
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tlc_show_group_item, null);

			mTlcRoomItem = new TlcRoomItem();
			mTlcRoomItem.showRoomName = (TextView) convertView.findViewById(R.id.tlc_group_name);
			mTlcRoomItem.showRoomTemp = (TextView) convertView.findViewById(R.id.tlc_show_temp);
			mTlcRoomItem.showRoomState = (ImageView) convertView.findViewById(R.id.tlc_show_mode);
			mTlcRoomItem.show_room_list_layout = (LinearLayout)convertView.findViewById(R.id.show_room_list_layout);
			convertView.setTag(mTlcRoomItem);
		} else {
			mTlcRoomItem = (TlcRoomItem) convertView.getTag();
		}

		// The size check comes first so a single row gets the standalone background rather than
		// the top one; with three rows, position 0 gets the top drawable, 2 the bottom and 1 the
		// centre.
		if(tlcRoomList.size() == 1){
			mTlcRoomItem.show_room_list_layout.setBackgroundResource(R.drawable.single_input_edit);
		}else if(position == 0){
			mTlcRoomItem.show_room_list_layout.setBackgroundResource(R.drawable.wifi_lsv_top);
		}else if(tlcRoomList.size()-1 == position){
			mTlcRoomItem.show_room_list_layout.setBackgroundResource(R.drawable.wifi_lsv_cen_botton);
		}else{
			mTlcRoomItem.show_room_list_layout.setBackgroundResource(R.drawable.wifi_lsv_cen_centent);	
		}
		
		String tempRoomName = tlcRoomList.get(position).getRoomeCache().roomName;
		// A null or empty name falls back to the "新房间" prefix followed by project_number_66 from
		// the same RoomCache.
		if (tempRoomName == null || "".equals(tempRoomName)) {
			//如果房间名字为空则按新房间
			tempRoomName = "新房间" + tlcRoomList.get(position).getRoomeCache().project_number_66;
		}
		mTlcRoomItem.showRoomName.setText(tempRoomName);
		
		// String concatenation turns the getTemp result into text with the ℃ sign appended.
		String temp = tlcRoomList.get(position).getRoomeCache().getTemp()+"℃";//wendu
		mTlcRoomItem.showRoomTemp.setText(temp);
		

		byte mode = tlcRoomList.get(position).getRoomeCache().runMode_17;
		// Mode values 1 to 5 each select one tlc_group_* icon, for example 5 picks tlc_group_auto
		// and 2 picks tlc_group_dehmi; any other value sets no image.
		switch (mode) {
		case 5:
			mTlcRoomItem.showRoomState.setImageResource(R.drawable.tlc_group_auto);
			break;
		case 1:
			mTlcRoomItem.showRoomState.setImageResource(R.drawable.tlc_group_cooling);
			break;
		case 4:
			mTlcRoomItem.showRoomState.setImageResource(R.drawable.tlc_group_makehot);
			break;
		case 3:
			mTlcRoomItem.showRoomState.setImageResource(R.drawable.tlc_group_wind);
			break;
		case 2:
			mTlcRoomItem.showRoomState.setImageResource(R.drawable.tlc_group_dehmi);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * View holder cached in each row's tag so rebinding skips findViewById.
	 */
	class TlcRoomItem {
		TextView showRoomName;
		TextView showRoomTemp;
		ImageView showRoomState;
		LinearLayout show_room_list_layout;
	}

}
