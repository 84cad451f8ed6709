/*
 * Lists rooms as rows titled with a fixed label plus the room's project_number_66, each with a
 * marker image that a tap on the row shows or hides. The set of marked positions is kept in
 * selected. The row's click listener writes it, and getView reads it so that recycled rows show
 * the right marker.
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
import com.mitaro.greecloud.been.RoomCache;

import java.util.HashSet;
import java.util.List;

public class ControlObjectAdapter extends BaseAdapter {

	private ViewHolder hold;
	private List<RoomCache> list;
	private Context context;
	private HashSet<Integer> selected = new HashSet<Integer>();

	public ControlObjectAdapter(List<RoomCache> list, Context context) {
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
		// hold is a field, but it only carries the current row's holder for this call.
		hold = null;
		if (null == convertView) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.a_controlroom_title, null);
			hold.ctname = (TextView) convertView
					.findViewById(R.id.ct_roomnametx);
			hold.img = (ImageView) convertView.findViewById(R.id.ct_changeimg);
			hold.ctr_lsv_lyt = (LinearLayout) convertView
					.findViewById(R.id.ctr_lsv_lyt);
			// The id is set only when the view is first inflated, so a recycled view keeps the id
			// from the position it was made for.
			hold.img.setId(position + 0x8);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		hold.ctname.setText("新房间" + list.get(position).project_number_66);
		// The marker shows whether the row's room was tapped on, whatever the row view showed before.
		if (selected.contains(position)) {
			hold.img.setVisibility(View.VISIBLE);
		} else {

			hold.img.setVisibility(View.INVISIBLE);
		}

		// A new listener on each bind ties the current position to this row's image.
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

			// The toggle reads the marker's visibility rather than selected; getView keeps the two
			// in step.
			if (img.getVisibility() == View.INVISIBLE) {
				img.setVisibility(View.VISIBLE);
				selected.add(position);
			} else {
				img.setVisibility(View.INVISIBLE);
				selected.remove(position);
			}

		}

	}

	class ViewHolder {

		TextView ctname;
		ImageView img;
		LinearLayout ctr_lsv_lyt;
    
	}

}
