/*
 * Lets a user reset an account password against a chosen Wi-Fi host. The user picks a host MAC
 * from a popup list, and a background thread asks that host for its bound user. A broadcast then
 * fills in the user name. On confirm, the MD5 of the new password is sent over the first socket
 * that is not marked inner, and a second broadcast reports the result. Views, popup and receiver
 * are all built on the first window focus, so the popup width comes from the measured layout.
 */
package com.mitaro.greecloud.ui;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.util.StringUtils;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.util.ArrayList;

public class ForgetPswActivity extends BaseActivity implements Handler.Callback, INetWorkError {

	private RelativeLayout rf_layout;
	private ArrayList<String> list = new ArrayList<String>();
	private ImageView spiner;
	private PopupWindow selectPopupWindow = null;
	private boolean viewInitialized = false;
	private Handler handler;
	private ForgetPassAdapter mForgetPassAdapter;
	private View forgetWindow;
	private ListView listView;
	private int pwidth;
	private Button btn_sure;
	private EditText new_pwd_edit;
	private EditText re_new_pwd_edit;
	private String currentUserName;
	private MyBroadcastReceiver myBroadcaseReceiver;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The body runs once, because the flag is set inside the loop. It waits for focus because
		// rf_layout has no width until after layout.
		while (viewInitialized == false) {
			initView();
			viewInitialized = true;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// v is an inherited field, which initView later passes to initTile.
		v = getLayoutInflater().inflate(R.layout.forget_psw, null);
		setContentView(v);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.spinner:
			// Clicks on the spinner are ignored until initView has built the popup.
			if(viewInitialized){
				popupWindwShowing();
			}
			break;
		case R.id.btn_sure:
			String userPass =new_pwd_edit.getText().toString();
			String  userPassAgain =re_new_pwd_edit.getText().toString();
			// Both fields must be non-empty and equal. Each failed check shows a toast and returns
			// without sending anything.
			if(userPass==null||"".equals(userPass)){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(userPassAgain==null||"".equals(userPassAgain)){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(!userPass.equals(userPassAgain)){
				Toast.makeText(this, "两次输入的密码不相等", Toast.LENGTH_SHORT).show();
				return;
			}else{
				
				// A typed name replaces the broadcast one. If the field is blank after trimming,
				// currentUserName keeps whatever the last lookup broadcast set. The name is stored
				// untrimmed.
				if(!"".equals(user_name_edit.getText().toString().trim())){
					currentUserName=user_name_edit.getText().toString();
				}
				// Only the MD5 of the password is sent, never the plain text.
				updatePass(currentUserName,WebValueUtil.MD5(userPass));
			}
			break;
		case R.id.btn_left:
			finish();
		}
		
	}
	
	

	@Override
	public void initView() {
		GlobalContext.getInstance().initTile(v, this, null, null, null, getString(R.string.txt_forget_pwd));
		btn_sure=(Button)findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		spiner = (ImageView) findViewById(R.id.spinner);
		spiner.setOnClickListener(this);
		rf_layout = (RelativeLayout) findViewById(R.id.rf_layout);
		// This is the popup width, so it must be read after layout, which is why initView waits
		// for focus.
		pwidth =rf_layout .getWidth();
		// Created on the UI thread, so list-item clicks are handled there through handleMessage.
		handler=new Handler(this);
		// The list is filled once. Later changes to the service's Wi-Fi list are not reflected.
		initListData();
		user_current_mac=(EditText)findViewById(R.id.user_current_mac);
		user_name_edit=(EditText)findViewById(R.id.user_name_edit);
		new_pwd_edit=(EditText)findViewById(R.id.new_pwd_edit);
		re_new_pwd_edit=(EditText)findViewById(R.id.re_new_pwd_edit);
		initPopuWindow();
		registMyReceiver();
	}
	
	private void initListData() {
		// MACs that convert to null or an empty string are skipped. The rest are stored with
		// colons for display.
		for (int i = 0; i < GlobalContext.getInstance().mGreeService.getListWifi().size(); i++) {
			String strMac = DataSwitcher.bytesToString(GlobalContext.getInstance().mGreeService.getListWifi().get(i).mac);
			if(strMac!=null&&!"".equals(strMac)){
				System.out.println("MMMstrMac= "+strMac);
				list.add(StringUtils.addColonToMacAddr(strMac));
			}
			
		}
	}
	/**
	 * Sends a synchronous back key press through Instrumentation, whose sync key methods must be
	 * called off the main thread.
	 */
	public void goUpPage() {
		Instrumentation inst = new Instrumentation();
		inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
	}

	/**
	 * Reads the activity's list directly, so the list must be filled before the adapter is
	 * attached.
	 */
	class ForgetPassAdapter extends BaseAdapter {
		private final Context context;

		public ForgetPassAdapter(Context context) {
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

		/**
		 * Rows are recycled through a ViewHolder tag. The click listener is reset on every call,
		 * so a recycled row posts its current position, not an old one.
		 */
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.popup_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_account);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(list.get(position));
			holder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// arg1 carries the list index. handleMessage does not check what, so any
					// message is treated as a selection.
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}


	private void initPopuWindow() {
		forgetWindow = getLayoutInflater().inflate(R.layout.options, null);
		listView = (ListView) forgetWindow.findViewById(R.id.list);
		mForgetPassAdapter = new ForgetPassAdapter(this);
		listView.setAdapter(mForgetPassAdapter);
		// Focusable, so the popup gets key events. Setting a background drawable is what lets
		// outside touches dismiss it.
		selectPopupWindow = new PopupWindow(forgetWindow,
				pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		forgetWindow.setFocusable(true);
		forgetWindow.setFocusableInTouchMode(true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		forgetWindow.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Returns false even after dismissing, so the back key is still passed on.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (selectPopupWindow != null)) {
					selectPopupWindow.dismiss();
				}
				return false;
			}
		});
	}
	private void popupWindwShowing() {
		// Drops the popup below rf_layout, shifted 3 pixels up.
		selectPopupWindow.showAsDropDown(rf_layout, 0, -3);
	}
	private EditText user_current_mac;
	@Override
	public boolean handleMessage(android.os.Message msg) {
			// Shows the chosen MAC, then strips the colons and converts the hex to bytes for the
			// lookup request.
			String strMac=list.get(msg.arg1);
			user_current_mac.setText(strMac);
			if(strMac!=null&&!"".equals(strMac)){
				byte [] mac=DataSwitcher.hexStringToBytes(StringUtils.delColonFromMacAddr(strMac));
				getWifiToUser(mac);
			}
		return true;
	}
	private void getWifiToUser(final byte [] mac) {
		// Socket I/O runs on a new thread. The popup is dismissed at once, without waiting for the
		// send.
		final byte [] targetAddr=new byte[7];
		new Thread(){
			public void run() {
				WifiHostScoket socket=GlobalContext.getInstance().mGreeService.getGreelService();
				// If the service has no socket, nothing is sent and the user gets no feedback.
				if(socket!=null){
					byte [] data=InteractiveImp.getInstance().getWifiHostUser(targetAddr,GlobalContext.getInstance().getMac(),mac);
					System.out.println("data "+DataSwitcher.bytesToShort(data));
					socket.sendData(data);
				}
			};
		}.start();
		selectPopupWindow.dismiss();
	};
	
	private void registMyReceiver(){
		myBroadcaseReceiver=new MyBroadcastReceiver();
		// One receiver handles two actions: the reply to the user lookup and the result of the
		// password update.
		IntentFilter filter=new IntentFilter("com.get.wifi.host.user");
		filter.addAction("com.mitaro.gree.update.password");
		registerReceiver(myBroadcaseReceiver, filter);
	};
	@Override
	protected void onDestroy() {
		// The receiver exists only after the first focus, so an activity destroyed earlier has
		// nothing to unregister.
		if(myBroadcaseReceiver!=null){
			unregisterReceiver(myBroadcaseReceiver);
		}
		super.onDestroy();
	};
	private EditText user_name_edit;
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
		 String action=intent.getAction();
		 if("com.get.wifi.host.user".equals(action)){
			 // Stores the name for updatePass and also shows it in the editable field.
			 currentUserName=intent.getStringExtra("userName");
			 user_name_edit.setText(currentUserName);
		 };
		 if("com.mitaro.gree.update.password".equals(action)){
			 // A missing extra falls back to 0x04, which hits the default case and shows nothing.
			 // Only 0x00 closes the screen.
			 byte state=intent.getByteExtra("state", (byte)0X04);
			 switch (state) {
			case 0x00:
				Toast.makeText(ForgetPswActivity.this, "修改成功",0).show();
				finish();
				break;
			case 0x01:
				Toast.makeText(ForgetPswActivity.this, "修改失败", 0).show();
				break;
			case 0X02:
				Toast.makeText(ForgetPswActivity.this, "非法请求", 0).show();
				break;
			default:
				break;
			}
		 }
		}
		
	}
	/**
	 * 修改密码
	 * @param userName 用户名
	 * @param userNewPsw 用户名密码
	 */
	private void updatePass(final String userName,final String userNewPsw) {
		// Loops over the sockets, skipping inner ones, and sends to the first outer socket, then
		// returns. If there is none, nothing is sent and no toast appears.
		final byte [] targetAddr=new byte[7];
		new Thread(){
			public void run() {
				try{
					for (int i = 0; i < GlobalContext.getInstance().mGreeService.getWifiSocket().size(); i++) {
						WifiHostScoket socket=GlobalContext.getInstance().mGreeService.getWifiSocket().get(i);
						if(socket.isInner){
							continue;
						}
					// Both strings are encoded with the platform default charset, then converted
					// by toUtf16Bytes.
					byte []  nameBytes=RigsterUserActivity.toUtf16Bytes(userName.getBytes());
					byte [] passBytes=RigsterUserActivity.toUtf16Bytes(userNewPsw.getBytes());
					byte [] data=	InteractiveImp.getInstance().modifyUserPsw(targetAddr,GlobalContext.getInstance().getMac(),nameBytes, passBytes);
					socket.sendData(data);
					return;
					}
				}catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "修改失败，请重试", Toast.LENGTH_LONG).show() ;
						}
					});
				}
				};
			}.start();
		
	}
}
