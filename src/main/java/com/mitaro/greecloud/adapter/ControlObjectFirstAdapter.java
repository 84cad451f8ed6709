/*
 * Lists groups of rooms. Each row has the group name, a group checkbox, a button that shows or
 * hides the row's nested list, and a nested ListView fed by a ControlObjectScendAdapter subclass.
 * Each bind gives the nested list a new adapter, so its room markers start unmarked, and
 * LfqTool.setIngListViewHeight runs on it afterward. Changing the group checkbox, checked or not,
 * swaps in another new nested adapter and then sets the activity result, so context must be an
 * Activity.
 */
package com.mitaro.greecloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.ContorObjAllBean;
import com.mitaro.greelcloud.uiutil.LfqTool;

import java.util.List;

public class ControlObjectFirstAdapter extends BaseAdapter {

	private ViewHolder hold;
	private List<ContorObjAllBean> list;
	private Context context;


	public ControlObjectFirstAdapter(List<ContorObjAllBean> list,
			Context context) {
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
		hold = null;
		if (null == convertView) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ctr_obj_item, null);

			hold.groupname_tx = (TextView) convertView
					.findViewById(R.id.ctr_obj_roomname);
			// 组选择
			hold.group_cbx = (CheckBox) convertView
					.findViewById(R.id.ctr_obj_checkbox);
			// 二级列表显示
			hold.ctr_second_lsv = (ListView) convertView
					.findViewById(R.id.ctr_obj_itemliatviews);
			// Set only at inflation, so a recycled row keeps the id from the position it was first
			// made for.
			hold.ctr_second_lsv.setId(position+1);
			
			hold.ctr_obj_title_imgbt = (ImageButton) convertView
					.findViewById(R.id.ctr_obj_title_imgbt);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		hold.groupname_tx.setText(list.get(position).getGroup_name());
		// Each nested adapter gets the group position as groupIndex, which prefixes its selection
		// keys.
		hold.ctr_second_lsv
				.setAdapter(new MyListViewAdapters(list.get(position)
						.getRoomlist(),context,position));
		// Runs after setAdapter, so it acts on the nested list's new rows.
		LfqTool.setIngListViewHeight(hold.ctr_second_lsv);
		hold.ctr_obj_title_imgbt.setOnClickListener(new MyOnClickLs(position,
				hold.ctr_second_lsv));
		//组监听器
		hold.group_cbx.setOnCheckedChangeListener(new MyCheckBoxLs(position,hold.ctr_second_lsv));
		return convertView;
	}
	 public void setSelectionResult()
		{
		 // Sets result code 1001000 with a fixed string under "name"; the cast throws
		 // ClassCastException if context is not an Activity.
		 String result="ssssssss";
		 
			Intent results=new Intent();
		
			results.putExtra("name",result);
			((Activity) context).setResult(1001000, results);;
		}

	// 组监听器
	class MyCheckBoxLs implements CompoundButton.OnCheckedChangeListener {
		private int position;
		private ListView view;

		public MyCheckBoxLs(int position, ListView view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
             List<Item> mlist=	list.get(position).getRoomlist();
             if(isChecked)
             {   
            	for(int i=0;i<mlist.size();i++)
            	{
            		
            }
            	// A fresh adapter has an empty key map, so all of the group's room markers are
            	// cleared.
            	view.setAdapter(new MyListViewAdapters(mlist,context,position));
             }
             else
             {
            	 for(int i=0;i<mlist.size();i++)
             	{
            		 
             }
            	 // Same as the checked branch: both states end with a new adapter that has no
            	 // selection.
            	 view.setAdapter(new MyListViewAdapters(mlist,context,position));
             }
              setSelectionResult();
			
		}

	}

	class MyListViewAdapters extends ControlObjectScendAdapter {
		
		/**
		 * groupIndex is the group position, used as the prefix of selection keys.
		 */
		public MyListViewAdapters(List<Item> list, Context context,int groupIndex) {
			super(list, context,groupIndex);
		}
		
	}

	// 展开/收起二级列表
	class MyOnClickLs implements View.OnClickListener {

		private int position;
		private ListView view;

		public MyOnClickLs(int positions, ListView view) {

			this.position = positions;
			this.view = view;
		}

		@Override
		public void onClick(View v) {

			// Only GONE counts as hidden; VISIBLE or INVISIBLE both lead to GONE.
			if (view.getVisibility() == View.GONE) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}

		}

	}

	class ViewHolder {

		TextView groupname_tx;
		CheckBox group_cbx;
		ListView ctr_second_lsv;
		ImageButton ctr_obj_title_imgbt;

	}

}
