/*
 * Registration screen that sends a new user name and password to a central controller. On confirm,
 * sendRigsterInfoToServer validates the three text fields through checkValid, builds a
 * registration packet with InteractiveImp and writes it to the host socket on a background thread,
 * then shows a wait dialog. The outcome arrives later as a "com.mitaro.gree.register" broadcast
 * carrying a state byte. The receiver registered in initView passes that byte to dealState, which
 * hides the dialog and reacts to the result. The left button returns to BundCenterControlActivity.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class RigsterUserActivity extends BaseActivity implements INetWorkError {

	private Button btn_left;
	private Button btn_right;
	private TextView txv_center;
	private EditText user_name_edit, new_pwd_edit, re_new_pwd_edit;
	private Button btn_sure;
	private String mac;
	private MyBroadcastReceiver myBroadcaseReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user);
		mac = getIntent().getStringExtra("mac");
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the confirm and left buttons have this activity as their listener; the right button
		// is hidden in initView.
		switch (v.getId()) {
		case R.id.btn_sure:
			sendRigsterInfoToServer();
			break;
		case R.id.btn_left:
			Intent intent = new Intent(this, BundCenterControlActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void sendRigsterInfoToServer() {
		// The fields are trimmed first, so input made only of spaces counts as empty in
		// checkValid.
		String userName = user_name_edit.getText().toString().trim();
		final String pssword = new_pwd_edit.getText().toString().trim();
		final String repssword = re_new_pwd_edit.getText().toString().trim();
		if (checkValid(userName, pssword, repssword)) {
			// Seven zero bytes passed as the target address.
			final byte[] targetAddr = new byte[7];
			final WifiHostScoket socket = GlobalContext.getInstance().mGreeService
					.getGreelService();
			// With no socket, nothing is sent and no wait dialog appears, so the click has no
			// visible effect.
			if (socket != null) {
				byte[] nameBytes = null, passBytes = null;
				try {
					// Each character becomes two bytes, high byte first, e.g. "ab" gives 00 61 00
					// 62.
					nameBytes = userName.getBytes("UTF-16BE");
					// Only the MD5 string from WebValueUtil is sent, not the typed password, and
					// it is encoded as UTF-16BE like the name.
					passBytes = WebValueUtil.MD5(pssword).getBytes("UTF-16BE");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				final byte[] data = InteractiveImp.getInstance()
						.postRigsterInfoToServer(
								targetAddr,
								GlobalContext.getInstance().getMac(),
								nameBytes,
								passBytes,
								(byte) 0,
								"".getBytes(),
								DataSwitcher
										.hexStringToBytes(mac));
				// The write runs off the UI thread because Android does not allow network I/O on
				// the main thread.
				new Thread() {
					public void run() {
						socket.sendData(data);
					}

				}.start();
				// The dialog stays up until dealState calls hideDialog when the result broadcast
				// arrives.
				showDialog(this);
			}
		}
	}

	public static byte[] toUtf16Bytes(byte[] b) {
		// 两字节一字符(UTF-16BE)，与注册、绑定发送的用户名一致
		return new String(b).getBytes(StandardCharsets.UTF_16BE);
	}

	/**
	 * byte[]数组倒序
	 * */
	public static byte[] bytesReverseOrder(byte[] b) {
		// Copies b into a new array and leaves the input unchanged, e.g. {1, 2, 3} gives {3, 2,
		// 1}; an empty array gives an empty array.
		int length = b.length;
		byte[] result = new byte[length];
		for (int i = 0; i < length; ++i) {
			result[length - i - 1] = b[i];
		}
		return result;
	}

	private boolean checkValid(String userName, String pssword, String repssword) {
		// The checks run in order: name, password, confirmation, then a match. Only the first
		// failure shows a toast, and true is returned only when all four pass.
		boolean valid = false;
		if (!"".equals(userName) && userName != null) {
			if (!"".equals(pssword) && pssword != null) {
				if (!"".equals(repssword) && repssword != null) {
					if (!repssword.equals(pssword)) {
						Toast.makeText(this, getString(R.string.txt_user_four),
								Toast.LENGTH_SHORT).show();
					} else {
						valid = true;
					}

				} else {
					Toast.makeText(this, getString(R.string.txt_user_three),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, getString(R.string.txt_user_two),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, getString(R.string.txt_user_one),
					Toast.LENGTH_SHORT).show();
		}
		return valid;
	}

	@Override
	public void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);

		txv_center = (TextView) findViewById(R.id.title_txt);
		txv_center.setText(R.string.txt_regist);

		user_name_edit = (EditText) findViewById(R.id.user_name_edit);
		new_pwd_edit = (EditText) findViewById(R.id.new_pwd_edit);
		re_new_pwd_edit = (EditText) findViewById(R.id.re_new_pwd_edit);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		// The receiver is registered here, on each initView call, and is released in onDestroy.
		registMyReceiver();
	}

	// registMyReceiver
	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.mitaro.gree.register");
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
			if (("com.mitaro.gree.register").equals(action)) {
				// A broadcast without a "state" extra yields 0x06, which dealState ignores apart
				// from hiding the dialog.
				byte state = intent.getByteExtra("state", (byte) 0x06);
				dealState(state);
			}
		}

	};

	private void dealState(byte state) {
		// The dialog is hidden before the switch, so it closes for every state, including unknown
		// ones.
		hideDialog();
		switch (state) {
		case 0x01:// 注册失败
			Toast.makeText(this, getString(R.string.txt_rigster_fail),
					Toast.LENGTH_SHORT).show();
			break;
		case 0x00:// 注册成功
			Toast.makeText(this, getString(R.string.txt_rigster_success),
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP removes any activities above an existing LoginActivity in the back stack,
			// so the user lands on that login screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		// States 0x02 to 0x05 show their own messages and keep this screen open so the user can
		// try again.
		case 0x02:

			Toast.makeText(this, getString(R.string.txt_rigster_one),
					Toast.LENGTH_SHORT).show();
			break;

		case 0x03:
			Toast.makeText(this, getString(R.string.txt_rigster_two),
					Toast.LENGTH_SHORT).show();
			break;
		case 0x04:
			Toast.makeText(this, getString(R.string.txt_rigster_three),
					Toast.LENGTH_SHORT).show();
			break;
		case 0x05:
			Toast.makeText(this, getString(R.string.txt_rigster_four),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
