/*
 * Lets a signed-in user set a new password. The two entered values are checked, then the MD5 hash
 * of the first is sent with the stored user name over the shared WiFi host socket while a progress
 * dialog waits. The server's answer comes back as a broadcast with a state byte, which the
 * receiver turns into a message for UpdatePassHandler on the main thread. A timer thread posts a
 * timeout message after 5 s, and the replied flag tells the handler whether a real answer arrived
 * first. updatePass creates the handler that both the receiver and the timer post to.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

/**
 * 修改密码界面
 */
public class UpdataPswActivity extends BaseActivity implements INetWorkError {
	private EditText pass_etx, passagain_etx;
	private Button update_bt;
	private CustomProgressDialog mShowDialog;
	private Thread mythread;
	private MyBroadcastReceiver myBroadcaseReceiver;
	private UpdatePassHandler handler;
	/**
	 * Set to 1 by any success, failure or illegal-operation reply. At timeout, 0 means no answer
	 * came, so the timeout toast shows; 1 means one did, and the flag is reset to 0 for the next
	 * request.
	 */
	private int replied = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because it assigns update_bt, which setListeners uses.
		initView();
		setListeners();
		// Registered here and unregistered in onDestroy, so replies are received for the whole
		// life of the screen.
		registMyReceiver();
	}

	@Override
	public void initView() {
		v = getLayoutInflater().inflate(R.layout.updata_psw_layout, null);
		setContentView(v);
		GlobalContext.getInstance().initTile(v, this, null, this, null,
				getString(R.string.txt_updateuserpwd));

		update_bt = (Button) findViewById(R.id.updatepsd_bt);

		pass_etx = (EditText) findViewById(R.id.inputpassword_etx);
		passagain_etx = (EditText) findViewById(R.id.inputpasswordagain_etx);

	}

	public void setListeners() {
		update_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.updatepsd_bt:
			// Both fields are trimmed, so leading and trailing spaces never count toward the
			// length check.
			String pass = pass_etx.getText().toString().trim();
			String passagain = passagain_etx.getText().toString().trim();
			if (yanZhengPwd(pass, passagain))
				updatePass(LfqTool.username, WebValueUtil.MD5(pass));
			break;
		}

	}

	/**
	 * 调用更改密码的接口，加载等待动画
	 */
	private void updatePass(String userName, String userNewPsw) {
		byte[] targetAddr = new byte[7];
		final WifiHostScoket socket = GlobalContext.getInstance().mGreeService
				.getGreelService();

		// With no socket the request stops after a toast, and neither the dialog nor the timeout
		// timer is started.
		if (socket == null) {
			Toast.makeText(this, "没有连接服务器", 1000).show();
		} else {
			// The name and the hashed password go through RigsterUserActivity.toUtf16Bytes before
			// modifyUserPsw builds the request bytes from them and the MAC held by GlobalContext.
			byte[] nameBytes = RigsterUserActivity.toUtf16Bytes(userName
					.getBytes());
			byte[] passBytes = RigsterUserActivity.toUtf16Bytes(userNewPsw
					.getBytes());
			byte[] data = InteractiveImp.getInstance().modifyUserPsw(
					targetAddr, GlobalContext.getInstance().getMac(),
					nameBytes, passBytes);
			// The send runs on its own thread, and the method goes on without waiting for it.
			Thread thread = new Thread() {
				@Override
				public void run() {
					socket.sendData(data);
				}
			};
			thread.start();
			try {
				// The dialog is created on the first request and reused afterwards.
				if (mShowDialog == null) {
					mShowDialog = CustomProgressDialog.createDialog(this);
					mShowDialog.show();
				} else {
					mShowDialog.show();
				}
				// A new handler is made for every request. The receiver and the timer post to
				// whichever handler this field holds when they fire.
				handler = new UpdatePassHandler();
				// Starts the 5 s timeout for this request. A reply does not cancel it; the replied
				// flag decides what the timeout message does.
				setTime();
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				"com.mitaro.gree.update.password");
		registerReceiver(myBroadcaseReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcaseReceiver);
		super.onDestroy();
	}

	/**
	 * 广播接收器
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("action" + action);
			if ("com.mitaro.gree.update.password".equals(action)) {
				// A missing extra defaults to 4, which matches no case, so no message is sent and
				// only the timeout ends the wait.
				byte state = intent.getByteExtra("state", (byte) 4);
				System.out.println("up pwd" + state);
				Message msg = Message.obtain();
				// Reply state to handler code: 0 → 2 (success), 1 → 3 (failure), 2 → 4 (illegal
				// operation). Code 5 is left to the timer.
				switch (state) {
				case 0:
					msg.what = 2;
					handler.sendMessage(msg);
					break;
				case 1:
					msg.what = 3;
					handler.sendMessage(msg);
					break;
				case 2:
					msg.what = 4;
					handler.sendMessage(msg);
					break;

				}
			}
		}

	}

	class UpdatePassHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Every message, including the timeout, dismisses the progress dialog first.
			closeDialog();
			switch (msg.what) {
			case 5:
				// Example: a reply at 2 s sets replied to 1. The timer message at 5 s then finds
				// 1, shows nothing, and resets the flag to 0.
				if (replied == 0) {
					Toast.makeText(UpdataPswActivity.this, "请求超时", 4000).show();
				} else {
					replied = 0;
				}
				break;
			case 2:
				replied = 1;
				Toast.makeText(UpdataPswActivity.this, "修改密码成功，稍后返回登录界面..",
						500).show();
				// 提示之后等待一秒跳转至登录界面
				Thread thread = new Thread() {
					@Override
					public void run() {

						try {
							sleep(1000);
							Intent intent = new Intent();
							intent.setClass(UpdataPswActivity.this, LoginActivity.class);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
				break;
			case 3:
				replied = 1;
				Toast.makeText(UpdataPswActivity.this, "修改密码失败", 4000).show();
				break;
			case 4:
				replied = 1;
				Toast.makeText(UpdataPswActivity.this, "非法操作", 4000).show();
				break;

			}

		}
	}

	/**
	 * Sleeps 5000 ms on a worker thread, then posts code 5. An interrupt during the sleep drops
	 * the message.
	 */
	public void setTime() {
		Thread thread = new Thread() {
			@Override
			public void run() {

				try {
					sleep(5000);
					Message msg = Message.obtain();
					msg.what = 5;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * 判断密码格式
	 */
	public boolean yanZhengPwd(String pass, String passagain) {
		// Checks run in order and stop at the first failure, each with its own toast: empty,
		// length outside 6–15, mismatch, then Chinese characters. Example: "abc12" is not empty
		// but has length 5, so only the length toast shows.
		boolean valid = true;
		if (pass.equals("") || pass.equals(null) || passagain.equals("")
				|| passagain.equals(null)) {
			Toast.makeText(this, "请输入新密码", 1000).show();
			valid = false;
		} else {
			if (pass.length() < 6 || pass.length() > 15) {
				Toast.makeText(this, "密码长度必须在6-15位之间", 1000).show();
				valid = false;
			} else {
				if (!pass.equals(passagain)) {
					Toast.makeText(this, "两次输入的密码不一致", 1000).show();
					valid = false;
				} else {
					if (LfqTool.isContainChinese(pass)) {
						Toast.makeText(this, "密码不能包含中文", 4000).show();
						valid = false;
					}

				}

			}

		}
		return valid;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Thread.currentThread().interrupt();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden, which lets the handler
	 * call it for every message.
	 */
	public void closeDialog() {
		if (mShowDialog != null && mShowDialog.isShowing()) {
			mShowDialog.dismiss();
		}
	}

}
