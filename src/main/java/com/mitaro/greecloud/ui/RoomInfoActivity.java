/*
 * Main room screen: a paged drag-and-drop grid of room tiles with a page indicator, plus buttons
 * that switch all devices on or off. initView builds the grid and starts the Wi-Fi host socket on
 * a background thread, while onCreate shows a progress dialog that closes itself after six
 * seconds. The two buttons build a four-byte command and send it through every host socket in
 * sendGroupControl. Each packet is written on its own thread. A broadcast receiver keeps the grid
 * current: it refreshes a room by MAC, adds new rooms, and hides the wait dialog when the
 * "com.mashine.cmd.77" reply arrives. Pressing back twice within 2.5 seconds unbinds the service
 * and closes the screen.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.adapter.RoomPagedDragDropGridAdapter;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.widget.FlowIndicator;
import com.mitaro.greecloud.widget.OnPageChangedListener;
import com.mitaro.greecloud.widget.PagedDragDropGrid;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;

import java.util.List;

public class RoomInfoActivity extends BaseActivity implements View.OnClickListener,
		INetWorkError {
	private RoomPagedDragDropGridAdapter adapter;
	private PagedDragDropGrid gridview;
	private FlowIndicator myview;
	private TextView title_txt;
	private Button right_btn;
	private Button left_btn;
	/**
	 * Bundle key under which the current grid page is saved and restored.
	 */
	private String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";
	private MyBroadcastReceiver myBroadcaseReceiver;
	private TextView btn_all_open;
	private TextView btn_all_close;

	/**
	 * The indicator does not redraw by itself, so invalidate is called after the count changes.
	 */
	public void updataMyView(int count) {
		myview.setCount(count);
		myview.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The dialog is shown before the layout is set and is closed by the delayed runnable
			// 6000 ms later, on the main thread.
			showMyDialog();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					closeMyDialog();
				}
			}, 6000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.room_layout);
		initView();
		registMyReceiver();
	}

	public void closeMyDialog() {
		// Safe to call when the dialog was never created or is already dismissed, so the timed
		// close and other callers do not conflict.
		if (mShowDialog != null && mShowDialog.isShowing()) {
			mShowDialog.dismiss();
		}
	}

	public void showMyDialog() {
		// The dialog is created once and reused, and it cannot be cancelled with back, so only
		// closeMyDialog removes it.
		if (mShowDialog == null) {
			mShowDialog = CustomProgressDialog.createDialog(this);
			mShowDialog.setCancelable(false);
		}
		mShowDialog.show();
	}

	@Override
	public void initView() {
		right_btn = (Button) findViewById(R.id.btn_right);
		left_btn = (Button) findViewById(R.id.btn_left);

		right_btn.setVisibility(View.GONE);
		left_btn.setVisibility(View.GONE);

		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(R.string.category_room);

		btn_all_close = (TextView) findViewById(R.id.btn_all_close);
		btn_all_close.setOnClickListener(this);

		btn_all_open = (TextView) findViewById(R.id.btn_all_open);
		btn_all_open.setOnClickListener(this);

		gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
		myview = (FlowIndicator) findViewById(R.id.myview);

		adapter = new RoomPagedDragDropGridAdapter(this, gridview);
		// The indicator count comes from the adapter's page count at creation; updataMyView
		// changes it later.
		int count = adapter.pageCount();
		myview.setCount(count);
		gridview.setAdapter(adapter);
		gridview.setClickListener(this);
		gridview.setOnPageChangedListener(new OnPageChangedListener() {
			@Override
			public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
				// The indicator follows gridview.currentPage() and not the newPageNumber argument.
				myview.setSeletion(gridview.currentPage());
			}
		});
		Thread thread = new Thread() {
			public void run() {
				try {
					// Socket startup runs off the UI thread; any failure is only printed, and the
					// screen still opens.
					GlobalContext.getInstance().mGreeService
							.startWifiHoswSocket();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the page that onSaveInstanceState stored under CURRENT_PAGE_KEY, for example
		// after a rotation.
		int savedPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
		gridview.restoreCurrentPage(savedPage);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(CURRENT_PAGE_KEY, gridview.currentPage());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Bytes 0 to 2 are the same for both buttons; only byte 3 (OPEN or CLOSE) differs.
			// Both send to group 0.
			byte[] controlCmd = new byte[4];
			switch (v.getId()) {
			case R.id.btn_all_open:
				controlCmd[0] = (byte) 0x51;
				controlCmd[1] = (byte) 0x01;
				controlCmd[2] = (byte) 0x00;
				controlCmd[3] = OPEN;
				sendGroupControl((byte) 0, controlCmd);
				// The wait dialog is hidden when the "com.mashine.cmd.77" broadcast arrives, or
				// earlier in sendGroupControl if a socket is null.
				showDialog(this);
				break;
			case R.id.btn_all_close:
				controlCmd[0] = (byte) 0x51;
				controlCmd[1] = (byte) 0x01;
				controlCmd[2] = (byte) 0x00;
				controlCmd[3] = CLOSE;
				sendGroupControl((byte) 0, controlCmd);
				showDialog(this);
				break;
			default:
				break;
			}
		}
	}

	private void sendData(final byte[] data, final WifiHostScoket socket) {
		// Each call starts its own thread. The 100 ms sleep runs on that thread after the write,
		// so it does not delay the caller.
		new Thread() {
			public void run() {
				socket.sendData(data);
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void sendGroupControl(byte groupNo, byte[] controlCmd) {
		for (int i = 0; i < GlobalContext.getInstance().mGreeService
				.getWifiSocket().size(); i++) {
			WifiHostScoket socket = GlobalContext.getInstance().mGreeService
					.getWifiSocket().get(i);
			// A null socket hides the dialog and ends the loop, so any later sockets in the list
			// get no command.
			if (socket == null) {
				hideDialog();
				break;
			}
			byte[] data;
			byte[] mac = GlobalContext.getInstance().mGreeService
					.getWifiSocket().get(i).mWifiInfo.mac;
			// When a socket has no MAC, one packet is sent through that socket for each MAC in
			// getWifiList. For example, a MAC-less socket with three listed MACs plus one socket
			// with a MAC produces four packets and four threads.
			if (mac == null) {
				List<String> tempList = GlobalContext.getInstance().mGreeService
						.getWifiList();
				for (int j = 0; j < tempList.size(); j++) {
					mac = DataSwitcher.hexStringToBytes(tempList.get(j));
					byte[] centerMac = GlobalContext.getInstance()
							.getMac();
					data = InteractiveImp.getInstance()
							.sendToWifiHostGroupControlCmd(mac, centerMac,
									groupNo, controlCmd);
					sendData(data, socket);
				}
			} else {
				// The controller's own MAC goes into every packet as the source address.
				byte[] centerMac = GlobalContext.getInstance().getMac();
				data = InteractiveImp.getInstance()
						.sendToWifiHostGroupControlCmd(mac, centerMac,
								groupNo, controlCmd);
				sendData(data, socket);
			}
		}

	}

	// registMyReceiver
	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();
		// One receiver handles three actions: data changes, new rooms and the cmd 77 reply, which
		// are dispatched in onReceive.
		IntentFilter filter = new IntentFilter("com.data.changle.action");
		filter.addAction("com.add.room.action");
		filter.addAction("com.mashine.cmd.77");
		registerReceiver(myBroadcaseReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcaseReceiver);
		super.onDestroy();
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (("com.data.changle.action").equals(action)) {
				String mac = intent.getStringExtra("MAC");
				// Redraws only the tile whose room matches this MAC string.
				adapter.updateView(mac);
			} else if (("com.add.room.action").equals(action)) {
				RoomCache mRoomCache = (RoomCache) intent
						.getSerializableExtra("ROOM");
				Item roomItem = new Item(mRoomCache);
				// The new room is added both to the adapter and to the global listRoomItem, and
				// the grid is refreshed to show it.
				adapter.addItemToPage(roomItem);
				GlobalContext.getInstance().listRoomItem.add(roomItem);
				gridview.notifyDataSetChanged();
			} else if (("com.mashine.cmd.77").equals(action)) {
				hideDialog();
			}
		}
	};

	@Override
	protected void onResume() {
		// Refreshes the grid each time the screen returns to the foreground, so changes made on
		// other screens appear.
		if (gridview != null)
			gridview.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("uup 调用1");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("uup 调用2");
			// Example: a press at 10000 ms shows the hint; a press at 11500 ms (1500 ≤ 2500)
			// exits; a press at 13000 ms instead (3000 > 2500) shows the hint again and resets the
			// timer.
			if ((System.currentTimeMillis() - exitTime) > 2500) {
				Toast.makeText(RoomInfoActivity.this, "双击返回按钮退出",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				LoginActivity.is_close = 2;
				GlobalContext.getInstance().unBindService();
				finish();
			}
			// Consuming back here stops the default behaviour from finishing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 2 refreshes the tile of the room held in GlobalContext.item once that
			// screen returns RESULT_OK; other codes are ignored.
			case 2:
				if (GlobalContext.getInstance().item != null
						&& GlobalContext.getInstance().item.getRoomeCache() != null) {
					if(adapter != null){
						byte[] mac = GlobalContext.getInstance().item
								.getRoomeCache().roomMac;
						String strMac = DataSwitcher.bytesToString(mac);
						adapter.updateView(strMac);
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
