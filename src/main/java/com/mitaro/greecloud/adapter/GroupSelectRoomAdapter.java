/*
 * List adapter for picking rooms: each row shows a room's checkbox state, name and picture from
 * its RoomCache. Rows are recycled, with child views cached in a viewHolder stored as the view's
 * tag. The list is stored as given, so changes to it appear on the next redraw.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.loadImage.ImageLoader;
import com.mitaro.greecloud.util.ImageUtils;
import com.mitaro.greelcloud.listviewutil.RoundCornerImageTwoView;

import java.util.List;

public class GroupSelectRoomAdapter extends BaseAdapter {
	private Context context;
	private List<Item> list;
	public GroupSelectRoomAdapter(Context context, List<Item> list) {
		super();
		this.context = context;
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
	public View getView(int position, View view, ViewGroup parent) {
		viewHolder holder;
		if (view == null) {
			holder = new viewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.group_itemtwo, null);
			holder.name_tx = (TextView) view.findViewById(R.id.groupText);
			holder.cbx = (CheckBox) view.findViewById(R.id.groupCheckBox);
			holder.gp_clickchange_lyt = (RelativeLayout) view.findViewById(R.id.gp_clickchange_lyt);
			holder.roomImage =	 (RoundCornerImageTwoView) view.findViewById(R.id.show_room_back);
			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}
		// The check state comes from the room cache's child-click map under "C_CB" and must be a
		// Boolean, since it is cast and unboxed.
		boolean flag = (Boolean) list.get(position).getRoomeCache()
				.getChildclick().get("C_CB");
		holder.cbx.setChecked(flag);
		holder.name_tx
				.setText(list.get(position).getRoomeCache().getRoomName());
		// Cleared first so a recycled row does not keep the previous room's picture.
		holder.roomImage.setImageDrawable(null);
		 if(list.get(position).getRoomeCache().picPath != null&&!"".equals(list.get(position).getRoomeCache().picPath)){
             // A ':' after the first character goes through ImageLoader; otherwise the path is a
             // local file shown as a 100x100 thumbnail background.
             if (list.get(position).getRoomeCache().picPath.indexOf(':')>0) {
            	 ImageLoader.getInstances().displayImage(list.get(position).getRoomeCache().picPath, holder.roomImage);
			}else {
				Bitmap bp = ImageUtils.loadImgThumbnail(list.get(position).getRoomeCache().picPath, 100, 100);
				Drawable btnDrawable = ImageUtils.bitmapToDrawable(bp);
				holder.roomImage.setBackgroundDrawable(btnDrawable);
			}
         }else{
           	// A room with no picture path gets the default room image, centered, as its
           	// background.
           	holder.roomImage.setScaleType(ImageView.ScaleType.CENTER);
     		holder.roomImage.setBackgroundResource(R.drawable.tlc_default_room);
         }
		return view;
	}
	/**
	 * Caches one row's child views so getView skips findViewById on recycled rows.
	 */
	class viewHolder {
		TextView name_tx;
		CheckBox cbx;
		RelativeLayout gp_clickchange_lyt;
		RoundCornerImageTwoView roomImage;
	}

}
