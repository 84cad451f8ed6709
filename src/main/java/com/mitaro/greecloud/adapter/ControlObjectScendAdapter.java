/*
 * Lists one group's rooms as rows titled with a fixed label plus the room's project_number_66,
 * each with a marker image toggled by a tap on the row. Marked rooms are kept in selectedKeys
 * under a key of groupIndex followed by position. getView reads that map to restore markers on
 * recycled rows. After every tap the whole map is put in a Bundle under "name" and set as the
 * activity result with code 1001000.
 */
package com.mitaro.greecloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitaro.greecloud.R;

import java.util.HashMap;
import java.util.List;

public class ControlObjectScendAdapter extends BaseAdapter {

	private ViewHolder hold;
	private List<Item> list;
	private Context context;
	private int groupIndex;
	/**
	 * Each key maps to a copy of itself. The map belongs to this adapter, so the result holds only
	 * this group's keys.
	 */
	private  HashMap<String,String>  selectedKeys=new HashMap<String, String>();

	public ControlObjectScendAdapter(List<Item> list, Context context,int groupIndex) {
		this.list = list;
		this.context = context;
		this.groupIndex=groupIndex;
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
			hold = null;
		if (convertView == null) {
			hold = new ViewHolder();
		
			convertView = LayoutInflater.from(context).inflate(
					R.layout.a_controlroom_title, null);
			hold.ctname = (TextView) convertView
					.findViewById(R.id.ct_roomnametx);
			hold.img = (ImageView) convertView.findViewById(R.id.ct_changeimg);
			hold.ctr_lsv_lyt = (LinearLayout) convertView
					.findViewById(R.id.ctr_lsv_lyt);
			// Set only at inflation, so a recycled view keeps the id of the position it was first
			// made for.
			hold.img.setId(position + 0x8);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		hold.ctname.setText("新房间" + list.get(position).getRoomeCache().project_number_66);
		// The marker shows whether the room is stored in selectedKeys.
		if (selectedKeys.containsKey(new StringBuilder(String.valueOf(groupIndex)).append(position).toString())) {
			hold.img.setVisibility(View.VISIBLE);
		} else {
			
			hold.img.setVisibility(View.INVISIBLE);
		}
		
		hold.ctr_lsv_lyt.setOnClickListener(new MyOnClickLs(position,
				hold.img));
		
		return convertView;
	}

	class MyOnClickLs implements View.OnClickListener {

		private int position;
		private ImageView img;

		public MyOnClickLs(int position, ImageView imageView) {

			this.position = position;
			this.img = imageView;

		}

		@Override
		public void onClick(View v) {
           
			// The key joins the two numbers as text, so group 2 and position 5 give "25".
			String key =new StringBuilder(String.valueOf(groupIndex)).append(position).toString();
			// Toggling goes by the marker's visibility; getView keeps it in step with
			// selectedKeys.
			if (img.getVisibility() == View.INVISIBLE) {
				img.setVisibility(View.VISIBLE);
				selectedKeys.put(key, new StringBuilder(String.valueOf(key)).toString());
			} else {
				img.setVisibility(View.INVISIBLE);
				selectedKeys.remove(key);
			}
         setSelectionResult();
		}
	   
		
		 public void setSelectionResult()
			{
				Intent results=new Intent();
				Bundle bund=new Bundle();
				// HashMap is Serializable, so the map can travel in the Bundle; context must be an
				// Activity or the cast throws.
				bund.putSerializable("name", selectedKeys);
				results.putExtras(bund);
				((Activity) context).setResult(1001000, results);;
			}

	}

	class ViewHolder {

		TextView ctname;
		ImageView img;
		LinearLayout ctr_lsv_lyt;

	}

}
