/*
 * Lets the user create or edit a scene schedule: a name, a run time with weekdays, a list of
 * exception days, and up to five operation entries, which can also be filled from a chosen scene.
 * One three-wheel picker (year, month, day) serves both the run time and the exception dates. The
 * timemarke flag switches it between the two modes, and updateDays and ExecuteTimeClick both
 * branch on that flag. Saving builds a new ScheduleInfo from the views and hands it to
 * SendSockUtil. A new schedule is added. An edited one is either updated in place, or deleted and
 * then added again when a scene was chosen. Results come back as handler messages 0, 10 or 100;
 * success finishes the activity with result 3030. Tapping config_time sends the current time to
 * every WiFi socket known to the service.
 */
package com.mitaro.greecloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.AddOperateCommandBeanAdapter;
import com.mitaro.greecloud.adapter.LiWaiListViewAdapter;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.ExceptionDay;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.protocol.IGreelProtocol;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.DealDataRunnable;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.listviewutil.NumericWheelAdapter;
import com.mitaro.greelcloud.listviewutil.OnWheelChangedListener;
import com.mitaro.greelcloud.listviewutil.WheelView;
import com.mitaro.greelcloud.uiutil.CheckTool;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.SdCardTool;
import com.mitaro.greelcloud.uiutil.SendSockUtil;
import com.mitaro.greelcloud.uiutil.UpdImgFileTool;
import com.mitaro.greelcloud.uiutil.UpdImgFileTool.DateNumericAdapter;
import com.mitaro.greelcloud.viewflowutil.CircleFlowIndicator;
import com.mitaro.greelcloud.viewflowutil.MainTab1View;
import com.mitaro.greelcloud.viewflowutil.MainTab2View;
import com.mitaro.greelcloud.viewflowutil.PadDialog;
import com.mitaro.greelcloud.viewflowutil.ViewFlow;
import com.mitaro.greelcloud.viewflowutil.ViewFlowTabSwitchAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <Pre>
 * 添加情景日程
 * </Pre>
 */
public class AddScheduleActivity extends BaseActivity implements View.OnClickListener, IGreelProtocol
{
	/**
	 * 选择运行时间
	 */
	private CheckBox mondy, tuesday, wednesday, thursday, friday, saturday, sunnday;
	/**
	 * 执行命令
	 */
	private ListView schedule_lsv;
	private TextView title_txt;
	/**
	 * 标题左右按钮
	 */
	private Button title_backbt, rightbt;
	/**
	 * 下发命令
	 */
	private TextView down_commandtx, down_jingqingtx;
	/**
	 * 周模式线性布局
	 */
	private LinearLayout time_weeklyt;
	/**
	 * 时间数据滑轮
	 */
	private LinearLayout lay_showCity;// 时间layout
	/**
	 * The wheels are reused by both modes. In run-time mode the first holds hours 1 to 24, the
	 * second minutes 0 to 59 and the third AM/PM. In exception-day mode they hold year, month and
	 * day.
	 */
	private WheelView year, month, day;// 时间齿轮
	/**
	 * 清景模式，下发命令
	 */
	private LinearLayout qingjingmoshi, xiafamingling;
	/**
	 * Created on the first save and reused afterwards; CloseRunDialog only dismisses it.
	 */
	private CustomProgressDialog mShowDialog;
	/**
	 * Built once in ShowRunDialog and published as DealDataRunnable.handler. It treats what 0 as
	 * success, 10 as failure and 100 as the five-second timeout.
	 */
	private Handler handler = null;
	/**
	 * Receives the result of deleting the opened schedule during an edit where a scene was chosen;
	 * see initDelHnadler.
	 */
	private Handler delhandler = null;
	private DateNumericAdapter monthAdapter, dayAdapter, yearAdapter;
	/**
	 * Label text rebuilt by updateDays on every wheel change. In exception-day mode it is also the
	 * "year-month-day" string that is checked and appended to liwai_tlist.
	 */
	private String pickedTimeText;
	/**
	 * True while the picker edits the run time, false while it picks an exception day. It must be
	 * set before the wheels are reset, because updateDays reads it.
	 */
	private boolean timemarke = false;
	/**
	 * 选择日期列表监听
	 */
	private OnWheelChangedListener listener;
	/**
	 * 例外日列表
	 */
	private ListView add_liwai_date_listview;
	//添加命令按钮
	private Button add_command_bt;
	//设置运行时间
	private RelativeLayout set_running_time;
	//选择情景模式
	private RelativeLayout show_scene_layout;
	//listview适配器，例外日	
	private LiWaiListViewAdapter outtimeadapter = null;
	//将一周的选中CHECKBOX与数据对应
	private Map<Integer, String> week_map = new HashMap<Integer, String>(7);
	//运行时间
	private TextView sch_execute_timetx, sch_execute_amorpmtx;
	/**
	 * Weekday entries for the run time, taken from the opened schedule or rebuilt from week_map
	 * when a time is confirmed. They are packed into one byte when saving.
	 */
	private List<String> exexute_timelist = null;
	//AM,PM时间
	private String[] ampm = { "AM", "PM" };
	/**
	 * 例外日数据
	 */
	private List<String> liwai_tlist = null;
	//第三位晒选框值
	private int thirdWheelValue = 0;
	//第二位晒选框值
	private int secondWheelValue = 0;
	//第一位晒选框值
	private int firstWheelValue = 0;
	/**
	 * Unit suffix for each wheel, indexed 0 to 2 for the first, second and third wheel.
	 */
	private String[] dateType;
	// 保存命令
	private String contor_cmd;
	// 保存对象集合
	private String ctr_obj;
	// 日期滑轮默认位置
	private int mCurYear = 80;
	/**
	 * Starting wheel positions for exception-day mode. The year index 80 shows the current year,
	 * because the year adapter starts 80 below it.
	 */
	private int mCurMonth = 5;
	private int mCurDay = 14;
	/**
	 * 选择命令集合
	 */
	private List<OperateList> operate_list = null;
	//执行命令适配
	private AddOperateCommandBeanAdapter cmdadapter;
	private RelativeLayout config_time;
	/**
	 * 保存向导模块配置器的时间
	 */
	private TextView config_center_server;
	/**
	 * 编辑时传入的日程
	 */
	private ScheduleInfo fromSchedule = null;
	//保存集合外部作为完整数据，前后对比数据
	private ScheduleInfo originalSchedule = new ScheduleInfo();
	private Intent intt = null;
	private TextView setingtime_tx, week_tx;
	// 选择的情景名称
	private TextView backs_name;
	/**
	 * -1 for a new schedule. When editing, it holds the position the caller passed as "index",
	 * which is returned with the result.
	 */
	private int index_befadap = -1;
	/**
	 * Guards the delete-then-add sequence so that the delete handler adds fromSchedule only once
	 * per delete.
	 */
	private boolean delcomm = true;
	private LinearLayout liwai_datebt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Views are looked up first, because the listeners and initIntentRes both use them.
		initView();
		setListeners();
		SetTimeInit();
		initIntentRes();
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.add_schedule_layout);
		sch_execute_timetx = (TextView) findViewById(R.id.sch_execute_timetx);
		sch_execute_amorpmtx = (TextView) findViewById(R.id.sch_execute_amorpmtx);
		add_liwai_date_listview = (ListView) findViewById(R.id.add_liwai_date_listview);
		add_command_bt = (Button) findViewById(R.id.add_command_bt);
		schedule_lsv = (ListView) findViewById(R.id.schedule_lsv);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_backbt = (Button) findViewById(R.id.btn_left);
		title_txt.setText(R.string.category_edit_schedule);
		rightbt = (Button) findViewById(R.id.btn_right);
		rightbt.setText("查询运行功能");
		down_commandtx = (TextView) findViewById(R.id.down_commandtx);
		down_jingqingtx = (TextView) findViewById(R.id.down_qingjingtx);
		// 显示添加周日/运行的模块
		time_weeklyt = (LinearLayout) findViewById(R.id.time_down_weeklinearlayout);
		mondy = (CheckBox) findViewById(R.id.mondy);
		tuesday = (CheckBox) findViewById(R.id.tuesday);
		wednesday = (CheckBox) findViewById(R.id.wednesday);
		thursday = (CheckBox) findViewById(R.id.thursday);
		friday = (CheckBox) findViewById(R.id.friday);
		saturday = (CheckBox) findViewById(R.id.saturday);
		sunnday = (CheckBox) findViewById(R.id.sunnday);
		// 添加命令按钮模块
		qingjingmoshi = (LinearLayout) findViewById(R.id.qingjing_moshi);
		xiafamingling = (LinearLayout) findViewById(R.id.xiafa_mingling);
		// 例外时间添加按钮
		liwai_datebt = (LinearLayout) findViewById(R.id.liwai_clickbt);
		// 选择情景模式，运行时间按钮模块
		show_scene_layout = (RelativeLayout) findViewById(R.id.show_scene_layout);
		set_running_time = (RelativeLayout) findViewById(R.id.set_running_time);
		addscenename = (EditText) findViewById(R.id.addscenename);
		week_tx = (TextView) findViewById(R.id.set_weekslinearlayout);
		config_time = (RelativeLayout) findViewById(R.id.config_time);
		config_center_server = (TextView) findViewById(R.id.config_center_server);
		backs_name = (TextView) findViewById(R.id.backs_name);
	}

	/**
	 * Having no extras means a new schedule: the exception list starts with its placeholder.
	 * Otherwise the ScheduleInfo under "fromschedule" and its "index" are loaded for editing. In
	 * both cases the adjusted current time is shown in config_center_server.
	 */
	public void initIntentRes()
	{
		Intent intt = getIntent();
		Bundle bund = intt.getExtras();
		if (bund == null)
		{
			rightbt.setText("保存日程");
			initoutTime(null);
		}
		else
		{
			System.out.println("ppa BUNDLE有对象传过来");
			fromSchedule = (ScheduleInfo) bund.getSerializable("fromschedule");
			System.out.println("scmds" + DataSwitcher.bytesToString(fromSchedule.controlCmd));
			index_befadap = bund.getInt("index");
			initValuesForView(fromSchedule);
			rightbt.setText("修改日程");
		}
		String time = LfqTool.getStringTimeForImageName();
		config_center_server.setText(CheckTool.getInstance().getAdjustTime(time));
	}

	/**
	 * 场景日程 初始化显示
	 */
	public void initValuesForView(ScheduleInfo bean)
	{
		// operate_list is the same list object as bean.operlist, so editing the entries edits the
		// opened schedule's list.
		operate_list = bean.operlist;
		// originalSchedule keeps a copy of the schedule as it was opened; it is compared on save and
		// deleted when the scene changes.
		originalSchedule = SendSockUtil.getInstance().shenduCopySchedule(fromSchedule, originalSchedule);
		resetListViewResource();
		addscenename.setText(bean.getScheduleName());
		initoutTime(bean);
		initExecuteTime(bean);
	}

	/**
	 * 设置时间滚动事件整体逻辑
	 */
	public void SetTimeInit()
	{
		// The shared listener only recomputes labels and derived values through updateDays. The
		// reset methods attach it to each wheel.
		lay_showCity = (LinearLayout) findViewById(R.id.lay_showCity);
		year = (WheelView) findViewById(R.id.country);
		month = (WheelView) findViewById(R.id.city);
		day = (WheelView) findViewById(R.id.city2);
		// 添加change监听
		listener = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				updateDays(year, month, day);
			}
		};
	}

	/**
	 * 初始化运行时间
	 */
	public void initExecuteTime(ScheduleInfo bean)
	{
		// Formats the stored time with the minute padded to two digits: hour 9, minute 5 gives
		// "9:05". Noon exactly (12:00) is labelled AM, while 12:05 and any hour above 12 are
		// labelled PM.
		if (exexute_timelist == null)
			exexute_timelist = new ArrayList<String>(4);
		exexute_timelist = bean.getLooper();
		String minute;
		if (bean.minute < 10)
			minute = "0" + bean.minute;
		else
			minute = bean.minute + "";
		sch_execute_timetx.setText(bean.hour + ":" + minute);
		if (bean.hour > 12 || (bean.hour == 12 && bean.minute > 0))
			sch_execute_amorpmtx.setText("PM");
		else
			sch_execute_amorpmtx.setText("AM");
		CheckTool.getInstance().setRunTime(exexute_timelist, week_tx);
	}

	/**
	 * 初始化例外日
	 */
	private void initoutTime(ScheduleInfo bean)
	{
		// The list is built only on the first call. Each stored exception day becomes year+2000,
		// month and day joined by "-" without padding, so a stored year of 5 becomes 2005. If
		// there are no days, a single placeholder entry is shown. Later calls only refresh the
		// adapter.
		if (liwai_tlist == null)
		{
			if (bean != null && bean.exceptionList != null && bean.exceptionList.size() > 0)
			{
				System.out.println("aabb size" + bean.exceptionList.size());
				List<ExceptionDay> outtimelst = bean.exceptionList;
				List<String> slist = new ArrayList<String>();
				for (int a = 0; a < outtimelst.size(); a++)
				{
					slist.add((outtimelst.get(a).getYear() + 2000) + "-" + outtimelst.get(a).getMonth() + "-" + outtimelst.get(a).getDay());
				}
				System.out.println("aabb 例外数量" + slist.size());
				liwai_tlist = slist;
			}
			else
			{
				System.out.println("aabb 新建集合");
				liwai_tlist = new ArrayList<String>();
				liwai_tlist.add("未添加例外日");
			}
		}
		if (outtimeadapter == null)
		{
			outtimeadapter = new LiWaiListViewAdapter(liwai_tlist, this, add_liwai_date_listview);
			add_liwai_date_listview.setAdapter(outtimeadapter);
		}
		else
		{
			// Once the adapter exists, a newly added date sits after the placeholder, so the
			// placeholder is dropped here before the refresh.
			if (liwai_tlist.get(0).equals("未添加例外日"))
				liwai_tlist.remove(0);
			outtimeadapter.notifyDataSetChanged();
		}
		LfqTool.setIngListViewHeight(add_liwai_date_listview);
	}

	/**
	 * 设置日程模块资源
	 */
	public void resetDateViewResource()
	{
		// Only used in run-time mode: the second wheel shows minutes 0 to 59 and the first shows
		// hours 1 to 24. The third wheel gets its AM/PM adapter inside updateDays.
		dateType = new String[] { "时", "分", "" };
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.DATE);
		int monminval, monmaxval;
		if (timemarke)
		{
			monminval = 0;
			monmaxval = 59;
		}
		else
		{
			monminval = 1;
			monmaxval = 12;
			curYear = curYear - 100;
			curYear = curYear + 100;
		}
		// Month
		monthAdapter = new DateNumericAdapter(this, monminval, monmaxval, 5);
		monthAdapter.setTextType(dateType[1]);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(30);
		month.addChangingListener(listener);
		// Year
		yearAdapter = new DateNumericAdapter(this, 1, 24, 5);
		yearAdapter.setTextType(dateType[0]);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(7);
		year.addChangingListener(listener);
		// Day
		updateDays(year, month, day);
		day.setCurrentItem(0);
		updateDays(year, month, day);
		day.addChangingListener(listener);
	}

	/**
	 * 例外日日期选择资源
	 */
	public void resetBigDateViewResource()
	{
		// The year adapter spans 200 values starting 80 below the current year (curYear is now+20,
		// minus 100). So year index 80 is this year, and updateDays computes the same year from
		// the index.
		dateType = new String[] { "年", "月", "日" };
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR) + 20;
		monthAdapter = new DateNumericAdapter(this, 1, 12, 5);
		monthAdapter.setTextType(dateType[1]);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(mCurMonth);
		month.addChangingListener(listener);
		yearAdapter = new DateNumericAdapter(this, curYear - 100, curYear + 100, mCurYear);
		yearAdapter.setTextType(dateType[0]);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(mCurYear);
		year.addChangingListener(listener);
		// Day
		updateDays(year, month, day);
		day.setCurrentItem(mCurDay);// 当前
		updateDays(year, month, day);
		day.addChangingListener(listener);
	}

	/**
	 * All seven weekday boxes get listeners bound to the same week_map. ExecuteTimeClick later
	 * turns that map into exexute_timelist.
	 */
	public void setListeners()
	{
		set_running_time.setOnClickListener(this);
		liwai_datebt.setOnClickListener(this);
		show_scene_layout.setOnClickListener(this);
		down_commandtx.setOnClickListener(this);
		down_jingqingtx.setOnClickListener(this);
		mondy.setOnCheckedChangeListener(CheckTool.getInstance().getOnCheckedChangeListener(week_map));
		tuesday.setOnCheckedChangeListener(CheckTool.getInstance().getOnCheckedChangeListener(week_map));
		wednesday.setOnCheckedChangeListener(CheckTool.getInstance().getOnCheckedChangeListener(week_map));
		thursday.setOnCheckedChangeListener(CheckTool.getInstance().getOnCheckedChangeListener(week_map));
		friday.setOnCheckedChangeListener(CheckTool.getInstance().getOnCheckedChangeListener(week_map));
		saturday.setOnCheckedChangeListener(CheckTool.getInstance().getOnCheckedChangeListener(week_map));
		sunnday.setOnCheckedChangeListener(CheckTool.getInstance().getOnCheckedChangeListener(week_map));
		rightbt.setOnClickListener(this);
		title_backbt.setOnClickListener(this);
		add_command_bt.setOnClickListener(this);
		config_time.setOnClickListener(this);
	}

	/**
	 * 设置时间点击事件
	 */
	public void SteTimListener(int marke)
	{
		// setingtime_tx is looked up here because updateDays writes to it. This must run before
		// the wheels are reset.
		setingtime_tx = (TextView) findViewById(R.id.time_changeaffter);
		SetTimeViewCloseOrOpen(marke);
	}

	/**
	 * 关闭或打开，时间选择模块
	 * 
	 */
	public void SetTimeViewCloseOrOpen(int marke)
	{
		// Toggles the picker panel with a slide animation. A marke of 0 or 1 hides the weekday
		// row, and any other value (2 for run time) shows it.
		if (lay_showCity.getVisibility() == View.VISIBLE)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_bg_out);
			lay_showCity.setVisibility(View.GONE);
			lay_showCity.startAnimation(animation);
		}
		else
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_bg_in);
			lay_showCity.setVisibility(View.VISIBLE);
			lay_showCity.startAnimation(animation);
		}
		if (marke == 1 || marke == 0)
			time_weeklyt.setVisibility(View.GONE);
		else
			time_weeklyt.setVisibility(View.VISIBLE);
	}

	/**
	 * Both buttons close the picker and re-enable the two opening rows. Only time_seting_imgbt
	 * applies the picked value.
	 */
	public void ExecuteTimeClick(View v)
	{
		switch (v.getId())
		{
		case R.id.time_out_imgbt:
			CheckTool.getInstance().setOtTimeAndRunTimeCanClick(liwai_datebt, set_running_time);
			SetTimeViewCloseOrOpen(0);
			break;
		/**
		 * 确定选择时间
		 */
		case R.id.time_seting_imgbt:
			// 恢复外部时间可点击
			CheckTool.getInstance().setOtTimeAndRunTimeCanClick(liwai_datebt, set_running_time);
			SetTimeViewCloseOrOpen(0);
			if (timemarke)
			{
				// Builds the run time from the wheel values. Hours 8 and minutes 5 give "8:05"
				// with a plain colon, which loadingSceneRe later splits.
				exexute_timelist = UpdImgFileTool.getInatance().getWeekList(week_map);
				CheckTool.getInstance().setRunTime(exexute_timelist, week_tx);
				String s = secondWheelValue < 10 ? firstWheelValue + ":" + 0 + secondWheelValue : firstWheelValue + ":" + secondWheelValue;
				sch_execute_timetx.setText(s);
				// thirdWheelValue is the AM/PM wheel index, 0 or 1, used to pick from ampm.
				sch_execute_amorpmtx.setText(ampm[thirdWheelValue]);
			}
			else
			{
				// The date is appended only if CheckTool accepts it against the existing list.
				// initoutTime then drops the placeholder and refreshes the list.
				if (CheckTool.getInstance().checkOutTime(this, pickedTimeText, liwai_tlist))
				{
					liwai_tlist.add(pickedTimeText);
					initoutTime(fromSchedule);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.show_scene_layout:
			intent = new Intent(this, SelectSecneModeActivity.class);
			// The scene picker returns under request code 12315, which onActivityResult expects as
			// both the request and the result code.
			startActivityForResult(intent, 12315);
			break;
		/**
		 * 运行时间set
		 */
		case R.id.set_running_time:
			// The other opening row is disabled while the picker is open. timemarke is set before
			// SteTimListener and the reset, because updateDays branches on it.
			CheckTool.getInstance().setOtTimeAndRunTimeCanotClick(liwai_datebt, set_running_time);
			timemarke = true;
			SteTimListener(2);
			resetDateViewResource();
			if (fromSchedule != null)
				CheckTool.getInstance().initWeekVal(exexute_timelist, mondy, tuesday, thursday, wednesday, friday, saturday, sunnday);
			break;
		/**
		 * 下发时间至所有通过网关设备
		 */
		case R.id.config_time:
			// Sends the current time string to each socket that has a MAC, using this gateway's
			// MAC. Sockets without one are skipped.
			final byte[] hostmac = GlobalContext.getInstance().getMac();
			List<WifiHostScoket> wifiarray = GlobalContext.getInstance().mGreeService.getWifiSocket();
			String time = LfqTool.getStringTimeForImageName();
			config_center_server.setText(CheckTool.getInstance().getAdjustTime(time));
			byte week = SdCardTool.getInstance().chStrListTotByteLoop(exexute_timelist);
			System.out.println("times 星期几：" + (int) week);
			for (final WifiHostScoket wifisocket : wifiarray)
			{
				byte[] arraywimac = wifisocket.mWifiInfo.mac;
				if (arraywimac == null)
				{
					System.out.println("times 为空退出--");
					continue;
				}
				// The frame is built on the UI thread, and each send runs on its own new thread.
				final byte[] bytes = InteractiveImp.getInstance().sendTime(arraywimac, hostmac, time);
				new Thread()
				{
					public void run()
					{
						wifisocket.sendData(bytes);
					}
				}.start();
			}
			break;
		/**
		 * 添加情景模式 按钮
		 */
		case R.id.down_qingjingtx:
			qingjingmoshi.setVisibility(View.VISIBLE);
			xiafamingling.setVisibility(View.GONE);
			down_jingqingtx.setBackgroundResource(R.drawable.slide_onclick);
			down_commandtx.setBackgroundResource(0);
			break;
		/**
		 * 下发命令 按钮
		 */
		case R.id.down_commandtx:
			qingjingmoshi.setVisibility(View.GONE);
			xiafamingling.setVisibility(View.VISIBLE);
			down_commandtx.setBackgroundResource(R.drawable.slide_onclick);
			down_jingqingtx.setBackgroundResource(0);
			break;
		/**
		 * 添加指令按钮，最多5条
		 */
		case R.id.add_command_bt:
			// The limit is five entries. A null list counts as empty, and addNullArraylist creates
			// it.
			if (operate_list != null && operate_list.size() == 5)
			{
				Toast.makeText(this, "最多添加5条操作命令", Toast.LENGTH_LONG).show();
				return;
			}
			add_command_bt.startAnimation(UpdImgFileTool.getInatance().getAddCmdAnimation());
			addNullArraylist();
			resetListViewResource();
			break;
		/**
		 * 新增例外日事件
		 */
		case R.id.liwai_clickbt:
			CheckTool.getInstance().setOtTimeAndRunTimeCanotClick(liwai_datebt, set_running_time);
			timemarke = false;
			SteTimListener(1);
			resetBigDateViewResource();
			break;
		/**
		 * 左按钮
		 */
		case R.id.btn_left:
			finish();
			break;
		/**
		 * 右按钮，保存日程
		 */
		case R.id.btn_right:
			loadingSceneRe();
			break;
		}
	}

	/**
	 * 需要显示的dialog
	 */
	public void ShowDialog()
	{
		// Shows a dialog whose content view holds a two-page ViewFlow, built by ininViewFlow from
		// dialogView before the dialog is created.
		PadDialog dialog = new PadDialog(this, R.style.user_dialog, 585, 409);
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_look_runfunction, null);
		ininViewFlow();
		dialog.createDialog(dialogView);
		dialog.show();
	}

	private void ininViewFlow()
	{
		// Two tab views share one adapter and a circle indicator. Switching pages toasts the new
		// position, and the flow starts on page 0.
		viewFlow = (ViewFlow) dialogView.findViewById(R.id.viewflow);
		ArrayList<View> views = new ArrayList<View>();
		MainTab1View tab1View = new MainTab1View(this);
		MainTab2View tab2View = new MainTab2View(this);
		views.add(tab1View);
		views.add(tab2View);
		ViewFlowTabSwitchAdapter adapter = new ViewFlowTabSwitchAdapter(this, views);
		viewFlow.setAdapter(adapter, views.size());
		CircleFlowIndicator indic = (CircleFlowIndicator) dialogView.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener()
		{
			@Override
			public void onSwitched(View view, int position)
			{
				Toast.makeText(AddScheduleActivity.this, String.valueOf(position), Toast.LENGTH_SHORT).show();
			}
		});
		viewFlow.setSelection(0);
	}

	//dialog主视图
	public ViewFlow viewFlow = null;
	private View dialogView = null;

	/**
	 * 添加操作命令集合单个对象
	 */
	public void addNullArraylist()
	{
		// Appends a blank OperateList, which the adapter shows as a new row to be filled in later.
		if (operate_list == null)
			operate_list = new ArrayList<OperateList>();
		OperateList opp = new OperateList();
		operate_list.add(opp);
	}

	/**
	 * ListView作为ScrollView内部布局适合直接在此处实例化adapter
	 */
	public void resetListViewResource()
	{
		// A fresh adapter is built each time in mode 1 with index_befadap, and the list height is
		// then fixed to its content.
		cmdadapter = new AddOperateCommandBeanAdapter(this, operate_list, null, schedule_lsv, 1, index_befadap);
		schedule_lsv.setAdapter(cmdadapter);
		LfqTool.setIngListViewHeight(schedule_lsv);
	}

	// 编辑框:请输入情景名称
	private EditText addscenename;

	/**
	 * Recomputes the three wheel values and the label. In run-time mode, hours are the first index
	 * + 1 and minutes are the second index. Hours 13 with minutes 0 select PM, while 12 with 0
	 * selects AM. The label uses a full-width colon and unpadded minutes, e.g. "13：0 PM". In
	 * exception-day mode, month and day are the indexes + 1, giving for example "2005-3-7".
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day)
	{
		Calendar calendar = Calendar.getInstance();
		int itemOffset = 0;
		if (timemarke)
		{
			calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + year.getCurrentItem());
			calendar.set(Calendar.MINUTE, month.getCurrentItem());
			day.setViewAdapter(new NumericWheelAdapter(this, 1, 2, ampm));
			firstWheelValue = year.getCurrentItem() + 1;
		}
		else
		{
			// Year index 80 adds 80 to the current year, and subtracting 80 below gives back the
			// current year. Index 81 gives next year.
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
			// Day 1 first, so that on the 29th to 31st a shorter month does not roll into the next.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, month.getCurrentItem());
			int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			firstWheelValue = calendar.get(Calendar.YEAR) - 80;
			itemOffset = 1;
			dayAdapter = new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
			dayAdapter.setTextType(dateType[2]);
			day.setViewAdapter(dayAdapter);
		}
		// itemOffset turns zero-based month and day indexes into calendar numbers. In run-time
		// mode minutes start at 0, so no offset is applied.
		secondWheelValue = month.getCurrentItem() + itemOffset;
		thirdWheelValue = day.getCurrentItem() + itemOffset;
		if (timemarke)
		{
			String amPmLabel;
			// Here an hour above 12, or 12 with minutes past zero, gives "PM" and selects the
			// second AM/PM item, as the schedule's own time is labelled.
			if (firstWheelValue > 12 || (firstWheelValue == 12 && secondWheelValue > 0))
			{
				amPmLabel = "PM";
				day.setCurrentItem(1);
			}
			else
			{
				amPmLabel = "AM";
				day.setCurrentItem(0);
			}
			pickedTimeText = firstWheelValue + "：" + secondWheelValue + " " + amPmLabel;
		}
		else
		{
			pickedTimeText = firstWheelValue + "-" + secondWheelValue + "-" + thirdWheelValue;
		}
		setingtime_tx.setText(pickedTimeText);
	}

	// 接收选择情景模式数据
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result under 1001011 carries a map under "testset". Its values, joined with "-",
		// become the object list of the entry at cmdadapter.objindex. An empty map stores null.
		if (requestCode == 1001011 && resultCode == 1001000)
		{
			HashMap<String, String> selectedMacs;
			selectedMacs = (HashMap<String, String>) data.getExtras().getSerializable("testset");
			Object[] sets = selectedMacs.keySet().toArray();
			String objstr = "";
			for (int i = 0; i < sets.length; i++)
			{
				if (i == 0)
					objstr = selectedMacs.get(sets[i]);
				else
					objstr = objstr + "-" + selectedMacs.get(sets[i]);
			}
			if (objstr.length() > 0)
				ctr_obj = objstr;
			else
				ctr_obj = null;
			operate_list.get(cmdadapter.objindex).objList = ctr_obj;
			System.out.println("objs-----" + ctr_obj);
			cmdadapter = new AddOperateCommandBeanAdapter(this, operate_list, null, schedule_lsv, 1, index_befadap);
			schedule_lsv.setAdapter(cmdadapter);
			resetListViewResource();
		}
		/**
		 * 选择命令
		 * **/
		else if (requestCode == 2 && resultCode == 1)
		{
			contor_cmd = data.getStringExtra("cmd");
			System.out.println("aadd" + contor_cmd);
			// The chosen command string is stored on the entry the adapter marked with cmdindex.
			operate_list.get(cmdadapter.cmdindex).cmdList = contor_cmd;
			cmdadapter.notifyDataSetChanged();
		}
		/**
		 * "选择管理情景"，返回值
		 */
		else if (requestCode == 12315 && resultCode == 12315)
		{
			System.out.println("pmp 收到回传信息");
			Bundle bund = data.getExtras();
			String sname = bund.getString("sname");
			// "nonal" means no scene: the command list is cleared to null and the prompt text
			// comes back. That text is what upDateScheduleManager compares against later.
			if (sname.trim().equals("nonal"))
			{
				operate_list = null;
				backs_name.setText(getString(R.string.txt_select_secne_mode));
			}
			else
			{
				List<OperateList> oplist = (List<OperateList>) bund.getSerializable("oplist");
				if (operate_list != null)
					operate_list.clear();
				else
					operate_list = new ArrayList<OperateList>();
				// The list is filled in place so fromSchedule, which isAddScene points at the
				// same list, sees the new commands.
				operate_list.addAll(oplist);
				isAddScene();
				backs_name.setText(sname);
				System.out.println("pmp 收到的集合数量" + oplist.size() + " ");
				resetListViewResource();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 编辑日程时同步选择的操作命令
	 */
	public void isAddScene()
	{
		// When editing, the opened schedule shares the command list so that its later re-add uses
		// the scene's commands.
		if (fromSchedule != null)
			fromSchedule.operlist = operate_list;
	}

	/**
	 * 获取日程所有命令的帧数量
	 */
	private int getOperateCmdSize(List<OperateList> operlist)
	{
		// Sums the commands parsed from each entry's cmdList, skipping null or empty strings. An
		// empty or null list gives 0.
		int size = 0;
		if (operlist != null && !operlist.isEmpty())
		{
			for (OperateList operateList : operlist)
			{
				String cmdString = operateList.cmdList;
				if (cmdString != null && !cmdString.equals(""))
				{
					List<String> cmdlist = LfqTool.jiexiCmdToArrayString(cmdString, AddScheduleActivity.this);
					size += cmdlist.size();
				}
			}
		}
		return size;
	}

	/**
	 * Builds a new ScheduleInfo from the name, the run time, the exception days and the weekdays.
	 * It then sends it as an add, or passes it to upDateScheduleManager when editing. This happens
	 * only if the commands number 13 or fewer and CheckTool accepts the schedule.
	 */
	public void loadingSceneRe()
	{
		ScheduleInfo addsc = new ScheduleInfo();
		String s = addscenename.getText().toString().trim();
		try
		{
			// The name is stored as UTF-16 big-endian bytes. If encoding fails, the stack trace is
			// printed and the name is left unset.
			addsc.name = s.getBytes("UTF-16BE");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		addsc.operlist = operate_list;
		if (getOperateCmdSize(operate_list) <= 13)
		{
			// Parses the displayed run time: "9:05" gives hour 9, minute 5.
			String[] extime = sch_execute_timetx.getText().toString().trim().split(":");
			addsc.hour = (byte) Integer.parseInt(extime[0]);
			addsc.minute = (byte) Integer.parseInt(extime[1]);
			for (String ltime : liwai_tlist)
			{
				// Parsing stops at the placeholder or at any entry without a "-" after its first
				// character. "2005-3-7" stores year 5, month 3, day 7.
				if (ltime.equals("未添加例外日") || ltime.indexOf("-") < 1)
					break;
				String[] datas = ltime.split("-");
				byte year = (byte) (Integer.parseInt(datas[0]) - 2000);
				addsc.exceptionList.add(new ExceptionDay(year, (byte) Integer.parseInt(datas[1]), (byte) Integer.parseInt(datas[2])));
			}
			// The weekday list is packed into the single looperDay byte.
			addsc.setLooperDay(SdCardTool.getInstance().chStrListTotByteLoop(exexute_timelist));
			if (CheckTool.getInstance().checkSchduleResource(addsc, this, fromSchedule))
			{
				// The dialog and handler are set up before sending, so that result messages have a
				// receiver.
				ShowRunDialog();
				if (fromSchedule != null)
					upDateScheduleManager(addsc);
				else
					SendSockUtil.getInstance().addSchduleData(addsc);
			}
		}
		else
			Toast.makeText(this, "最多选择13个操作命令", Toast.LENGTH_LONG).show();
	}

	/**
	 * 发送之后的状态显示
	 * */
	public void ShowRunDialog()
	{
		// 5秒后发送超时消息
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					sleep(5000);
					Message msg = Message.obtain();
					msg.what = 100;
					handler.sendMessage(msg);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
		// The dialog is created once and shown again on later saves.
		if (mShowDialog == null)
		{
			mShowDialog = CustomProgressDialog.createDialog(this);
			mShowDialog.show();
		}
		else
			mShowDialog.show();
		// The handler is built only once. It reads fromSchedule when a message arrives, so the
		// label reflects the schedule's state at that time.
		if (handler == null)
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					String show;
					if (fromSchedule == null)
						show = "保存日程";
					else
						show = "修改日程";
					System.out.println("scmds 收到消息---》》" + msg.what);
					switch (msg.what)
					{
					case 0:
						Intent ints = new Intent();
						CloseRunDialog();
						Toast.makeText(AddScheduleActivity.this, show + "成功", 4000).show();
						if (fromSchedule == null)
						{
							System.out.println("ssds 新增日程发送回传至");
							ints.putExtra("maf", 2);
						}
						else
						{
							System.out.println("ssds 修改日程发送回传至---:" + index_befadap);
							ints.putExtra("maf", 1);
							ints.putExtra("index", index_befadap);
						}
						System.out.println("scmds  新增OK跳转页面----------------------------------------");
						// Result 3030 carries "maf" 2 for a new schedule, or "maf" 1 plus "index"
						// for an edit.
						setResult(3030, ints);
						finish();
						break;
					case 10:
						CloseRunDialog();
						Toast.makeText(AddScheduleActivity.this, show + "失败", 4000).show();
						break;
					case 100:
						// 对话框仍在显示则提示超时
						if (mShowDialog.isShowing())
						{
							Toast.makeText(AddScheduleActivity.this, "操作超时", 4000).show();
							CloseRunDialog();
						}
						break;
					default:
						break;
					}
				}
			};
		// Points the shared DealDataRunnable.handler at this activity's handler so that send
		// results arrive here.
		DealDataRunnable.handler = handler;
	}

	public void CloseRunDialog()
	{
		if (mShowDialog != null && mShowDialog.isShowing())
		{
			mShowDialog.dismiss();
		}
	}

	@Override
	protected void onResume()
	{
		// Clears the field; the local intt in initIntentRes is a separate variable.
		intt = null;
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back with the picker open only closes the picker and re-enables the rows, returning
		// false. Otherwise the activity finishes and the key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			System.out.println("ggt 返回按钮-----------------------");
			if (lay_showCity.getVisibility() == View.VISIBLE)
			{
				System.out.println("ggt 页面处于显示中,执行关闭页面-----------------------");
				CheckTool.getInstance().setOtTimeAndRunTimeCanClick(liwai_datebt, set_running_time);
				SetTimeViewCloseOrOpen(0);
				return false;
			}
			else
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds delhandler once. On delete success (0) it restores DealDataRunnable.handler to
	 * handler, so that the add result reaches the save handler, and adds fromSchedule once. On
	 * failure (10) it closes the dialog and reports that the edit failed.
	 */
	public void initDelHnadler()
	{
		if (delhandler == null)
		{
			delhandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case 0:
						if (delcomm)
						{
							DealDataRunnable.handler = handler;
							System.out.println("testaa 修改后，增加的OP LIST 数量：" + fromSchedule.operlist.size());
							SendSockUtil.getInstance().addSchduleData(fromSchedule);
							delcomm = false;
						}
						System.out.println("test 选择情景：删除日程成功");
						break;
					case 10:
						CloseRunDialog();
						Toast.makeText(AddScheduleActivity.this, "修改日程失败", 4000).show();
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
	}

	/**
	 * Compares the scene label with the prompt text to decide between the delete-then-add path and
	 * an in-place update.
	 */
	public void upDateScheduleManager(ScheduleInfo addsc)
	{
		String select_scenenametxval = backs_name.getText().toString().trim();
		// When a scene other than the default prompt text is chosen, the old schedule is deleted
		// first and delhandler adds fromSchedule, which is set here to the edited form with the
		// opened schedule's on/off bit; otherwise it is updated in place.
		if (!select_scenenametxval.equals(getString(R.string.txt_select_secne_mode).trim()))
		{
			// Adding 128 sets the top bit of the byte, e.g. 31 becomes 159. The flag is read from
			// the opened schedule, not from the form.
			if (DataSwitcher.getBooleanArray(fromSchedule.looperDay)[0] == 1)
				addsc.looperDay += 128;
			fromSchedule = addsc;
			exexuteDelOldSchdule(originalSchedule);
		}
		else
			exupdateSchdule(addsc);
	}

	public boolean checkSchduleIsSame(ScheduleInfo addsc)
	{
		// Both schedules are passed through updateSchdulemet with 0, and equal results count as
		// unchanged. In that case nothing is sent and the dialog is closed.
		boolean isSame = false;
		// 判断修改前后是否发生了改变，如没有则不提交
		if (SendSockUtil.getInstance().updateSchdulemet(addsc, this, 0) == SendSockUtil.getInstance().updateSchdulemet(originalSchedule, this, 0))
		{
			Toast.makeText(this, "修改前后数据完全一致", 4000).show();
			CloseRunDialog();
			isSame = true;
		}
		return isSame;
	}

	public void exexuteDelOldSchdule(ScheduleInfo delschdule)
	{
		// The handler must exist before the delete is sent, and delcomm is re-armed so that
		// exactly one add follows this delete.
		initDelHnadler();
		delcomm = true;
		// 修改日程需要删除原来资源
		SendSockUtil.getInstance().delSchdulemet(delschdule, delhandler);
	}

	public void exupdateSchdule(ScheduleInfo addsc)
	{
		// An unchanged schedule is not sent. Otherwise the opened schedule's top looperDay bit is
		// carried over before the update.
		if (!checkSchduleIsSame(addsc))
		{
			if (DataSwitcher.getBooleanArray(fromSchedule.looperDay)[0] == 1)
				addsc.looperDay += 128;
			SendSockUtil.getInstance().updateSchdulemetok(addsc, this);
		}
	}

	/**
	 * Plain ArrayAdapter subclass that only forwards its constructor arguments.
	 */
	class MyStringAdap extends ArrayAdapter<String>
	{
		public MyStringAdap(Context context, int resource, List<String> objects)
		{
			super(context, resource, objects);
		}
	}
}
