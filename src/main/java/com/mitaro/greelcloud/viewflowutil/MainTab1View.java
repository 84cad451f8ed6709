/*
 * A LinearLayout that inflates main_tab_1_layout, fills its ListView with three fixed labels
 * through a DialogLsvAdapter subclass, and adds the inflated view to itself filling both
 * dimensions. Both constructors need an Activity because initWindow uses its layout inflater.
 */
package com.mitaro.greelcloud.viewflowutil;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.DialogLsvAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainTab1View extends LinearLayout {
	private Activity mActivity;
	private View mConvertView = null;
	
	private ListView dialsv;
	
	public MainTab1View(Activity context) {
		super(context);
		mActivity = context;
		initWindow();	
	}

	public MainTab1View(Activity context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = context;
		initWindow();
		
	}
	
	private void initWindow()
	{
		// The capacity of 4 is only an initial size; three entries are added.
		List<String> daiglist = new ArrayList<String>(4);
		daiglist.add("上下扫风");
		daiglist.add("节能");
		daiglist.add("健康");
		
		
		// mConvertView starts null and is set here, so inflating and addView run once per
		// instance.
		if (mConvertView == null) {
			// Inflated with a null parent, so it is attached only by the addView below, using the
			// params built there.
			mConvertView = mActivity.getLayoutInflater().inflate(R.layout.main_tab_1_layout,null);
			dialsv = (ListView) mConvertView.findViewById(R.id.dialog_look_listviewtt);
			dialsv.setAdapter(new MyDialogAdap(daiglist,mActivity));
			
			// 添加布局，填充
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			addView(mConvertView,params);
		}
		
	}
	
	
	/**
	 * Inner subclass that adds nothing; all list behaviour comes from DialogLsvAdapter.
	 */
	class MyDialogAdap extends DialogLsvAdapter
	{
		
		public MyDialogAdap(List<String> list, Context context) {
			super(list, context);
		
		}

	}

}
