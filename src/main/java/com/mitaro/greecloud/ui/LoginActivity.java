/*
 * Runs the login screen: it reads a user name and password, checks reachability on a worker
 * thread, then either starts a web login and a socket login together or, when that check fails,
 * looks the user up in the local database. Worker threads and the broadcast receiver report back
 * only by posting numbered messages to a Handler built on this activity, so state changes and UI
 * work happen in handleMessage on the main thread. A login completes only when the socket flag,
 * the web flag and the user's Wi-Fi MAC list are all set, and replies 3, 5 and 123 each call
 * successLogin to test all three. An eight-second timeout thread and the attemptEnded flag end
 * attempts that never complete. The view, handler and saved-account popup are built on first
 * window focus, and initSet may start a login straight away when auto-login was saved.
 */
package com.mitaro.greecloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.OptionsAdapter;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.UserInfo;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.CheckTool;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the Handler callback for every message code below and as the click listener for each
 * button and the drop-down arrow.
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, INetWorkError{

	/**
	 * Read in onRestart: 1 ends the process, 2 finishes this activity and then ends it, and any
	 * other value lets the restart go on.
	 */
	public static int is_close = 0;
	/**
	 * Obtained from sp in initSet, so saveState works only after initSet has run.
	 */
	private SharedPreferences.Editor editor;
	private EditText user_name_edit , pwd_edit;
	private CheckBox remember , auto;
	private Button btn_reg, btn_forget_psw, btn_login,btn_right,btn_cfg_center_cpu;
	// 其中包含，切换登陆状态POP框，以及切换物维中控，配置中心CPU功能
	private Handler handler ;//用于处理ListView的点击时间
	private DatabaseManager mDatabaseManager;

	/**
	 * Captured trimmed in loginManger and kept as typed; the password is hashed with MD5 only when
	 * it is sent to the web or socket login.
	 */
	private String logusername, logpassword;

	// 登陆的判断参数 SOCK锁，WEB锁  必须全是true才能运行
	private boolean socklogboolean = false;
	/**
	 * Set by message 5 or 6; setLogMarke clears it after success, timeout, offline login and
	 * destroy.
	 */
	private boolean weblogboolean = false;
	/**
	 * Replaced in initView before initPopuWindow, so the adapter and this activity hold the same
	 * list object.
	 */
	private ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
	private ListView listView = null;

	private boolean flag = true;

	// 2个用于popupwindow及适配器的全局变量
	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;

	private boolean showFlag = false;

	// popupwindow的相关参数
	private RelativeLayout parent;// 用于PopupWindwo的展示位置基准定位
	private ImageView arrowDown;// 下拉箭头

	// 超时检测的标识符
	private boolean attemptEnded = false;

	// 第二段登陆
	private String userWifiMacs = null;

	/**
	 * Keeps the latest timeout thread so the next setTimeOut can interrupt it.
	 */
	private Thread timeoutThread = null;

	// 全局dialog 方便控制
	private CustomProgressDialog mShowDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root is kept in v for initView; wiring waits until window focus because parent has
		// no width before layout.
		v = getLayoutInflater().inflate(R.layout.a_login, null);
		setContentView(v);
		mDatabaseManager = DatabaseManager.getInstance();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 窗口获得尺寸后才初始化界面，保证只初始化一次
		if (selectPopupWindow == null) {
			// initPopuWindow assigns selectPopupWindow inside initView, so that field marks
			// initialisation as done and later focus changes skip it.
			initView(v);
		}
	}

	public void initView(View v) {
		
		GlobalContext.getInstance().initTile(v,null,null, this,
				getString(R.string.txt_regist), getString(R.string.txt_login));
		btn_forget_psw = (Button) findViewById(R.id.btn_forget_psw);
		btn_forget_psw.setOnClickListener(this);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_right=(Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		
		//中控配置中心cpu
		btn_cfg_center_cpu=(Button) findViewById(R.id.config_center_cpu);
		btn_cfg_center_cpu.setOnClickListener(this);

		// 用户名密码输入框
		user_name_edit = (EditText) findViewById(R.id.user_name_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);

		// 密码记忆和自动登陆的勾选框
		remember = (CheckBox) findViewById(R.id.btn_remember_psw);
		auto = (CheckBox) findViewById(R.id.btn_auto_login);

		parent = (RelativeLayout) findViewById(R.id.parent);

		// Read after layout so the popup matches the parent's width; before layout it would be
		// zero.
		pwidth = parent.getWidth();

		// Must exist before initPopuWindow, which passes it to the adapter, and before initSet,
		// whose auto-login posts messages to it.
		handler = new Handler(this);

		userList = mDatabaseManager.getUserInfoList();

		// Uses the userList just loaded, so popup rows match the database.
		initPopuWindow();

		// Can call loginManger at once, so every field and checkbox must already be bound above.
		initSet();

		arrowDown = (ImageView) findViewById(R.id.spinner);

		arrowDown.setOnClickListener(this);

		// 注册广播监听
		registMyReceiver();

	}

	/**
	 * 
	 * web登陆
	 */
	public void webLogin() {
		// 直接登陆 无需任何属性判断
		// 开线程联网获取session_id 并且联网获取所有的房间信息
		new Thread() {
			public void run() {
				// Blocks on the network off the UI thread; a null session id posts 6, otherwise
				// the id is parsed into LfqTool.session_id, the room-info fetch starts and 5 is
				// posted.
				String sessionId = WebValueUtil.Login(LoginActivity.this.logusername,
						WebValueUtil.MD5(LoginActivity.this.logpassword));
				Message msg = Message.obtain();
				if (sessionId != null) {
					msg.what = 5;
					LfqTool.session_id = Integer.parseInt(sessionId);
					// 启动一个联网获取RoomInfo的方法 成功的话将所有的房间信息存入本地数据库
					GlobalContext.getInstance().mGreeService.getRoomInfoToWebService();
				} else {
					msg.what = 6;
				}
				// The handler was created on the main thread, so the result is handled there.
				handler.sendMessage(msg);
			};
		}.start();

	}

	/**
	 * 隐藏popupwindow
	 */
	public void dismiss() {
		selectPopupWindow.dismiss();
	}

	/**
	 * 提交SOCK登陆, 将用户名和密码，发给宿主机
	 */
	private void sockLogin() {
		// Sends the MD5 hash; the answer comes later as a "com.mitaro.gree.login" broadcast, not
		// as a return value.
		postInfoToServer(logusername, WebValueUtil.MD5(logpassword));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮的处理
		System.out.println("uup 调用1");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("uup 调用2");
			showFlag = false;
			// Two back presses within 2500 ms exit; exitTime starts at 0, so the first press
			// always shows the toast. Example: presses at 10000 and 11000 ms differ by 1000, so
			// the second press exits.
			if ((System.currentTimeMillis() - exitTime) > 2500) {
				Toast.makeText(this, "再按退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}	
		// Consuming the key stops the default back handling from closing the activity on the first
		// press.
		return true;	
		} 
		else { 
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		// 处理各种HANDLER操作
		Bundle data = message.getData();
		// Codes: 1 and 2 come from the popup adapter, 510 and 511 from the reachability check, 3
		// and 4 from socket replies, 5 and 6 from the web login, 123 from the Wi-Fi list and 22
		// from the timeout.
		switch (message.what) {
		case 1:// handler 选择某项登陆
			// The adapter's row index picks the saved user whose name and password fill both
			// fields.
			int selIndex = data.getInt("selIndex");
			user_name_edit.setText(userList.get(selIndex).userName);
			pwd_edit.setText(userList.get(selIndex).userPsw);
			dismiss();
			arrowDown.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.btn_arrow_down_normal));
			showFlag = false;
			break;
		case 2:// handler 删除某项用户
			int delIndex = data.getInt("delIndex");
			// Deletes from the database and then from the shared list; notifyDataSetChanged then
			// refreshes the popup rows.
			DatabaseManager.getInstance().deleteUserInfo(userList.get(delIndex));
			userList.remove(delIndex);
			optionsAdapter.notifyDataSetChanged();
			break;
		case 511://  sock正常
			// Both logins start together; each reply sets its own flag and calls successLogin,
			// which acts only when all conditions hold, so reply order does not matter.
			System.out.println("lag 有网络");
			//两种登陆都要进行,都满足了才可以跳转
					webLogin();
					sockLogin();

			break;

		// Socket login accepted: getUserWifi requests the MAC list, whose answer arrives as a
		// "com.get.user.wifi.host" broadcast and then message 123. Until then userWifiMacs is null
		// and successLogin returns without acting.
		case 3:
			// 直接跳转至主界面
			getUserWifi(logusername, WebValueUtil.MD5(logpassword));
			socklogboolean = true;
			System.out.println("lag sock login ok");
			successLogin();
			break;
		case 4:
			// 跳出错误框
			System.out.println("lag sock login ng");
			// Leaves attemptEnded false, so the timeout thread still posts 22 once its eight
			// seconds pass.
			closeMyDialog();
			socklogboolean = false;
			break;
		case 5:
			System.out.println("lag web login ok");
			weblogboolean = true;
			successLogin();
			break;
		case 6:
			System.out.println("lag sock login ng");
			closeMyDialog();
			weblogboolean = false;
			Toast.makeText(this, "web 用户名或密码不正确", 4000).show();
			// Marks the attempt ended so the pending timeout does not post 22.
			attemptEnded = true;
			break;
		case 123:
			System.out.println("lag 收到WIFI 集合");
			// userWifiMacs is now set, so the login completes here if both flags are already true.
			successLogin();
			break;
		case 510:// sock sock错误
			// The reachability check failed, so the entered credentials are checked against
			// locally stored users.
			System.out.println("lag 没有网络");
			// 验证本地 获取得到该用户信息 那就登陆 否则就弹出问题
			offlineLogin();
			break;
		case 22:
			Toast.makeText(this, "登录超时", 4000).show();
			closeMyDialog();
			// 超时后，将超时标识符改成true，后面那个线程在去运行他，的时候，去判断就会结束
			attemptEnded = true;
			// Clears both flags so partial success from the timed-out attempt does not count
			// toward the next one.
			setLogMarke(false, false);
			break;
		case 111:
			// 网路错误 销毁dialog
			closeMyDialog();
			Toast.makeText(this, "该用户未绑定中央控制器，请链接该中央控制器所在的局域网进行注册", 4000)
					.show();
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which on a plain Handler
		// does nothing.
		return false;
	}

	/**
	 * 注册ACTION
	 */
	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();
		// "com.mashine.cmd.41" is registered, but onReceive has no branch for it, so such intents
		// arrive and are ignored.
		IntentFilter filter = new IntentFilter("com.mitaro.gree.login");
		filter.addAction("com.get.user.wifi.host");
		filter.addAction("com.mashine.cmd.41");
		registerReceiver(myBroadcaseReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// The receiver is null only if initView never ran, because the window never gained focus.
		if (myBroadcaseReceiver != null) {
			unregisterReceiver(myBroadcaseReceiver);
		}
		setLogMarke(false, false);
		attemptEnded = false;
		super.onDestroy();
	}

	/**
	 * 监听广播
	 * 
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mitaro.gree.login".equals(action)) {// 联网登陆
																// 有网络才会正常登陆
				byte state = intent.getByteExtra("state", (byte) 4);
				System.out
						.println("lag sock登录返回信号：------------------------------->>>>>>>>>>"
								+ state);
				// A missing "state" extra defaults to 4, which loginState ignores, so that attempt
				// ends only by timeout.
				loginState(state);
			} else if ("com.get.user.wifi.host"
					.equals(action)) {
				// 收到的是 可以使用的 wifihost地址 先进行赋值 但是，必须要确保 其他参数都已经赋值完毕
				new Thread() {
					// Joins the service's MACs with "-", e.g. A, B, C gives "A-B-C"; offlineLogin
					// splits on the same separator. An empty list gives "", which is still
					// non-null and meets successLogin's check.
					public void run() {
						Message msg = Message.obtain();
						System.out.println("lag 搜到房间信息");
						String mac = "";
						int count = 0;
						List<String> list = GlobalContext.getInstance()
								.mGreeService.getWifiList();
						for (String wifiMac : list) {
							if (count == 0) {
								mac = wifiMac;
							} else {
								mac = mac + "-" + wifiMac;
							}
							count++;
						}
						System.out.println("lag 所有MAC" + mac);
						// Written on this worker thread and read on the main thread after message
						// 123 arrives.
						userWifiMacs = mac;
						msg.what = 123;
						handler.sendMessage(msg);
					};
				}.start();
			}
		}
	}

	/**
	 * state判定登陆成功
	 */
	public void setLogMarke(boolean sock, boolean web) {
		socklogboolean = sock;
		weblogboolean = web;
	}

	/**
	 * 更新UI以及存储数据库 这是用户名和密码有效的 尉氏条件
	 */
	public void successLogin() {
		// All three are reset in loginManger, so each attempt must collect its own replies.
		if (userWifiMacs != null && socklogboolean && weblogboolean) {
			// 三个登陆条件都满足 确定两个一样的账号是合法的， 所以，需要用session_id来重新存库
			// 也就是说 将wifimac session_id重新存库，再更新 ui

			// 主程序里 账户名等赋值
			GlobalContext.getInstance().userName = this.logusername;
			GlobalContext.getInstance().password = this.logpassword;
			// 这个简单 验证登陆后 存一下SP
			saveUserInfoToDb();

			saveState();

			// Runs after saveUserInfoToDb, which creates the LfqTool.userInfo object this method
			// updates.
			loginSuccessRun();
		}
	}

	/**
	 * 登录成功后 展示UI的方法
	 */
	public void loginSuccessRun() {
		// Replaces the stored MAC string with the list just received, then saves it.
		LfqTool.userInfo.wifi_mac = userWifiMacs;
		// 存入本地数据库 ，更新
		DatabaseManager.getInstance().updataUserInfo(LfqTool.userInfo);

		// Clearing the flags and ending the attempt stops the timeout and keeps stray replies from
		// completing the login again.
		setLogMarke(false, false);
		attemptEnded = true;
		// Waits 1000 ms before closing the dialog and opening the main screen; this activity is
		// not finished, so it stays in the back stack.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				closeMyDialog();
				// 加载默认房间以及本地数据库
				//关闭登录时的loading，替换页面到物维中控首页
				initWebAndSql();
				Intent intent = new Intent(LoginActivity.this,
						ControlCenterActivity.class);
				startActivity(intent);
			}
		}, 1000);
	}

	/**
	 * 登陆成功后 初始化本地数据
	 */
	public void initWebAndSql() {
		// Local defaults load only when no default scene is stored for this session id.
		if (!DatabaseManager.getInstance().isHaveDefScene(
				LfqTool.session_id)) {
			// 如果返回是false,就向本地服务获取一次默认房间与场景,再重新向服务器获取RoomInfo
			LfqTool.initSqliteResa();
		}
	}

	/**
	 * 登陆成功后 存储用户信息到本地数据库
	 */
	private void saveUserInfoToDb() {
		// userLog 存储当前登陆用户信息
		UserInfo user = DatabaseManager.getInstance().getUserInfoIdByName(
				logusername, null);
		// Defaults used when no user with this name is stored.
		int userid = 0;
		String mac = "";
		if (user != null) {
			userid = user.uid;
			mac = user.wifi_mac;
		}
		LfqTool.userInfo = new UserInfo(userid, LfqTool.session_id,
				logusername, logpassword, mac);

		// An existing name is updated with the new password and session id; a new name is added.
		if (user != null) {
			// 如果存储用户，下次登陆更新保密码
			System.out.println("lag 执行修改,已经存在用户：" + logusername);
			DatabaseManager.getInstance().updataUserInfo(LfqTool.userInfo);
		} else {
			System.out.println("lag 用户不存在 增加进数据库");
			mDatabaseManager.addUserInfo(LfqTool.userInfo);
		}
	}

	// 默认会显示2个Dialog 这里主动销毁 或者 PostDelay销毁

	/**
	 * 
	 * 销毁自定义dialog
	 */
	public void closeMyDialog() {
		
		// Does nothing when no dialog is showing, so the callers that close it more than once
		// cause no harm.
		if (mShowDialog != null && mShowDialog.isShowing()) {
			mShowDialog.dismiss();
		}
	}

	/**
	 * 显示自定义Dialog 全局 方便销毁管理
	 */
	public void showMyDialog() {
		// One dialog is made and reused for every attempt; it cannot be cancelled, so back cannot
		// hide it during a login.
		if (mShowDialog == null) {
			mShowDialog = CustomProgressDialog.createDialog(this);
			// 屏蔽返回按钮
			mShowDialog.setCancelable(false);
			
		}
		mShowDialog.show();

	}

	/**
	 * 超时限制; the wait of an earlier attempt ends here, so it cannot time out this one.
	 */
	public void setTimeOut() {
		if (timeoutThread != null) {
			timeoutThread.interrupt();
		}
		timeoutThread = new Thread() {
			@Override
			public void run() {
				try {
					// After 8000 ms, posts 22 only if no reply, success or failure has set
					// attemptEnded.
					sleep(8000);
					if (!attemptEnded) {
						Message msg = Message.obtain();
						msg.what = 22;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};
		timeoutThread.start();
	}

	/**
	 * 登陆成功后，立马联网调取用户下WIFI所有热点
	 */
	private void getUserWifi(String userName, String password) {
		byte[] targetAddr = new byte[7];// 猜测地址
		// 地址需要赋值 可空
		new Thread() {
			@Override
			public void run() {
				WifiHostScoket socket = GlobalContext.getInstance()
						.mGreeService.getGreelService();
				// The socket is reconnected if needed before sending; name and MD5 password are
				// converted with toUtf16Bytes, as for the socket login.
				if (socket != null) {
					if (!socket.isConnected()) {
						socket.initSocket();
					}
					byte[] nameBytes = RigsterUserActivity.toUtf16Bytes(userName
							.getBytes());
					byte[] passBytes = RigsterUserActivity.toUtf16Bytes(password
							.getBytes());
					byte[] data = InteractiveImp.getInstance()
							.getUserDownWifi(targetAddr,
									GlobalContext.getInstance().getMac(), nameBytes,
									passBytes);
					System.out.println("send data to service get user wifi");
					socket.sendData(data);
				}else{
					// A missing socket posts 4, the same code as a rejected socket login.
					System.out.println("lag getuser wifi 未曾找到");
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * sock登录
	 */
	private void postInfoToServer(String userName, String password) {
		System.out.println("lag 执行SOCK LOG");
		byte[] targetAddr = new byte[7];// 猜测地址
		// 地址需要赋值 可空
		new Thread() {
			public void run() {
				WifiHostScoket socket = GlobalContext.getInstance()
						.mGreeService.getGreelService();
				if (socket == null) {
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
					System.out.println("lag sock--web建立通讯失败 SOCK失败");
				} else {
					byte[] nameBytes = RigsterUserActivity.toUtf16Bytes(userName
							.getBytes());
					byte[] passBytes = RigsterUserActivity.toUtf16Bytes(password
							.getBytes());
					byte[] data = InteractiveImp.getInstance()
							.postServerVerify(targetAddr,
									GlobalContext.getInstance().getMac(), nameBytes,
									passBytes);
					// Unlike getUserWifi, this does not reconnect the socket before sending.
					socket.sendData(data);
				}

			};
		}.start();
	}

	/**
	 * 发送广播发来localhost的登陆情况
	 * 
	 * @param result
	 */
	public void loginState(byte result) {
		Message msg = Message.obtain();
		// Only 0 (accepted, message 3) and 1 (rejected, message 4) are mapped; any other byte
		// posts nothing.
		switch (result) {
		case 0:// 登录成功:
			msg.what = 3;
			handler.sendMessage(msg);
			break;
		case 1:// 登录失败:
			msg.what = 4;
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录界面登录成功后，记录用户信息，保存到本地数据库上
	 */
	private void saveState() {

		// The password is saved whether or not remember is checked; the checkbox only decides
		// whether initSet refills the field.
		editor.putBoolean("sp_remember", remember.isChecked());
		editor.putBoolean("sp_auto", auto.isChecked());

		editor.putString("sp_account", logusername);
		editor.putString("sp_password", logpassword);
		editor.commit();
		// Cleared once, on the first login that gets this far.
		if (sp.getBoolean("is_first_login", true)) {
			sp.edit().putBoolean("is_first_login", false).commit();
		}
	}

	/**
	 * 开始登陆验证
	 */

	public void loginManger() {



		// Trimmed, so a field holding only spaces counts as empty below.
		logusername = user_name_edit.getText().toString().trim();
		logpassword = pwd_edit.getText().toString().trim();
		LfqTool.username = logusername;
		LfqTool.userpwd = logpassword;
		// Reset each attempt so leftovers from a previous attempt cannot complete this one.
		attemptEnded = false;
		userWifiMacs = null;
		if (!"".equals(logusername) && logusername != null) {
			if (!"".equals(logpassword) && logpassword != null) {

					// Device connectivity is checked here; the server reachability check below
					// then picks 511 or 510.
					if (WebValueUtil.isNetworkAvailable(LoginActivity.this)) {
						// The timeout starts before the dialog shows, so an attempt that hangs
						// still closes the dialog after eight seconds.
						setTimeOut();// 设置
										// 超时8秒开始计算，每次登陆超过8秒没跳转就成超时
						showMyDialog();// 弹出加载框
						new Thread() {
							public void run() {
								boolean connected = CheckTool.getInstance()
										.isNetConnection();
								Message msg = Message.obtain();
								msg.what = connected ? 511 : 510;
								handler.sendMessage(msg);

							};
						}.start();

					} else {
						Toast.makeText(this, "请检查您的网络设置", 4000)
								.show();
					}

				} else {
				Toast.makeText(this, getString(R.string.txt_user_two),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.txt_user_one),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化 更新UI的程序 如果是自动登录，要调用一次登录事件
	 */
	private void initSet() {
		editor = sp.edit();
		user_name_edit.setText(sp.getString("sp_account",
				""));
		// Without remember, the password field stays empty even though saveState stored it.
		if (sp.getBoolean("sp_remember", false)) {
			remember.setChecked(true);
			pwd_edit.setText(sp.getString("sp_password",
					""));
		} else {
			remember.setChecked(false);
			pwd_edit.setText("");
		}
		// Auto-login runs inside initView, after the handler and popup exist.
		if (sp.getBoolean("sp_auto", false)) {
			auto.setChecked(true);
			loginManger();
		} else {
			auto.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only button targets build an intent, and one startActivity at the end launches it; the
		// arrow and login buttons start nothing here.
		switch (v.getId()) {
		case R.id.spinner:// 下拉箭头
			// With no saved users the arrow does nothing.
			if (userList != null && userList.size() > 0) {
				if (selectPopupWindow != null
						&& selectPopupWindow.isShowing()) {
					// 已存在
					System.out.println("sjk 关闭");
					selectPopupWindow.dismiss();
				} else {
					// 如果不存在获不显示
					System.out.println("sjk 显示");
					popupWindwShowing();
				}
			}
			break;
		case R.id.btn_login:// 登录
			loginManger();
			break;
		case R.id.btn_forget_psw:// 忘记密码
			intent = new Intent(this, ForgetPswActivity.class);
			break;
		
		//点击首次选择默认房间
		case R.id.config_center_cpu:
			intent = new Intent(this, SetDefaultHomeActivity.class);
			intent.putExtra("config", false);
			break;
			
		case R.id.btn_right:
			intent = new Intent(this,BundCenterControlActivity.class);
			break;
		}
		if (intent != null) {
			System.out.println("JJJJJJJJJJ");
			startActivity(intent);
		} 
	}

	/**
	 * Shows the list under parent, shifted up 3 pixels to overlap its bottom edge.
	 */
	public void popupWindwShowing() {
		// 弹框语句
		selectPopupWindow.showAsDropDown(parent, 0, -3);
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopuWindow() {
		System.out.println("sjk 初始化");
		loginwindow = getLayoutInflater().inflate(R.layout.options, null);
		listView = (ListView) loginwindow.findViewById(R.id.list);
		// 实例化一个 出来的弹框的容器 即listview

		optionsAdapter = new OptionsAdapter(this, handler, userList);
		// 给listView 的容器 设置一个适配器

		listView.setAdapter(optionsAdapter);
		// 将容器给 弹框 创建弹框 在修改 配置
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		loginwindow.setFocusable(true);
		loginwindow.setFocusableInTouchMode(true);
		selectPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so outside touches can dismiss the popup, which older
		// PopupWindow versions require.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	protected void onRestart() {
		switch (is_close) {
		case 1:
			System.exit(0);
			break;
		case 2:
			finish();
			System.exit(0);
			break;

		default:
			break;
		}
		super.onRestart();
	}

	// 以下是离线登陆 走的流程
	public void offlineLogin() {
		// 提交用户名密码 便利本地数据库，只要找到，登陆表示 域名密码合法，登陆成功。
		// 从数据库或其他方式获取用户信息
		UserInfo user = DatabaseManager.getInstance().getUserInfoIdByName(
				logusername, logpassword);
		if (user != null) {
			System.out.println("lag 本地登录成功");
			// 赋值MAC 调用外部程序接口！
			String[] macs = user.wifi_mac.split("-");
			// Rebuilds the service's Wi-Fi list from the stored "-"-joined string, the reverse of
			// the join in onReceive.
			for(String mac:macs){
				System.out.println("lag 加入MAC："+mac);
				GlobalContext.getInstance().mGreeService.getWifiList().add(mac);
			}
			System.out.println("lag 本地数据库找到该用户");
			closeMyDialog();
			LfqTool.userInfo = user;
			LfqTool.session_id = user.session_id;
			// Clearing the flags and ending the attempt stops the pending timeout.
			setLogMarke(false, false);
			attemptEnded = true;
			closeMyDialog();
			System.out.println("scmds --->>>");
			Intent intent = new Intent(this, ControlCenterActivity.class);
			startActivity(intent);
		} else {
			// A failed offline lookup is reported with code 4, which closes the dialog.
			Message msg = Message.obtain();
			msg.what = 4;
			handler.sendMessage(msg);
			System.out.println("lag 本地数据库没有找到用户");
			Toast.makeText(this, "登录失败", 1000).show();
		}
		// Runs in both branches, so the entered credentials are stored even after a failed offline
		// login.
		saveState();
	}

	/**
	 * 当前界面显示时，提示无可用网络连接
	 */
	@Override
	protected void onResume() {
		// The notice dialog's button finishes this activity.
		if(!WebValueUtil.isNetworkAvailable(this)){
			showNoticeDialog();
		}
		super.onResume();
	}


	/**
	 * 提示无可用网络连接
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("当前无可用的网络连接,请链接网络再打开格力U易控");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	private Dialog noticeDialog;

	/**
	 * Time of the last back press that showed the exit toast.
	 */
	private long exitTime;// 双击退出
	private int pwidth;// 用于推框的展示位置基准定位
	private MyBroadcastReceiver myBroadcaseReceiver;
	private View loginwindow;

}
