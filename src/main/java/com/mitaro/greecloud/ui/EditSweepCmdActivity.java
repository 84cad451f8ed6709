/*
 * Lets the user edit the up-down and left-right sweep settings held in a command map that arrives
 * in the "cmd" intent extra. A ViewPager shows two pages, each with one row of buttons. onCreate
 * must build the pager before initView looks up those buttons. Each click stores a button id and a
 * value, then runs a per-row three-state cycle that writes key 21 (up-down) or 22 (left-right)
 * into cmdMap, or removes that key. A click on btn_left returns the edited map with result code 2
 * and finishes.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;

import java.util.ArrayList;
import java.util.HashMap;

public class EditSweepCmdActivity extends BaseActivity {

	private View upDownPage;
	private View leftRightPage;
	/**
	 * Holds the id of the left-right button for the current click only. It is reset to 0 once
	 * handled, so a later click on any other view does not rerun the left-right block.
	 */
	private int rightLeftID = 0;//左右id
	private int upDownID = 0;//上下id
	/**
	 * Holds the up-down row's cycle state: -1 means key 21 is absent, 1 means the chosen value is
	 * stored, and 0 means 0 is stored.
	 */
	byte upDownState = -1;
	/**
	 * Holds the last up-down button that was cycled. A click on a different button restarts the
	 * cycle and clears the row.
	 */
	private int currentUpDownID = 0;
	/**
	 * Read from the "cmd" extra in initView. onClick writes keys 21 and 22 into this map, and the
	 * btn_left branch sends the map back to the caller.
	 */
	private HashMap<Byte, Integer> cmdMap;// 保存字节和value值
	private ImageView iv_sweep2;
	private ImageView iv_sweep3;
	private ImageView iv_sweep4;
	private ImageView iv_sweep5;
	private ImageView iv_sweep6;
	private ImageView iv_sweep7;
	private ImageView iv_sweep1;
	private ImageView iv_up_down_sweep10;
	private ImageView iv_up_down_sweep2;
	private ImageView iv_up_down_sweep3;
	private ImageView iv_up_down_sweep4;
	private ImageView iv_up_down_sweep5;
	private ImageView iv_up_down_sweep6;
	private ImageView iv_up_down_sweep7;
	private ImageView iv_up_down_sweep8;
	private ImageView iv_up_down_sweep9;
	private ImageView iv_up_down_sweep1;
	private int upDownValue = 0;// 上下扫风的值
	/**
	 * Plays the same role for the left-right row that currentUpDownID plays for the up-down row,
	 * paired with leftState.
	 */
	private int currentLeftID = 0;
	byte leftState = -1;
	private int leftRightValue = 0;// 左右扫风的值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// v is not declared in this class. initHead passes it to initTile, so it must be assigned
		// first.
		v = getLayoutInflater().inflate(R.layout.function_sweep, null);
		setContentView(v);
		// This must run before initView(). The SweepAdapter constructor inflates upDownPage and leftRightPage,
		// and initView() looks up the buttons in them.
		initSweepPager(v);
		initView();
		initHead();

	}

	private void initHead() {

		// Fills the title bar of the inflated layout with the sweep-wind string.
		GlobalContext.getInstance().initTile(v, this, null, null, null,
				getString(R.string.tx_sweep_wind));
	}

	/**
	 * Both pages must already be inflated, because every lookup here goes through upDownPage or
	 * leftRightPage.
	 */
	public void initView() {
		// 上下扫风
		iv_up_down_sweep1 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep1);
		iv_up_down_sweep1.setOnClickListener(this);
		iv_up_down_sweep2 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep2);
		iv_up_down_sweep2.setOnClickListener(this);
		iv_up_down_sweep3 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep3);
		iv_up_down_sweep3.setOnClickListener(this);
		iv_up_down_sweep4 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep4);
		iv_up_down_sweep4.setOnClickListener(this);
		iv_up_down_sweep5 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep5);
		iv_up_down_sweep5.setOnClickListener(this);
		iv_up_down_sweep6 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep6);
		iv_up_down_sweep6.setOnClickListener(this);
		iv_up_down_sweep7 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep7);
		iv_up_down_sweep7.setOnClickListener(this);
		iv_up_down_sweep8 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep8);
		iv_up_down_sweep8.setOnClickListener(this);
		iv_up_down_sweep9 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep9);
		iv_up_down_sweep9.setOnClickListener(this);
		iv_up_down_sweep10 = (ImageView) upDownPage
				.findViewById(R.id.iv_up_down_sweep10);
		iv_up_down_sweep10.setOnClickListener(this);

		// 左右扫风
		iv_sweep1 = (ImageView) leftRightPage.findViewById(R.id.iv_sweep1);
		iv_sweep1.setOnClickListener(this);
		iv_sweep2 = (ImageView) leftRightPage.findViewById(R.id.iv_sweep2);
		iv_sweep2.setOnClickListener(this);
		iv_sweep3 = (ImageView) leftRightPage.findViewById(R.id.iv_sweep3);
		iv_sweep3.setOnClickListener(this);
		iv_sweep4 = (ImageView) leftRightPage.findViewById(R.id.iv_sweep4);
		iv_sweep4.setOnClickListener(this);
		iv_sweep5 = (ImageView) leftRightPage.findViewById(R.id.iv_sweep5);
		iv_sweep5.setOnClickListener(this);
		iv_sweep6 = (ImageView) leftRightPage.findViewById(R.id.iv_sweep6);
		iv_sweep6.setOnClickListener(this);
		iv_sweep7 = (ImageView) leftRightPage.findViewById(R.id.iv_sweep7);
		iv_sweep7.setOnClickListener(this);

		// The cast is unchecked. The map's entries are assumed to be Byte keys with Integer
		// values, as onClick writes them.
		cmdMap = (HashMap<Byte, Integer>) getIntent().getSerializableExtra(
				"cmd");
	}

	/**
	 * 当触发点击事件时调用此方法
	 */
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		// 上下扫风的按钮
		switch (v.getId()) {
		// The up-down values are not in button order. Buttons 1 to 5 give 3 to 7, and buttons 6 to
		// 10 give 12 down to 8. For example, iv_up_down_sweep7 stores 11.
		case R.id.iv_up_down_sweep1:
			upDownID = R.id.iv_up_down_sweep1;
			upDownValue = 3;
			break;
		case R.id.iv_up_down_sweep2:
			upDownValue = 4;
			upDownID = R.id.iv_up_down_sweep2;
			break;
		case R.id.iv_up_down_sweep3:
			upDownValue = 5;
			upDownID = R.id.iv_up_down_sweep3;
			break;
		case R.id.iv_up_down_sweep4:
			upDownValue = 6;
			upDownID = R.id.iv_up_down_sweep4;
			break;
		case R.id.iv_up_down_sweep5:
			upDownValue = 7;
			upDownID = R.id.iv_up_down_sweep5;
			break;
		case R.id.iv_up_down_sweep6:
			upDownID = R.id.iv_up_down_sweep6;
			upDownValue = 12;
			break;
		case R.id.iv_up_down_sweep7:
			upDownID = R.id.iv_up_down_sweep7;
			upDownValue = 11;
			break;
		case R.id.iv_up_down_sweep8:
			upDownID = R.id.iv_up_down_sweep8;
			upDownValue = 10;
			break;
		case R.id.iv_up_down_sweep9:
			upDownID = R.id.iv_up_down_sweep9;
			upDownValue = 9;
			break;
		case R.id.iv_up_down_sweep10:
			upDownID = R.id.iv_up_down_sweep10;
			upDownValue = 8;
			break;

		// 左右扫风的按钮
		case R.id.iv_sweep4:
			rightLeftID = R.id.iv_sweep4;
			leftRightValue = 6;
			break;

		case R.id.iv_sweep1:
			rightLeftID = R.id.iv_sweep1;
			leftRightValue = 3;
			break;
		case R.id.iv_sweep2:
			rightLeftID = R.id.iv_sweep2;
			leftRightValue = 4;
			break;
		case R.id.iv_sweep3:
			rightLeftID = R.id.iv_sweep3;
			leftRightValue = 5;
			break;

		case R.id.iv_sweep5:
			rightLeftID = R.id.iv_sweep5;
			leftRightValue = 7;
			break;
		case R.id.iv_sweep6:
			rightLeftID = R.id.iv_sweep6;
			leftRightValue = 13;
			break;
		case R.id.iv_sweep7:
			rightLeftID = R.id.iv_sweep7;
			leftRightValue = 14;
			break;

		// Execution still continues below the switch after finish(). rightLeftID and upDownID are
		// both 0 here, because each click resets them, so neither cycle block runs.
		case R.id.btn_left:
			Intent xIntent = new Intent(EditSweepCmdActivity.this,
					EditAdvCmdActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("cmd", cmdMap);
			xIntent.putExtras(bd);
			// The map goes back as result code 2, which the calling activity reads in its result
			// handler.
			EditSweepCmdActivity.this.setResult(2, xIntent);
			// 切换时动画方向改变
			overridePendingTransition(R.anim.left_out, R.anim.right_in);
			finish();
			break;
		}
		// 按钮状态循环：选中 -> 关闭 -> 未设置
		if (rightLeftID > 0) {
			// Switching to another button resets every button in the row, so at most one button in
			// the row is highlighted. The new button then always starts at the checked step.
			if (currentLeftID != rightLeftID) {
				leftState = -1;
				setChangleLeftRightUI();
				currentLeftID = rightLeftID;
			}
			if (leftState == -1) {
				findViewById(rightLeftID)
						.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
				leftState = 1;
				cmdMap.put((byte) 22, leftRightValue);
			} else if (leftState == 1) {
				findViewById(rightLeftID)
						.setBackgroundResource(R.drawable.function_sweep_btn_bg);
				leftState = 0;
				cmdMap.put((byte) 22, 0);
			} else if (leftState == 0) {
				findViewById(rightLeftID)
						.setBackgroundResource(R.drawable.tlc_function_menu_dis);
				leftState = -1;
				if (cmdMap.get((byte) 22) != null) {
					cmdMap.remove((byte) 22);
				}
			}
			// This reset keeps the next click, such as an up-down button, from being treated as a
			// left-right click again.
			rightLeftID = 0;
		}

		// This is the same three-state cycle as the left-right row, using upDownState, currentUpDownID and key
		// 21. The two rows keep separate state, so each row can hold its own choice.
		if (upDownID > 0) {
			if (currentUpDownID != upDownID) {
				upDownState = -1;
				setChangleUpDownUI();
				currentUpDownID = upDownID;
			}
			if (upDownState == -1) {
				findViewById(upDownID)
						.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
				upDownState = 1;
				cmdMap.put((byte) 21, upDownValue);
			} else if (upDownState == 1) {
				findViewById(upDownID)
						.setBackgroundResource(R.drawable.function_sweep_btn_bg);
				upDownState = 0;
				cmdMap.put((byte) 21, 0);
			} else if (upDownState == 0) {
				findViewById(upDownID)
						.setBackgroundResource(R.drawable.tlc_function_menu_dis);
				upDownState = -1;
				if (cmdMap.get((byte) 21) != null) {
					cmdMap.remove((byte) 21);
				}
			}
			// Cleared for the same reason as rightLeftID, so each click drives at most one row.
			upDownID = 0;
		}

	}

	/**
	 * Only the drawables change here. cmdMap is left alone because the click that triggered this
	 * reset writes key 22 right afterwards.
	 */
	private void setChangleLeftRightUI() {
		iv_sweep1.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_sweep2.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_sweep3.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_sweep4.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_sweep5.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_sweep6.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_sweep7.setBackgroundResource(R.drawable.tlc_function_menu_dis);

	}

	/**
	 * Called only when a different up-down button is clicked. Key 21 is overwritten by that same
	 * click.
	 */
	private void setChangleUpDownUI() {
		iv_up_down_sweep1.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_up_down_sweep2.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_up_down_sweep3.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_up_down_sweep4.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_up_down_sweep5.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_up_down_sweep6.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_up_down_sweep7.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_up_down_sweep8.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_up_down_sweep9.setBackgroundResource(R.drawable.tlc_function_menu_dis);
		iv_up_down_sweep10.setBackgroundResource(R.drawable.tlc_function_menu_dis);
	}

	/**
	 * Sets up the two-page pager and keeps the prompt text and the two page indicator images in
	 * step with the selected page. Until the first onPageSelected call, the indicators show
	 * whatever the layout defines.
	 */
	private void initSweepPager(View view) {
		ViewPager vp_sweep = (ViewPager) view.findViewById(R.id.vp_sweep);
		vp_sweep.setAdapter(new SweepAdapter());
		final TextView tv_prompt = (TextView) view
				.findViewById(R.id.tv_prompt);
		final ImageView iv_firstPage = (ImageView) view
				.findViewById(R.id.iv_firstPage);
		final ImageView iv_secondPage = (ImageView) view
				.findViewById(R.id.iv_secondPage);
		vp_sweep.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				Log.d("", "position=" + position);
				// Position 0 is the up-down page and position 1 is the left-right page, matching
				// the order in which SweepAdapter adds them.
				if (position == 0) {
					tv_prompt.setText("上下");
					iv_firstPage
							.setImageResource(R.drawable.function_crystal_light);
					iv_secondPage
							.setImageResource(R.drawable.function_crystal_dark);
				} else if (position == 1) {
					tv_prompt.setText("左右");
					iv_firstPage
							.setImageResource(R.drawable.function_crystal_dark);
					iv_secondPage
							.setImageResource(R.drawable.function_crystal_light);
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * This holds two pages that are inflated once and kept for the activity's lifetime. The
	 * constructor also sets the activity fields upDownPage and leftRightPage, which initView() depends on.
	 */
	private class SweepAdapter extends PagerAdapter {

		/**
		 * Indexed by pager position: 0 holds upDownPage and 1 holds leftRightPage. getCount is
		 * therefore 2.
		 */
		ArrayList<View> pages = new ArrayList<View>();

		public SweepAdapter() {
			// 上下扫风
			upDownPage = LayoutInflater.from(EditSweepCmdActivity.this).inflate(
					R.layout.edit_function_sweep_item, null);
			pages.add(upDownPage);
			// 左右扫风
			leftRightPage = LayoutInflater.from(EditSweepCmdActivity.this).inflate(
					R.layout.edit_function_sweep_item_two, null);
			pages.add(leftRightPage);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Uses identity comparison, because instantiateItem returns the page view itself as
			// the key object.
			return view == object;
		}

		/**
		 * Attaches the stored page to the pager so that findViewById on the activity can reach its
		 * buttons. The same view is returned as the key.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}
	}
}
