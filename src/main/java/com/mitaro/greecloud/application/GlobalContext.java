/*
 * Application object that holds the session shared by all screens. onCreate runs before any
 * activity, stores itself in the static instance read by getInstance, creates empty room and group
 * lists and the group-number set, and starts binding GreeService. The binding completes later, so
 * mGreeService stays null until onServiceConnected and becomes null again on disconnection. item
 * and mGroupInfo hold the room or group currently open, and getMac loads or creates this device's
 * address on first use.
 */
package com.mitaro.greecloud.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.service.GreeService;
import com.mitaro.greecloud.util.DataSwitcher;

/**
 * 全局会话：绑定的服务、房间与分组列表、当前打开的房间/分组、本机协议地址。
 */
public class GlobalContext extends Application {
	/** 服务器(Web服务与账户中转)地址与局域网发现的目标地址；运行与测试时由系统属性指向本机 */
	public static final String SERVER_HOST = System.getProperty("greecloud.server.host", "203.0.113.10");
	public static final String DISCOVERY_HOST = System.getProperty("greecloud.discovery.host", "255.255.255.255");
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static GlobalContext instance;
	public GreeService mGreeService;
	public List<Item> listRoomItem;
	public List<GroupInfo> listGroupItem;
	/**
	 * The TreeSet keeps group numbers sorted and without duplicates.
	 */
	public TreeSet<Integer> groupNoSet;
	public Item item;
	public GroupInfo mGroupInfo;
	public String userName;
	public String password;
	private byte[] mac;

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mGreeService = ((GreeService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mGreeService = null;
		}
	};

	public static GlobalContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		listRoomItem = new ArrayList<Item>();
		listGroupItem = new ArrayList<GroupInfo>();
		groupNoSet = new TreeSet<Integer>();
		bindService(new Intent(this, GreeService.class), conn, Context.BIND_AUTO_CREATE);
	}

	/** 本机的7字节协议地址，首次生成后保存 */
	public synchronized byte[] getMac() {
		// The method is synchronized, so two first callers cannot generate different addresses.
		// Once set, the cached array is returned without touching preferences. When the stored
		// string leaves mac null, seven random bytes are generated and committed, so later runs
		// reuse them.
		if (mac == null) {
			SharedPreferences sp = getSharedPreferences("sp", 0);
			mac = DataSwitcher.hexStringToBytes(sp.getString("mac", null));
			if (mac == null) {
				mac = new byte[7];
				new Random().nextBytes(mac);
				sp.edit().putString("mac", DataSwitcher.bytesToString(mac)).commit();
			}
		}
		return mac;
	}

	/** 标题栏：没有监听的按钮隐藏 */
	public void initTile(View v, View.OnClickListener left, String leftText,
			View.OnClickListener right, String rightText, String title) {
		((TextView) v.findViewById(R.id.title_txt)).setText(title);
		setTitleButton((Button) v.findViewById(R.id.btn_left), left, leftText);
		setTitleButton((Button) v.findViewById(R.id.btn_right), right, rightText);
	}

	private void setTitleButton(Button btn, View.OnClickListener listener, String text) {
		// A null listener hides the button; a null text keeps whatever label the layout already
		// has.
		if (listener == null) {
			btn.setVisibility(View.GONE);
			return;
		}
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
		if (text != null) {
			btn.setText(text);
		}
	}

	public void unBindService() {
		// Releases the connection bound in onCreate; after this, mGreeService is not refreshed by
		// the callbacks.
		unbindService(conn);
	}
}
