/*
 * Drives one air conditioner room, or a group of them when the controlMark extra is 2, from a
 * screen with a main control panel and a function menu, both inflated from ViewStubs. Settings are
 * read either from the room cache of the global item or from the global group info, through paired
 * init*Data and draw methods. Room keys write value bytes to the room's socket through
 * controlMode; group keys change mGroupInfo and send a short command through every host socket via
 * sendGroupControl, with each send running on its own thread. After a send, showDialog is called,
 * and the screen is redrawn (with hideDialog) when a broadcast arrives: room broadcasts reload one
 * setting from the cache, while the group reply uses mCurrentOp to pick the setting to redraw.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.util.image.AsyncImageLoader;
import com.mitaro.greecloud.widget.VerticalScrollTextView;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;

public class RoomControlCenterActivity extends BaseActivity implements
		INetWorkError {
	/**
	 * Registered from initView and unregistered in onDestroy; it delivers the broadcasts that
	 * redraw the screen after each command.
	 */
	private MyBroadcastReceiver myBroadcaseReceiver;
	/**
	 * Copied from the "rooctrmarke" intent extra, and 0 when that extra is absent. The value 2
	 * switches every read and send to the group in mGroupInfo, and any other value works on the
	 * single cached room. onResume only reloads when it is 0.
	 */
	private int controlMark = 0;
	/**
	 * Taken from GlobalContext once, when the activity object is built. The room cache is fetched
	 * through getRoomeCache on each use, so values written there between calls are seen.
	 */
	private final Item item = GlobalContext.getInstance().item;
	/**
	 * Also taken at construction, and initTotal takes it again if it is null. Group clicks change
	 * its fields before sending, and the reply handler reads them back, so the group UI follows
	 * this object.
	 */
	GroupInfo mGroupInfo = GlobalContext.getInstance().mGroupInfo;

	/**
	 * Wind speed step 1..7 as drawn by showUIWindSpeed: 1 shows the automatic label and 7 the
	 * strong label.
	 */
	private byte currentWindSpeed = 1;
	/**
	 * Run mode 1..5 (cooling, dehumidify, air supply, heating, auto), in the order the mode key
	 * cycles through them.
	 */
	private byte currentMode = 1;
	/**
	 * Set temperature in whole degrees. The up and down handlers keep it within 16..30 and send it
	 * multiplied by ten.
	 */
	private int tempDigit = 16;
	private byte currentState = CLOSE;
	/**
	 * The group operation whose reply is awaited. The "com.mashine.cmd.77" handler redraws only
	 * that setting and resets this to SET_VALID, so a reply arriving while it is SET_VALID changes
	 * nothing.
	 */
	CurrentOp mCurrentOp = CurrentOp.SET_VALID;

	/**
	 * OPEN (0xAA) is the on value, as opposed to CLOSE (0x55) for off.
	 */
	private byte currentSwitcherState = OPEN;

	/**
	 * 0/1 flags for sleep, go-out, up-down sweep and left-right sweep. The draw methods react only
	 * to 0 or 1, and keep the previous background for any other value.
	 */
	private byte sleepData = 0;
	private byte goOutData = 0;
	private byte upDownData = 0;
	private byte leftRightData = 0;

	private VerticalScrollTextView tv_show_fault;

	private TextView tv_wind_speed;

	private ImageView btn_show_speed;

	private FrameLayout btn_function_more;

	private FrameLayout btn_wind_speed;

	private FrameLayout btn_make_cool;

	private FrameLayout btn_make_hot;

	private FrameLayout btn_open_close;

	private FrameLayout btn_show_mode;

	private ImageView show_num_one;

	private ImageView show_num_two;

	private ImageView btn_temp_up;

	private ImageView btn_temp_down;

	private ImageView iv_room_icon;

	private ImageView iv_show_mode;

	private TextView tv_show_mode_name;

	private FrameLayout fv_sleep;

	private FrameLayout fv_goout;

	private FrameLayout fv_fast;

	private FrameLayout fv_updown;

	private FrameLayout fv_leftRight;

	private FrameLayout fv_more;

	private FrameLayout go_back;

	private FrameLayout go_query;

	/**
	 * Holds the last intent built for FunctionActivity.
	 */
	private Intent intent;

	private Button btn_left;
	private Button btn_right;
	private TextView tv_title;
	/**
	 * Both stay null until their ViewStub is inflated. The null checks let the init methods run
	 * again without inflating twice.
	 */
	private View layout_room_control;
	private View layout_function_menu;
	/**
	 * Created in onCreate before initView, so that initTotal can load the room or group picture
	 * with it.
	 */
	AsyncImageLoader asyncImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		asyncImageLoader = new AsyncImageLoader(this, false);
		v = getLayoutInflater().inflate(R.layout.room_control, null);
		setContentView(v);

		// Read before initView, because every init method branches on controlMark.
		controlMark = getIntent().getIntExtra("rooctrmarke", 0);
		// Runs first because initTotal writes tv_title and btn_right, which are looked up here.
		initHead();
		initView();

	}

	/**
	 * The order matters. Both ViewStubs are inflated before initTotal, because closeState and
	 * openState (reached through init_layout_open_close) touch the temperature keys and every
	 * function-menu frame. prepareAnim supplies the right_in and left_out animations used when
	 * panels are swapped.
	 */
	@Override
	public void initView() {
		iv_room_icon = (ImageView) findViewById(R.id.iv_room_icon);
		tv_show_fault = (VerticalScrollTextView) findViewById(R.id.tv_show_fault);

		initRoomControl();
		initFunctionMenu();
		initTotal();
		prepareAnim();
		// Only a room has a fault list; in group mode the scrolling text keeps what it had.
		if (controlMark != 2) {
			tv_show_fault.textList = item.getRoomeCache().faultList;
		}

		// initView is only called from onCreate here, so this single registration matches the one
		// unregister in onDestroy.
		registMyReceiver();
	}

	/**
	 * Both header buttons route to onClick: btn_left closes the screen, and btn_right opens room
	 * renaming or the group details.
	 */
	private void initHead() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.title_txt);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	/**
	 * Group mode reads the speed from mGroupInfo; room mode reads the cached windSpeed_20 byte.
	 */
	private void initWindSpeedData() {
		if (controlMark == 2) {
			currentWindSpeed = mGroupInfo.getWindSpeed();
		} else {
			currentWindSpeed = item.getRoomeCache().windSpeed_20;
		}
	}

	/**
	 * Speeds 2..6 clear the label and only change the image. A value outside 1..7 leaves both the
	 * image and the label as they were.
	 */
	private void showUIWindSpeed() {
		switch (currentWindSpeed) {
		case 1:
			btn_show_speed.setImageResource(R.drawable.wind_speed_one);
			tv_wind_speed.setText("自动");
			break;
		case 2:
			btn_show_speed.setImageResource(R.drawable.wind_speed_two);
			tv_wind_speed.setText("");
			break;
		case 3:
			btn_show_speed.setImageResource(R.drawable.wind_speed_three);
			tv_wind_speed.setText("");
			break;
		case 4:
			btn_show_speed.setImageResource(R.drawable.wind_speed_four);
			tv_wind_speed.setText("");
			break;
		case 5:
			btn_show_speed.setImageResource(R.drawable.wind_speed_five);
			tv_wind_speed.setText("");
			break;
		case 6:
			btn_show_speed.setImageResource(R.drawable.wind_speed_six);
			tv_wind_speed.setText("");
			break;
		case 7:
			btn_show_speed.setImageResource(R.drawable.wind_speed_seven);
			tv_wind_speed.setText("强劲风");
			break;
		}

	}

	/**
	 * Same source split as the other init*Data methods: mGroupInfo in group mode, runMode_17 of
	 * the room cache otherwise.
	 */
	private void initRunModeData() {
		if (controlMark == 2) {
			currentMode = mGroupInfo.getMode();
		} else {
			currentMode = item.getRoomeCache().runMode_17;
		}
	}

	/**
	 * Each mode sets its icon and name through changleMode and also decides the wind key.
	 * Dehumidify (2) greys the key out, makes it unclickable and shows speed 2 by overwriting
	 * currentWindSpeed, which is why initTotal draws wind speed before mode. The other modes make
	 * the key clickable again, and an unknown mode changes nothing.
	 */
	private void showUIRunMode() {
		switch (currentMode) {
		case 1:
			changleMode(R.drawable.cool_mode_open_bg, R.string.btn_txt_cooling);
			btn_wind_speed.setBackgroundResource(R.drawable.btn_room_bt_normal);
			btn_wind_speed.setClickable(true);
			break;
		case 2:
			changleMode(R.drawable.dehumi_mode_open_bg,
					R.string.btn_txt_dehumi);
			btn_wind_speed
					.setBackgroundResource(R.drawable.tlc_btn_room_bt_close);
			btn_wind_speed.setClickable(false);
			currentWindSpeed = 2;
			showUIWindSpeed();
			break;
		case 3:
			changleMode(R.drawable.air_supplay_mode_open_bg,
					R.string.btn_txt_air_supply);
			btn_wind_speed.setBackgroundResource(R.drawable.btn_room_bt_normal);
			btn_wind_speed.setClickable(true);
			break;
		case 4:
			changleMode(R.drawable.makehot_mode_open_bg,
					R.string.btn_txt_make_hot);
			btn_wind_speed.setBackgroundResource(R.drawable.btn_room_bt_normal);
			btn_wind_speed.setClickable(true);
			break;
		case 5:
			changleMode(R.drawable.auto_mode_open_bg, R.string.btn_txt_auto);
			btn_wind_speed.setBackgroundResource(R.drawable.btn_room_bt_normal);
			btn_wind_speed.setClickable(true);
			break;
		}
	}

	/**
	 * A room's temperature is rebuilt from its two cached bytes by calTemp, which returns whole
	 * degrees.
	 */
	private void initTemp() {
		if (controlMark == 2) {
			tempDigit = mGroupInfo.getTemp();
		} else {
			tempDigit = calTemp();
		}
	}

	/**
	 * Draws tempDigit as two digit images. For example, 26 gives tens 2 and units 6, while 8 gives
	 * tens 0, which hides the first image. A value of 10 is first rewritten to 8 in tempDigit
	 * itself, so it shows a single 8. A tens digit above 3 leaves the first image unchanged.
	 */
	private void changleUITemp() {
		if (tempDigit == 10) {
			tempDigit = tempDigit - 2;
		}
		int tensDigit = tempDigit / 10;
		int unitsDigit = tempDigit % 10;

		System.out.println("");
		System.out.println("tempDigit =" + tempDigit + " temp=" + tensDigit
				+ " singleData=" + unitsDigit);

		switch (tensDigit) {
		case 0:
			System.out.println("temp=" + tensDigit);
			show_num_one.setVisibility(View.GONE);
			break;
		case 1:
			show_num_one.setVisibility(View.VISIBLE);
			show_num_one.setImageResource(R.drawable.num_one);
			break;
		case 2:
			show_num_one.setVisibility(View.VISIBLE);
			show_num_one.setImageResource(R.drawable.num_two);
			break;
		case 3:
			show_num_one.setVisibility(View.VISIBLE);
			show_num_one.setImageResource(R.drawable.num_three);
			break;
		}
		switch (unitsDigit) {
		case 0:
			show_num_two.setImageResource(R.drawable.num_zero);
			break;
		case 1:
			show_num_two.setImageResource(R.drawable.num_one);
			break;
		case 2:
			show_num_two.setImageResource(R.drawable.num_two);
			break;
		case 3:
			show_num_two.setImageResource(R.drawable.num_three);
			break;
		case 4:
			show_num_two.setImageResource(R.drawable.num_four);
			break;
		case 5:
			show_num_two.setImageResource(R.drawable.num_five);
			break;
		case 6:
			show_num_two.setImageResource(R.drawable.num_six);
			break;
		case 7:
			show_num_two.setImageResource(R.drawable.num_seven);
			break;
		case 8:
			show_num_two.setImageResource(R.drawable.num_eight);
			break;
		case 9:
			show_num_two.setImageResource(R.drawable.num_nine);
			break;
		}
	}

	/**
	 * Feeds init_layout_open_close, which compares the result with CLOSE.
	 */
	private void initCurrentState() {
		if (controlMark == 2) {
			currentState = mGroupInfo.getState();
		} else {
			currentState = item.getRoomeCache().open_or_close_16;
		}
	}

	private void init_layout_open_close() {
		// CLOSE (0x55) means off. Any other value, including 0xAA, is treated as on.
		if (currentState == CLOSE) {
			closeState();
		} else {
			openState();
		}
	}

	/**
	 * Inflates the main control panel once and routes all its keys to onClick by view id. Later
	 * calls do nothing, because layout_room_control is then set.
	 */
	private void initRoomControl() {
		if (layout_room_control == null) {
			ViewStub stub = (ViewStub) this.findViewById(R.id.vs_room_control);
			layout_room_control = stub.inflate();
			// 功能
			btn_function_more = (FrameLayout) layout_room_control
					.findViewById(R.id.btn_function_more);
			btn_function_more.setOnClickListener(this);
			// 风速
			btn_wind_speed = (FrameLayout) layout_room_control
					.findViewById(R.id.btn_wind_speed);
			btn_wind_speed.setOnClickListener(this);
			// 制冷
			btn_make_cool = (FrameLayout) layout_room_control
					.findViewById(R.id.btn_make_cool);
			btn_make_cool.setOnClickListener(this);
			// 制热
			btn_make_hot = (FrameLayout) layout_room_control
					.findViewById(R.id.btn_make_hot);
			btn_make_hot.setOnClickListener(this);
			// 开关
			btn_open_close = (FrameLayout) layout_room_control
					.findViewById(R.id.btn_open_close);
			btn_open_close.setOnClickListener(this);
			// 模式
			btn_show_mode = (FrameLayout) layout_room_control
					.findViewById(R.id.btn_show_mode);
			btn_show_mode.setOnClickListener(this);
			// 显示温度
			show_num_one = (ImageView) layout_room_control
					.findViewById(R.id.show_num_one);
			show_num_two = (ImageView) layout_room_control
					.findViewById(R.id.show_num_two);
			// 温度加
			btn_temp_up = (ImageView) layout_room_control
					.findViewById(R.id.btn_temp_up);
			btn_temp_up.setOnClickListener(this);
			// 温度减
			btn_temp_down = (ImageView) layout_room_control
					.findViewById(R.id.btn_temp_down);
			btn_temp_down.setOnClickListener(this);
			// 风键
			btn_show_speed = (ImageView) layout_room_control
					.findViewById(R.id.btn_show_speed);
			btn_show_speed.setOnClickListener(this);
			// 风速
			tv_wind_speed = (TextView) layout_room_control
					.findViewById(R.id.tv_wind_speed);
			// 显示模式
			iv_show_mode = (ImageView) layout_room_control
					.findViewById(R.id.iv_show_mode);
			tv_show_mode_name = (TextView) layout_room_control
					.findViewById(R.id.tv_show_mode_name);

			layout_room_control.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The menu panel is inflated hidden. initFunctionState runs on every call, so the four flags
	 * are reloaded even when the panel already exists.
	 */
	private void initFunctionMenu() {
		if (layout_function_menu == null) {
			ViewStub stub = (ViewStub) this
					.findViewById(R.id.vs_function_menu);
			layout_function_menu = stub.inflate();
			// 睡眠
			fv_sleep = (FrameLayout) layout_function_menu
					.findViewById(R.id.fv_sleep);
			fv_sleep.setOnClickListener(this);
			// 外出
			fv_goout = (FrameLayout) layout_function_menu
					.findViewById(R.id.fv_goout);
			fv_goout.setOnClickListener(this);
			// 快速
			fv_fast = (FrameLayout) layout_function_menu
					.findViewById(R.id.fv_fast);
			fv_fast.setOnClickListener(this);
			// 上下风
			fv_updown = (FrameLayout) layout_function_menu
					.findViewById(R.id.fv_updown);
			fv_updown.setOnClickListener(this);
			// 左右摇头
			fv_leftRight = (FrameLayout) layout_function_menu
					.findViewById(R.id.fv_leftRight);
			fv_leftRight.setOnClickListener(this);
			// 更多
			fv_more = (FrameLayout) layout_function_menu
					.findViewById(R.id.fv_more);
			fv_more.setOnClickListener(this);
			// 返回
			go_back = (FrameLayout) layout_function_menu
					.findViewById(R.id.go_back);
			go_back.setOnClickListener(this);

			// 隐藏
			layout_function_menu.setVisibility(View.GONE);
		}
		initFunctionState();
	}

	/**
	 * Each flag is loaded before it is drawn. In room mode the first call still sees the default
	 * currentMode of 1, because initTotal loads the real mode afterwards; openState then draws
	 * sleep and go-out again.
	 */
	private void initFunctionState() {
		initSleepData();
		changleSleepUIShow();
		initGoOutData();
		changleGooutUIShow();
		initUpDownData();
		changleUpDownUIShow();
		initLeftRightData();
		changleLeftRightUIShow();
	}

	/**
	 * Loads every setting and redraws it. Wind speed is drawn before the mode so that dehumidify
	 * can override it, and the on/off state comes last so that closeState can disable what the
	 * earlier steps enabled. It then sets the title and picture from the room cache or, in group
	 * mode, from mGroupInfo.
	 */
	private void initTotal() {
		initWindSpeedData();
		showUIWindSpeed();
		initRunModeData();
		showUIRunMode();
		initTemp();
		changleUITemp();
		initCurrentState();
		init_layout_open_close();

		if (controlMark != 2) {

			// A room without a name is titled "新房间" followed by its project number.
			if ("".equals(item.getRoomeCache().roomName)
					|| item.getRoomeCache().roomName == null) {
				int no;
				// The project number is a signed byte, so a negative value is shifted up by 256:
				// -56 becomes 200, while 0..127 stay as they are.
				if (item.getRoomeCache().project_number_66 < 0) {
					no = item.getRoomeCache().project_number_66 + 256;
				} else
					no = item.getRoomeCache().project_number_66;
				tv_title.setText("新房间" + no);
			} else {
				tv_title.setText(item.getRoomeCache().roomName);
			}

			// 设图片
			if (item.getRoomeCache().picPath == null
					|| "".equals(item.getRoomeCache().picPath)) {
				initUI(item.getRoomeCache().defaultId);
			} else {
				if (item.getRoomeCache().picPath.indexOf(':') > 0) {
					System.out.println("KKKKKK" + item.getRoomeCache().picPath);

					// loadDrawable may hand back a bitmap at once, which is then shown directly.
					// If it returns null the default picture is shown, and the callback replaces
					// it only when it later delivers a non-null bitmap.
					Bitmap bitmap = asyncImageLoader.loadDrawable(
							item.getRoomeCache().picPath,
							new AsyncImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(Bitmap bitmap,
										String imageUrl) {
									if (bitmap != null) {
										iv_room_icon.setImageBitmap(bitmap);
									}
								}
							});
					if (bitmap != null) {
						iv_room_icon.setImageBitmap(bitmap);
					} else {
						initUI(item.getRoomeCache().defaultId);
					}
				} else {
					// decodeFile returns null for a file it cannot decode, and passing that null
					// clears the icon.
					Bitmap bm = BitmapFactory.decodeFile(item.getRoomeCache().picPath);
					iv_room_icon.setImageBitmap(bm);
				}
			}
		} else {
			if (controlMark == 2) {
				// In group mode the right header key opens the group details screen (request 3)
				// instead of the rename screen.
				btn_right.setText("查看");
				if (mGroupInfo == null) {
					mGroupInfo = GlobalContext.getInstance().mGroupInfo;
				}
				// An unnamed group is titled with its number followed by "组".
				if (mGroupInfo.groupName == null
						|| "".equals(mGroupInfo.groupName)) {
					tv_title.setText(mGroupInfo.groupNo + "组");
				} else {
					tv_title.setText(mGroupInfo.groupName);
				}

				// 设图片
				if (mGroupInfo.path == null || "".equals(mGroupInfo.path)) {
					System.out.println("MMMMMMM");
				} else {
					System.out.println("JJJJ=" + mGroupInfo.path);
					if (mGroupInfo.path.indexOf(':') > 0) {
						Bitmap bitmap = asyncImageLoader.loadDrawable(
								mGroupInfo.path, new AsyncImageLoader.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bitmap,
											String imageUrl) {
										if (bitmap != null) {
											iv_room_icon.setImageBitmap(bitmap);
										}
									}
								});
						if (bitmap != null) {
							iv_room_icon.setImageBitmap(bitmap);
						}
					} else {
						Bitmap bm = BitmapFactory.decodeFile(mGroupInfo.path);
						iv_room_icon.setImageBitmap(bm);
					}
				}
			}
		}
	}

	/**
	 * Maps a room's stored default drawable id to the tlc-prefixed picture of the same name, and
	 * restaurant_bg to tlc_room_default_one. Any other id, including 0, falls back to
	 * tlc_room_zero.
	 */
	private void initUI(int id) {
		Bitmap bm;
		switch (id) {
		case R.drawable.gree_room_eight:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tlc_room_eight);
			iv_room_icon.setImageBitmap(bm);
			break;
		case R.drawable.gree_room_five:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tlc_room_five);
			iv_room_icon.setImageBitmap(bm);
			break;
		case R.drawable.gree_room_four:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tlc_room_four);
			iv_room_icon.setImageBitmap(bm);
			break;
		case R.drawable.gree_room_one:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tlc_room_one);
			iv_room_icon.setImageBitmap(bm);
			break;
		case R.drawable.gree_room_six:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tlc_room_six);
			iv_room_icon.setImageBitmap(bm);
			break;
		case R.drawable.gree_room_three:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tlc_room_three);
			iv_room_icon.setImageBitmap(bm);
			break;
		case R.drawable.gree_room_two:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tlc_room_two);
			iv_room_icon.setImageBitmap(bm);
			break;
		case R.drawable.restaurant_bg:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tlc_room_default_one);
			iv_room_icon.setImageBitmap(bm);
			break;
		case R.drawable.tlc_room_zero:
			bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.tlc_room_zero);
			iv_room_icon.setImageBitmap(bm);
			break;

		default:
			iv_room_icon.setImageResource(R.drawable.tlc_room_zero);
			break;
		}
	}

	/**
	 * Steps the group's wind speed, wrapping at the ends: flag true moves down, false moves up. In
	 * cooling (1) and heating (4) the ring is 1..7, so 1 down gives 7 and 6 up gives 7. In other
	 * modes it is 1..6, so 1 down gives 6 and 6 up gives 1. From 7, down gives 6 and up gives 1.
	 * Dehumidify with go-out on is refused with a toast and nothing is sent.
	 */
	private void changleGroupWindSpeed(boolean flag) {
		if (mGroupInfo.mode == 2 && mGroupInfo.goOut == 1) {
			Toast.makeText(this, "无效设置", Toast.LENGTH_SHORT).show();
		} else {
			switch (mGroupInfo.windSpeed) {
			case 1:
				if (flag) {// -
					if (mGroupInfo.mode == 1 || mGroupInfo.mode == 4)
						mGroupInfo.windSpeed = 7;
					else
						mGroupInfo.windSpeed = 6;
				} else {// +
					mGroupInfo.windSpeed = 2;
				}
				break;
			case 2:
				if (flag) {
					mGroupInfo.windSpeed = 1;
				} else {
					mGroupInfo.windSpeed = 3;
				}
				break;
			case 3:
				if (flag) {
					mGroupInfo.windSpeed = 2;
				} else {
					mGroupInfo.windSpeed = 4;
				}
				break;
			case 4:
				if (flag) {
					mGroupInfo.windSpeed = 3;
				} else {
					mGroupInfo.windSpeed = 5;
				}
				break;
			case 5:
				if (flag) {
					mGroupInfo.windSpeed = 4;
				} else {
					mGroupInfo.windSpeed = 6;
				}
				break;
			case 6:
				if (flag) {
					mGroupInfo.windSpeed = 5;
				} else {
					if (mGroupInfo.mode == 1 || mGroupInfo.mode == 4)
						mGroupInfo.windSpeed = 7;
					else
						mGroupInfo.windSpeed = 1;
				}
				break;
			case 7:
				if (flag) {
					mGroupInfo.windSpeed = 6;
				} else {
					mGroupInfo.windSpeed = 1;
				}
				break;
			}

			// Group command frame: 0x51 and 0x01, then 0x04 as the selector used here for wind
			// speed, then the new speed. A speed outside 1..7 is sent unchanged.
			byte[] data = new byte[4];
			data[0] = 0x51;
			data[1] = 0x01;
			data[2] = 0x04;
			data[3] = mGroupInfo.windSpeed;
			System.out.println("组控风速....");
			// groupNo is narrowed to a byte, so only its low 8 bits are kept.
			sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);
			currentWindSpeed = mGroupInfo.windSpeed;
			// Setting this after the send still comes before the reply handler, because the
			// receiver runs on the main thread only after this click handler returns.
			mCurrentOp = CurrentOp.SET_WIND_SPEED;

			showDialog(this);
		}
	}

	/**
	 * Single-room wind speed. It is refused while heating with the go-out flag
	 * (eight_temp_make_hot_47) on, and in dehumidify mode. The step starts from the speed in the
	 * room cache, not from currentWindSpeed, and uses the same ring as the group version: 1..7 in
	 * cooling and heating, 1..6 otherwise.
	 */
	private void clickChangleSingleWindSpeed(boolean flag) {
		if (item.getRoomeCache().runMode_17 == 4
				&& item.getRoomeCache().eight_temp_make_hot_47 == 1) {
			Toast.makeText(this, "无效设置", Toast.LENGTH_SHORT).show();
		} else {
			if (item.getRoomeCache().runMode_17 == 2) {
				Toast.makeText(this, "无效设置", Toast.LENGTH_SHORT).show();
			} else {

				switch (item.getRoomeCache().windSpeed_20) {
				case 1:
					if (flag) {// -
						if (item.getRoomeCache().runMode_17 == 1
								|| item.getRoomeCache().runMode_17 == 4)
							currentWindSpeed = 7;
						else
							currentWindSpeed = 6;
					} else {// +
						currentWindSpeed = 2;
					}
					break;
				case 2:
					if (flag) {
						currentWindSpeed = 1;
					} else {
						currentWindSpeed = 3;
					}
					break;
				case 3:
					if (flag) {
						currentWindSpeed = 2;
					} else {
						currentWindSpeed = 4;
					}
					break;
				case 4:
					if (flag) {
						currentWindSpeed = 3;
					} else {
						currentWindSpeed = 5;
					}
					break;
				case 5:
					if (flag) {
						currentWindSpeed = 4;
					} else {
						currentWindSpeed = 6;
					}
					break;
				case 6:
					if (flag) {
						currentWindSpeed = 5;
					} else {
						if (item.getRoomeCache().runMode_17 == 1
								|| item.getRoomeCache().runMode_17 == 4)
							currentWindSpeed = 7;
						else
							currentWindSpeed = 1;
					}
					break;
				case 7:
					if (flag) {
						currentWindSpeed = 6;
					} else {
						currentWindSpeed = 1;
					}
					break;

				}
				// Written at offset 0x14 of the room. currentWindSpeed has already changed, but
				// the image is only redrawn when the wind broadcast reloads the speed from the
				// cache.
				controlMode(new byte[] { currentWindSpeed }, (byte) 0x01,
						(byte) 0x14);

				showDialog(this);
			}
		}
	}

	/**
	 * Cycles the group mode 1, 2, 3, 4, 5 and back to 1. Each move clears goOut except heating to
	 * auto, which keeps it. onClick sets mCurrentOp to SET_MODE before calling this, so the reply
	 * redraws mode and go-out. A mode outside 1..5 is sent unchanged.
	 */
	private void clickChangleGroupMode() {

		switch (mGroupInfo.mode) {

		case 1:// 制冷
			mGroupInfo.mode = 2;// 2 除湿
			mGroupInfo.goOut = 0;
			break;
		case 2:
			mGroupInfo.mode = 3;// 3 送风
			mGroupInfo.goOut = 0; // 退出外出模式
			break;
		case 3:
			mGroupInfo.mode = 4; // 4 制热
			mGroupInfo.goOut = 0;
			break;
		case 4:
			mGroupInfo.mode = 5; // 自动
			break;
		case 5:
			mGroupInfo.mode = 1;// 制冷
			mGroupInfo.goOut = 0;
			break;
		}
		// Same frame shape as the wind command, with 0x01 as the mode selector.
		byte[] data = new byte[4];
		data[0] = 0x51;
		data[1] = 0x01;
		data[2] = 0x01;
		data[3] = mGroupInfo.mode;
		currentMode = mGroupInfo.mode;
		sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);

		showDialog(this);
	}

	/**
	 * Same 1..5 cycle on currentMode for a single room, written at offset 0x11. The mode broadcast
	 * then reloads the cached mode and also redraws go-out and sleep.
	 */
	private void clickChangleMode() {
		switch (currentMode) {
		case 1:// 制冷
			currentMode = 2;// 2 除湿
			break;
		case 2:
			currentMode = 3;// 3 送风
			break;
		case 3:
			currentMode = 4; // 4 制热
			break;
		case 4:
			currentMode = 5; // 自动
			break;
		case 5:
			currentMode = 1;// 制冷
			break;
		}
		byte[] valid = new byte[] { currentMode };
		controlMode(valid, (byte) 0x01, (byte) 0x11);
		showDialog(this);
	}

	/**
	 * Forces the group into heating (4) and keeps goOut, whereas changleGroupModeToCooling clears
	 * it. mCurrentOp is set here because onClick does not set it for this key.
	 */
	private void changleGroupModeToHeat() {

		mCurrentOp = CurrentOp.SET_MODE;
		currentMode = 0x04;
		mGroupInfo.mode = 0x04;
		byte[] data = new byte[4];
		data[0] = 0x51;
		data[1] = 0x01;
		data[2] = 0x01;
		data[3] = currentMode;

		sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);

		showDialog(this);
	}

	/**
	 * Writes heating (4) at the mode offset. currentMode is left alone until the mode broadcast
	 * reloads it from the cache.
	 */
	private void changleModeToHeat() {

		byte[] valid = new byte[] { 0x04 };
		controlMode(valid, (byte) 0x01, (byte) 0x11);
		showDialog(this);
	}

	/**
	 * Forces cooling (1) and clears goOut; changleGooutUIShow only enables go-out in heating.
	 */
	private void changleGroupModeToCooling() {

		mCurrentOp = CurrentOp.SET_MODE;
		mGroupInfo.mode = 0x01;
		mGroupInfo.goOut = 0;
		currentMode = 0x01;

		byte[] data = new byte[4];
		data[0] = 0x51;
		data[1] = 0x01;
		data[2] = 0x01;
		data[3] = mGroupInfo.mode;

		sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);

		showDialog(this);
	}

	/**
	 * Room counterpart: writes 1 at the mode offset 0x11.
	 */
	private void changleModeToCooling() {

		byte[] valid = new byte[] { 0x01 };
		controlMode(valid, (byte) 0x01, (byte) 0x11);
		showDialog(this);
	}

	/**
	 * Room temperature step: flag true is up and false is down, while init true makes the call
	 * return with no effect. Steps stay within 16..30, and a key pressed at the limit does
	 * nothing.
	 */
	private void turnRoomTemp(boolean flag, boolean init) {

		if (!init) {
			// In room mode the key is refused with a toast while go-out (field 47) is on or the
			// mode is auto.
			if (controlMark != 2) {
				if (item.getRoomeCache().eight_temp_make_hot_47 == 1
						|| item.getRoomeCache().runMode_17 == 5) {
					Toast.makeText(this, "无效设置", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (flag) {// --+

				if (tempDigit < 30) {
					tempDigit++;
				} else {
					return;
				}
			} else {
				// --
				if (tempDigit > 16) {
					tempDigit--;
				} else {
					return;
				}
			}
		}
		if (!init) {
			// The value goes out in tenths, so 26 degrees becomes 260. The two bytes from
			// shortToBytes are placed in reverse order, tm[1] first.
			byte[] tm = DataSwitcher.shortToBytes((short) (tempDigit * 10));
			// With controlMark 2 this sends to the group without any energy-limit check.
			if (controlMark == 2) {
				byte[] data = new byte[5];
				data[0] = 0x51;
				data[1] = 0x01;
				data[2] = 0x02;

				data[3] = tm[1];
				data[4] = tm[0];

				sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);
			} else {
				// With energy saving on, cooling and dehumidify have a lower limit and heating has
				// an upper limit, each read from the cache by calTemp. A step past the limit is
				// undone with a toast and nothing is sent. For example, in cooling with a limit of
				// 24, the down key at 24 gives 23, which is below 24, so tempDigit returns to 24.
				// Unlike turnGroupTemp, both keys are checked.
				if (item.getRoomeCache().energy_set_41 == 1) {
					if (currentMode == 0x01) {
						int temp = calTemp(item.getRoomeCache().coolingTempDown_23_24);
						if (tempDigit < temp) {
							tempDigit++;
							Toast.makeText(this, "已达制冷节能下限",
									Toast.LENGTH_SHORT).show();
							return;
						}
					} else if (currentMode == 0x02) {
						int temp = calTemp(item.getRoomeCache().dehumiTempDown_27_28);
						if (tempDigit < temp) {
							tempDigit++;
							Toast.makeText(this, "已达除湿节能下限",
									Toast.LENGTH_SHORT).show();
							return;
						}
					} else if (currentMode == 0x04) {
						int temp = calTemp(item.getRoomeCache().makeHotTempUp_25_26);
						if (tempDigit > temp) {
							tempDigit--;
							Toast.makeText(this, "已达制热节能上限",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}

				byte[] validData = new byte[2];
				System.out.println("tempDigit " + tempDigit);
				validData[0] = tm[1];
				validData[1] = tm[0];
				// Offset 0x12. The digits are redrawn when the temp broadcast reloads the value
				// from the cache.
				controlMode(validData, (byte) 0x01, (byte) 0x12);
				
			}
			showDialog(this);
		}
	}

	/**
	 * Loads currentSwitcherState from the same sources as initCurrentState.
	 */
	private void initSwitcherState() {

		if (controlMark == 2) {
			currentSwitcherState = mGroupInfo.getState();
		} else {
			currentSwitcherState = item.getRoomeCache().open_or_close_16;
		}
	}

	/**
	 * 开和关机
	 */
	public void changleOpenOrClose() {
		// Toggles from the cached room state: an off room is sent 0xAA, anything else is sent CLOSE.
		// The controls are only re-enabled or disabled when the on/off broadcast arrives.
		if (item.getRoomeCache().open_or_close_16 == CLOSE) {
			currentSwitcherState = OPEN; // 开机
		} else {
			currentSwitcherState = CLOSE; // 关机
		}
		byte[] valid = new byte[] { currentSwitcherState };
		// Written at offset 0x10 of the room.
		controlMode(valid, (byte) 0x01, (byte) 0x10);
		showDialog(this);
	}

	/**
	 * Group on/off: toggles mGroupInfo.state and redraws the controls at once, then again when the
	 * reply arrives. Any state other than CLOSE counts as on, so it becomes CLOSE.
	 */
	private void changleGroupOpenOrClose() {
		byte[] data = new byte[4];
		data[0] = 0x51;
		data[1] = 0x01;
		// Selector 0x00 for on/off; the new state goes in the last byte.
		data[2] = 0x00;
		// change open close
		if (mGroupInfo.state == CLOSE) {
			System.out.println("KKKKKK===open");
			currentState = OPEN;
			mGroupInfo.state = currentState;
			openState();
		} else {
			System.out.println("KKKKKK===close");
			currentState = CLOSE;
			mGroupInfo.state = currentState;
			closeState();

		}
		data[3] = currentState;
		sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);
		mCurrentOp = CurrentOp.SET_CLOSE_OPEN;
		showDialog(this);
	}

	/**
	 * Disables the temperature, mode, wind, cooling, heating, sleep, go-out, fast and sweep keys.
	 * The on/off key, the function-menu key, and the back and more keys stay usable. Both panels
	 * must already be inflated.
	 */
	public void closeState() {
		btn_temp_up.setBackgroundResource(R.drawable.temp_down_close);
		btn_temp_up.setEnabled(false);
		btn_temp_down.setBackgroundResource(R.drawable.temp_up_close);
		btn_temp_down.setEnabled(false);
		btn_show_mode.setBackgroundResource(R.drawable.btn_room_close); // 模式
		btn_show_mode.setEnabled(false);
		btn_wind_speed.setBackgroundResource(R.drawable.tlc_btn_room_bt_close);
		btn_wind_speed.setEnabled(false); // 风速
		btn_make_hot.setBackgroundResource(R.drawable.tlc_btn_room_bt_close); // 制热
		btn_make_hot.setEnabled(false);
		btn_make_cool.setBackgroundResource(R.drawable.tlc_btn_room_bt_close); // 制冷
		btn_make_cool.setEnabled(false);
		fv_sleep.setBackgroundResource(R.drawable.btn_room_bt_close);
		fv_sleep.setEnabled(false);
		fv_goout.setBackgroundResource(R.drawable.btn_room_bt_close);
		fv_goout.setEnabled(false);
		fv_fast.setBackgroundResource(R.drawable.btn_room_bt_close);
		fv_fast.setEnabled(false);
		fv_updown.setBackgroundResource(R.drawable.btn_room_bt_close);
		fv_updown.setEnabled(false);
		fv_leftRight.setBackgroundResource(R.drawable.btn_room_bt_close);
		fv_leftRight.setEnabled(false);
	}

	/**
	 * Re-enables those keys, except the fast key, which stays disabled while on as well.
	 */
	public void openState() {
		btn_temp_up.setBackgroundResource(R.drawable.temp_up);
		btn_temp_up.setEnabled(true);
		btn_temp_down.setBackgroundResource(R.drawable.temp_down);
		btn_temp_down.setEnabled(true);
		btn_show_mode.setBackgroundResource(R.drawable.btn_room_bottoom); // 模式
		btn_show_mode.setEnabled(true);
		btn_wind_speed.setBackgroundResource(R.drawable.btn_room_bt_normal); // 风速
		btn_wind_speed.setEnabled(true);
		btn_make_hot.setBackgroundResource(R.drawable.btn_room_bt_normal); // 制热
		btn_make_hot.setEnabled(true);
		btn_make_cool.setBackgroundResource(R.drawable.btn_room_bt_normal); // 制冷
		btn_make_cool.setEnabled(true);
		fv_sleep.setBackgroundResource(R.drawable.btn_room_bt_normal);
		fv_sleep.setEnabled(true);
		fv_goout.setBackgroundResource(R.drawable.btn_room_bt_normal);
		fv_goout.setEnabled(true);
		fv_fast.setBackgroundResource(R.drawable.btn_room_bt_close); // 快速
		fv_fast.setEnabled(false);
		fv_updown.setBackgroundResource(R.drawable.btn_room_bt_normal);
		fv_updown.setEnabled(true);
		fv_leftRight.setBackgroundResource(R.drawable.btn_room_bt_normal);
		fv_leftRight.setEnabled(true);
		// Sleep and go-out then follow the mode, as the function menu shows them.
		changleSleepUIShow();
		changleGooutUIShow();
	}

	/**
	 * Slides the menu in and redraws its four flags, so changes made while it was hidden show up.
	 */
	private void setFunctionMenuShow() {
		if (layout_function_menu != null) {
			layout_function_menu.startAnimation(right_in);
			layout_function_menu.setVisibility(View.VISIBLE);
		}
		changleSleepUIShow();
		changleGooutUIShow();
		changleUpDownUIShow();
		changleLeftRightUIShow();
	}

	/**
	 * The two panels are swapped in onClick by pairing one hide with one show.
	 */
	private void setFunctionMenuHide() {
		if (layout_function_menu != null) {
			layout_function_menu.startAnimation(left_out);
			layout_function_menu.setVisibility(View.GONE);
		}

	}

	private void setRoomControlShow() {
		if (layout_room_control != null) {
			layout_room_control.startAnimation(right_in);
			layout_room_control.setVisibility(View.VISIBLE);

		}
	}

	private void setRoomControlHide() {
		if (layout_room_control != null) {
			layout_room_control.startAnimation(left_out);
			layout_room_control.setVisibility(View.GONE);
		}
	}

	/**
	 * Pending group operations for the reply handler. SET_VALID means none is pending; each other
	 * value names the setting whose reply should be drawn.
	 */
	enum CurrentOp {

		SET_TEMP,

		SET_MODE,

		SET_WIND_SPEED,

		SET_CLOSE_OPEN,

		SET_SLEEP,

		SET_GO_OUT,

		SET_UP_DOWN,

		SET_RIGHT_LEFT,

		SET_VALID;
	};

	/**
	 * Any exception while reading leaves sleepData at its previous value.
	 */
	private void initSleepData() {

		try {
			if (controlMark == 2) {
				sleepData = mGroupInfo.getSleep();
			} else {
				sleepData = item.getRoomeCache().sleep_43;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A room's go-out flag is its eight_temp_make_hot_47 byte.
	 */
	private void initGoOutData() {

		if (controlMark == 2) {
			goOutData = mGroupInfo.getGoOut();
			System.out.println("goOutData =" + goOutData);
		} else {
			goOutData = item.getRoomeCache().eight_temp_make_hot_47;
		}
	}

	private void initUpDownData() {
		if (controlMark == 2) {
			upDownData = mGroupInfo.updown;
		} else {
			upDownData = item.getRoomeCache().down_up_sweep_21;
			System.out.println("item.getM()="
					+ item.getRoomeCache().down_up_sweep_21);
		}
	}

	private void initLeftRightData() {
		if (controlMark == 2) {
			leftRightData = mGroupInfo.leftRight;
		} else {
			leftRightData = item.getRoomeCache().right_left_sweep_22;
		}
	}

	/**
	 * In group mode, currentMode and sleepData are first overwritten from mGroupInfo. Sleep is
	 * disabled in air supply (3) and auto (5); otherwise it is enabled and drawn by its flag.
	 * Heating (4) with go-out on then disables it again, using goOut for a group or field 47 for a
	 * room, undoing the enable just made.
	 */
	private void changleSleepUIShow() {
		if (controlMark == 2) {
			currentMode = mGroupInfo.mode;
			sleepData = mGroupInfo.sleep;
		}
		if (currentMode == 3 || currentMode == 5) {
			fv_sleep.setBackgroundResource(R.drawable.btn_room_bt_close);
			fv_sleep.setEnabled(false);
		} else {
			if (sleepData == 0) {
				fv_sleep.setBackgroundResource(R.drawable.function_menu_normal);
			} else if (sleepData == 1) {
				fv_sleep.setBackgroundResource(R.drawable.function_menu_click_bg);
			}
			fv_sleep.setEnabled(true);
		}

		if (controlMark == 2) {
			if (mGroupInfo.goOut == 1 && currentMode == 4) {
				fv_sleep.setBackgroundResource(R.drawable.btn_room_bt_close);
				fv_sleep.setEnabled(false);
			}
		}

		if (controlMark != 2) {
			if (currentMode == 4
					&& item.getRoomeCache().eight_temp_make_hot_47 == 1) {
				fv_sleep.setBackgroundResource(R.drawable.btn_room_bt_close);
				fv_sleep.setEnabled(false);
			}
		}
	}

	/**
	 * Go-out is enabled only in heating (4). In group mode, both the mode and the flag are first
	 * taken from mGroupInfo.
	 */
	private void changleGooutUIShow() {
		if (controlMark == 2) {
			currentMode = mGroupInfo.mode;
			goOutData = mGroupInfo.goOut;
		}
		System.out.println("currentMode=" + currentMode + " goOutData="
				+ goOutData);
		if (currentMode != 4) {
			fv_goout.setBackgroundResource(R.drawable.btn_room_bt_close);
			fv_goout.setEnabled(false);
		} else {
			fv_goout.setEnabled(true);
			if (goOutData == 0) {
				fv_goout.setBackgroundResource(R.drawable.function_menu_normal);
			} else if (goOutData == 1) {
				// Set a select bg
				System.out.println("set select ok");
				fv_goout.setBackgroundResource(R.drawable.function_menu_click_bg);
			}
		}
	}

	/**
	 * The sweep keys are only redrawn here, never enabled or disabled; openState and closeState do
	 * that.
	 */
	private void changleUpDownUIShow() {
		if (controlMark == 2) {
			upDownData = mGroupInfo.updown;
		}
		System.out.println("upDownData=" + upDownData);
		if (upDownData == 0) {
			fv_updown.setBackgroundResource(R.drawable.function_menu_normal);
		} else if (upDownData == 1) {
			fv_updown.setBackgroundResource(R.drawable.function_menu_click_bg);
		}
	}

	private void changleLeftRightUIShow() {
		if (controlMark == 2) {
			leftRightData = mGroupInfo.leftRight;
		}
		if (leftRightData == 0) {
			fv_leftRight.setBackgroundResource(R.drawable.function_menu_normal);
		} else if (leftRightData == 1) {
			fv_leftRight
					.setBackgroundResource(R.drawable.function_menu_click_bg);
		}
	}

	/**
	 * Dispatches every key by view id. Room keys call controlMode and wait for the matching
	 * broadcast, while group keys change mGroupInfo, call sendGroupControl and wait for the cmd.77
	 * reply. The default one-byte valid array holds 0.
	 */
	@Override
	public void onClick(View v) {

		byte[] valid = new byte[1];
		switch (v.getId()) {
		case R.id.btn_temp_up:

			// A group in go-out or auto mode gets a toast instead of a step.
			if (controlMark == 2) {
				if (mGroupInfo.goOut == 0 && currentMode != 5) {
					mCurrentOp = CurrentOp.SET_TEMP;
					turnGroupTemp(true);
				} else if (mGroupInfo.goOut == 1 || currentMode == 5) {
					if (mGroupInfo.goOut == 1)
						Toast.makeText(this, "8°制热不能调温", 100).show();
					else
						Toast.makeText(this, "自动模式不能调温", 100).show();
				}
			} else {
				turnRoomTemp(true, false);
			}
			break;
		case R.id.btn_temp_down:
			if (controlMark == 2) {
				mCurrentOp = CurrentOp.SET_TEMP;
				if (mGroupInfo.goOut == 1 || currentMode == 5) {
					if (mGroupInfo.goOut == 1)
						Toast.makeText(this, "8°制热不能调温", 100).show();
					else
						Toast.makeText(this, "自动模式不能调温", 100).show();
				} else {
					turnGroupTemp(false);
				}
			} else {
				turnRoomTemp(false, false);
			}

			break;
		case R.id.btn_show_mode:

			if (controlMark == 2) {
				mCurrentOp = CurrentOp.SET_MODE;
				clickChangleGroupMode();
			} else {
				clickChangleMode();
			}
			break;
		// The speed image steps the speed down (flag true), while the wind key steps it up
		// (false).
		case R.id.btn_show_speed:
			if (controlMark == 2) {
				changleGroupWindSpeed(true);
			} else {
				clickChangleSingleWindSpeed(true);
			}
			break;
		case R.id.btn_function_more:
			// 切换界面
			setRoomControlHide();
			setFunctionMenuShow();
			break;
		case R.id.btn_wind_speed:
			if (controlMark == 2) {
				changleGroupWindSpeed(false);
			} else {
				clickChangleSingleWindSpeed(false);
			}
			break;
		case R.id.btn_make_cool:
			if (controlMark == 2) {
				changleGroupModeToCooling();
			} else {
				changleModeToCooling();
			}
			break;
		case R.id.btn_make_hot:
			if (controlMark == 2) {
				changleGroupModeToHeat();
			} else {
				changleModeToHeat();
			}
			break;
		case R.id.btn_open_close:
			if (controlMark == 2) {
				changleGroupOpenOrClose();
			} else {
				changleOpenOrClose();
			}
			break;
		case R.id.fv_sleep:
			if (controlMark != 2) {

				// In room mode sleep is refused only in air supply. Otherwise the cached flag is
				// inverted (0 becomes 1, anything else becomes 0) and written at offset 0x2B.
				if (item.getRoomeCache().runMode_17 == 3) {
					Toast.makeText(RoomControlCenterActivity.this, "送风模式下不能设置睡眠",
							1000).show();
				} else {
					if (item.getRoomeCache().sleep_43 == 0) {
						valid = new byte[] { 0x01 };
					} else {
						valid = new byte[] { 0x00 };
					}
					controlMode(valid, (byte) 0x01, (byte) 0x2B);

					showDialog(this);
				}
			} else {
				// The group flag flips between 0 and 1 and the key is redrawn before the reply. A
				// value other than 0 or 1 is sent unchanged.
				mCurrentOp = CurrentOp.SET_SLEEP;

				if (mGroupInfo.sleep == 0) {
					mGroupInfo.sleep = 1;
					fv_sleep.setBackgroundResource(R.drawable.function_menu_click_bg);
				} else if (mGroupInfo.sleep == 1) {
					mGroupInfo.sleep = 0;
					fv_sleep.setBackgroundResource(R.drawable.function_menu_normal);
				}
				byte[] data = new byte[4];
				data[0] = 0x51;
				data[1] = 0x01;
				data[2] = 0x1B;
				data[3] = mGroupInfo.sleep;
				sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);
				showDialog(this);
			}

			break;
		case R.id.fv_goout:

			// Outside heating, or with a flag other than 0 or 1, the room branch writes the
			// default 0 at offset 0x2F.
			if (controlMark != 2) {
				if (item.getRoomeCache().runMode_17 == 4) {
					if (item.getRoomeCache().eight_temp_make_hot_47 == 1) {
						valid = new byte[] { 0x00 };
					} else if (item.getRoomeCache().eight_temp_make_hot_47 == 0) {
						valid = new byte[] { 0x01 };
					}
				}
				controlMode(valid, (byte) 0x01, (byte) 0x2F);
			} else {

				// Any nonzero group go-out value becomes 0.
				mCurrentOp = CurrentOp.SET_GO_OUT;
				byte[] data = new byte[4];
				data[0] = 0x51;
				data[1] = 0x01;
				data[2] = 0x1F;

				if (mGroupInfo.goOut == 0) {
					mGroupInfo.goOut = 1;
					fv_goout.setBackgroundResource(R.drawable.function_menu_click_bg);
				} else {
					mGroupInfo.goOut = 0;
					fv_goout.setBackgroundResource(R.drawable.function_menu_normal);
				}
				data[3] = mGroupInfo.goOut;

				sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);
			}

			showDialog(this);
			break;
		case R.id.fv_updown:
			if (controlMark != 2) {
				// Room sweep flags are inverted at offset 0x15 for up-down and 0x16 for
				// left-right. A value other than 0 or 1 writes 0.
				if (item.getRoomeCache().down_up_sweep_21 == 0) {
					valid = new byte[] { 0x01 };
				} else if (item.getRoomeCache().down_up_sweep_21 == 1) {
					valid = new byte[] { 0x00 };
				}
				controlMode(valid, (byte) 0x01, (byte) 0x15);
			} else {

				// Group sweep uses selectors 0x05 and 0x06. Any nonzero flag becomes 0, and the
				// key is only redrawn when the reply arrives.
				mCurrentOp = CurrentOp.SET_UP_DOWN;
				byte[] data = new byte[4];
				data[0] = 0x51;
				data[1] = 0x01;
				data[2] = 0x05;

				if (mGroupInfo.updown == 0) {
					mGroupInfo.updown = 1;
				} else {
					mGroupInfo.updown = 0;
				}
				data[3] = mGroupInfo.updown;
				sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);

			}
			showDialog(this);
			break;
		case R.id.fv_leftRight:
			if (controlMark != 2) {
				if (item.getRoomeCache().right_left_sweep_22 == 0) {
					valid = new byte[] { 0x01 };
				} else if (item.getRoomeCache().right_left_sweep_22 == 1) {
					valid = new byte[] { 0x00 };
				}
				controlMode(valid, (byte) 0x01, (byte) 0x16);
			} else {
				mCurrentOp = CurrentOp.SET_RIGHT_LEFT;
				byte[] data = new byte[4];
				data[0] = 0x51;
				data[1] = 0x01;
				data[2] = 0x06;

				if (mGroupInfo.leftRight == 0) {
					mGroupInfo.leftRight = 1;
				} else {
					mGroupInfo.leftRight = 0;
				}
				data[3] = mGroupInfo.leftRight;
				sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);

			}
			System.out.println("HHH send left-right data " + leftRightData);
			showDialog(this);
			break;
		case R.id.fv_more:
			// FunctionActivity receives controlMark under the key "GC".
			this.intent = new Intent(this, FunctionActivity.class);
			intent.putExtra("GC", controlMark);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.go_back:
			setFunctionMenuHide();
			setRoomControlShow();
			break;
		case R.id.btn_left:
			// -1 is Activity.RESULT_OK, and it is only returned while the global room cache still
			// exists.
			if(GlobalContext.getInstance().item!=null&&GlobalContext.getInstance().item.getRoomeCache()!=null){
			setResult(-1);
			}
			finish();
			break;
		case R.id.btn_right:
			// Request codes 2 and 3 are matched in onActivityResult.
			if (this.controlMark != 2) {
				Intent editIntent = new Intent(this, EditRoomNameActivity.class);
				startActivityForResult(editIntent, 2);
			} else {
				Intent groupInfoIntent = new Intent(this, CheckGroupInfoActivity.class);
				startActivityForResult(groupInfoIntent, 3);
			}
			break;
		}

	}

	/**
	 * Sets the mode icon and its name from resource ids.
	 */
	private void changleMode(int ivId, int tvId) {
		iv_show_mode.setImageResource(ivId);
		tv_show_mode_name.setText(tvId);
	}

	/**
	 * Builds the room temperature from two cached bytes. Index 0 is the low byte, made unsigned by
	 * adding 256 when it is negative, and index 1 is the high byte. The sum is in tenths, and
	 * integer division drops the remainder. For example, {4, 1} gives 4 + 256 = 260, so 26, and
	 * {-126, 0} gives 130, so 13.
	 */
	private int calTemp() {
		int temp1;
		if (item.getRoomeCache().temp_18_19[0] < 0) {
			temp1 = (item.getRoomeCache().temp_18_19[0] + 256 + item
					.getRoomeCache().temp_18_19[1] * 256) / 10;
		} else {
			temp1 = (item.getRoomeCache().temp_18_19[0] + item.getRoomeCache().temp_18_19[1] * 256) / 10;
		}
		return temp1;
	}

	/**
	 * Same arithmetic on a given array, used for the energy limits, reading only indices 0 and 1.
	 * For example, {-1, 0} gives 255 tenths, which truncates to 25.
	 */
	private int calTemp(byte[] tempBytes) {
		int temp1;
		if (tempBytes[0] < 0) {
			temp1 = (tempBytes[0] + 256 + tempBytes[1] * 256) / 10;
		} else {
			temp1 = (tempBytes[0] + tempBytes[1] * 256) / 10;
		}
		return temp1;
	}

	/**
	 * Sends one group command through every host socket the service holds. A socket with a known
	 * mac gets one frame addressed to that mac. A socket whose mac is null gets one frame per room
	 * of the group, each addressed to that room's wifiMac. For example, two sockets (one without a
	 * mac) and a group of three rooms give 1 + 3 = 4 frames. Every frame carries the global mac as
	 * its source.
	 */
	private void sendGroupControl(byte groupNo, byte[] controlCmd) {
		for (int i = 0; i < GlobalContext.getInstance().mGreeService.getWifiSocket().size(); i++) {
			WifiHostScoket socket = GlobalContext.getInstance().mGreeService.getWifiSocket().get(i);

			byte[] mac = GlobalContext.getInstance().mGreeService
					.getWifiSocket().get(i).mWifiInfo.mac;
			byte[] data;
			byte[] source = GlobalContext.getInstance().getMac();

			if (mac == null) {
				// 通过互联网发送过去
				System.out.println("LLLL通过互联网发送数据");
				for (int j = 0; j < mGroupInfo.listItem.size(); j++) {

					mac = DataSwitcher.hexStringToBytes(mGroupInfo.listItem.get(j).getRoomeCache().wifiMac);
					source = GlobalContext.getInstance().getMac();
					data = InteractiveImp.getInstance()
							.sendToWifiHostGroupControlCmd(mac, source,
									groupNo, controlCmd);
					sendData(data, socket);
				}

			} else {
				data = InteractiveImp.getInstance().sendToWifiHostGroupControlCmd(
						mac, source, groupNo, controlCmd);
				sendData(data, socket);
			}
		}
	}

	/**
	 * Each frame gets its own thread, so the click handler does not wait for the socket. The 100
	 * ms sleep comes after the send and only delays that thread's end. It does not space frames
	 * apart, and frames from separate threads may go out in any order.
	 */
	private void sendData(final byte[] data, final WifiHostScoket socket) {

		new Thread() {
			public void run() {
				socket.sendData(data);
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Writes value bytes into one room. The socket is found by the room's string mac in
	 * getRoomMapTwo, and writeContinueAddrData builds the frame from the room mac, the global mac,
	 * start, offset and the values. With no socket nothing is sent, yet callers still show the
	 * dialog. Every caller here passes start 0x01, and the offset picks the setting, for example
	 * 0x11 for mode, 0x12 for temperature and 0x14 for wind speed.
	 */
	private void controlMode(final byte[] valid, final byte start,
			final byte offset) {

		final WifiHostScoket socket;

		String strMac = item.getRoomeCache().getStrMac();

		socket = GlobalContext.getInstance().mGreeService.getRoomMapTwo().get(strMac);
		if (socket != null) {
			final byte[] sendByte = InteractiveImp.getInstance().writeContinueAddrData(
					GlobalContext.getInstance().item.getRoomeCache().getRoomMac(),
					GlobalContext.getInstance().getMac(), start, offset,
					valid);

			new Thread() {
				public void run() {
					socket.sendData(sendByte);
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/** 注册广播 */
	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				"com.mashine.open.close.action"); // action 开机与关机
		filter.addAction("com.run.mode.action");
		filter.addAction("com.set.temp.action"); // 设置温度
		filter.addAction("com.set.wind.action"); // 设置风速
		filter.addAction("com.set.down.up.wind.action"); // 设置上下风
		filter.addAction("com.set.left.right.wind.action"); // 设置左右风
		filter.addAction("com.sleep.action"); // 睡眠
		filter.addAction("com.eight_temp_heat_action"); // 8°制热
		filter.addAction("com.romote.shield.set.temp.action");
		filter.addAction("com.mashine.cmd.51");
		filter.addAction("com.mashine.cmd.77");
		registerReceiver(myBroadcaseReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcaseReceiver);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Only a controlMark of 0 reloads on resume, so a room reopened from FunctionActivity or
		// the rename screen shows fresh data. On first start this repeats the initTotal already
		// run from initView.
		if (controlMark == 0)
			initTotal();
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 2 for request 2 only redraws the picture. The new name still appears because
		// onResume, which follows onActivityResult, reruns initTotal when controlMark is 0.
		if (resultCode == 2 && requestCode == 2) {

			if ("".equals(item.getRoomeCache().picPath)
					|| item.getRoomeCache().picPath == null) {

				// The default picture is drawn only for a non-negative defaultId.
				if (item.getRoomeCache().defaultId >= 0) {
					System.out.println(" defaultId "
							+ item.getRoomeCache().defaultId);
					initUI(item.getRoomeCache().defaultId);
				}
			} else {
				Bitmap bm = BitmapFactory.decodeFile(item.getRoomeCache().picPath);
				iv_room_icon.setImageBitmap(bm);
			}
		} else if (resultCode == 3 && requestCode == 3) {
			// A result 3 from the group details screen is passed up as result 2 with its data, and
			// this screen closes.
			setResult(2, data);
			finish();
		}
	}

	/**
	 * Group temperature, stepped within 16..30. With the group's energy saving on, for heating the
	 * energy limit is only checked on the up key; for cooling and dehumidify, only on the down key.
	 * A step past the limit is undone with a toast, and nothing is sent.
	 */
	private void turnGroupTemp(boolean flag) {
		if (flag) {
			if (tempDigit < 30) {
				tempDigit++;
			} else {
				return;
			}
		} else {
			if (tempDigit > 16) {
				tempDigit--;
			} else {
				return;
			}
		}
		// 节能温度限制
		if (mGroupInfo.getEnergyStateData() == 1) {
			if (flag) {
				if (currentMode == 0x04 && tempDigit > mGroupInfo.getMakeHotTempData()) {
					tempDigit--;
					Toast.makeText(this, "已达制热节能上限", Toast.LENGTH_LONG).show();
					return;
				}
			} else if (currentMode == 0x01) {
				if (tempDigit < mGroupInfo.getCoolingTempData()) {
					tempDigit++;
					Toast.makeText(this, "已达制冷节能下限", Toast.LENGTH_LONG).show();
					return;
				}
			} else if (currentMode == 0x02 && tempDigit < mGroupInfo.getDehumiTempData()) {
				tempDigit++;
				Toast.makeText(this, "已达除湿节能下限", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Stores the value in tenths (25 becomes 250) before the send. The digits are redrawn from
		// tempDigit when the SET_TEMP reply arrives.
		mGroupInfo.temp = tempDigit * 10;
		byte[] tm = DataSwitcher.shortToBytes((short) (tempDigit * 10));
		byte[] data = new byte[5];
		data[0] = 0x51;
		data[1] = 0x01;
		data[2] = 0x02;
		data[3] = tm[1];
		data[4] = tm[0];
		sendGroupControl((byte) GlobalContext.getInstance().mGroupInfo.groupNo, data);
		showDialog(this);
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch views
	 * directly. Room actions are ignored in group mode; each one reloads its setting from the
	 * cache, redraws it and calls hideDialog.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mashine.open.close.action".equals(action)) {
				if (controlMark != 2) {
					initCurrentState();
					init_layout_open_close();
					RoomControlCenterActivity.hideDialog();
				}
			} else if ("com.run.mode.action".equals(action)) {
				if (controlMark != 2) {
					initRunModeData();
					showUIRunMode();
					initGoOutData();
					changleGooutUIShow();
					initSleepData();
					changleSleepUIShow();
					RoomControlCenterActivity.hideDialog();
				}
			} else if ("com.set.temp.action".equals(action)) {
				if (controlMark != 2) {
					initTemp();
					changleUITemp();
					RoomControlCenterActivity.hideDialog();
				}
			} else if ("com.set.wind.action".equals(action)) {
				if (controlMark != 2) {
					initWindSpeedData();
					showUIWindSpeed();
					RoomControlCenterActivity.hideDialog();
				}
			} else if ("com.set.down.up.wind.action".equals(action)) {
				if (controlMark != 2) {
					initUpDownData();
					changleUpDownUIShow();
					RoomControlCenterActivity.hideDialog();
				}
			} else if ("com.set.left.right.wind.action".equals(action)) {
				if (controlMark != 2) {
					initLeftRightData();
					changleLeftRightUIShow();
					RoomControlCenterActivity.hideDialog();
				}
			} else if ("com.sleep.action".equals(action)) {
				System.out.println("TTT---------");
				if (controlMark != 2) {
					initSleepData();
					changleSleepUIShow();
					RoomControlCenterActivity.hideDialog();
				}
			} else if ("com.eight_temp_heat_action".equals(action)) {
				if (controlMark != 2) {
					initGoOutData();
					changleGooutUIShow();
					RoomControlCenterActivity.hideDialog();
				}
			} else if ("com.romote.shield.set.temp.action".equals(action)) {
				// not handled here
			} else if ("com.mashine.cmd.51".equals(action)) {
				// not handled here
			} else if ("com.mashine.cmd.77".equals(action)) {
				// group control reply: refresh the UI for the pending operation
				if (mCurrentOp == CurrentOp.SET_CLOSE_OPEN) {
					mCurrentOp = CurrentOp.SET_VALID;
					// mGroupInfo.state was already flipped before sending, so this draws the same
					// state again.
					if (mGroupInfo.state == CLOSE) {
						closeState();
					} else {
						openState();
					}
					RoomControlCenterActivity.hideDialog();
				} else if (mCurrentOp == CurrentOp.SET_WIND_SPEED) {
					mCurrentOp = CurrentOp.SET_VALID;
					currentWindSpeed = mGroupInfo.windSpeed;
					showUIWindSpeed();
					RoomControlCenterActivity.hideDialog();
				} else if (mCurrentOp == CurrentOp.SET_MODE) {
					System.out.println("YYYYYYYY="+currentMode);
					mCurrentOp = CurrentOp.SET_VALID;
					currentMode = mGroupInfo.mode;
					// Outside heating, go-out is treated as off.
					if(currentMode!=4){
						goOutData = 0;
					}else
						goOutData = mGroupInfo.goOut;
					System.out.println("currentMode----="+currentMode+"---"+goOutData);
					showUIRunMode();
					
					changleGooutUIShow();
					RoomControlCenterActivity.hideDialog();
				} else if (mCurrentOp == CurrentOp.SET_TEMP) {
					mCurrentOp = CurrentOp.SET_VALID;
					changleUITemp();
					RoomControlCenterActivity.hideDialog();
				} else if (mCurrentOp == CurrentOp.SET_SLEEP) {
					mCurrentOp = CurrentOp.SET_VALID;
					System.out.println("UUUUUU==set sleep");
					sleepData = mGroupInfo.sleep;
					changleSleepUIShow();
					RoomControlCenterActivity.hideDialog();
				} else if (mCurrentOp == CurrentOp.SET_GO_OUT) {
					mCurrentOp = CurrentOp.SET_VALID;
					goOutData = mGroupInfo.goOut;
					changleGooutUIShow();
					// Sleep is redrawn too, because heating with go-out on disables it.
					changleSleepUIShow();
					RoomControlCenterActivity.hideDialog();
				} else if (mCurrentOp == CurrentOp.SET_UP_DOWN) {
					mCurrentOp = CurrentOp.SET_VALID;
					upDownData = mGroupInfo.updown;
					changleUpDownUIShow();
					RoomControlCenterActivity.hideDialog();
				} else if (mCurrentOp == CurrentOp.SET_RIGHT_LEFT) {
					mCurrentOp = CurrentOp.SET_VALID;
					leftRightData = mGroupInfo.leftRight;
					changleLeftRightUIShow();
					RoomControlCenterActivity.hideDialog();
				}
			}
		}
	}
}
