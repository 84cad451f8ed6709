/*
 * Lets the user connect a Wi-Fi host device to a network by choosing a network it reports or
 * typing one in, then sending the network name, password and encryption code to the host. At
 * creation the host socket is fetched and initialised on a worker thread, and mHandler then asks
 * the host for its network list. "com.get.net" broadcasts add each reported network to the list
 * once, and a tap or the manual form leads to sendConfigWifi, whose result returns as a
 * "com.config.wifi.cmd" broadcast. mNetType, pickedFromList and socketReady are shared between the
 * UI callbacks and the worker threads.
 */
package com.mitaro.greecloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.SelectPwdTypeAdapter;
import com.mitaro.greecloud.adapter.WifiEditAdatper;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.NetType;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.util.StringUtils;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.LfqTool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the refresh area, the manual-entry toggle, the commit and
 * encryption-type buttons, and the two buttons of the manual password dialog.
 */
public class ConfigWiFiAndIpActivity extends BaseActivity implements INetWorkError,
		View.OnClickListener {

	private LinearLayout wpset_ctt,wpset_change_linearlayout,changelayout,wpset_changetwo_linearlayoutdown;
	private TextView slide_lefttx,slide_righttx,title_txt;
	private EditText mac_addedx,ipadd_edx,defaultgateway_edx,ntentnu_edx,firstdns_edx,seconddns_edx;
	private CheckBox autoip_cbx;
	private Button title_rightbt,title_backbt;
	
	private ListView wifi_listview;
	private List<NetType> wifiList = new ArrayList<NetType>();
	private MyWiFiAdapter mMyWiFiAdapter;
	private LinearLayout hand_linearlayout;
	private EditText hand_netname;
	private Button hand_netpwd,hand_commit;
	/**
	 * Width of the encryption-type button, used as the popup width; it is read after layout
	 * because it is zero before the view is measured.
	 */
	private int width;
	private PopupWindow selectPopupWindow = null;
	private SelectPwdTypeAdapter optionsAdapter = null;
	private ListView listView = null;
	private ArrayList<String> pwdTypeList = null;
	/**
	 * Selects the visible slide panel: 0 shows changelayout and 1 shows
	 * wpset_changetwo_linearlayoutdown, and each touch flips it.
	 */
	private int marke=0;
	private LinearLayout hand_inputnet;
	private EditText hand_pwdsa;
	private Button hand_pwdcomit,hand_quxiao;
	private Dialog noticeDialog;
	private View view,pwdTypeWindow,layout;
	/**
	 * Captured when the manual form is committed and read later by the password dialog's confirm
	 * button.
	 */
	private String net_name,pwd_type;
	private Handler handler;
	
	private EditText wifi_password ;// 输入密码框中的编辑框
	/**
	 * Written by the socket-init thread and read on the main thread and in the send threads; sends
	 * happen only while it is true.
	 */
	private boolean socketReady;
	private WifiHostScoket wifiSocket;
	private MyBroadcastReceiver myBroadcaseReceiver;
	/**
	 * Starts false and is set only by a list tap, so after any network has been picked the
	 * password dialog always takes the list path.
	 */
	private boolean pickedFromList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_wifi_and_ip);
		// findViews must run first because setListeners attaches to the views it finds, and
		// startSocket, called at its end, writes into mac_addedx.
		findViews();
		initResource();
		setListeners();
		registMyReceiver();
		
		
		// Receives the row picked in the encryption-type popup as "selIndex" and shows that entry
		// on the button, for example index 1 gives "WEP"; pwdTypeList must already exist, so this
		// relies on onWindowFocusChanged having run.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				int index = msg.getData().getInt("selIndex");
				System.out.println("lfq: 下标" + index + "-----------------------");
				hand_netpwd.setText(pwdTypeList.get(index));
				selectPopupWindow.dismiss();
			};
		};
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Runs on every focus change and rebuilds pwdTypeList each time; the popup is rebuilt only
	 * while it is not showing, because the button width is known only after layout.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		pwdTypeList = new ArrayList<String>();
		pwdTypeList.add("WPA");
		pwdTypeList.add("WEP");
		pwdTypeList.add("无加密");
		if(null == selectPopupWindow || !selectPopupWindow.isShowing()) {
			hand_netpwd = (Button) findViewById(R.id.hand_netpwd);
			hand_netpwd.setOnClickListener(this);
			width = hand_netpwd.getWidth();

			initPopuWindow();
		}
		
	}
	public void findViews() {
		hand_linearlayout = (LinearLayout) findViewById(R.id.hand_linearlayout);
		hand_netname = (EditText) findViewById(R.id.hand_netname);
		hand_commit = (Button) findViewById(R.id.hand_commit);
		title_rightbt = (Button) findViewById(R.id.btn_right);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_backbt = (Button) findViewById(R.id.btn_left);
		mac_addedx = (EditText) findViewById(R.id.wpset_macadd_edx);
		autoip_cbx = (CheckBox) findViewById(R.id.wpset_audoip_cbx);
		// Automatic IP is on by default.
		autoip_cbx.setChecked(true);
        ipadd_edx = (EditText) findViewById(R.id.wpset_ipadd_edx);
        defaultgateway_edx = (EditText) findViewById(R.id.wpset_default_gateway_edx);
        ntentnu_edx = (EditText) findViewById(R.id.wpset_sunnumber_edx);
        firstdns_edx = (EditText) findViewById(R.id.wpset_firstdns_edx);
        seconddns_edx = (EditText) findViewById(R.id.wpset_sencond_edx);
        wpset_change_linearlayout = (LinearLayout) findViewById(R.id.wpset_change_linearlayout);
        slide_lefttx = (TextView) findViewById(R.id.wpset_gateway_on);
        slide_righttx = (TextView) findViewById(R.id.wpset_ip_on);
        changelayout = (LinearLayout) findViewById(R.id.wpset_change_linearlayoutdown);
        wpset_ctt = (LinearLayout) findViewById(R.id.wpset_ctt);
        hand_inputnet = (LinearLayout) findViewById(R.id.hand_inputnet);
        wpset_changetwo_linearlayoutdown = (LinearLayout) findViewById(R.id.wpset_changetwo_linearlayoutdown);
        wifi_listview = (ListView) findViewById(R.id.wpset_wifilistview);
        startSocket();
    }
    public void initResource() {
    	title_rightbt.setVisibility(View.GONE);
        title_txt.setText("智能空调系统配置");
        title_txt.setTextSize(22);

    }

    public void setListeners() {
    	autoip_cbx.setOnCheckedChangeListener(MyCheckedChangeListener);
    	wpset_change_linearlayout.setOnTouchListener(MyTouchLs);
    	
    	mMyWiFiAdapter = new MyWiFiAdapter(this, wifiList);
		wifi_listview.setAdapter(mMyWiFiAdapter);
		wpset_ctt.setOnClickListener(this);
		hand_inputnet.setOnClickListener(this);
		LfqTool.setIngListViewHeight(wifi_listview);
		title_backbt.setOnClickListener(MyOnClickListener);
		wifi_listview.setOnItemClickListener(MyOnItemClickLs);
		hand_commit.setOnClickListener(this);
    }
    
    CompoundButton.OnCheckedChangeListener MyCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				Toast.makeText(ConfigWiFiAndIpActivity.this, "选中-自动获取IP地址", 1000).show();
			}else{
				Toast.makeText(ConfigWiFiAndIpActivity.this, "取消-自动获取IP地址", 1000).show();
			}
		}
	};
    /**
     * Returns false, so the event is not consumed; the panels flip on every touch event this
     * listener receives.
     */
    View.OnTouchListener MyTouchLs = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(marke==1){
				
    			slide_righttx.setBackgroundResource(R.drawable.slide_onclick);
    			slide_lefttx.setBackgroundResource(0);
    			slide_righttx.setTextColor(getResources().getColor(R.color.setwp_click));
    			slide_lefttx.setTextColor(getResources().getColor(R.color.setwp_nonal));
    			changelayout.setVisibility(View.VISIBLE);
    			wpset_changetwo_linearlayoutdown.setVisibility(View.GONE);
    			marke=0;
    		}else{
    			
    			slide_lefttx.setBackgroundResource(R.drawable.slide_onclick);
    			slide_righttx.setBackgroundResource(0);
    			slide_righttx.setTextColor(getResources().getColor(R.color.setwp_nonal));
    			slide_lefttx.setTextColor(getResources().getColor(R.color.setwp_click));
    			wpset_changetwo_linearlayoutdown.setVisibility(View.VISIBLE);
    			changelayout.setVisibility(View.GONE);
    			marke=1;
    		}
			return false;
		}
	};
    
    View.OnClickListener MyOnClickListener = new View.OnClickListener() {
  		
  		@Override
  		public void onClick(View v) {
  			switch (v.getId()) {
  			case R.id.btn_left:
  				finish();
  				break;
  			default:
  				break;
  			}
  		}
  	};
    
  	/**
  	 * The network being configured, set by a list tap, the manual password confirm or a manual
  	 * plain-network commit, and read by the worker thread in sendConfigWifi.
  	 */
  	private NetType mNetType ;
  	AdapterView.OnItemClickListener MyOnItemClickLs = new AdapterView.OnItemClickListener() {
  		
  		@Override
  		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
  			mNetType = wifiList.get(arg2);
  			pickedFromList = true ;
  			// A passType of 0 needs no password, so "000000" is sent in its place; any other type
  			// opens dialog id 0 to ask for one.
  			if(mNetType.passType != 0) {
  				showDialog(0);
  			}else {
  				sendConfigWifi(false, "000000");
  			}
  		}
  	};
  	
  	/**
  	 * Activity.showDialog creates this dialog once per id and reuses it afterwards, so
  	 * wifi_password keeps pointing at the one field; the id is ignored.
  	 */
  	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);// AlertDialog.Builder类

		layout = getLayoutInflater().inflate(R.layout.password_dialog, null);
		wifi_password = (EditText) layout.findViewById(R.id.wifi_password);
		builder.setTitle("输入密码");// 在对话框标题添加内容
		// 提供布局给对话框
		builder.setView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
					String s = wifi_password.getText().toString();
					// An empty password only shows a toast; the AlertDialog button still closes
					// the dialog.
					if (s != null && !"".equals(s)) {
						if(pickedFromList) {
							sendConfigWifi(false, s);
						}else {
							handConfigWifi(s);
						}
					} else {
						Toast.makeText(ConfigWiFiAndIpActivity.this, "密码不能为空", 1000).show();
					}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		return builder.create();
	}
  	
  	/**
  	 * A null socket means no host device is reachable, so only a toast is shown and nothing is
  	 * sent; otherwise the host MAC is shown in upper case with colons and initSocket runs off the
  	 * main thread, with its outcome passed back through mHandler.
  	 */
  	private void startSocket () {
  		wifiSocket = GlobalContext.getInstance().mGreeService.startWifiSocket();
		if(wifiSocket == null) {
			Toast.makeText(this, "没连接网络设备", 1000).show();
		}else {
			String mac = DataSwitcher.bytesToString(wifiSocket.mWifiInfo.mac);
			mac = mac.toUpperCase();
			mac_addedx.setText(StringUtils.addColonToMacAddr(mac));
			new Thread() {
				public void run() {
					socketReady = wifiSocket.initSocket();
					mHandler.sendEmptyMessage(1);
				}
			}.start();
		}
	}
	/**
	 * Runs on the main thread after socket init, whatever the message code; on success it starts
	 * the socket as a Runnable on its own thread and asks the host for its network list.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(socketReady) {
				new Thread(wifiSocket ).start();
				if(wifiSocket != null) {
					sendConfigWifi(true, null);
				}
			}else {
				Toast.makeText(ConfigWiFiAndIpActivity.this, "连接不上网络", 1000).show();
			}
		}
	};
	/**
	 * Manual path that builds the request on the calling thread: the encryption text maps "WPA" to
	 * 8, "WEP" to 1 for a 5-character or 2 for a 13-character password, and "无加密" to 0. For
	 * example, WEP with "abcde" gives 1, while a WEP password of 8 characters shows a toast and
	 * returns. An unknown type leaves -1 and nothing is sent.
	 */
	private void handConfigWifi(String psssword) {
		byte[] name = null ;
		byte[] pass = null;
		try {
			// Name and password are encoded as US-ASCII bytes; if the encoding were unavailable
			// they would stay null.
			name = hand_netname.getText().toString().trim().getBytes("US-ASCII");
			pass = psssword.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte passType = -1;
		String strPass = hand_netpwd.getText().toString().trim();
		if(strPass != null && !"".equals(strPass)) {
			if(strPass.equals("WPA")) {
				passType = 8;
			}else if(strPass.equals("WEP")){
				if(psssword.length() == 5) {
					passType = 1;
				}else if(psssword.length() == 13){
					passType = 2;
				}else {
					Toast.makeText(this, "密码输入有问题", 1000).show();
					return ;
				}
			}else if(strPass.equals("无加密")) {
				passType = 0;
			}
			if(passType == -1 ) {
				Toast.makeText(this, "不支持这种加密类型", 1000).show();
			}else {
				byte[] data = InteractiveImp.getInstance().setWifiHostParamter(wifiSocket.mWifiInfo.getMac(), GlobalContext.getInstance().getMac(), name, pass, passType, (byte)0, null, null, null, null);
				if(wifiSocket != null) {
					wifiSocket.sendData(data);
				}
			}
		}else {
			Toast.makeText(this, "请输入密码", 1000).show();
		}
	}
  	/**
  	 * Builds and sends on a worker thread: requestNetList true asks the host for its networks, and
  	 * false sends mNetType's name with passWord.
  	 */
  	private void sendConfigWifi (final boolean requestNetList,final String passWord) {
		new Thread() {
			public void run() {
				byte[] data;
				if(requestNetList) {
					data = InteractiveImp.getInstance().getWifiHostNet(wifiSocket.mWifiInfo.getMac(), GlobalContext.getInstance().getMac());
				}else {
					byte[] name = null ;
					byte[] pass = null;
					try {
						name = mNetType.wifiName.getBytes("US-ASCII");
						pass = passWord.getBytes("US-ASCII");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					byte passTyep = -1;
					// passType 0 or 2 maps to 0, and 16 maps to 1 or 2 by password length (5 or
					// 13), with any other length staying -1; every other type maps to 8. A manual
					// WEP entry with a 13-character password has passType 16 and is sent as 2.
					if(mNetType.passType != 0 && mNetType.passType != 2) {
						if(mNetType.passType == 16) {
							if(passWord.length() == 5) {
								passTyep = 1;
							}else if(passWord.length() == 13){
								passTyep = 2;
							}
						}else {
							passTyep = 8;
						}
					}else {
						passTyep = 0;
					}
					System.out.println(" wifi :"+mNetType.wifiName+"type:"+passTyep);
					data = InteractiveImp.getInstance().setWifiHostParamter(wifiSocket.mWifiInfo.getMac(), GlobalContext.getInstance().getMac(), name, pass, passTyep, (byte)0, null, null, null, null);
				}
				// If the socket never became ready, the built request is dropped without any
				// message.
				if(socketReady) {
					if(requestNetList) {
						System.out.println("TTTT=="+DataSwitcher.bytesToString(data));
					}
					wifiSocket.sendData(data);
				}
			}
		}.start();
	}
	/**
	 * Both actions go to one receiver, which onDestroy unregisters.
	 */
	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.get.net");
		filter.addAction("com.config.wifi.cmd");
		registerReceiver(myBroadcaseReceiver, filter);
	}
  	private class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each reply carries one network; a name already in wifiList ends the scan with
			// return, so repeated reports of "Home" add only the first.
			if("com.get.net".equals(action)) {
				hideDialog();
				NetType netType = (NetType) intent.getSerializableExtra("NET");
				String strAdd = netType.wifiName ;
				System.out.println("ffff4444-------------"+netType.wifiName);
				if(netType != null) {
					for(int i = 0; i < wifiList.size(); i++) {
						String str = wifiList.get(i).wifiName;
						if(strAdd.equals(str)) {
							return ;
						}
					}
				
					wifiList.add(netType);
					System.out.println("ffff-------------"+netType.wifiName);
					mMyWiFiAdapter.notifyDataSetChanged();
					LfqTool.setIngListViewHeight(wifi_listview);
				}
			}else if("com.config.wifi.cmd".equals(action)) {
				// A missing extra defaults to 0x10, which matches neither branch, so the progress
				// stays up; 0 means success and 1 means failure.
				byte state = intent.getByteExtra("state", (byte) 0x10);
				System.out.println("MMMMM"+state);
				if(state == 0x00) {
					hideDialog();
					Toast.makeText(ConfigWiFiAndIpActivity.this, "操作成功，WIFI主机主动重启，大约40S后连接到配置的无线网络", Toast.LENGTH_SHORT).show();
				}else if(state == 0x01) {
					hideDialog();
					Toast.makeText(ConfigWiFiAndIpActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
  	}
  	/**
  	 * Adds nothing to WifiEditAdatper; it exists so the list has a named adapter type.
  	 */
  	class MyWiFiAdapter extends WifiEditAdatper{

		public MyWiFiAdapter(Context mContext, List<NetType> resultList) {
			super(mContext, resultList);
		}
		
	}
	/**
	 * The receiver is removed and the socket torn down before the base class finishes destruction.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcaseReceiver);
		if(wifiSocket != null) {
			wifiSocket.destory();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hand_pwdcomit:
			// WEP passwords must be exactly 5 or 13 characters, so a 10-character WEP password is
			// rejected here before any network object is built.
			String net_pwd = hand_pwdsa.getText().toString().trim();
			if(net_pwd != null && !net_pwd.equals("")) {
				boolean validLength =false;
				if(pwd_type.equals("WEP")) {
					if(net_pwd.length()==5) {
						validLength=true;
					}
					if(net_pwd.length()==13) {
						validLength=true;
					}
					if(!validLength) {
						Toast.makeText(this, "WEP加密方式只支持5位或13位密码", 1000).show();
						return;
					}
				}
				// WEP is stored as 16 so that sendConfigWifi picks 1 or 2 from the password
				// length, WPA as 8, and anything else as 0.
				mNetType = new NetType();
				if(pwd_type.equals("WEP")) {
					mNetType.passType = 16;
				}else if(pwd_type.equals("WPA")) {
					mNetType.passType = 8;
				}else {
					mNetType.passType = 0;
				}
				// Uses the name captured at commit time, not the current contents of the name
				// field.
				mNetType.wifiName = net_name;
				
				noticeDialog.dismiss();
				
				sendConfigWifi(false, net_pwd);
				showDialog(this);
			}else {
				Toast.makeText(this, "请输入密码", 1000).show();
			}
			break;
		case R.id.hand_quxiao:
			noticeDialog.dismiss();
			break;
		case R.id.wpset_ctt:
			if(wifiSocket != null) {
				// Re-requests the network list; new entries arrive through the "com.get.net"
				// broadcast.
				sendConfigWifi(true, null);
				showDialog(this);
				
			}else {
				Toast.makeText(this, "没连接网络设备", 1000).show();
			}
			break;
		case R.id.hand_inputnet:
			if(hand_linearlayout.getVisibility()==View.GONE){
				hand_linearlayout.setVisibility(View.VISIBLE);
			}else{
				hand_linearlayout.setVisibility(View.GONE);
			}
			break;
		// The soft keyboard is hidden before the popup opens below the button.
		case R.id.hand_netpwd:
				((InputMethodManager) ConfigWiFiAndIpActivity.this
						.getSystemService(ConfigWiFiAndIpActivity.this.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								ConfigWiFiAndIpActivity.this.getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			closeOrOpenDialog();
			break;
		case R.id.hand_commit:
			// Needs a socket whose host MAC is known; a plain network is sent at once with
			// "000000", and other types open the manual password dialog.
			if(null != wifiSocket && wifiSocket.mWifiInfo != null && wifiSocket.mWifiInfo.mac != null) {
				net_name = hand_netname.getText().toString().trim();
				pwd_type = hand_netpwd.getText().toString().trim();
				if(null != net_name && !net_name.equals("")) {
					/**
					 * 判断密码类型
					 */
					if(pwd_type != null && !pwd_type.equals("")) {
						if(pwd_type.equals("无加密")) {
							mNetType = new NetType();
							mNetType.wifiName = net_name;
							sendConfigWifi(false, "000000");
						}else{
							showNoticeDialog();
						}
					}else {
						Toast.makeText(this, "请输选择加密类型", 1000).show();
					}
				}else {
					Toast.makeText(this, "请输入路由器名称", 1000).show();
				}
			}else {
				Toast.makeText(this, "请确认您的周围有合适的WiFi主机", 1000).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Toggles the encryption-type popup, showing it 3 pixels up from the bottom edge of the
	 * button.
	 */
	public void closeOrOpenDialog() {
		if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
			System.out.println("sjk 关闭");
			selectPopupWindow.dismiss();
		} else {
			System.out.println("sjk 显示");
			selectPopupWindow.showAsDropDown(hand_netpwd, 0, -3);
		}
	}
	/**
	 * 显示提示框
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		view = LayoutInflater.from(this).inflate(R.layout.a_handinput_dialog,
				null);

		hand_pwdsa = (EditText) view.findViewById(R.id.hand_pwdsa);
		hand_pwdcomit = (Button) view.findViewById(R.id.hand_pwdcomit);
		hand_quxiao = (Button) view.findViewById(R.id.hand_quxiao);
		hand_pwdcomit.setOnClickListener(this);
		hand_quxiao.setOnClickListener(this);

		builder.setView(view);
		noticeDialog = builder.create();

		noticeDialog.show();

	}

	/**
	 * The popup uses the button width measured earlier; it is focusable, and a background drawable
	 * is set so that touches outside it can dismiss it.
	 */
	private void initPopuWindow() {

		System.out.println("sjk 初始化");
		pwdTypeWindow = getLayoutInflater().inflate(R.layout.options, null);

		listView = (ListView) pwdTypeWindow.findViewById(R.id.list);
		optionsAdapter = new SelectPwdTypeAdapter(this, handler, pwdTypeList);
		listView.setAdapter(optionsAdapter);

		System.out.println("lfq 宽度:============="+width);
		selectPopupWindow = new PopupWindow(pwdTypeWindow, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pwdTypeWindow.setFocusable(true);
		pwdTypeWindow.setFocusableInTouchMode(true);

		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
    /**
     * Keys networks by wifiName, so a later entry replaces an earlier one with the same name. For
     * example, [A1, B, A2] yields A2 and B in HashMap order, not input order. An empty list gives
     * an empty result.
     */
    public List<NetType> removeRepeatNetTypeList(List<NetType> list){
    	List<NetType>golist=new ArrayList<NetType>();
    	Map<String,NetType>map=new HashMap<String,NetType>();
    	for (int i = 0; i <list.size(); i++) {
    		map.put(list.get(i).wifiName, list.get(i));	
		}
    		Object obj [] = map.keySet().toArray();
    		for (int idx = 0; idx < obj.length; idx++) {
    			golist.add(map.get(obj[idx]));
		}
    	
    

    	return golist;
    }
}
