package com.mitaro.greecloud.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitaro.greecloud.R;

/**
 * 登录后的主界面：底部五个频道切换房间、分组、情景、日程、设置五个页面。
 * 页面作为子Activity运行，它们的startActivityForResult经由本界面转发，结果回到子页面。
 */
public class ControlCenterActivity extends ActivityGroup implements View.OnClickListener {
	private static final Class<?>[] TABS = { RoomInfoActivity.class, GroupInfoActivity.class,
			SceneInfoActivity.class, ScheduleInfoActivity.class, SetInfoActivity.class };
	private static final int[] CHANNELS = { R.id.channel1, R.id.channel2, R.id.channel3,
			R.id.channel4, R.id.channel5 };
	private static final int[] IMAGES = { R.id.imageView1, R.id.imageView2, R.id.imageView3,
			R.id.imageView4, R.id.imageView5 };
	private static final int[] ICONS_C = { R.drawable.icon_1_c, R.drawable.icon_2_c,
			R.drawable.icon_3_c, R.drawable.icon_4_c, R.drawable.icon_5_c };
	private static final int[] ICONS_N = { R.drawable.icon_1_n, R.drawable.icon_2_n,
			R.drawable.icon_3_n, R.drawable.icon_4_n, R.drawable.icon_5_n };
	private FrameLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_set);
		content = (FrameLayout) findViewById(android.R.id.tabcontent);
		for (int i = 0; i < CHANNELS.length; i++) {
			findViewById(CHANNELS[i]).setOnClickListener(this);
		}
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < CHANNELS.length; i++) {
			if (v.getId() == CHANNELS[i]) {
				selectTab(i);
			}
		}
	}

	/** 返回键交给当前频道页面（双击返回退出），嵌入的页面没有焦点时收不到按键 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	private void selectTab(int index) {
		View page = getLocalActivityManager().startActivity("tab" + index,
				new Intent(this, TABS[index])).getDecorView();
		content.removeAllViews();
		content.addView(page);
		page.requestFocus();
		for (int i = 0; i < IMAGES.length; i++) {
			((ImageView) findViewById(IMAGES[i]))
					.setImageResource(i == index ? ICONS_C[i] : ICONS_N[i]);
		}
	}
}
