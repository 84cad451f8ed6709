/*
 * Shows the extra-function screen of an air-conditioning controller and sends switch and limit
 * commands either to one unit or to a group of units. The intent extra "GC" picks the path: when
 * it is 2, the values come from the shared GroupInfo and commands go out through sendGroupControl;
 * otherwise they come from the shared Item's room cache and go out through controlMode. initView
 * reads the current values into fields and paints each tile from them. onClick builds and sends a
 * command, then shows a progress dialog. Results come back as broadcasts, and MyBroadcastReceiver
 * repaints the affected tile and hides the dialog.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;

import java.util.Iterator;
import java.util.List;

public class FunctionActivity extends BaseActivity implements INetWorkError {

	/**
	 * Tile rows registered as click targets in initView. reLayout_energy and reLayout_breath are
	 * the row headers, while layout_energy and layout_breath further down are the panels inflated
	 * from ViewStubs below those rows.
	 */
	RelativeLayout layout_dehumidificate;
	RelativeLayout layout_dry;
	RelativeLayout layout_lighting;
	RelativeLayout layout_health;
	RelativeLayout layout_hot;
	RelativeLayout layout_silence;
	RelativeLayout reLayout_energy;
	RelativeLayout reLayout_breath;
	RelativeLayout relayout_breath;
	RelativeLayout relayout_clean;
	RelativeLayout relayout_sweep;

	/**
	 * Tracks which expandable panel is showing, so closeAllLayout can close the open one before
	 * another opens and at most one panel stays visible.
	 */
	private boolean isBreathOpen = false;
	private boolean isEnergyOpen = false;
	private boolean isSweepOpen = false;
	private boolean isCleanOpen = false;

	// 呼吸登记的布局
	private View layout_breath;

	// 节能的布局
	private View layout_energy;
	// 换气等级发送按钮
	private FrameLayout btn_send;

	// 清新布局
	private View layout_clean;

	// 扫风机布局
	private View layout_sweep;

	// 控制节能的设定温度
	private ImageView iv_set_energy;
	private RelativeLayout rf_enable_energy;

	private TextView show_energy_value;
	private TextView changle_energy_value;
	private TextView tlc_show_state;

	private ImageView btn_energy_left;
	private ImageView btn_energy_right;

	private FrameLayout fv_energy_switcher;
	private TextView show_energy_mode;

	private Button btn_energy_set;

	// 呼吸等级
	private LinearLayout updata_air;
	private TextView tv_show_value;
	private TextView tv_changle_value;

	private TextView tv_show_open;
	private ImageView iv_update_air;

	private ImageView upate_air_btn_left;
	private ImageView upate_air_btn_right;

	/**
	 * Text colours for setItemBack and the panels: COLOR_SELECT marks a switch that is on,
	 * COLOR_CANCEL_SELECT one that is available but off, and COLOR_DIS_SELECT one that cannot be
	 * used in the current state.
	 */
	private static int COLOR_CLICK = Color.parseColor("#FFAC00");
	private static int COLOR_NO_CLICK = Color.parseColor("#C7C7C7");
	private static int COLOR_SELECT = Color.parseColor("#FFAC00");
	private static int COLOR_DIS_SELECT = Color.parseColor("#B4B4B4");
	private static int COLOR_CANCEL_SELECT = Color.parseColor("#484848");

	/**
	 * Breath class being edited in the breath panel. setCurrentValue keeps it in the range 1..10
	 * by wrapping at either end; it is reloaded from the cache or the group whenever setShowValue
	 * runs.
	 */
	private int currentValue;

	/**
	 * Both references are read from GlobalContext once, when the activity is constructed, so every
	 * later read uses the same objects. controlMode instead reads GlobalContext.item again on each
	 * call.
	 */
	private Item item = GlobalContext.getInstance().item;
	private GroupInfo mGroupInfo = GlobalContext.getInstance().mGroupInfo;
	/**
	 * Set from the "GC" extra in initView; the value 2 sends every read and command through the
	 * group branch.
	 */
	private int gcFlag = 0;

	/**
	 * Local copies of switch states. In group mode the click handlers flip these bytes between 0
	 * and 1 and send the new value, so they are the only record of the state the group was last
	 * given.
	 */
	private byte breathData;
	private byte state;
	private byte currentMode;

	private byte goOut;

	private byte energyStateData;

	// 干燥开关数据
	private byte dryData = 0;

	// 静音数据存储
	private byte muteData = 0;
	// 暖风数据存储
	private byte hotData = 0;
	private byte dehumiData = 0;

	/**
	 * currenTemp holds the limit being edited in the energy panel, and mEnergySignal chooses which
	 * of the three limits is shown and which address setEnergyTemp writes.
	 */
	private int currenTemp = 0;
	private EnergySignal mEnergySignal = EnergySignal.COOLING;

	private byte lowTempData;
	private CustomProgressDialog mShowDialog;
	private MyBroadcastReceiver myBroadcaseReceiver;

	// 正在控制
	private CurrentOp mCurrentOp = CurrentOp.SET_VALID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		// Inflates the screen, wires the tile clicks, and then runs the init steps in order. Each
		// read step, such as initState or initDryData, fills a field that a later paint step, such
		// as init_layout_dry, depends on.
		v = getLayoutInflater().inflate(R.layout.function, null);
		setContentView(v);
		GlobalContext.getInstance().initTile(v, this, null, null, null,
				getString(R.string.txt_more_function));
		View view = v.findViewById(R.id.head);
		view.setBackgroundResource(R.drawable.bg_include);
		layout_dehumidificate = (RelativeLayout) v
				.findViewById(R.id.layout_dehumidificate);
		layout_dehumidificate.setOnClickListener(this);
		layout_dry = (RelativeLayout) v.findViewById(R.id.layout_dry);
		layout_dry.setOnClickListener(this);
		layout_lighting = (RelativeLayout) v.findViewById(R.id.layout_lighting);
		layout_lighting.setOnClickListener(this);
		layout_health = (RelativeLayout) v.findViewById(R.id.layout_health);
		layout_health.setOnClickListener(this);
		layout_hot = (RelativeLayout) v.findViewById(R.id.layout_hot);
		layout_hot.setOnClickListener(this);
		layout_silence = (RelativeLayout) v.findViewById(R.id.layout_silence);
		layout_silence.setOnClickListener(this);
		reLayout_energy = (RelativeLayout) v.findViewById(R.id.layout_energy);
		reLayout_energy.setOnClickListener(this);
		reLayout_breath = (RelativeLayout) v.findViewById(R.id.layout_breath);
		reLayout_breath.setOnClickListener(this);
		relayout_clean = (RelativeLayout) v.findViewById(R.id.layout_clean);
		relayout_clean.setOnClickListener(this);
		relayout_sweep = (RelativeLayout) v.findViewById(R.id.layout_sweep);
		relayout_sweep.setOnClickListener(this);

		// Must be read before any init step below, because every one of them branches on gcFlag.
		gcFlag = getIntent().getIntExtra("GC", 0);
		initState();
		initCurrentMode();
		initGoOut();
		initMuteData();
		initMuteEnable();
		initLayoutHotData();
		init_layout_hot();
		init_layout_health();
		init_layout_lighting();
		initDryData();
		init_layout_dry();
		initDehumiData();
		init_layout_dehumi();
		// The two panels are inflated and filled here but left hidden; after this the energy and
		// breath view fields are non-null, which initEnergyState and init_layout_breath need.
		initBreathLayout();
		initEnergyLayout();
		// The receiver is registered last, so no broadcast can repaint a tile before its views and
		// data fields are set; onDestroy unregisters it.
		registMyReceiver();
	}

	/**
	 * Routes every click on this screen. Single-unit toggles send the inverse of the cached byte
	 * through controlMode. Group toggles flip a local byte, record mCurrentOp and send a frame
	 * through sendGroupControl. Panel rows expand or collapse their panels.
	 */
	@Override
	public void onClick(View v) {
		System.out.println("v " + v.getId());
		// One-byte payload shared by the single-unit toggles. If the cached byte is neither 0 nor
		// 1, it stays 0 and 0 is sent.
		byte[] valid = new byte[1];
		switch (v.getId()) {
		case R.id.layout_dehumidificate:
			if (gcFlag != 2) {
				if (item.getRoomeCache().runMode_17 == 2) {
					// Only run mode 2 sends anything. In that mode a cached low_temp_dehumi_46 of
					// 0 sends 1 to address 0x2E, which is 46, the same number as the field's
					// suffix.
					if (item.getRoomeCache().low_temp_dehumi_46 == 0x00) {
						valid[0] = 0x01;
					} else if (item.getRoomeCache().low_temp_dehumi_46 == 0x01) {
						valid[0] = 0x00;
					}
					controlMode(valid, (byte) 0x01, (byte) 0x2E);
					showDialog(this);
				}
			} else {
				// Group toggle of the low-temperature byte; this is sent only when the group's
				// mode is 2. A value other than 0 or 1 is sent unchanged.
				mCurrentOp = CurrentOp.SET_LOW_DEHIMU;
				if (mGroupInfo.mode == 2) {
					if (lowTempData == 0x00) {
						lowTempData = 0x01;
					} else if (lowTempData == 0x01) {
						lowTempData = 0x00;
					}
					// Every group frame built in this class has this shape: bytes 0x51 and 0x01,
					// then a register byte, then the value.
					byte[] data = { (byte) 0x51, (byte) 0x01, (byte) 0x1E, lowTempData };
					sendGroupControl((byte) mGroupInfo.groupNo, data);
					showDialog(this);
				}
			}
			break;
		case R.id.layout_hot:
			// Ignored while goOut is 1; sendHot then checks the run mode itself.
			if (goOut != 1) {
				sendHot();
			}
			break;
		case R.id.layout_health:
			if (gcFlag != 2) {
				// Bit 0x04 of data_67 is read: if it is set, 0 is sent to address 0x43 (67),
				// otherwise 1. This case shows no progress dialog.
				byte temp = getBit(item.getRoomeCache().data_67,
						(byte) 0x04);
				if (temp == (byte) 4) {
					valid[0] = 0x00;
				} else {
					valid[0] = 0x01;
				}

				if (gcFlag != 2) {
					controlMode(valid, (byte) 0x01, (byte) 0x43);
				}
			}

			break;
		case R.id.layout_dry:
			if (gcFlag != 2) {
				// Dry can be switched only in run modes 1 and 2; the dialog below is shown even
				// when no command went out.
				if (item.getRoomeCache().runMode_17 == 1
						|| item.getRoomeCache().runMode_17 == 2) {

					if (item.getRoomeCache().dry_42 == 0) {
						valid[0] = 1;
					} else if (item.getRoomeCache().dry_42 == 1) {
						valid[0] = 0;

					}
					controlMode(valid, (byte) 1, (byte) 42);
				}
				showDialog(this);
			} else {
				mCurrentOp = CurrentOp.SET_DRY;
				if (mGroupInfo.getMode() == 1 || mGroupInfo.getMode() == 2) {
					if (dryData == 0) {
						dryData = 1;
					} else if (dryData == 1) {
						dryData = 0;
					}
					byte[] data = { (byte) 0x51, (byte) 0x01, (byte) 0x1A, dryData };
					sendGroupControl((byte) mGroupInfo.groupNo, data);
				}
				showDialog(this);
			}
			break;
		case R.id.layout_silence:
			if (gcFlag != 2) {
				if (item.getRoomeCache().mute_44 == 0) {
					valid[0] = 1;
				} else if (item.getRoomeCache().mute_44 == 1) {
					valid[0] = 0;
				}
				controlMode(valid, (byte) 1, (byte) 44);
			} else {
				mCurrentOp = CurrentOp.SET_SILENCE;
				System.out.println("HHHHHHHHHH");
				// Unlike the other group toggles, any nonzero muteData becomes 0 here, so the next
				// press always sends either 1 or 0.
				if (muteData == 0) {
					muteData = 1;
				} else {
					muteData = 0;
				}
				byte[] data = { (byte) 0x51, (byte) 0x01, (byte) 0x1C, muteData };
				sendGroupControl((byte) mGroupInfo.groupNo, data);
			}
			showDialog(this);
			break;

		case R.id.layout_breath:
			System.out.println("isBreathOpen " + isBreathOpen);
			// The breath panel and the sweep screen are refused with a toast in group mode; clean
			// and energy open in both modes.
			if (gcFlag == 2) {
				Toast.makeText(FunctionActivity.this, "暂不支持组控", Toast.LENGTH_LONG)
						.show();
			} else {
				if (isBreathOpen) {
					closeBreathLayout();
				} else {
					closeAllLayout();
					openBreathLayout();
				}
			}
			break;

		case R.id.layout_clean:
			if (isCleanOpen) {
				closeCleanLayout();
			} else {
				closeAllLayout();
				openCleanLayout();
			}

			break;

		case R.id.layout_energy:
			if (isEnergyOpen) {
				closeEnergyLayout();
			} else {
				closeAllLayout();
				openEnergyLayout();
			}
			break;
		case R.id.layout_sweep:
			if (gcFlag == 2) {
				Toast.makeText(FunctionActivity.this, "暂不支持组控", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intent = new Intent(FunctionActivity.this,
						FunctionSweepActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;

		case R.id.rf_enable_energy:
			// Energy switching is refused in run modes 3 and 5. Otherwise the inverse of
			// energy_set_41 is written to address 0x29 (41).
			if (gcFlag != 2) {
				if (item.getRoomeCache().runMode_17 == 3
						|| item.getRoomeCache().getRunMode_17() == 5) {
					Toast.makeText(FunctionActivity.this, "无效设置",
							Toast.LENGTH_SHORT).show();
					return;
				}
				int data = item.getRoomeCache().energy_set_41;
				if (data == 0x00) {
					valid[0] = 0x01;
				} else if (data == 0x01) {
					valid[0] = 0x00;
				}
				controlMode(valid, (byte) 0x01, (byte) 0x29);
				showDialog(this);
			} else {

				mCurrentOp = CurrentOp.SET_ENERGY;
				if (mGroupInfo.getMode() == 3 || mGroupInfo.getMode() == 5) {
					Toast.makeText(FunctionActivity.this, "无效设置",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Group energy switch, refused for group modes 3 and 5; it sends the flipped byte
				// with register 0x19.
				if (energyStateData == 0) {
					energyStateData = 1;
				} else if (energyStateData == 1) {
					energyStateData = 0;
				}
				byte[] data = { (byte) 0x51, (byte) 0x01, (byte) 0x19, energyStateData };
				sendGroupControl((byte) mGroupInfo.groupNo, data);
				showDialog(this);
			}

			break;
		// The arrows only change the displayed limit; nothing is sent until btn_energy_set is
		// pressed.
		case R.id.btn_energy_left:
			changleEnergyTemp(false);
			break;
		case R.id.btn_energy_right:
			changleEnergyTemp(true);
			break;
		// In single-unit mode, each group entry is checked against its own cached energy flag and
		// temperature, behind a MAC comparison by reference: getStrMac builds a new string on each
		// call, so the comparison does not hold for a unit with a MAC and nothing is refused.
		case R.id.btn_energy_set:
			if (gcFlag != 2) {
				List<GroupInfo> list = GlobalContext.getInstance().listGroupItem;
				if (list != null && !list.isEmpty()) {
					for (GroupInfo groupInfo : list) {
						for (Item item1 : groupInfo.listItem) {
							if (item1.getRoomeCache().getStrMac() == item1
									.getRoomeCache().getStrMac()) {
								if (groupInfo.energyData == item1
										.getRoomeCache().energy_set_41
										|| groupInfo.temp == item1
												.getRoomeCache().getTemp()) {
									Toast.makeText(FunctionActivity.this,
											"无效设置", Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}
				}
			}
			// After the single-unit check above, only group modes 5 and 3 are refused here; every
			// other case sends the displayed limit through setEnergyTemp.
			if (gcFlag == 2 && (mGroupInfo.getMode() == 5 || mGroupInfo.getMode() == 3)) {
				Toast.makeText(FunctionActivity.this, "无效设置", Toast.LENGTH_SHORT)
				.show();
			} else
				setEnergyTemp();
			break;
		case R.id.fv_energy_switcher:
			// Group mode 5 is refused first; the mode 3 and 5 checks below then return before
			// changleEnergyMode cycles the panel.
			if (gcFlag == 2 && mGroupInfo.getMode() == 5) {
				Toast.makeText(FunctionActivity.this, "无效设置", Toast.LENGTH_SHORT)
				.show();
			} else {
			if (gcFlag != 2) {
				if (item.getRoomeCache().runMode_17 == 3
						|| item.getRoomeCache().getRunMode_17() == 5) {
					Toast.makeText(FunctionActivity.this, "无效设置",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (mGroupInfo.getMode() == 3 || mGroupInfo.getMode() == 5) {
					Toast.makeText(FunctionActivity.this, "无效设置",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			changleEnergyMode();
			}
			break;
		case R.id.updata_air:
			breath(true);
			break;
		case R.id.upate_air_btn_left:
			setCurrentValue(false);
			break;
		case R.id.upate_air_btn_right:
			setCurrentValue(true);
			break;
		case R.id.btn_send:
			// Only the single-unit path sends the breath class from this button; in group mode the
			// press does nothing.
			if (gcFlag != 2)
				breathClass();
			break;
		case R.id.btn_left:
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		}

	}

	/**
	 * Takes the breath class from the room cache or the group, overwriting any value the arrows
	 * changed but that was not sent.
	 */
	private void initBreathCls() {
		if (gcFlag != 2) {
			currentValue = item.getRoomeCache().breath_class_53;
		} else {
			currentValue = mGroupInfo.getBreathCls();
		}
	}

	/**
	 * Reloads currentValue before painting, so calling this after a reply shows the stored class
	 * instead of the edited one.
	 */
	private void setShowValue() {
		initBreathCls();
		tv_show_value.setText("当前值:" + currentValue);
		tv_changle_value.setText("" + currentValue);
	}

	/**
	 * The value wraps around: pressing right at 10 gives 1, and pressing left at 1 gives 10. Only
	 * the two labels change; breathClass sends the value.
	 */
	private void setCurrentValue(boolean isRight) {
		if (isRight) {
			if (currentValue >= 10) {
				currentValue = 1;
			} else {
				currentValue++;
			}
		} else {

			if (currentValue <= 1) {

				currentValue = 10;
			} else {

				currentValue--;

			}
		}
		tv_show_value.setText("当前值:" + currentValue);
		tv_changle_value.setText("" + currentValue);
	}

	/**
	 * In single-unit mode an unchanged class returns early, and the class is written to address 53
	 * only while breath_45 is 1. In group mode the class is stored in mGroupInfo before the frame
	 * with register 0x35 is sent.
	 */
	private void breathClass() {
		if (gcFlag != 2) {
			if (item.getRoomeCache().breath_class_53 == currentValue) {
				return;
			}
			if (item.getRoomeCache().breath_45 == 1) {
				byte[] valid = { (byte) currentValue };
				controlMode(valid, (byte) 1, (byte) 53);
			}
		} else {
			mCurrentOp = CurrentOp.SET_BREATH_CLS;
			byte[] data = { (byte) 0x51, (byte) 0x01, (byte) 0x35, (byte) currentValue };
			mGroupInfo.breath_class = (byte) currentValue;
			sendGroupControl((byte) mGroupInfo.groupNo, data);
		}
		showDialog(this);
	}

	private void initDehumiData() {
		if (gcFlag != 2) {
			lowTempData = item.getRoomeCache().low_temp_dehumi_46;
			System.out.println("lowTempData= " + (int) lowTempData);
		} else {
			lowTempData = mGroupInfo.getDehumiData();
		}
	}

	/**
	 * In single-unit mode the tile can be clicked only in run mode 2, and then only while
	 * energy_set_41 is 0. In every other case, including all group cases, it shows the stored
	 * state greyed out and cannot be clicked.
	 */
	private void init_layout_dehumi() {
		if (gcFlag != 2) {
			if (item.getRoomeCache().getRunMode_17() == 2) {
				if (lowTempData == 0) {
					setItemBack(
							(TextView) findViewById(R.id.tv_dehumidificate),
							R.drawable.function_dehumidification_03,
							(ImageView) findViewById(R.id.iv_dehumidificate),
							R.drawable.function_crystal_dark,
							COLOR_CANCEL_SELECT);
				} else if (lowTempData == 1) {
					setItemBack(
							(TextView) findViewById(R.id.tv_dehumidificate),
							R.drawable.function_dehumidification_01,
							(ImageView) findViewById(R.id.iv_dehumidificate),
							R.drawable.function_crystal_light, COLOR_SELECT);
				}
				layout_dehumidificate.setClickable(true);
				
				// This check runs after the on/off paint, so a nonzero energy flag replaces it
				// with the greyed look and turns the click back off.
				if (item.getRoomeCache().energy_set_41 != 0) {
					setItemBack((TextView) findViewById(R.id.tv_dehumidificate), R.drawable.function_dehumidification_01,
							(ImageView) findViewById(R.id.iv_dehumidificate), R.drawable.function_crystal_dark,
							COLOR_DIS_SELECT);
					layout_dehumidificate.setClickable(false);
				
				}
				
			} else {
				if (lowTempData == 0) {
					setItemBack(
							(TextView) findViewById(R.id.tv_dehumidificate),
							R.drawable.function_dehumidification_02,
							(ImageView) findViewById(R.id.iv_dehumidificate),
							R.drawable.function_crystal_dark, COLOR_DIS_SELECT);
				} else if (lowTempData == 1) {
					setItemBack(
							(TextView) findViewById(R.id.tv_dehumidificate),
							R.drawable.function_dehumidification_01,
							(ImageView) findViewById(R.id.iv_dehumidificate),
							R.drawable.function_crystal_light, COLOR_DIS_SELECT);
				}

				layout_dehumidificate.setClickable(false);
			}
		} else {
			if (lowTempData == 0) {
				setItemBack((TextView) findViewById(R.id.tv_dehumidificate), R.drawable.function_dehumidification_02,
						(ImageView) findViewById(R.id.iv_dehumidificate), R.drawable.function_crystal_dark,
						COLOR_DIS_SELECT);
			} else if (lowTempData == 1) {
				setItemBack((TextView) findViewById(R.id.tv_dehumidificate), R.drawable.function_dehumidification_01,
						(ImageView) findViewById(R.id.iv_dehumidificate), R.drawable.function_crystal_light,
						COLOR_DIS_SELECT);
			}
			layout_dehumidificate.setClickable(false);
		
		}
	}

	private void initDryData() {
		if (gcFlag != 2) {
			dryData = item.getRoomeCache().dry_42;
		} else {
			dryData = mGroupInfo.getDryData();
		}
	}

	/**
	 * goOut gates the hot tile in onClick and the dry and silence tiles in group mode; the
	 * single-unit value comes from eight_temp_make_hot_47.
	 */
	private void initGoOut() {
		if (gcFlag != 2) {
			goOut = item.getRoomeCache().eight_temp_make_hot_47;
		} else {
			goOut = mGroupInfo.goOut;
		}
	}

	private void initCurrentMode() {
		if (gcFlag != 2) {
			currentMode = item.getRoomeCache().runMode_17;
		} else {
			currentMode = mGroupInfo.getMode();
		}
	}

	private void initState() {
		if (gcFlag != 2) {
			state = item.getRoomeCache().open_or_close_16;
		} else {
			state = mGroupInfo.getState();
		}
	}

	/**
	 * Precedence, in order: a unit compared equal to CLOSE is greyed out; otherwise modes 1 and 2
	 * (and group mode 1) are enabled; finally group goOut of 1 greys the tile again, overriding
	 * the earlier branches.
	 */
	private void init_layout_dry() {
		System.out.println("dryData= " + (int) dryData);
		if (state == CLOSE) {
			layout_dry.setClickable(false);
			setItemBack((TextView) findViewById(R.id.tv_dry),
					R.drawable.function_dry_02,
					(ImageView) findViewById(R.id.iv_dry),
					R.drawable.function_crystal_dark, COLOR_DIS_SELECT);
		} else {
			layout_dry.setClickable(true);
			if (currentMode == 1 || currentMode == 2) {
				layout_dry.setClickable(true);
				if (dryData == 0) {
					setItemBack((TextView) findViewById(R.id.tv_dry),
							R.drawable.function_dry_03,
							(ImageView) findViewById(R.id.iv_dry),
							R.drawable.function_crystal_dark,
							COLOR_CANCEL_SELECT);

				} else if (dryData == 1) {
					setItemBack((TextView) findViewById(R.id.tv_dry),
							R.drawable.function_dry_01,
							(ImageView) findViewById(R.id.iv_dry),
							R.drawable.function_crystal_light, COLOR_SELECT);
				}
			} else {

				// Reached only when currentMode is neither 1 nor 2, so it applies when the group's
				// present mode differs from the currentMode read earlier.
				if (gcFlag == 2 && mGroupInfo.getMode() == 1) {
					layout_dry.setClickable(true);
					if (dryData == 0) {
						setItemBack((TextView) findViewById(R.id.tv_dry),
								R.drawable.function_dry_03,
								(ImageView) findViewById(R.id.iv_dry),
								R.drawable.function_crystal_dark,
								COLOR_CANCEL_SELECT);
					} else if (dryData == 1) {
						setItemBack((TextView) findViewById(R.id.tv_dry),
								R.drawable.function_dry_01,
								(ImageView) findViewById(R.id.iv_dry),
								R.drawable.function_crystal_light, COLOR_SELECT);
					}
				} else {
					layout_dry.setClickable(false);
					setItemBack((TextView) findViewById(R.id.tv_dry),
							R.drawable.function_dry_02,
							(ImageView) findViewById(R.id.iv_dry),
							R.drawable.function_crystal_dark, COLOR_DIS_SELECT);
				}
			}
			if (gcFlag == 2 && mGroupInfo.goOut == 1) {
				layout_dry.setClickable(false);
				setItemBack((TextView) findViewById(R.id.tv_dry),
						R.drawable.function_dry_02,
						(ImageView) findViewById(R.id.iv_dry),
						R.drawable.function_crystal_dark, COLOR_DIS_SELECT);

			}
		}
	}

	// 照明功能模块
	private void init_layout_lighting() {
		// The lighting and health tiles are always painted greyed out and made unclickable; no
		// data decides their look.
		setItemBack((TextView) findViewById(R.id.tv_lighting),
				R.drawable.function_silence_02,
				(ImageView) findViewById(R.id.iv_lighting),
				R.drawable.function_crystal_dark, COLOR_DIS_SELECT);
		layout_lighting.setClickable(false);
	}

	// 健康功能模块
	private void init_layout_health() {
		setItemBack((TextView) findViewById(R.id.tv_health),
				R.drawable.function_health_02,
				(ImageView) findViewById(R.id.iv_health),
				R.drawable.function_crystal_dark, COLOR_DIS_SELECT);
		layout_health.setClickable(false);
	}

	/**
	 * In single-unit mode, run mode 2 flips dehumi_forbid_auxiliary_heating_49 at address 49 and
	 * run mode 4 flips makeHot_forbid_auxiliary_heating_52 at address 52. Mode 0 passes the first
	 * check but sends nothing, and other modes show a toast.
	 */
	private void sendHot() {
		if (gcFlag != 2) {
			if (item.getRoomeCache().runMode_17 == 2
					|| item.getRoomeCache().runMode_17 == 4
					|| item.getRoomeCache().runMode_17 == 0) {
				byte[] valid = { 0x00 };
				if (item.getRoomeCache().runMode_17 == 2) {
					if (item.getRoomeCache().dehumi_forbid_auxiliary_heating_49 == 0) {
						valid[0] = 1;
					} else if (item.getRoomeCache().dehumi_forbid_auxiliary_heating_49 == 1) {
						valid[0] = 0;
					}
					controlMode(valid, (byte) 1, (byte) 49);
					showDialog(this);
				} else if (item.getRoomeCache().runMode_17 == 4) {
					if (item.getRoomeCache().makeHot_forbid_auxiliary_heating_52 == 0) {
						valid[0] = 1;
					} else if (item.getRoomeCache()
							.makeHot_forbid_auxiliary_heating_52 == 1) {
						valid[0] = 0;
					}
					controlMode(valid, (byte) 1, (byte) 52);
					showDialog(this);
				}
			} else {
				Toast.makeText(FunctionActivity.this, "无效设置", 1000).show();
			}
		} else {
			// In group mode, mode 2 flips dehumiData with register 0x31 and mode 4 flips hotData
			// with register 0x34. mCurrentOp is set so that the reply repaints the hot tile.
			if (gcFlag == 2 && (currentMode == 2 || currentMode == 4)) {
				mCurrentOp = CurrentOp.SET_HOT;
				System.out.println("mCurrentOp" + mCurrentOp + " currentMode "
						+ currentMode);
				if (currentMode == 2) {
					// 对除湿进行操作
					if (dehumiData == 0) {
						dehumiData = 1;
					} else if (dehumiData == 1) {
						dehumiData = 0;
					}
					byte[] data = { (byte) 0x51, (byte) 0x01, (byte) 0x31, dehumiData };
					sendGroupControl((byte) mGroupInfo.groupNo, data);
					showDialog(this);
				} else if (currentMode == 4) {
					// 对暖风进行操作
					if (hotData == 0) {
						hotData = 1;
					} else if (hotData == 1) {
						hotData = 0;
					}
					byte[] data = { (byte) 0x51, (byte) 0x01, (byte) 0x34, hotData };
					sendGroupControl((byte) mGroupInfo.groupNo, data);
					showDialog(this);
				}
			} else {
				Toast.makeText(FunctionActivity.this, "无效设置", 1000).show();
			}
		}
	}

	/**
	 * Returns value masked by mask, so the result is either mask or 0.
	 */
	private byte getBit(byte value, byte mask) {
		// Example: data_67 of 0x06 with mask 0x04 gives 4, and with mask 0x02 gives 2, matching
		// the comparisons in setLayoutHot.
		return (byte) (value & mask);
	}

	/**
	 * Single-unit only: sets the health indicator from bit 0x04 and the hot indicator from bit
	 * 0x02 of data_67, leaving the text drawables unchanged.
	 */
	private void setLayoutHot() {
		if (gcFlag != 2) {
			byte temp = getBit(item.getRoomeCache().data_67,
					(byte) 0x04);
			if (temp == (byte) 4) {
				((ImageView) findViewById(R.id.iv_health))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.function_crystal_light));
			} else if (temp == (byte) 0) {
				((ImageView) findViewById(R.id.iv_health))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.function_crystal_dark));
			}

			temp = getBit(item.getRoomeCache().data_67, (byte) 0x02);
			if (temp == (byte) 2) {
				((ImageView) findViewById(R.id.iv_hot))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.function_crystal_light));
			} else if (temp == (byte) 0) {
				((ImageView) findViewById(R.id.iv_hot))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.function_crystal_dark));
			}
		}
	}

	private void initMuteData() {
		if (gcFlag != 2) {
			muteData = item.getRoomeCache().mute_44;
		} else {
			muteData = mGroupInfo.getMuteData();
		}
	}

	/**
	 * In single-unit mode, dehumiData and hotData hold the two forbid-auxiliary-heating bytes;
	 * init_layout_hot shows whichever belongs to the current mode.
	 */
	private void initLayoutHotData() {
		if (gcFlag != 2) {
			dehumiData = item.getRoomeCache().dehumi_forbid_auxiliary_heating_49;
			hotData = item.getRoomeCache().makeHot_forbid_auxiliary_heating_52;
		} else {
			hotData = mGroupInfo.getHot();
			dehumiData = mGroupInfo.getDehumi();
		}
	}

	/**
	 * A stored 0 is drawn as the lit, selected tile and 1 as the off tile, which is the reverse of
	 * the other switches. Only modes 2 and 4 make the tile clickable.
	 */
	private void init_layout_hot() {
		if (currentMode == 2) {
			layout_hot.setClickable(true);
			if (dehumiData == 0) {
				setItemBack((TextView) findViewById(R.id.tv_hot),
						R.drawable.function_hot_01,
						(ImageView) findViewById(R.id.iv_hot),
						R.drawable.function_crystal_light, COLOR_SELECT);
			}else if (dehumiData == 1){
				setItemBack((TextView) findViewById(R.id.tv_hot),
						R.drawable.function_hot_03,
						(ImageView) findViewById(R.id.iv_hot),
						R.drawable.function_crystal_dark, COLOR_CANCEL_SELECT);
			} 
		} else if (currentMode == 4) {
			layout_hot.setClickable(true);
			if (hotData == 0) {
				setItemBack((TextView) findViewById(R.id.tv_hot),
						R.drawable.function_hot_01,
						(ImageView) findViewById(R.id.iv_hot),
						R.drawable.function_crystal_light, COLOR_SELECT);
			} else if (hotData == 1){
				setItemBack((TextView) findViewById(R.id.tv_hot),
						R.drawable.function_hot_03,
						(ImageView) findViewById(R.id.iv_hot),
						R.drawable.function_crystal_dark, COLOR_CANCEL_SELECT);
			}
		} else {
			System.out.println("currentMode= MMM " + (int) currentMode);
			layout_hot.setClickable(false);
			setItemBack((TextView) findViewById(R.id.tv_hot),
					R.drawable.function_hot_02,
					(ImageView) findViewById(R.id.iv_hot),
					R.drawable.function_crystal_dark, COLOR_DIS_SELECT);
		}

		// Applied last, so a unit compared equal to CLOSE always ends greyed out and unclickable,
		// whatever its mode.
		if (state == CLOSE) {
			setItemBack((TextView) findViewById(R.id.tv_hot),
					R.drawable.function_silence_02,
					(ImageView) findViewById(R.id.iv_hot),
					R.drawable.function_crystal_dark, COLOR_DIS_SELECT);
			layout_hot.setClickable(false);
		}
	}

	private void initMuteEnable() {
		if (gcFlag != 2) {
			// && binds before ||, so this reads as (run mode 4 and byte 47 set) or the unit
			// closed; either case greys out the tile.
			if (item.getRoomeCache().runMode_17 == 4
					&& item.getRoomeCache().eight_temp_make_hot_47 == 1
					|| item.getRoomeCache().open_or_close_16 == CLOSE) {
				if (muteData == 0) {
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_02,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_dark, COLOR_DIS_SELECT);
				} else if(muteData == 1){
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_01,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_light, COLOR_DIS_SELECT);
				}
				layout_silence.setClickable(false);
			} else {
				if (muteData == 0) { 
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_03,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_dark, COLOR_CANCEL_SELECT);
				}else if(muteData == 1){
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_01,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_light, COLOR_SELECT);
				}
				layout_silence.setClickable(true);
			}
		} else {

			// The group path uses mode 4 together with goOut 1 as its only disabled case; it does
			// not check the on/off state.
			if (gcFlag == 2 && mGroupInfo.getMode() == 4
					&& mGroupInfo.getGoOut() == 1) {
				if (muteData == 0) {
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_02,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_dark, COLOR_DIS_SELECT);
				}else if(muteData == 1){
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_02,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_light, COLOR_DIS_SELECT);
				}
				layout_silence.setClickable(false);
			} else {
				if (muteData == 0) {
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_03,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_dark, COLOR_CANCEL_SELECT);
				}else if(muteData == 1){
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_01,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_light, COLOR_SELECT);
				}
				layout_silence.setClickable(true);
			}

		}
	}

	/**
	 * Run after a run-mode broadcast in single-unit mode. It paints every state with COLOR_CLICK
	 * and locks the tile only while eight_temp_make_hot_47 is 1.
	 */
	private void setMuteEnable() {
		if (gcFlag != 2) {
			if (item.getRoomeCache().eight_temp_make_hot_47 == 1) {
				if (item.getRoomeCache().mute_44 == 0) {
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_02,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_dark, COLOR_CLICK);

				} else if (item.getRoomeCache().mute_44 == 1) {
					setItemBack(
							(TextView) findViewById(R.id.tv_silence),
							R.drawable.function_silence_02,
							(ImageView) findViewById(R.id.iv_silence),
							R.drawable.function_crystal_light, COLOR_CLICK);
				}
				layout_silence.setClickable(false);
			} else {
				setItemBack((TextView) findViewById(R.id.tv_silence),
						R.drawable.function_silence_02,
						(ImageView) findViewById(R.id.iv_silence),
						R.drawable.function_crystal_dark, COLOR_CLICK);
				layout_silence.setClickable(true);
			}
		}
	}

	/**
	 * Outside run mode 2 both the text drawable and the indicator follow low_temp_dehumi_46; in
	 * mode 2 only the indicator image changes.
	 */
	private void lowTempDehumi() {
		if (item.getRoomeCache().runMode_17 != 2) {
			if (item.getRoomeCache().low_temp_dehumi_46 == 0) {
				setItemBack(
						(TextView) findViewById(R.id.tv_dehumidificate),
						R.drawable.function_silence_02,
						(ImageView) findViewById(R.id.iv_dehumidificate),
						R.drawable.function_crystal_dark, COLOR_CLICK);
			} else if (item.getRoomeCache().low_temp_dehumi_46 == 1) {
				setItemBack(
						(TextView) findViewById(R.id.tv_dehumidificate),
						R.drawable.function_silence_01,
						(ImageView) findViewById(R.id.iv_dehumidificate),
						R.drawable.function_crystal_light, COLOR_NO_CLICK);
			}

		} else {
			if (item.getRoomeCache().low_temp_dehumi_46 == 0) {
				((ImageView) findViewById(R.id.iv_dehumidificate))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.function_crystal_dark));
			} else if (item.getRoomeCache().low_temp_dehumi_46 == 1) {
				((ImageView) findViewById(R.id.iv_dehumidificate))
						.setImageDrawable(getResources().getDrawable(
								R.drawable.function_crystal_light));
			}
		}
	}

	/**
	 * In single-unit mode with clickUpdataAir true, the inverse of breath_45 is written to address
	 * 45; with false, only the indicator image is updated. In group mode breathData is flipped and
	 * sent with register 0x1D.
	 */
	private void breath(boolean clickUpdataAir) {
		if (gcFlag != 2) {
			byte[] valid = { 0x00 };
			if (item.getRoomeCache().breath_45 == 0) {

				if (clickUpdataAir) {
					valid[0] = 1;
				} else {
					iv_update_air.setImageDrawable(getResources().getDrawable(
							R.drawable.function_crystal_dark));
				}
			} else if (item.getRoomeCache().breath_45 == 1) {
				if (clickUpdataAir) {
					valid[0] = 0;
				} else {
					iv_update_air.setImageDrawable(getResources().getDrawable(
							R.drawable.function_crystal_light));
				}
			}

			if (clickUpdataAir) {
				controlMode(valid, (byte) 1, (byte) 45);
				showDialog(this);
			}
		} else {
			mCurrentOp = CurrentOp.SET_BREATH;
			if (breathData == 0x00) {
				breathData = 0x01;
			} else if (breathData == 0x01) {
				breathData = 0x00;
			}
			byte[] data = { (byte) 0x51, (byte) 0x01, (byte) 0x1D, breathData };
			sendGroupControl((byte) mGroupInfo.groupNo, data);
		}
		showDialog(this);

	}

	/**
	 * setCompoundDrawables draws nothing from a drawable without bounds, so the bounds are first
	 * set to its minimum size; the drawable then goes on the left of the text.
	 */
	private void setItemBack(TextView tv, int tvBg, ImageView iv, int imgBg,
			int color) {

		Drawable drawable = getResources().getDrawable(tvBg);
		int height = drawable.getMinimumHeight();
		int width = drawable.getMinimumWidth();
		drawable.setBounds(0, 0, width, height);
		tv.setCompoundDrawables(drawable, null, null, null);
		tv.setTextColor(color);
		iv.setImageDrawable(getResources().getDrawable(imgBg));
	}

	/**
	 * Each close method sets its flag false, hides its panel and resets its arrow, so opening a
	 * panel after this leaves only that panel shown.
	 */
	private void closeAllLayout() {
		if (isBreathOpen) {
			closeBreathLayout();
		}
		if (isEnergyOpen) {
			closeEnergyLayout();
		}
		if (isSweepOpen) {
			closeSweepLayout();
		}
		if (isCleanOpen) {
			closeCleanLayout();
		}
	}

	/**
	 * 关闭呼吸登记布局
	 */
	private void closeBreathLayout() {
		isBreathOpen = false;
		layout_breath.setVisibility(View.GONE);
		((ImageView) v.findViewById(R.id.iv_breath))
				.setImageResource(R.drawable.function_arrows_right);
	}

	/**
	 * 关闭节能布局
	 */
	private void closeEnergyLayout() {
		isEnergyOpen = false;
		layout_energy.setVisibility(View.GONE);
		((ImageView) v.findViewById(R.id.iv_energy))
				.setImageResource(R.drawable.function_arrows_right);
	}

	/**
	 * 关闭扫风布局
	 */
	private void closeSweepLayout() {
		isSweepOpen = false;
		layout_sweep.setVisibility(View.GONE);
		((ImageView) v.findViewById(R.id.iv_sweep))
				.setImageResource(R.drawable.function_arrows_right);
	}

	/**
	 * 关闭清新布局
	 */
	private void closeCleanLayout() {
		isCleanOpen = false;
		layout_clean.setVisibility(View.GONE);
		((ImageView) v.findViewById(R.id.iv_clean))
				.setImageResource(R.drawable.function_arrows_right);
	}

	/**
	 * Runs once from initView, guarded by the null check, because a ViewStub can be inflated only
	 * once. The data, state and values are filled before the panel is hidden.
	 */
	private void initEnergyLayout() {

		if (layout_energy == null) {
			ViewStub vs_energy = (ViewStub) findViewById(R.id.vs_energy);
			layout_energy = vs_energy.inflate();

			// 控制节能设置的
			rf_enable_energy = (RelativeLayout) layout_energy
					.findViewById(R.id.rf_enable_energy);
			iv_set_energy = (ImageView) layout_energy
					.findViewById(R.id.iv_set_energy);
			rf_enable_energy.setOnClickListener(this);

			show_energy_value = (TextView) layout_energy
					.findViewById(R.id.show_energy_value);
			changle_energy_value = (TextView) layout_energy
					.findViewById(R.id.changle_energy_value);

			tlc_show_state = (TextView) layout_energy
					.findViewById(R.id.tlc_show_state);

			btn_energy_left = (ImageView) layout_energy
					.findViewById(R.id.btn_energy_left);
			btn_energy_left.setOnClickListener(this);

			btn_energy_right = (ImageView) layout_energy
					.findViewById(R.id.btn_energy_right);
			btn_energy_right.setOnClickListener(this);

			fv_energy_switcher = (FrameLayout) layout_energy
					.findViewById(R.id.fv_energy_switcher);
			fv_energy_switcher.setOnClickListener(this);

			show_energy_mode = (TextView) layout_energy
					.findViewById(R.id.show_energy_mode);
			btn_energy_set = (Button) layout_energy
					.findViewById(R.id.btn_energy_set);
			btn_energy_set.setOnClickListener(this);

			// initEnergyStateData must come before initEnergyState, which paints from
			// energyStateData; initEnergyValue then fills the limit labels and sets the signal to
			// cooling.
			initEnergyStateData();
			initEnergyState();
			initEnergyValue();
			layout_energy.setVisibility(View.GONE);
		}
	}

	// 改变温度的值
	private void changleEnergyTemp(boolean isUp) {
		// The limit is read back from the displayed label and moves one degree per press within
		// 16..30 without wrapping; for example, pressing up at 30 returns with nothing changed.
		// Mode 3 is refused in both paths.
		if (currentMode == 3) {
			Toast.makeText(FunctionActivity.this, "无效设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (gcFlag == 2 && mGroupInfo.getMode() == 5) {
			Toast.makeText(FunctionActivity.this, "无效设置", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		currenTemp = Integer.parseInt(changle_energy_value.getText().toString());
		if (isUp) {
			if (currenTemp >= 30) {
				return;
			}
			currenTemp++;

		} else {
			if (currenTemp <= 16) {
				return;
			}
			currenTemp--;
		}
		if (mEnergySignal == EnergySignal.COOLING) {
			setShowText("下限温度:", "" + currenTemp);
		} else if (mEnergySignal == EnergySignal.DEHUMI) {
			setShowText("下限温度:", "" + currenTemp);
		} else if (mEnergySignal == EnergySignal.MAKE_HOT) {
			setShowText("上限温度:", "" + currenTemp);
		}

	}

	/**
	 * Keeps the labelled text and the bare number together; changleEnergyTemp and setEnergyTemp
	 * both parse the bare number.
	 */
	private void setShowText(String txt1, String txt2) {
		show_energy_value.setText(txt1 + txt2);
		changle_energy_value.setText(txt2);
	}

	/**
	 * The displayed whole degrees are scaled by ten, so 26 becomes 260. Its two bytes are sent in
	 * the reverse of the order shortToBytes returns them: to address 23, 27 or 25 for a single
	 * unit, or in a group frame with register 0x07, 0x0B or 0x09.
	 */
	private void setEnergyTemp() {
		short shortVal = (short) (Integer.parseInt(changle_energy_value
				.getText().toString()) * 10);
		byte[] data = DataSwitcher.shortToBytes(shortVal);
		byte[] sendByte = { data[1], data[0] };
		if (mEnergySignal == EnergySignal.COOLING) {
			if (gcFlag != 2) {
				controlMode(sendByte, (byte) 1, (byte) 23);
			} else {
				mCurrentOp = CurrentOp.SET_ENERGY_VALUE;
				byte[] db = { (byte) 0x51, (byte) 0x01, (byte) 0x07, data[1], data[0] };
				sendGroupControl((byte) mGroupInfo.groupNo,
						db);
				System.out.println("JJJJ COOLING"
						+ DataSwitcher.bytesToShort(db));
				// The group copy is updated before any reply, so the cmd.77 handler's
				// initEnergyValue shows the value that was just sent.
				mGroupInfo.coolingTempData = shortVal;
			}
		} else if (mEnergySignal == EnergySignal.DEHUMI) {
			if (gcFlag != 2) {
				controlMode(sendByte, (byte) 1, (byte) 27);
			} else {
				mCurrentOp = CurrentOp.SET_ENERGY_VALUE;
				byte[] db = { (byte) 0x51, (byte) 0x01, (byte) 0x0B, data[1], data[0] };
				sendGroupControl((byte) mGroupInfo.groupNo,
						db);
				mGroupInfo.dehumiTempData = shortVal;
				System.out.println("JJJJ DEHUMI"
						+ DataSwitcher.bytesToShort(db));
			}
		} else if (mEnergySignal == EnergySignal.MAKE_HOT) {
			if (gcFlag != 2) {
				controlMode(sendByte, (byte) 1, (byte) 25);
			} else {
				mCurrentOp = CurrentOp.SET_ENERGY_VALUE;
				byte[] db = { (byte) 0x51, (byte) 0x01, (byte) 0x09, data[1], data[0] };
				sendGroupControl((byte) mGroupInfo.groupNo,
						db);
				System.out.println("JJJJ HOT" + DataSwitcher.bytesToShort(db));
				mGroupInfo.makeHotTempData = shortVal;
			}

		}
		showDialog(this);

	}

	/**
	 * Cycles cooling, then dehumidify, then make-hot, then cooling again. The setter for the next
	 * mode fills the shared views before the signal changes, so the signal always matches the
	 * displayed limit.
	 */
	private void changleEnergyMode() {
		System.out.println("changleEnergyMode " + mEnergySignal);
		if (mEnergySignal == EnergySignal.COOLING) {
			setEnergyDehumiVlaue();
			mEnergySignal = EnergySignal.DEHUMI;
		} else if (mEnergySignal == EnergySignal.DEHUMI) {
			setEnergyMakeHotVlaue();
			mEnergySignal = EnergySignal.MAKE_HOT;
		} else if (mEnergySignal == EnergySignal.MAKE_HOT) {
			setEnergyCoolingVlaue();
			mEnergySignal = EnergySignal.COOLING;
		}
	}

	/**
	 * All three setters write the same views, so the cooling setter runs last and decides what is
	 * shown. The signal goes back to cooling with it, so a set writes the limit that is shown.
	 */
	private void initEnergyValue() {
		setEnergyDehumiVlaue();
		setEnergyMakeHotVlaue();
		setEnergyCoolingVlaue();
		mEnergySignal = EnergySignal.COOLING;

	}

	/**
	 * Reads two bytes, low byte first, in tenths of a degree. Example: {0xC8, 0x00} gives (-56 +
	 * 256) / 10 = 20, and {0x2C, 0x01} gives (44 + 256) / 10 = 30; the +256 undoes Java's signed
	 * byte for the low byte.
	 */
	private int calTemp(byte[] tempByte) {
		int temp = 0;
		if (tempByte[0] < 0) {
			temp = (tempByte[0] + 256 + tempByte[1] * 256) / 10;
		} else {
			temp = (tempByte[0] + tempByte[1] * 256) / 10;
		}
		return temp;
	}

	/**
	 * Each limit setter repaints the enabled look through initEnergyState and then overwrites the
	 * shared value and mode labels with its own limit.
	 */
	private void setEnergyCoolingVlaue() {
		initEnergyState();
		int temp = 0;
		if (gcFlag != 2) {
			temp = calTemp(item.getRoomeCache().coolingTempDown_23_24);
		} else {
			temp = mGroupInfo.getCoolingTempData();

		}
		show_energy_value.setText("下限温度:" + temp);
		changle_energy_value.setText("" + temp);
		show_energy_mode.setText("制冷\n节能");
	}

	private void setEnergyMakeHotVlaue() {
		initEnergyState();
		int temp = 0;
		if (gcFlag != 2) {
			temp = calTemp(item.getRoomeCache().makeHotTempUp_25_26);
		} else {
			temp = mGroupInfo.getMakeHotTempData();
		}
		show_energy_value.setText("上限温度:" + temp);
		changle_energy_value.setText("" + temp);
		show_energy_mode.setText("制热\n节能");

	}

	private void setEnergyDehumiVlaue() {
		initEnergyState();
		int temp = 0;
		if (gcFlag != 2) {
			temp = calTemp(item.getRoomeCache().dehumiTempDown_27_28);
		} else {
			temp = mGroupInfo.getDehumiTempData();
		}
		show_energy_value.setText("下限温度:" + temp);
		changle_energy_value.setText("" + temp);
		show_energy_mode.setText("除湿\n节能");

	}

	/**
	 * Inflates the breath stub once, as initEnergyLayout does for energy, and paints it from
	 * breathData before hiding it; openBreathLayout later only changes its visibility.
	 */
	private void initBreathLayout() {
		if (layout_breath == null) {
			ViewStub vs_breath = (ViewStub) findViewById(R.id.vs_breath);
			layout_breath = vs_breath.inflate();

			updata_air = (LinearLayout) layout_breath
					.findViewById(R.id.updata_air);
			updata_air.setOnClickListener(this);

			iv_update_air = (ImageView) layout_breath
					.findViewById(R.id.iv_update_air);

			tv_show_value = (TextView) layout_breath
					.findViewById(R.id.tv_show_value);
			tv_changle_value = (TextView) layout_breath
					.findViewById(R.id.tv_changle_value);
			tv_show_open = (TextView) layout_breath
					.findViewById(R.id.tv_show_open);

			upate_air_btn_left = (ImageView) layout_breath
					.findViewById(R.id.upate_air_btn_left);
			upate_air_btn_left.setOnClickListener(this);
			upate_air_btn_right = (ImageView) layout_breath
					.findViewById(R.id.upate_air_btn_right);
			upate_air_btn_right.setOnClickListener(this);

			btn_send = (FrameLayout) layout_breath.findViewById(R.id.btn_send);
			btn_send.setOnClickListener(this);

			initBreathData();
			init_layout_breath();
			layout_breath.setVisibility(View.GONE);
		}
	}

	private void initBreathData() {
		if (gcFlag != 2) {

			breathData = item.getRoomeCache().breath_45;
		} else {
			breathData = mGroupInfo.getBreathData();
		}
	}

	/**
	 * Breath 0 disables the arrows and the send button and greys the labels; breath 1 enables
	 * them. Any other value leaves the views unchanged, but setShowValue still reloads the class.
	 */
	private void init_layout_breath() {
		TextView tvBreath = (TextView) findViewById(R.id.tv_breath);
		if (breathData == 0x00) {
			iv_update_air.setImageResource(R.drawable.function_crystal_dark);
			upate_air_btn_left.setClickable(false);
			upate_air_btn_right.setClickable(false);
			btn_send.setClickable(false);
			tv_show_open.setTextColor(COLOR_CANCEL_SELECT);
			tv_show_value.setTextColor(COLOR_CANCEL_SELECT);
			tv_changle_value.setTextColor(COLOR_CANCEL_SELECT);
			tvBreath.setTextColor(COLOR_CANCEL_SELECT);
			btn_send.setBackgroundResource(R.drawable.tlc_btn_dis_click);
			upate_air_btn_left
					.setBackgroundResource(R.drawable.tlc_btn_left_dis_able);
			upate_air_btn_right
					.setBackgroundResource(R.drawable.tlc_btn_right_dis_able);
		} else if (breathData == 0x01) {
			iv_update_air.setImageResource(R.drawable.function_crystal_light);
			upate_air_btn_left.setClickable(true);
			upate_air_btn_right.setClickable(true);
			btn_send.setClickable(true);
			tv_show_value.setTextColor(COLOR_SELECT);
			tv_changle_value.setTextColor(COLOR_SELECT);
			tv_show_open.setTextColor(COLOR_SELECT);
			tvBreath.setTextColor(COLOR_SELECT);
			btn_send.setBackgroundResource(R.drawable.function_btn_bg_normal);
			upate_air_btn_left
					.setBackgroundResource(R.drawable.function_arrows_left_normal);
			upate_air_btn_right
					.setBackgroundResource(R.drawable.function_arrows_right_normal);
		}
		setShowValue();
	}

	/**
	 * 打开呼吸登记的布局
	 */
	private void openBreathLayout() {
		isBreathOpen = true;
		layout_breath.setVisibility(View.VISIBLE);
		((ImageView) v.findViewById(R.id.iv_breath))
				.setImageResource(R.drawable.function_arrows_down);
	}

	/**
	 * 打开节能布局
	 */
	private void openEnergyLayout() {

		// Each opening repaints the enabled state and reloads all three limits, so edits that were
		// not sent are discarded and the panel always starts on the cooling limit.
		if (layout_energy == null) {
			ViewStub vs_energy = (ViewStub) findViewById(R.id.vs_energy);
			layout_energy = vs_energy.inflate();
		}
		isEnergyOpen = true;
		layout_energy.setVisibility(View.VISIBLE);
		((ImageView) v.findViewById(R.id.iv_energy))
				.setImageResource(R.drawable.function_arrows_down);
		initEnergyState();
		initEnergyValue();
	}

	/**
	 * 打开清新布局
	 */
	private void openCleanLayout() {
		// The clean panel is inflated on its first opening only; after that the same view is shown
		// again.
		if (layout_clean == null) {
			ViewStub vs_clean = (ViewStub) findViewById(R.id.vs_clean);
			layout_clean = vs_clean.inflate();
		}
		isCleanOpen = true;
		layout_clean.setVisibility(View.VISIBLE);
		((ImageView) v.findViewById(R.id.iv_clean))
				.setImageResource(R.drawable.function_arrows_down);
	}

	/**
	 * 向设备发送控制命令
	 * 
	 * @param valid
	 *            写入的数据
	 * @param deviceType
	 *            起始字节
	 * @param address
	 *            地址偏移
	 */
	private void controlMode(byte[] valid, byte deviceType, byte address) {

		// A missing room MAC is replaced by seven zero bytes only for the socket lookup. If no
		// socket matches, the dialog is hidden and nothing is sent.
		byte[] src = GlobalContext.getInstance().item.getRoomeCache()
				.getRoomMac();
		if (src == null) {
			src = new byte[7];
		}
		String strMac = DataSwitcher.bytesToString(src);
		final WifiHostScoket socket = GlobalContext
				.getInstance().mGreeService.getRoomMapTwo().get(strMac);
		if (socket == null) {
			hideDialog();
			return;
		}

		final byte[] sendByte = InteractiveImp.getInstance()
				.writeContinueAddrData(
						GlobalContext.getInstance().item.getRoomeCache()
								.getRoomMac(),
						GlobalContext.getInstance().getMac(), deviceType,
						address, valid);
		// The write runs on its own thread, while the caller sleeps 150 ms; this spaces out
		// consecutive commands sent from the click handlers.
		new Thread() {
			public void run() {
				socket.sendData(sendByte);
			};
		}.start();

		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single-unit broadcasts reload the changed values from the room cache, repaint, and hide the
	 * dialog. In group mode only "com.mashine.cmd.77" is handled, and it repaints from the local
	 * fields according to mCurrentOp. "com.mashine.open.close.action" repaints the dry tile in
	 * both modes.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("action " + action);
			if ("com.mashine.open.close.action".equals(action)) {
				initDryData();
				init_layout_dry();
			} else if ("com.mute.action".equals(action)) {
				if (gcFlag != 2) {
					initMuteData();
					System.out.println("muteData= " + (int) muteData);
					initMuteEnable();
					hideDialog();
				}
			} else if ("com.health.action".equals(action)) {
				if (gcFlag != 2) {
					setLayoutHot();
					hideDialog();
				}
			} else if ("com.dry.action".equals(action)) {
				if (gcFlag != 2) {
					initDryData();
					init_layout_dry();
					hideDialog();
				}
			} else if ("com.low_temp_dehumi.action".equals(action)) {
				if (gcFlag != 2) {
					initDehumiData();
					init_layout_dehumi();
					hideDialog();
				}
			} else if ("com.breath.action".equals(action)) {
				if (gcFlag != 2) {
					initBreathData();
					init_layout_breath();
					hideDialog();
				}
			} else if ("com.cool.temp.down.action".equals(action)) {
				if (gcFlag != 2) {
					setEnergyCoolingVlaue();
					hideDialog();
				}

			} else if ("com.make.hot.up.action".equals(action)) {
				if (gcFlag != 2) {
					setEnergyMakeHotVlaue();
					hideDialog();
				}
			} else if ("com.dehumi.down.action".equals(action)) {
				if (gcFlag != 2) {
					setEnergyDehumiVlaue();
					hideDialog();
				}
			} else if ("com.run.mode.action".equals(action)) {
				if (gcFlag != 2) {
					// Run mode decides the look of the dry, hot, dehumidify and silence tiles, so
					// all of them are reloaded; state itself is not read again here.
					initCurrentMode();
					initGoOut();
					setMuteEnable();
					initDehumiData();
					init_layout_dehumi();
					initDryData();
					init_layout_dry();
					initLayoutHotData();
					init_layout_hot();
					hideDialog();
				}
			} else if ("com.dehumi.forbid.auxiliary.heating.action"
					.equals(action)) {
				if (gcFlag != 2) {
					initLayoutHotData();
					init_layout_hot();
					hideDialog();
				}
			} else if ("com.makehot.forbid.auxiliary.heating.action"
					.equals(action)) {
				if (gcFlag != 2) {
					initLayoutHotData();
					init_layout_hot();
					hideDialog();
				}
			} else if ("com.breath.class.action".equals(action)) {
				if (gcFlag != 2) {
					System.out.println("换气等级");
					setShowValue();
					hideDialog();
				}
			} else if ("com.set.energy.action".equals(action)) {
				if (gcFlag != 2) {
					initEnergyStateData();
					initEnergyState();
					// The dehumidify tile's clickability depends on energy_set_41, so a change to
					// the energy switch repaints that tile too.
					init_layout_dehumi();
					hideDialog();
				}
			} else if ("com.mashine.cmd.51".equals(action)) {
				if (gcFlag != 2) {
					hideDialog();
				}

			} else if ("com.mashine.cmd.77".equals(action)) {
				if (gcFlag == 2) {
					if (mCurrentOp == CurrentOp.SET_SILENCE) {
						mCurrentOp = CurrentOp.SET_VALID;
						initMuteEnable();
						hideDialog();
					} else if (mCurrentOp == CurrentOp.SET_HOT) {
						mCurrentOp = CurrentOp.SET_VALID;
						init_layout_hot();
						hideDialog();
					} else if (mCurrentOp == CurrentOp.SET_DRY) {
						mCurrentOp = CurrentOp.SET_VALID;
						init_layout_dry();
						hideDialog();
					} else if (mCurrentOp == CurrentOp.SET_LOW_DEHIMU) {
						mCurrentOp = CurrentOp.SET_VALID;
						init_layout_dehumi();
						hideDialog();
					} else if (mCurrentOp == CurrentOp.SET_BREATH) {
						mCurrentOp = CurrentOp.SET_VALID;
						init_layout_breath();
						hideDialog();
					} else if (mCurrentOp == CurrentOp.SET_BREATH_CLS) {
						mCurrentOp = CurrentOp.SET_VALID;
						setShowValue();
						hideDialog();
					} else if (mCurrentOp == CurrentOp.SET_ENERGY) {
						mCurrentOp = CurrentOp.SET_VALID;
						// Repaints from energyStateData, the byte that onClick already flipped and
						// sent.
						initEnergyState();
						hideDialog();
					} else if (mCurrentOp == CurrentOp.SET_ENERGY_VALUE) {
						mCurrentOp = CurrentOp.SET_VALID;
						initEnergyValue();
						hideDialog();
					}
				}
			}

		}
	}

	/**
	 * Which energy limit the panel shows: cooling lower limit, dehumidify lower limit, or make-hot
	 * upper limit.
	 */
	public enum EnergySignal {
		COOLING, DEHUMI, MAKE_HOT;
	}

	private void initEnergyStateData() {
		if (gcFlag != 2) {
			energyStateData = item.getRoomeCache().energy_set_41;
		} else {
			energyStateData = mGroupInfo.getEnergyStateData();
		}
	}

	/**
	 * Group mode 3 always greys out the energy controls; otherwise 0 greys them out and 1 enables
	 * them. Any other value leaves the views as they were.
	 */
	private void initEnergyState() {
		TextView tvEnergy = (TextView) findViewById(R.id.tv_energy);
		if (gcFlag == 2 && mGroupInfo.getMode() == 3) {
			iv_set_energy.setImageResource(R.drawable.function_crystal_dark);
			btn_energy_left.setClickable(false);
			btn_energy_right.setClickable(false);
			btn_energy_set.setClickable(false);
			show_energy_value.setTextColor(COLOR_CANCEL_SELECT);
			changle_energy_value.setTextColor(COLOR_CANCEL_SELECT);
			show_energy_mode.setTextColor(COLOR_CANCEL_SELECT);
			tlc_show_state.setTextColor(COLOR_CANCEL_SELECT);
			tvEnergy.setTextColor(COLOR_CANCEL_SELECT);
			btn_energy_set.setBackgroundResource(R.drawable.tlc_btn_dis_click);
			btn_energy_left
					.setBackgroundResource(R.drawable.tlc_btn_left_dis_able);
			btn_energy_right
					.setBackgroundResource(R.drawable.tlc_btn_right_dis_able);
		} else if (energyStateData == 0) {
			iv_set_energy.setImageResource(R.drawable.function_crystal_dark);
			btn_energy_left.setClickable(false);
			btn_energy_right.setClickable(false);
			btn_energy_set.setClickable(false);
			show_energy_value.setTextColor(COLOR_CANCEL_SELECT);
			changle_energy_value.setTextColor(COLOR_CANCEL_SELECT);
			show_energy_mode.setTextColor(COLOR_CANCEL_SELECT);
			tlc_show_state.setTextColor(COLOR_CANCEL_SELECT);
			tvEnergy.setTextColor(COLOR_CANCEL_SELECT);
			btn_energy_set.setBackgroundResource(R.drawable.tlc_btn_dis_click);
			btn_energy_left
					.setBackgroundResource(R.drawable.tlc_btn_left_dis_able);
			btn_energy_right
					.setBackgroundResource(R.drawable.tlc_btn_right_dis_able);
		} else if (energyStateData == 1) {
			iv_set_energy.setImageResource(R.drawable.function_crystal_light);
			btn_energy_left.setClickable(true);
			btn_energy_right.setClickable(true);
			btn_energy_set.setClickable(true);
			btn_energy_set.setBackgroundResource(R.drawable.function_btn_bg_normal);
			show_energy_value.setTextColor(COLOR_SELECT);
			changle_energy_value.setTextColor(COLOR_SELECT);
			show_energy_mode.setTextColor(COLOR_SELECT);
			tlc_show_state.setTextColor(COLOR_SELECT);
			tvEnergy.setTextColor(COLOR_SELECT);
			btn_energy_left
					.setBackgroundResource(R.drawable.function_arrows_left_normal);
			btn_energy_right
					.setBackgroundResource(R.drawable.function_arrows_right_normal);
		}
	}

	/**
	 * The filter lists the action strings that onReceive compares against.
	 */
	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("com.mute.action");
		intentFilter.addAction("com.health.action");
		intentFilter.addAction("com.dry.action");
		intentFilter.addAction("com.low_temp_dehumi.action");
		intentFilter.addAction("com.breath.action");
		intentFilter.addAction("com.cool.temp.down.action");
		intentFilter.addAction("com.make.hot.up.action");
		intentFilter.addAction("com.dehumi.down.action");
		intentFilter.addAction("com.run.mode.action");
		intentFilter.addAction("com.dehumi.forbid.auxiliary.heating.action");
		intentFilter.addAction("com.makehot.forbid.auxiliary.heating.action");
		intentFilter.addAction("com.breath.class.action");
		intentFilter.addAction("com.set.energy.action");

		intentFilter.addAction("com.mashine.cmd.51");
		intentFilter.addAction("com.mashine.open.close.action");
		intentFilter.addAction("com.mashine.cmd.77");
		registerReceiver(myBroadcaseReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initView registered, before the activity is torn down.
		unregisterReceiver(myBroadcaseReceiver);
		super.onDestroy();
	};

	/**
	 * SET_VALID is the idle value; each other constant names the group tile that the next cmd.77
	 * reply repaints.
	 */
	enum CurrentOp {
		SET_SILENCE, SET_HOT, SET_DRY, SET_LOW_DEHIMU, SET_BREATH, SET_BREATH_CLS, SET_ENERGY, SET_ENERGY_VALUE, SET_VALID
	}

	/**
	 * Same pattern as controlMode: the write runs on a new thread while the caller sleeps 150 ms.
	 */
	private void sendData(final byte[] data, final WifiHostScoket socket) {
		new Thread() {
			public void run() {
				socket.sendData(data);
			};
		}.start();
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 组地址控制命令
	 * 
	 * @param groupNo
	 *            组地址
	 * @param controlCmd
	 *            控制命令
	 */
	private void sendGroupControl(byte groupNo, byte[] controlCmd) {

		// Sends to every socket in order and stops at the first null entry. A socket without a MAC
		// gets one frame for each entry of the wifi list. Example: one socket with a MAC plus one
		// without and three list entries gives four frames and about 600 ms of sleeps.
		for (int i = 0; i < GlobalContext.getInstance().mGreeService
				.getWifiSocket().size(); i++) {
			WifiHostScoket socket = GlobalContext.getInstance().mGreeService
					.getWifiSocket().get(i);
			if (socket == null) {
				hideDialog();
				break;
			}
			byte[] mac = GlobalContext.getInstance().mGreeService
					.getWifiSocket().get(i).mWifiInfo.mac;

			if (mac == null) {

				List<String> wifiList = GlobalContext.getInstance().mGreeService
						.getWifiList();
				for (int j = 0; j < wifiList.size(); j++) {
					mac = DataSwitcher.hexStringToBytes(wifiList.get(j));
					byte[] source = GlobalContext.getInstance().getMac();
					byte[] data = InteractiveImp
							.getInstance()
							.sendToWifiHostGroupControlCmd(mac, source, groupNo,
									controlCmd);
					sendData(data, socket);
				}

			} else {
				byte[] source = GlobalContext.getInstance().getMac();
				byte[] data = InteractiveImp
						.getInstance()
						.sendToWifiHostGroupControlCmd(mac, source, groupNo,
								controlCmd);
				sendData(data, socket);
			}
		}
	}

}
