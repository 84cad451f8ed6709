/*
 * Builds an editing screen for an air-conditioner command. Each button cycles one setting and
 * records it in a byte-keyed map of integers, which is returned to the caller as a string.
 * onCreate sets the layout and inflates the title bar, the main control panel and a hidden
 * function menu from view stubs. onClick then routes each tap by view id to a handler that updates
 * both the widgets and cmdMap. A setting belongs to the command only while its key is present, so
 * switching it off removes the key. Handlers read one another's keys: wind speed needs a mode
 * under key 17, and go-out needs mode 4.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;

import java.util.HashMap;

/**
 * The title bar fields, the right_in and left_out animations and prepareAnim are not declared in
 * this class, so they come from BaseActivity or its ancestors.
 */
public class EidtCmdActivity extends BaseActivity {

	/**
	 * The command being edited, mapping each setting code to its value. Keys written here are 16
	 * (on/off state), 17 (dfMode), 18 (temperature times ten), 20 (wind speed), 21 (up-down), 22
	 * (left-right), 43 (sleep) and 47 (go-out).
	 */
	private HashMap<Byte, Integer> cmdMap = new HashMap<Byte, Integer>();
	/**
	 * Each panel is inflated once from its ViewStub and stays null until its init method runs; the
	 * show and hide helpers do nothing while it is null.
	 */
	private View layout_function_menu;
	private View layout_room_control;
	// 设置温度
	private ImageView show_num_one;
	/**
	 * Tens-digit and units-digit images of the set temperature; show_num_one holds the tens digit.
	 */
	private ImageView show_num_two;

	// 温度向上
	private ImageView btn_temp_up;
	// 温度向下
	private ImageView btn_temp_down;
	// 运行模式按钮
	private FrameLayout btn_show_mode;
	// 功能菜单按钮
	private FrameLayout btn_function_more;
	// 风速按钮
	private FrameLayout btn_wind_speed;
	// 制冷按钮
	private FrameLayout btn_make_cool;
	// 制热按钮
	private FrameLayout btn_make_hot;
	// 开／关按钮
	private FrameLayout btn_open_close;

	// 显示模式icon
	private ImageView iv_show_mode;
	// 显示模式名
	private TextView tv_show_mode_name;
	// 温度开关区域
	private RelativeLayout rv_settemp_layout;
	// 温度背景
	private ImageView bg_temp;
	// 显示风速icon
	private ImageView btn_show_speed;
	/**
	 * Text beside the speed icon; only speeds 1 and 7 show words, and every other speed clears it.
	 */
	private TextView tv_wind_speed;

	// 功能菜单
	// 睡眠
	private FrameLayout fv_sleep;
	// 外出
	private FrameLayout fv_goout;
	private FrameLayout fv_fast;
	// 上下风向
	private FrameLayout fv_updown;
	// 左右风向
	private FrameLayout fv_leftRight;
	// 更多
	private FrameLayout fv_more;
	// 返回
	private FrameLayout go_back;

	/**
	 * These three states of the on/off button are also the values stored under key 16; VALID means
	 * key 16 is absent.
	 */
	private static final int OPEN = 0xAA;
	private static final int CLOSE = 0x55;
	private static final int VALID = 0xB4;
	private byte dftemp = 24;// 默认温度24
	/**
	 * Mode code mirrored into key 17, except that 6 removes key 17. Starting at 6 makes the first
	 * mode-button tap select 1.
	 */
	private byte dfMode = 6;// 默认模式6

	/**
	 * True while the temperature is part of the command; it decides whether key 18 is kept and
	 * whether the digits use normal or _dis images.
	 */
	private boolean isSetTemp = false;
	//开关状态
	private int openClose = VALID;
	// 当前风速状态
	private byte currentWindSpeed = 0;

	// 是否制热
	private boolean isMakeHot = false;
	// 是否制冷
	private boolean isMakeCooling = false;

	// 睡眠
	private byte sleepMode = -1;
	// 外出
	private byte goOutMode = -1;
	// 上下
	private byte updown = -1;
	// 左右
	private byte rightLeft = -1;

	/**
	 * Inflates the menu stub only once, because a ViewStub can be inflated just once and a second
	 * inflate throws. Later calls see layout_function_menu set and do nothing.
	 */
	private void initFunctionMenu() {
		if (layout_function_menu == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.vs_function_menu);
			layout_function_menu = stub.inflate();

			fv_sleep = (FrameLayout) layout_function_menu.findViewById(R.id.fv_sleep);
			fv_sleep.setOnClickListener(this);
			fv_goout = (FrameLayout) layout_function_menu.findViewById(R.id.fv_goout);
			fv_goout.setOnClickListener(this);
			fv_fast = (FrameLayout) layout_function_menu.findViewById(R.id.fv_fast);
			fv_fast.setOnClickListener(this);
			fv_updown = (FrameLayout) layout_function_menu.findViewById(R.id.fv_updown);
			fv_updown.setOnClickListener(this);
			fv_leftRight = (FrameLayout) layout_function_menu.findViewById(R.id.fv_leftRight);
			fv_leftRight.setOnClickListener(this);
			fv_more = (FrameLayout) layout_function_menu.findViewById(R.id.fv_more);
			fv_more.setOnClickListener(this);
			go_back = (FrameLayout) layout_function_menu.findViewById(R.id.go_back);
			go_back.setOnClickListener(this);

			// The menu starts hidden; btn_function_more reveals it and go_back hides it again.
			layout_function_menu.setVisibility(View.GONE);

			// Greys out and disables sleep when key 2 already holds 1; the null checks prevent
			// unboxing a missing value into a NullPointerException.
			if (cmdMap != null && cmdMap.get((byte) 2) != null && cmdMap.get((byte) 2) == 1) {
				fv_sleep.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
				fv_sleep.setClickable(false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view stubs that initView inflates live in this layout, so it must be set first.
		setContentView(R.layout.edit_room_control);

		initView();
	}

	/**
	 * Inflates the control panel once and wires its buttons. It ends with the mode button greyed
	 * but the cooling icon and label shown, while dfMode stays 6 and key 17 is absent.
	 */
	private void initFirstLayout() {
		if (layout_room_control == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.vs_room_control);
			layout_room_control = stub.inflate();

			show_num_one = (ImageView) layout_room_control.findViewById(R.id.show_num_one);
			show_num_two = (ImageView) layout_room_control.findViewById(R.id.show_num_two);

			btn_temp_up = (ImageView) layout_room_control.findViewById(R.id.btn_temp_up);
			btn_temp_up.setOnClickListener(this);
			btn_temp_down = (ImageView) layout_room_control.findViewById(R.id.btn_temp_down);
			btn_temp_down.setOnClickListener(this);

			btn_show_mode = (FrameLayout) layout_room_control.findViewById(R.id.btn_show_mode);
			btn_show_mode.setOnClickListener(this);
			btn_function_more = (FrameLayout) layout_room_control.findViewById(R.id.btn_function_more);
			btn_function_more.setOnClickListener(this);
			btn_wind_speed = (FrameLayout) layout_room_control.findViewById(R.id.btn_wind_speed);
			btn_wind_speed.setOnClickListener(this);
			btn_make_cool = (FrameLayout) layout_room_control.findViewById(R.id.btn_make_cool);
			btn_make_cool.setOnClickListener(this);
			btn_make_hot = (FrameLayout) layout_room_control.findViewById(R.id.btn_make_hot);
			btn_make_hot.setOnClickListener(this);
			btn_open_close = (FrameLayout) layout_room_control.findViewById(R.id.btn_open_close);
			btn_open_close.setOnClickListener(this);

			iv_show_mode = (ImageView) layout_room_control.findViewById(R.id.iv_show_mode);
			tv_show_mode_name = (TextView) layout_room_control.findViewById(R.id.tv_show_mode_name);
			rv_settemp_layout = (RelativeLayout) layout_room_control.findViewById(R.id.rv_settemp_layout);
			rv_settemp_layout.setOnClickListener(this);
			bg_temp = (ImageView) layout_room_control.findViewById(R.id.bg_temp);
			btn_show_speed = (ImageView) layout_room_control.findViewById(R.id.btn_show_speed);

			tv_wind_speed = (TextView) layout_room_control.findViewById(R.id.tv_wind_speed);

			// 模式
			btn_show_mode.setBackgroundResource(R.drawable.tlc_edit_cmd_disable);
			// Only the mode icon and label change here; nothing is written to cmdMap.
			changleMode(R.drawable.cool_mode_open_bg, R.string.btn_txt_cooling, true);
		}
	}

	/**
	 * Left title button cancels and right title button returns the command; both are handled in
	 * onClick.
	 */
	private void initHead() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_txt);
		tv_title.setText("编辑命令");
		btn_right.setText("完成");
	}

	/**
	 * Each swap starts an animation and then changes visibility; onClick always pairs hiding one
	 * panel with showing the other.
	 */
	private void setFunctionMenuShow() {
		if (layout_function_menu != null) {
			layout_function_menu.startAnimation(right_in);
			layout_function_menu.setVisibility(View.VISIBLE);
		}
	}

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

	@Override
	public void initView() {
		// Both layouts must be inflated before any click arrives, because the handlers touch
		// widgets from both panels.
		initHead();
		initFirstLayout();
		initFunctionMenu();
		prepareAnim();
	}

	/**
	 * 设置制热
	 */
	private void setMakeHot() {
		// First tap selects heating: it greys the cool button, stores mode 4 under key 17 and
		// enables the wind button. A second tap removes keys 17 and 47 but leaves dfMode at 4, so
		// the next mode-button tap moves on to 5.
		if (!isMakeHot) {
			btn_make_cool.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			btn_make_hot.setBackgroundResource(R.drawable.btn_room_bottom_selector);

			btn_show_mode.setBackgroundResource(R.drawable.btn_room_selector);
			changleMode(R.drawable.makehot_mode_open_bg, R.string.btn_txt_make_hot, true);

			isMakeHot = true;
			isMakeCooling = false;

			// Mode 4 is the value that strong wind (speed 7) and go-out check for.
			dfMode = 4;

			cmdMap.put((byte) 17, (int) dfMode);

			// 风速可调
			btn_wind_speed.setClickable(true);
		} else {
			btn_make_hot.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);

			btn_show_mode.setBackgroundResource(R.drawable.tlc_edit_cmd_disable);
			isMakeHot = false;

			cmdMap.remove((byte) 17);
			// 清除外出
			cmdMap.remove((byte) 47);

			// 风速可调
			btn_wind_speed.setClickable(true);

		}
	}

	/**
	 * 设置制冷
	 */
	private void setMakeCooling() {
		// Same toggle for cooling with mode 1. Selecting it also drops key 47, since go-out is
		// accepted only in mode 4; deselecting leaves dfMode at 1, so the mode button continues
		// with 2.
		if (!isMakeCooling) {
			btn_make_hot.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			btn_make_cool.setBackgroundResource(R.drawable.btn_room_bottom_selector);

			btn_show_mode.setBackgroundResource(R.drawable.btn_room_selector);
			changleMode(R.drawable.cool_mode_open_bg, R.string.btn_txt_cooling, true);

			isMakeCooling = true;
			isMakeHot = false;

			dfMode = 1;

			cmdMap.put((byte) 17, (int) dfMode);
			// 清除外出
			cmdMap.remove((byte) 47);
			// 风速可调
			btn_wind_speed.setClickable(true);
		} else {
			btn_make_cool.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);

			btn_show_mode.setBackgroundResource(R.drawable.tlc_edit_cmd_disable);
			isMakeCooling = false;

			cmdMap.remove((byte) 17);
			// 风速可调
			btn_wind_speed.setClickable(true);

		}
	}

	/**
	 * 设置开关状态
	 */
	private void setOpenOrClose() {
		// Cycles VALID, OPEN, CLOSE, then back to VALID. OPEN and CLOSE are stored under key 16,
		// and the return to VALID removes the key so the command carries no on/off value.
		if (VALID == openClose) {
			btn_open_close.setBackgroundResource(R.drawable.btn_room_bottom_selector);
			openClose = OPEN;
			cmdMap.put((byte) 16, OPEN);
		}else if(OPEN == openClose){
			btn_open_close.setBackgroundResource(R.drawable.tlc_btn_room_bt_close);
			openClose = CLOSE;
			cmdMap.put((byte) 16, CLOSE);
		}else if(CLOSE == openClose){
			btn_open_close.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			openClose = VALID;
			cmdMap.remove((byte) 16);
		}
	}

	/**
	 * 控制UI风速
	 */
	private void showUIWindSpeed() {
		// Checks run in order: a mode must be stored, mode 2 rejects speed, and go-out at 1
		// rejects speed. Each failure shows a toast and leaves the speed unchanged.
		if (cmdMap.get((byte) 17) == null) {
			Toast.makeText(this, "请设置一个模式", Toast.LENGTH_SHORT).show();
			return;
		} else if (cmdMap.get((byte) 17) != null && cmdMap.get((byte) 17) == 2) {
			Toast.makeText(this, "抽湿模式下不能设置风速", Toast.LENGTH_SHORT).show();
			return;
		} else if (cmdMap.get((byte) 47) != null && cmdMap.get((byte) 47) == 1) {
			Toast.makeText(this, "8°制热不能设置风速", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each tap raises the speed by one and stores it under key 20, from 1 up to 6. From 6,
		// modes 1 and 4 go on to 7 while other modes wrap to 0 and drop key 20; 7 always wraps to
		// 0. In mode 3, six taps reach 6 and the seventh clears the speed.
		switch (currentWindSpeed) {
		case 0:
			btn_wind_speed.setBackgroundResource(R.drawable.btn_room_bottom_selector);
			btn_show_speed.setImageResource(R.drawable.wind_speed_one);
			tv_wind_speed.setText("自动");
			currentWindSpeed = 1;
			cmdMap.put((byte) 20, (int) currentWindSpeed);
			break;
		case 1:
			btn_show_speed.setImageResource(R.drawable.wind_speed_two);
			tv_wind_speed.setText("");
			currentWindSpeed = 2;
			cmdMap.put((byte) 20, (int) currentWindSpeed);
			break;
		case 2:
			btn_show_speed.setImageResource(R.drawable.wind_speed_three);
			tv_wind_speed.setText("");
			currentWindSpeed = 3;
			cmdMap.put((byte) 20, (int) currentWindSpeed);
			break;
		case 3:
			btn_show_speed.setImageResource(R.drawable.wind_speed_four);
			tv_wind_speed.setText("");
			currentWindSpeed = 4;
			cmdMap.put((byte) 20, (int) currentWindSpeed);
			break;
		case 4:
			btn_show_speed.setImageResource(R.drawable.wind_speed_five);
			tv_wind_speed.setText("");
			currentWindSpeed = 5;
			cmdMap.put((byte) 20, (int) currentWindSpeed);
			break;
		case 5:
			btn_show_speed.setImageResource(R.drawable.wind_speed_six);
			tv_wind_speed.setText("");
			currentWindSpeed = 6;
			cmdMap.put((byte) 20, (int) currentWindSpeed);
			break;
		case 6:
			// The null check comes first so that a missing key 17 is never unboxed.
			if (cmdMap.get((byte) 17) != null && (cmdMap.get((byte) 17) == 1 || cmdMap.get((byte) 17) == 4)) {
				btn_show_speed.setImageResource(R.drawable.wind_speed_seven);
				tv_wind_speed.setText("强劲风");
				currentWindSpeed = 7;
				cmdMap.put((byte) 20, (int) currentWindSpeed);
			} else {
				btn_wind_speed.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
				btn_show_speed.setImageResource(R.drawable.tlc_wind_speed_close);
				tv_wind_speed.setText("");
				currentWindSpeed = 0;
				cmdMap.remove((byte) 20);
			}
			break;
		case 7:
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			btn_show_speed.setImageResource(R.drawable.tlc_wind_speed_close);
			tv_wind_speed.setText("");
			currentWindSpeed = 0;
			cmdMap.remove((byte) 20);
			break;
		}
	}

	/**
	 * 温度开关
	 */
	private void openOrCloseTemp() {
		// Turning the temperature on enables the arrows. changleUITemp(false, false) changes no
		// value; it only redraws the digits and then writes or removes key 18 based on isSetTemp.
		if (!isSetTemp) {
			isSetTemp = true;
			bg_temp.setBackgroundResource(R.drawable.temp_unit);
			btn_temp_up.setBackgroundResource(R.drawable.btn_temp_up_selector);
			btn_temp_down.setBackgroundResource(R.drawable.btn_temp_down_selector);

			btn_temp_up.setClickable(true);
			btn_temp_down.setClickable(true);
			changleUITemp(false, false);

		} else {
			isSetTemp = false;
			// The redraw happens after isSetTemp is cleared, so the digits switch to _dis images
			// and key 18 is removed.
			changleUITemp(false, false);

			btn_temp_up.setClickable(false);
			btn_temp_down.setClickable(false);

			bg_temp.setBackgroundResource(R.drawable.temp_unit_dis);
			btn_temp_up.setBackgroundResource(R.drawable.tlc_edit_temp_cmd_up_dis);
			btn_temp_down.setBackgroundResource(R.drawable.tlc_edit_temp_cmd_down_dis);
		}
	}

	/**
	 * With isUpAndDown false the method only redraws. Otherwise isUp picks +1 or -1, kept within
	 * 16..30; at a bound the method returns early, and nothing is redrawn or stored.
	 */
	private void changleUITemp(boolean isUp, boolean isUpAndDown) {
		if (isUpAndDown) {
			if (isUp) {
				if (dftemp >= 30) {
					return;
				}
				// 往上加1度温度
				dftemp++;
			} else {
				if (dftemp <= 16) {
					return;
				}
				// 往下减1度温度
				dftemp--;
			}
		}

		// Splits the value into two digit images: 24 gives tens 2 and units 4, which draw num_two
		// and num_four.
		int tensDigit = dftemp / 10;
		int unitsDigit = dftemp % 10;
		System.out.println("");
		System.out.println("tempDigit =" + dftemp + " temp=" + tensDigit + " singleData=" + unitsDigit);

		// Within 16..30 the tens digit is always 1, 2 or 3.
		switch (tensDigit) {
		case 0:
			show_num_one.setVisibility(View.GONE);
		case 1:
			show_num_one.setVisibility(View.VISIBLE);
			if (isSetTemp) {
				show_num_one.setImageResource(R.drawable.num_one);
			} else {
				show_num_one.setImageResource(R.drawable.num_one_dis);
			}
			break;
		case 2:
			show_num_one.setVisibility(View.VISIBLE);
			if (isSetTemp) {
				show_num_one.setImageResource(R.drawable.num_two);
			} else {
				show_num_one.setImageResource(R.drawable.num_two_disable);
			}
			break;
		case 3:
			show_num_one.setVisibility(View.VISIBLE);
			if (isSetTemp) {
				show_num_one.setImageResource(R.drawable.num_three);
			} else {
				show_num_one.setImageResource(R.drawable.num_three_dis);
			}
			break;
		}

		switch (unitsDigit) {
		case 0:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_zero);
			} else {
				show_num_two.setImageResource(R.drawable.num_zero_dis);
			}
			break;
		case 1:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_one);
			} else {
				show_num_two.setImageResource(R.drawable.num_one_dis);
			}
			break;
		case 2:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_two);
			} else {
				show_num_two.setImageResource(R.drawable.num_two_disable);
			}
			break;
		case 3:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_three);
			} else {
				show_num_two.setImageResource(R.drawable.num_three_dis);
			}
			break;
		case 4:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_four);
			} else {
				show_num_two.setImageResource(R.drawable.num_four_dis);
			}
			break;
		case 5:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_five);
			} else {
				show_num_two.setImageResource(R.drawable.num_five_dis);
			}
			break;
		case 6:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_six);
			} else {
				show_num_two.setImageResource(R.drawable.num_six_dis);
			}
			break;
		case 7:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_seven);
			} else {
				show_num_two.setImageResource(R.drawable.num_seven_dis);
			}
			break;
		case 8:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_eight);
			} else {
				show_num_two.setImageResource(R.drawable.num_eight_dis);
			}
			break;
		case 9:
			if (isSetTemp) {
				show_num_two.setImageResource(R.drawable.num_nine);
			} else {
				show_num_two.setImageResource(R.drawable.num_nine_dis);
			}
			break;
		}

		// Stored as tenths, so 24 becomes 240 under key 18.
		if (isSetTemp) {
			cmdMap.put((byte) 18, (int) dftemp * 10);
		} else {
			cmdMap.remove((byte) 18);
		}
	}

	@Override
	public void onClick(View v) {
		// The map is printed after every tap, whichever case ran.
		switch (v.getId()) {
		case R.id.rv_settemp_layout:
			// 处理温度开关问题
			openOrCloseTemp();
			break;
		case R.id.btn_temp_up:
			// 温度向上
			changleUITemp(true, true);
			break;
		case R.id.btn_temp_down:
			// 温度向下
			changleUITemp(false, true);
			break;
		case R.id.btn_show_mode:
			// 处理显示运行模式问题
			System.out.println("btn_show_mode" + dfMode);
			showUIRunMode();
			break;
		case R.id.btn_function_more:
			// 更多功能菜单
			setRoomControlHide();
			setFunctionMenuShow();
			break;
		case R.id.btn_wind_speed:
			showUIWindSpeed();
			break;
		case R.id.btn_make_cool:
			// 制冷
			setMakeCooling();
			break;
		case R.id.btn_make_hot:
			// 制热
			setMakeHot();
			break;
		case R.id.btn_open_close:
			//  开关状态
			setOpenOrClose();
			break;
		case R.id.fv_sleep:
			// 睡眠
			changleSleep();
			break;
		case R.id.fv_goout:
			// 外出
			if (cmdMap.get((byte) 17) != null && cmdMap.get((byte) 17) == 4) {
				changleGoOut();
				if (cmdMap.get((byte) 20) != null) {
					cmdMap.remove((byte) 20);
				}
				btn_wind_speed.setBackgroundResource(R.drawable.tlc_btn_bottom_dis_click);

			} else {
				fv_goout.setBackgroundResource(R.drawable.function_menu_disnable);
			}

			break;
		case R.id.fv_updown:
			changleUpDown();
			break;
		case R.id.fv_leftRight:
			// 左右模式
			changleRightLeft();
			break;
		case R.id.fv_more:
			// 跳转到更多功能界面
			Intent intent = new Intent(this, EditAdvCmdActivity.class);
			Bundle bundle = new Bundle();
			// Passes the current map to the advanced editor under "cmd"; request code 2 is matched
			// in onActivityResult.
			bundle.putSerializable("cmd", cmdMap);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);

			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.go_back:
			// 返回
			setFunctionMenuHide();
			setRoomControlShow();
			break;
		case R.id.btn_left:
			EidtCmdActivity.this.finish();
			break;
		case R.id.btn_right:
			// Returns the command string under "cmd" with result code 1 and closes; setResult
			// comes before finish so the caller receives it.
			intent = new Intent(this, AddSecneActivity.class);
			System.out.println("cmd " + getCmdString());
			intent.putExtra("cmd", getCmdString());
			setResult(1, intent);
			finish();
			break;
		}

		System.out.println("cmdMap= " + cmdMap.toString());
	}

	/**
	 * Joins entries as key:value with "-" between them and none at the end. Keys 17 and 20 holding
	 * 1 and 3 give "17:1-20:3", in HashMap iteration order; an empty map gives "".
	 */
	private String getCmdString() {
		StringBuilder sb = new StringBuilder();

		int i=0;
		for (Object obj : cmdMap.keySet()) {
			sb.append(obj);
			sb.append(":");
			int value = cmdMap.get(obj);
			sb.append(value);
			// i counts the entries already written, so the separator is added only between
			// entries.
			if(i<cmdMap.size()-1)
				sb.append("-");
			i++;
		}

		return sb.toString();
	}

	/**
	 * Three-step cycle: -1 goes to 1, 1 to 0, and 0 back to -1. Values 1 and 0 are stored under
	 * key 21, and -1 removes the key.
	 */
	private void changleUpDown() {
		switch (updown) {
		case -1:
			fv_updown.setBackgroundResource(R.drawable.function_menu_click_bg);
			updown = 1;
			cmdMap.put((byte) 21, (int) updown);
			break;
		case 1:
			fv_updown.setBackgroundResource(R.drawable.function_menu_normal);
			updown = 0;
			cmdMap.put((byte) 21, (int) updown);
			break;
		case 0:
			fv_updown.setBackgroundResource(R.drawable.tlc_function_menu_dis);
			updown = -1;
			cmdMap.remove((byte) 21);
			break;
		}
	}

	/**
	 * Same three-step cycle as changleUpDown, stored under key 22.
	 */
	private void changleRightLeft() {
		switch (rightLeft) {
		case -1:
			fv_leftRight.setBackgroundResource(R.drawable.function_menu_click_bg);
			rightLeft = 1;
			cmdMap.put((byte) 22, (int) rightLeft);
			break;
		case 1:
			fv_leftRight.setBackgroundResource(R.drawable.function_menu_normal);
			rightLeft = 0;
			cmdMap.put((byte) 22, (int) rightLeft);
			break;
		case 0:
			fv_leftRight.setBackgroundResource(R.drawable.tlc_function_menu_dis);
			rightLeft = -1;
			cmdMap.remove((byte) 22);
			break;
		}
	}

	/**
	 * 外出切换
	 */
	private void changleGoOut() {
		// Same three-step cycle on key 47, plus side effects. At 1 the wind button is locked and
		// sleep disabled. At 0 the stored speed is cleared and the wind button freed, while sleep
		// stays disabled. Back at -1, sleep becomes clickable again.
		switch (goOutMode) {
		case -1:
			fv_goout.setBackgroundResource(R.drawable.function_menu_click_bg);
			goOutMode = 1;
			cmdMap.put((byte) 47, (int) goOutMode);

			// 直接处理风速图标
			btn_show_speed.setImageResource(R.drawable.tlc_wind_speed_close);
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_btn_bottom_dis_click);
			btn_wind_speed.setClickable(false);

			// 处理睡眠
			fv_sleep.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			fv_sleep.setClickable(false);
			break;
		case 1:
			fv_goout.setBackgroundResource(R.drawable.function_menu_normal);
			goOutMode = 0;
			cmdMap.put((byte) 47, (int) goOutMode);

			// 直接处理风速图标
			currentWindSpeed = 0;
			cmdMap.remove((byte) 20);
			btn_show_speed.setImageResource(R.drawable.tlc_wind_speed_close);
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			btn_wind_speed.setClickable(true);

			// 处理睡眠
			fv_sleep.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			fv_sleep.setClickable(false);
			break;
		case 0:
			fv_goout.setBackgroundResource(R.drawable.tlc_function_menu_dis);
			goOutMode = -1;
			cmdMap.remove((byte) 47);

			// 直接处理风速图标
			btn_show_speed.setImageResource(R.drawable.tlc_wind_speed_close);
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			btn_wind_speed.setClickable(true);

			// 处理睡眠
			fv_sleep.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			fv_sleep.setClickable(true);
			break;
		}
	}

	/**
	 * 睡眠切换
	 */
	private void changleSleep() {
		// Same three-step cycle, stored under key 43.
		switch (sleepMode) {
		case -1:
			fv_sleep.setBackgroundResource(R.drawable.function_menu_click_bg);
			sleepMode = 1;
			cmdMap.put((byte) 43, (int) sleepMode);
			break;
		case 1:
			fv_sleep.setBackgroundResource(R.drawable.function_menu_normal);
			sleepMode = 0;
			cmdMap.put((byte) 43, (int) sleepMode);
			break;
		case 0:
			fv_sleep.setBackgroundResource(R.drawable.tlc_function_menu_dis);
			sleepMode = -1;
			cmdMap.remove((byte) 43);
			break;
		}
	}

	/**
	 * Shows the given mode icon and label, or hides both when isShowTxt is false; every caller
	 * here passes true.
	 */
	private void changleMode(int bgid, int txt, boolean isShowTxt) {
		if (!isShowTxt) {
			iv_show_mode.setVisibility(View.GONE);
			tv_show_mode_name.setVisibility(View.GONE);
		} else {
			iv_show_mode.setVisibility(View.VISIBLE);
			tv_show_mode_name.setVisibility(View.VISIBLE);

			iv_show_mode.setImageResource(bgid);
			tv_show_mode_name.setText(txt);
		}
	}

	/**
	 * 显示运行模式
	 */
	private void showUIRunMode() {
		// Each tap advances dfMode 1, 2, 3, 4, 5, 6, then back to 1, and resets the controls that
		// depend on it. Step 6 removes key 17 so the command carries no mode, though the cooling
		// icon stays shown.
		switch (dfMode) {
		case 1:
			dfMode = 2;
			changleMode(R.drawable.dehumi_mode_open_bg, R.string.btn_txt_dehumi, true);

			btn_show_mode.setBackgroundResource(R.drawable.btn_room_selector);
			btn_make_cool.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			btn_make_hot.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			isMakeHot = false;
			isMakeCooling = false;

			cmdMap.put((byte) 17, (int) dfMode);
			// Entering mode 2 drops any stored wind speed, strong wind (7) too, and locks the speed
			// button, matching the check in showUIWindSpeed.
			if (cmdMap.get((byte) 20) != null) {
				cmdMap.remove((byte) 20);
			}
			btn_show_speed.setImageResource(R.drawable.tlc_wind_speed_close);
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_btn_bottom_dis_click);
			btn_wind_speed.setClickable(false);

			// Go-out is accepted only in mode 4, so every other step removes key 47 and disables
			// the tile; only the step to 4 makes it clickable again.
			if (cmdMap.get((byte) 47) != null) {
				cmdMap.remove((byte) 47);
			}
			fv_goout.setBackgroundResource(R.drawable.function_menu_disnable);
			fv_goout.setClickable(false);
			break;
		case 2:
			dfMode = 3;
			changleMode(R.drawable.air_supplay_mode_open_bg, R.string.btn_txt_air_supply, true);

			btn_show_mode.setBackgroundResource(R.drawable.btn_room_selector);
			btn_make_cool.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			btn_make_hot.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			isMakeHot = false;
			isMakeCooling = false;

			cmdMap.put((byte) 17, (int) dfMode);
			// 处理外出
			if (cmdMap.get((byte) 47) != null) {
				cmdMap.remove((byte) 47);
			}
			fv_goout.setBackgroundResource(R.drawable.function_menu_disnable);
			fv_goout.setClickable(false);

			// Resetting the counter makes the next wind tap store speed 1.
			currentWindSpeed = 0;
			btn_wind_speed.setClickable(true);
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);

			// Key 46 is removed whenever the mode moves to 3, 4, 5 or 6.
			if (cmdMap.get((byte) 46) != null) {
				cmdMap.remove((byte) 46);
			}
			break;
		case 3:
			dfMode = 4;
			changleMode(R.drawable.makehot_mode_open_bg, R.string.btn_txt_make_hot, true);

			btn_show_mode.setBackgroundResource(R.drawable.btn_room_selector);
			btn_make_hot.setBackgroundResource(R.drawable.btn_room_bottom_selector);
			// Marking heating as selected makes the next tap on the heat button take the deselect
			// branch of setMakeHot.
			isMakeHot = true;
			isMakeCooling = false;

			cmdMap.put((byte) 17, (int) dfMode);

			fv_goout.setClickable(true);
			fv_goout.setBackgroundResource(R.drawable.tlc_function_menu_dis);

			btn_wind_speed.setClickable(true);
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			if (cmdMap.get((byte) 46) != null) {
				cmdMap.remove((byte) 46);
			}
			break;
		case 4:
			dfMode = 5;
			changleMode(R.drawable.auto_mode_open_bg, R.string.btn_txt_auto, true);

			btn_show_mode.setBackgroundResource(R.drawable.btn_room_selector);
			btn_make_cool.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			btn_make_hot.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			isMakeHot = false;
			isMakeCooling = false;

			cmdMap.put((byte) 17, (int) dfMode);
			// 处理外出
			if (cmdMap.get((byte) 47) != null) {
				cmdMap.remove((byte) 47);
			}
			fv_goout.setBackgroundResource(R.drawable.function_menu_disnable);
			fv_goout.setClickable(false);

			btn_wind_speed.setClickable(true);
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			if (cmdMap.get((byte) 46) != null) {
				cmdMap.remove((byte) 46);
			}
			break;
		case 5:
			dfMode = 6;
			// Removing key 17 here makes showUIWindSpeed refuse speed changes until a mode is
			// chosen again.
			btn_show_mode.setBackgroundResource(R.drawable.tlc_edit_cmd_disable);
			changleMode(R.drawable.cool_mode_open_bg, R.string.btn_txt_cooling, true);

			btn_make_cool.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			isMakeHot = false;
			isMakeCooling = false;

			cmdMap.remove((byte) 17);
			// 处理外出
			if (cmdMap.get((byte) 47) != null) {
				cmdMap.remove((byte) 47);
			}
			fv_goout.setBackgroundResource(R.drawable.function_menu_disnable);
			fv_goout.setClickable(false);

			btn_wind_speed.setClickable(true);
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			if (cmdMap.get((byte) 46) != null) {
				cmdMap.remove((byte) 46);
			}
			break;
		case 6:
			dfMode = 1;
			// From 6 the cycle restarts at cooling, with the cool button selected as
			// setMakeCooling would leave it.
			btn_show_mode.setBackgroundResource(R.drawable.btn_room_bottoom);
			changleMode(R.drawable.cool_mode_open_bg, R.string.btn_txt_cooling, true);

			btn_make_cool.setBackgroundResource(R.drawable.btn_room_bottom_selector);
			btn_make_hot.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			isMakeHot = false;
			isMakeCooling = true;

			cmdMap.put((byte) 17, (int) dfMode);
			// 处理外出
			if (cmdMap.get((byte) 47) != null) {
				cmdMap.remove((byte) 47);
			}
			fv_goout.setBackgroundResource(R.drawable.function_menu_disnable);
			fv_goout.setClickable(false);

			btn_wind_speed.setClickable(true);
			btn_wind_speed.setBackgroundResource(R.drawable.tlc_edit_cmd_bottom_dis);
			if (cmdMap.get((byte) 46) != null) {
				cmdMap.remove((byte) 46);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 2 for request 2 replaces cmdMap with the map returned under "cmd".
		// The state fields such as dfMode and currentWindSpeed keep their values.
		if (requestCode == 2 && resultCode == 2) {
			cmdMap = (HashMap<Byte, Integer>) data.getSerializableExtra("cmd");
			System.out.println("cmdMap=" + cmdMap.toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the done button: the command string goes back with result code 1
		// before finish, and the key event still reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new Intent();
			Intent intent = new Intent(this, AddSecneActivity.class);
			intent.putExtra("cmd", getCmdString());
			setResult(1, intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
