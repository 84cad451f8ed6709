/*
 * Lets the user pick an up-down or left-right air sweep setting from a two-page pager of image
 * buttons and sends that choice to the room's device. A tap turns the button into a one-byte
 * value, writes it at offset 21 (up-down) or 22 (left-right) through the socket mapped to the room
 * MAC, and shows a waiting dialog. The highlight does not change on tap. It follows the room
 * cache, which initDownUpSweep or initLeftRightSweep re-reads when a matching broadcast arrives,
 * and that broadcast also hides the dialog. currentID and rightLeftID hold the highlighted button
 * of each group and decide whether a tap selects or clears. onCreate must build the pager before
 * looking up the buttons, and only then paint the first highlights.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;

import java.util.ArrayList;

/**
 * Also acts as the click listener for all seventeen sweep buttons, which initView registers.
 */
public class FunctionSweepActivity extends BaseActivity implements INetWorkError {

	private ImageView iv_sweep1;
	private ImageView iv_sweep2;
	private ImageView iv_sweep3;
	private ImageView iv_sweep4;
	private ImageView iv_sweep5;
	private ImageView iv_sweep6;
	private ImageView iv_sweep7;
	private ImageView iv_up_down_sweep10;
	private ImageView iv_up_down_sweep7;
	private ImageView iv_up_down_sweep9;
	private ImageView iv_up_down_sweep3;
	private ImageView iv_up_down_sweep2;
	private ImageView iv_up_down_sweep4;
	private ImageView iv_up_down_sweep1;
	private ImageView iv_up_down_sweep6;
	private ImageView iv_up_down_sweep5;
	private ImageView iv_up_down_sweep8;
	
	/**
	 * Read once when the activity is constructed, but each refresh calls getRoomeCache() again, so
	 * cache values are read at refresh time.
	 */
	private Item item = GlobalContext.getInstance().item;
	
	/**
	 * View id of the highlighted up-down button, or 0 when none is lit. onClick compares against
	 * it to decide between selecting and clearing.
	 */
	private int currentID = 0;
	/**
	 * Same role as currentID, for the left-right group.
	 */
	private int rightLeftID = 0;
	private MyBroadcastReceiver myBroadcaseReceiver;
	/**
	 * Both page roots are assigned by the SweepAdapter constructor and searched by initView.
	 */
	private View upDownPage;
	private View leftRightPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		v = getLayoutInflater().inflate(R.layout.function_sweep, null);
		GlobalContext.getInstance().initTile(v, this, null, null, null, getString(R.string.tx_sweep_wind));
		setContentView(v);
		// The two highlight calls use the button fields that initView fills, so they must come
		// after it.
		initSweepPager(v);
		initView();
		initDownUpSweep();
		initLeftRightSweep();
		// Paired with unregisterReceiver in onDestroy.
		registMyReceiver();
	}

	/**
	 * Repaints the left-right group from right_left_sweep_22. It resets the previously checked
	 * button, gives the button matching the cached value the checked background, and stores that
	 * button's id in rightLeftID. Values 3–7 map to buttons 1–5, 13 to button 6 and 14 to button
	 * 7. Any other nonzero value leaves the highlight as it is.
	 */
	private void initLeftRightSweep() {
		// Value 0 clears the group. On the first call from onCreate, rightLeftID is still 0, so
		// the method returns before any view lookup.
		if (item.getRoomeCache().right_left_sweep_22 == 0) {
			if (rightLeftID == 0) {
				return;
			}
			//全关时,先将上次点击过的控件恢复
			findViewById(rightLeftID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			// None of the later checks match 0, so after clearing the method ends with nothing
			// highlighted.
			rightLeftID = 0;
		}
		// 左右扫风
		if (item.getRoomeCache().right_left_sweep_22 == 3) {
			// Example: if the cache holds 3 while button 4 (value 6) is lit, button 4 is reset,
			// iv_sweep1 is lit, and its id is stored.
			if (rightLeftID != 0) {
				//新点击的控件与上次点击的控件不在一起时,将上次的控件恢复
				findViewById(rightLeftID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_sweep1.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			rightLeftID = R.id.iv_sweep1;
		}
		if (item.getRoomeCache().right_left_sweep_22 == 4) {
			if (rightLeftID != 0) {
				findViewById(rightLeftID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_sweep2.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			rightLeftID = R.id.iv_sweep2;
		}
		if (item.getRoomeCache().right_left_sweep_22 == 5) {
			if (rightLeftID != 0) {
				findViewById(rightLeftID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_sweep3.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			rightLeftID = R.id.iv_sweep3;
		}
		if (item.getRoomeCache().right_left_sweep_22 == 6) {
			if (rightLeftID != 0) {
				findViewById(rightLeftID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_sweep4.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			rightLeftID = R.id.iv_sweep4;
		}
		if (item.getRoomeCache().right_left_sweep_22 == 7) {
			if (rightLeftID != 0) {
				findViewById(rightLeftID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_sweep5.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			rightLeftID = R.id.iv_sweep5;
		}
		// Buttons 6 and 7 take 13 and 14 rather than 8 and 9, the same values onClick sends for
		// them.
		if (item.getRoomeCache().right_left_sweep_22 == 13) {
			if (rightLeftID != 0) {
				findViewById(rightLeftID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_sweep6.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			rightLeftID = R.id.iv_sweep6;
		}
		if (item.getRoomeCache().right_left_sweep_22 == 14) {
			if (rightLeftID != 0) {
				findViewById(rightLeftID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_sweep7.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			rightLeftID = R.id.iv_sweep7;
		}
	}

	/**
	 * 初始化上下扫风功能
	 */
	private void initDownUpSweep() {
		// Follows the same pattern as initLeftRightSweep, using down_up_sweep_21 and currentID.
		if (item.getRoomeCache().down_up_sweep_21 == 0) {
			if (currentID == 0) {
				return;
			}
			//全关时,先将上次点击过的控件恢复
			findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			currentID = 0;
		}
		// 上下扫风
		if (item.getRoomeCache().down_up_sweep_21 == 3) {
			if (currentID != 0) {
				//新点击的控件与上次点击的控件不在一起时,将上次的控件恢复
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep1.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep1;
		}
		if (item.getRoomeCache().down_up_sweep_21 == 4) {
			if (currentID != 0) {
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep2.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep2;
		}
		if (item.getRoomeCache().down_up_sweep_21 == 5) {
			if (currentID != 0) {
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep3.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep3;
		}
		if (item.getRoomeCache().down_up_sweep_21 == 6) {
			if (currentID != 0) {
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep4.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep4;
		}
		if (item.getRoomeCache().down_up_sweep_21 == 7) {
			if (currentID != 0) {
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep5.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep5;
		}
		// The last five buttons take descending values: 12, 11, 10, 9 and 8 light buttons 6
		// through 10 in that order. onClick sends the same pairs.
		if (item.getRoomeCache().down_up_sweep_21 == 12) {
			if (currentID != 0) {
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep6.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep6;
		}
		if (item.getRoomeCache().down_up_sweep_21 == 11) {
			if (currentID != 0) {
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep7.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep7;
		}
		if (item.getRoomeCache().down_up_sweep_21 == 10) {
			if (currentID != 0) {
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep8.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep8;
		}
		if (item.getRoomeCache().down_up_sweep_21 == 9) {
			if (currentID != 0) {
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep9.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep9;
		}
		if (item.getRoomeCache().down_up_sweep_21 == 8) {
			if (currentID != 0) {
				findViewById(currentID).setBackgroundResource(R.drawable.function_sweep_btn_bg);
			}
			iv_up_down_sweep10.setBackgroundResource(R.drawable.function_sweep_btn_checked_bg);
			currentID = R.id.iv_up_down_sweep10;
		}
	}

	@Override
	public void initView() {
		// The up/down buttons are found in the first pager page (upDownPage) and the left/right buttons
		// in the second (leftRightPage), not in the activity root.
		iv_up_down_sweep1 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep1);
		// Every button uses the activity as its listener, so all taps arrive in onClick.
		iv_up_down_sweep1.setOnClickListener(this);
		iv_up_down_sweep2 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep2);
		iv_up_down_sweep2.setOnClickListener(this);
		iv_up_down_sweep3 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep3);
		iv_up_down_sweep3.setOnClickListener(this);
		iv_up_down_sweep4 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep4);
		iv_up_down_sweep4.setOnClickListener(this);
		iv_up_down_sweep5 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep5);
		iv_up_down_sweep5.setOnClickListener(this);
		iv_up_down_sweep6 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep6);
		iv_up_down_sweep6.setOnClickListener(this);
		iv_up_down_sweep7 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep7);
		iv_up_down_sweep7.setOnClickListener(this);
		iv_up_down_sweep8 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep8);
		iv_up_down_sweep8.setOnClickListener(this);
		iv_up_down_sweep9 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep9);
		iv_up_down_sweep9.setOnClickListener(this);
		iv_up_down_sweep10 = (ImageView) upDownPage.findViewById(R.id.iv_up_down_sweep10);
		iv_up_down_sweep10.setOnClickListener(this);
		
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
	}
	
	@Override
	public void onClick(View v) {
		// One-byte payload and its register offset. The matching case fills both, and they go to
		// sendCmd after the switch.
		byte[] valid = new byte[1];
		byte offset = 0;
		switch (v.getId()) {
			// The back button leaves with a slide animation and returns before any command is
			// sent.
			case R.id.btn_left:
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				return;
			// Each sweep case sends the button's value when that button is not the highlighted
			// one, and 0 when it is, so a second tap on the lit button turns that sweep off.
			// Example: with nothing lit, tapping iv_up_down_sweep6 sends {12} at offset 21. Once
			// the broadcast has lit it, tapping it again sends {0}.
			case R.id.iv_up_down_sweep1:
				if (currentID != R.id.iv_up_down_sweep1) {
					valid[0] = 3;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			case R.id.iv_up_down_sweep2:
				if (currentID != R.id.iv_up_down_sweep2) {
					valid[0] = 4;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			case R.id.iv_up_down_sweep3:
				if (currentID != R.id.iv_up_down_sweep3) {
					valid[0] = 5;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			case R.id.iv_up_down_sweep4:
				if (currentID != R.id.iv_up_down_sweep4) {
					valid[0] = 6;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			case R.id.iv_up_down_sweep5:
				if (currentID != R.id.iv_up_down_sweep5) {
					valid[0] = 7;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			case R.id.iv_up_down_sweep6:
				if (currentID != R.id.iv_up_down_sweep6) {
					valid[0] = 12;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			case R.id.iv_up_down_sweep7:
				if (currentID != R.id.iv_up_down_sweep7) {
					valid[0] = 11;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			case R.id.iv_up_down_sweep8:
				if (currentID != R.id.iv_up_down_sweep8) {
					valid[0] = 10;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			case R.id.iv_up_down_sweep9:
				if (currentID != R.id.iv_up_down_sweep9) {
					valid[0] = 9;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			case R.id.iv_up_down_sweep10:
				if (currentID != R.id.iv_up_down_sweep10) {
					valid[0] = 8;
				} else {
					valid[0] = 0;
				}
				offset = 21;
				break;
			// Left-right buttons write at offset 22 and compare against rightLeftID instead of
			// currentID.
			case R.id.iv_sweep1:
				if (rightLeftID != R.id.iv_sweep1) {
					valid[0] = 3;
				} else {
					valid[0] = 0;
				}
				offset = 22;
				break;
			case R.id.iv_sweep2:
				if (rightLeftID != R.id.iv_sweep2) {
					valid[0] = 4;
				} else {
					valid[0] = 0;
				}
				offset = 22;
				break;
			case R.id.iv_sweep3:
				if (rightLeftID != R.id.iv_sweep3) {
					valid[0] = 5;
				} else {
					valid[0] = 0;
				}
				offset = 22;
				break;
			case R.id.iv_sweep4:
				if (rightLeftID != R.id.iv_sweep4) {
					valid[0] = 6;
				} else {
					valid[0] = 0;
				}
				offset = 22;
				break;
			case R.id.iv_sweep5:
				if (rightLeftID != R.id.iv_sweep5) {
					valid[0] = 7;
				} else {
					valid[0] = 0;
				}
				offset = 22;
				break;
			case R.id.iv_sweep6:
				if (rightLeftID != R.id.iv_sweep6) {
					valid[0] = 13;
				} else {
					valid[0] = 0;
				}
				offset = 22;
				break;
			case R.id.iv_sweep7:
				if (rightLeftID != R.id.iv_sweep7) {
					valid[0] = 14;
				} else {
					valid[0] = 0;
				}
				offset = 22;
				break;
		}
		// currentID and rightLeftID are not changed here. They change only when the receiver
		// re-reads the cache.
		sendCmd(valid, offset);
	}
	
	/**
	 * Sends the write, then shows the waiting dialog that the broadcast receiver hides. The dialog
	 * is shown even when controlMode finds no socket.
	 */
	private void sendCmd(byte[] valid, byte offset){
		// The start argument is 1 for every sweep write.
		controlMode(valid, (byte) 1, offset);
		showDialog(this);
	}
	
	/**
	 * 初始化ViewPager,加载数据
	 */
	private void initSweepPager(View view) {
		// The two pages are built once in the SweepAdapter constructor, which also fills the upDownPage
		// and leftRightPage fields. initView reads those fields, so this method must run before initView.
		final ViewPager vp_sweep = (ViewPager) view.findViewById(R.id.vp_sweep);
		SweepAdapter adapter = new SweepAdapter();
		vp_sweep.setAdapter(adapter);

		final TextView tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
		final ImageView iv_firstPage = (ImageView) view.findViewById(R.id.iv_firstPage);
		final ImageView iv_secondPage = (ImageView) view.findViewById(R.id.iv_secondPage);

		// Only the prompt text and the two page indicator images follow the selected page.
		vp_sweep.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.d("", "position=" +  position);
				// Position 0 is the up-down page and position 1 the left-right page, the order in
				// which the adapter adds them.
				if (position == 0) {
					tv_prompt.setText("上下");
					iv_firstPage.setImageResource(R.drawable.function_crystal_light);
					iv_secondPage.setImageResource(R.drawable.function_crystal_dark);
				} else if (position == 1) {
					tv_prompt.setText("左右");
					iv_firstPage.setImageResource(R.drawable.function_crystal_dark);
					iv_secondPage.setImageResource(R.drawable.function_crystal_light);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}
	
	/**
	 * 改变模式 发送socket
	 */
	private void controlMode(byte[] valid, byte start, byte offset) {
		// Looks up the room's socket using the room MAC converted to a string. If a socket is
		// found, it builds a write frame from the room MAC, this app's MAC, start, offset and
		// valid, and sends it. If no socket is mapped to that key, nothing is built or sent.
		String mac = DataSwitcher.bytesToString(GlobalContext.getInstance().item.getRoomeCache().getRoomMac());
		final WifiHostScoket socket = GlobalContext.getInstance().mGreeService.getRoomMapTwo().get(mac);

		if (socket != null) {
			final byte[] sendByte = InteractiveImp.getInstance().writeContinueAddrData
            		(GlobalContext.getInstance().item.getRoomeCache().getRoomMac(),
            		GlobalContext.getInstance().getMac(), start, offset, valid);
			// sendData runs on a new thread, so the caller does not wait for it to finish.
			new Thread() {
				public void run() {
					socket.sendData(sendByte);
				}
			}.start();
			// The calling thread then sleeps 150 ms. When reached from onClick this is the UI
			// thread, so the UI is held for that time and showDialog runs afterwards.
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Listens for two actions, one per sweep group.
	 */
	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.set.down.up.wind.action");
		filter.addAction("com.set.left.right.wind.action");
		registerReceiver(myBroadcaseReceiver, filter);
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each action repaints only its own group from the cache, then closes the dialog
			// opened by sendCmd.
			if ("com.set.down.up.wind.action".equals(action)) {
				initDownUpSweep();
				hideDialog();
			}else if ("com.set.left.right.wind.action".equals(action)) {
				initLeftRightSweep();
				hideDialog();
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate. Leaving it out would keep the receiver
		// registered after the activity is gone.
		unregisterReceiver(myBroadcaseReceiver);
		super.onDestroy();
	}
	
	/**
	 * 扫风页面适配器
	 *
	 */
	private class SweepAdapter extends PagerAdapter {
		/**
		 * Holds the two page views, built once in the constructor: index 0 is the up-down page and
		 * index 1 the left-right page.
		 */
		ArrayList<View> pages = new ArrayList<View>();
		
		public SweepAdapter(){
			upDownPage = LayoutInflater.from(FunctionSweepActivity.this).inflate(R.layout.function_sweep_item, null);
			pages.add(upDownPage);
			leftRightPage = LayoutInflater.from(FunctionSweepActivity.this).inflate(R.layout.function_sweep_item_two, null);
			pages.add(leftRightPage);
		}
		
		@Override
		public int getCount() {
			// Fixed at two, matching the pages list.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			// The prebuilt view is added rather than inflated again, so the button fields found by
			// initView keep pointing at the views shown on the page.
			return pages.get(position);
		}
	}

}
