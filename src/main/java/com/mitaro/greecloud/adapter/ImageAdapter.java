/*
 * Supplies a fixed set of nine bundled room pictures, each with a label string resource, for a
 * grid or list picker. Position i indexes mImageIds and picNames in parallel, and getCount uses
 * mImageIds alone, so picNames must hold at least as many entries. Row views are inflated from
 * select_default_item once and reused through a HoldView kept in the view tag.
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

public class ImageAdapter extends BaseAdapter {

    private Context mContext;

    public ImageAdapter(Context c) {
        mContext = c;
		
    }

    public int getCount() {
        return mImageIds.length;
    }

    public Object getItem(int position) {
        return mImageIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	HoldView mHoldView;
		if(convertView == null){
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.select_default_item, null);
			mHoldView = new HoldView();
			mHoldView.iv_room_bg = (ImageView)convertView.findViewById(R.id.iv_room_bg);
			mHoldView.tv_room_name = (TextView)convertView.findViewById(R.id.tv_room_name);
			convertView.setTag(mHoldView);
		}else{
			mHoldView = (HoldView)convertView.getTag();
		}
		// Both calls take resource ids: the drawable becomes the background and setText(int) looks
		// up the string resource.
		mHoldView.iv_room_bg.setBackgroundResource(mImageIds[position]);
		mHoldView.tv_room_name.setText(picNames[position]);
       return convertView;
    }

	/**
	 * Nine drawable ids whose order defines each picture's position in the adapter.
	 */
	private Integer[] mImageIds = {
           R.drawable.gree_room_one,
           R.drawable.gree_room_two,
           R.drawable.gree_room_four,
           R.drawable.gree_room_three,
           R.drawable.gree_room_five,
           R.drawable.gree_room_six,
           R.drawable.restaurant_bg,
           R.drawable.gree_room_eight,
           R.drawable.tlc_default_room
    };
	
	/**
	 * Label string ids in parallel with mImageIds: entry i captions picture i.
	 */
	private Integer[] picNames = {
	            R.string.tx_default_room_two,
                R.string.tx_default_room_three,
                R.string.tx_default_room_five,
                R.string.tx_default_room_four,
                R.string.tx_default_room_six,
                R.string.tx_default_room_seven,
                R.string.tx_default_room_one,
                R.string.tx_default_room_eight,
                R.string.tx_default_room_nine
         };
    
    class HoldView{
    	ImageView iv_room_bg;
    	TextView tv_room_name;
    }

}
