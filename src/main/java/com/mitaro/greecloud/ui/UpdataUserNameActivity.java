/*
 * Lets a signed-in user rename the account. After the new name passes its check, a progress dialog
 * and a 5 s timeout timer start, and the old name, the new name and the MD5 of the stored password
 * are sent over the shared WiFi host socket. The server's answer arrives as a broadcast whose
 * state byte the receiver turns into a message for MyHandler, which closes the dialog and shows
 * the outcome. The replied flag lets the timeout message tell whether an answer came first. On
 * success, the login screen opens after a one-second pause.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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
 * 修改用户名界面
 */
public class UpdataUserNameActivity extends BaseActivity implements
		INetWorkError, View.OnClickListener {
	private TextView username;
	private Button update_ussrname;
	private CustomProgressDialog mShowDialog;
	private String inusername;
	private MyBroadcastReceiver myBroadcaseReceiver;
	private MyHandler handler;
	/**
	 * Set to 1 after any server reply. The timeout message shows its toast only while this is 0;
	 * otherwise it resets the flag to 0 for the next request.
	 */
	private int replied = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because it assigns update_ussrname, which setListeners uses.
		initView();
		setListeners();
		registMyReceiver();

	}

	@Override
	public void initView() {
		v = getLayoutInflater().inflate(R.layout.updata_user_name_layout, null);
		setContentView(v);
		GlobalContext.getInstance().initTile(v, this, null, this, null,
				getString(R.string.txt_updateusername));

		username = (TextView) findViewById(R.id.username);

		update_ussrname = (Button) findViewById(R.id.update_ussrname);
	}

	public void setListeners() {
		update_ussrname.setOnClickListener(this);
	}

	/**
	 * 判断用户名格式
	 */
	public boolean yanZheng() {
		boolean valid = true;
		// Relies on onClick having stored the trimmed field text in inusername beforehand.
		if (inusername.equals("") || inusername.equals(null)) {
			Toast.makeText(this, "请输入用户名", 4000).show();
			valid = false;
		} else {
			// Example: "abcdefghijk" has 11 characters and is rejected; "abcdef", with 6, passes.
			if (inusername.length() < 6 || inusername.length() > 10) {
				Toast.makeText(this, "用户名长度应为6-10位之间", 4000).show();
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * 显示等待圈
	 */
	public void ShowDialog() {
		if (mShowDialog == null) {
			mShowDialog = CustomProgressDialog.createDialog(this);
			mShowDialog.show();
		} else {
			mShowDialog.show();
		}

	}

	/**
	 * 关闭等待圈
	 */
	public void CloseDialog() {
		if (mShowDialog != null && mShowDialog.isShowing()) {
			mShowDialog.dismiss();
		}
	}

	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				"com.mitaro.gree.update.username");
		registerReceiver(myBroadcaseReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcaseReceiver);
		super.onDestroy();
	}

	/**
	 * 修改成功提示之后等待一秒跳转至登录界面
	 */
	public void rubToLoginActivity() {
		// The pause runs on a worker thread, so the success toast can be seen before the login
		// screen starts and the main thread is not held.
		Thread thread = new Thread() {
			@Override
			public void run() {

				try {
					sleep(1000);
					Intent intent = new Intent();
					intent.setClass(UpdataUserNameActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Posts code 5 to the handler after 5000 ms unless interrupted during the sleep. Replies never
	 * cancel it.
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
	 * 调用修改用户名Api接口
	 */

	private void updateUserName(final String olduserName,
			final String newuserName, final String pwd) {
		final WifiHostScoket socket = GlobalContext.getInstance().mGreeService
				.getGreelService();

		// If there is no socket, onClick has already shown the dialog and started the timer. The
		// dialog then stays up until the timeout message at 5 s closes it and shows the timeout
		// toast.
		if (socket == null) {
			Toast.makeText(this, "没有连接服务器", 1000).show();
		} else {
			byte[] oldname = RigsterUserActivity.toUtf16Bytes(olduserName
					.getBytes());
			byte[] newname = RigsterUserActivity.toUtf16Bytes(newuserName
					.getBytes());
			// The plain password stored in LfqTool.userpwd is hashed with MD5 here, then converted
			// the same way as the names.
			byte[] password = RigsterUserActivity.toUtf16Bytes(WebValueUtil.MD5(pwd).getBytes());

			// updateUserName takes the new name before the old one.
			byte[] data = InteractiveImp.getInstance().updateUserName(newname,
					oldname, password);
			Thread thread = new Thread() {
				@Override
				public void run() {
					socket.sendData(data);
				}
			};
			thread.start();
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.update_ussrname:
			inusername = username.getText().toString().trim();
			if (yanZheng()) {
				// The handler is created once and reused. It must exist before setTime and the
				// send, because the timer and the receiver both post to it.
				if (handler == null) {
					handler = new MyHandler();
				}
				ShowDialog();
				setTime();
				updateUserName(LfqTool.username, inusername, LfqTool.userpwd);
			}
			break;
		}
		// BaseActivity's onClick also runs for every click, after the cases here.
		super.onClick(v);
	}

	/**
	 * 广播接收器
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("up recover" + action);
			if ("com.mitaro.gree.update.username".equals(action)) {
				// A missing extra defaults to 4, which no case handles, so such a broadcast is
				// ignored and the timeout ends the wait.
				byte state = intent.getByteExtra("state", (byte) 4);
				Message msg = Message.obtain();
				// State to handler code: 0 → 1 (success), 1 → 2 (name exists), 2 → 3 (failure), 3
				// → 4 (illegal operation). Code 5 is reserved for the timer.
				switch (state) {
				case 0:
					msg.what = 1;
					handler.sendMessage(msg);

					break;
				// 用户名已存在
				case 1:
					msg.what = 2;
					handler.sendMessage(msg);
					break;
				// 修改账户失败
				case 2:
					msg.what = 3;
					handler.sendMessage(msg);
					break;
				// 非法操作
				case 3:
					msg.what = 4;
					handler.sendMessage(msg);
					break;

				}
			}
		}
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Every message, including the timeout, closes the waiting dialog first.
			CloseDialog();
			switch (msg.what) {
			// 修改用户名成功
			case 1:
				replied = 1;
				Toast.makeText(UpdataUserNameActivity.this, "修改账户成功，稍后返回登录界面..",
						1000).show();
				rubToLoginActivity();
				break;
			// 修改用户名失败
			case 3:
				replied = 1;
				Toast.makeText(UpdataUserNameActivity.this, "修改账户失败", 1000)
						.show();
				break;
			// 用户名已存在
			case 2:
				replied = 1;
				Toast.makeText(UpdataUserNameActivity.this, "账户已存在", 1000)
						.show();
				break;
			// 非法操作
			case 4:
				replied = 1;
				Toast.makeText(UpdataUserNameActivity.this, "非法操作", 1000).show();
				break;
			case 5:
				// Example: a reply at 2 s sets replied to 1, so the timer message at 5 s shows
				// nothing and only resets the flag.
				if (replied == 0) {
					Toast.makeText(UpdataUserNameActivity.this, "请求超时", 1000)
							.show();
				} else {
					replied = 0;
				}
				break;

			}
			super.handleMessage(msg);
		}
	}
}
