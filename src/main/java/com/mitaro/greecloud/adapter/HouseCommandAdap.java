/*
 * Binds a list of Item objects to rows showing a room picture and the room name from each item's
 * RoomCache. The picture source depends on picPath: null or empty uses the bundled
 * tlc_default_room drawable, a path with a colon after its first character goes to the shared
 * ImageLoader, and any other path is read locally as a 100 by 100 thumbnail. Row views are
 * inflated once and reused through a ViewHolder kept in the view tag.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.loadImage.ImageLoader;
import com.mitaro.greecloud.util.ImageUtils;

import java.util.List;

public class HouseCommandAdap extends BaseAdapter {

	private List<Item> list;
	private Context context;

	public HouseCommandAdap(Context context, List<Item> list) {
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

		// The row id is simply its position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.a_mingling_titles, null);
			hold.img = (ImageView) convertView.findViewById(R.id.ml_img);
			hold.housenametx = (TextView) convertView
					.findViewById(R.id.ml_housename);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		// Clears the image a recycled row showed so it cannot linger while this row's picture is
		// set or loaded.
		hold.img.setImageDrawable(null);
		//图片地址为空时显示默认图片
		if(list.get(position).getRoomeCache().picPath == null || (list.get(position).getRoomeCache().picPath != null && "".equals(list.get(position).getRoomeCache().picPath))){
			// The default picture is set as the background with CENTER scaling; the image a
			// recycled row showed was cleared above.
			hold.img.setScaleType(ImageView.ScaleType.CENTER);
			hold.img.setBackgroundResource(R.drawable.tlc_default_room);
		}else{
			// indexOf returns -1 when there is no colon, so a plain path like "/sdcard/a.jpg"
			// takes the local branch, while a scheme-prefixed path such as "file:..." has its
			// colon after index 0 and goes to ImageLoader; a colon at index 0 also takes the local
			// branch.
			if(list.get(position).getRoomeCache().picPath.indexOf(':') > 0){
				/**
					图片地址有两种：
					1、网络图片地址；
					2、本地图片路径
				*/
				ImageLoader.getInstances().displayImage(list.get(position).getRoomeCache().picPath, hold.img);
			}else{
				// The thumbnail is requested at 100 by 100, converted to a Drawable and set as the
				// view background rather than its image.
				Bitmap bp = ImageUtils.loadImgThumbnail(list.get(position).getRoomeCache().picPath, 100, 100);
				Drawable btnDrawable = ImageUtils.bitmapToDrawable(bp);
				hold.img.setBackgroundDrawable(btnDrawable);
			}
		}
		
		hold.housenametx.setText(list.get(position).getRoomeCache().getRoomName());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView housenametx;
	}

}
