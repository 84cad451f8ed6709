/*
 * Shows the schedule list held by the global service in a pull-to-refresh list and keeps it
 * current. A request goes out through SendSockUtil on a worker thread while a waiting dialog and a
 * 6-second timer thread run. A broadcast with the schedule action makes replyHandler close the
 * dialog and redraw the adapter; if none arrives in time, the timer thread posts a message that
 * only closes the dialog. isthreadover both marks that timer window and blocks new requests during
 * it, and isno_outtime tells the timer whether the reply already came.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.ScheduleAdapter;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greelcloud.listviewutil.XListView;
import com.mitaro.greelcloud.uiutil.SendSockUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程信息主界面
 * 
 */
public class ScheduleInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		Handler.Callback, XListView.IXListViewListener, INetWorkError
  {

	/**
	 * Assigned twice. initListViewChange sets a plain Handler, then initView replaces it with one
	 * bound to this activity's handleMessage, so adapters built later, as in onRefresh, get the
	 * bound one.
	 */
	private Handler                     mHandler;

	/**
	 * Filled from the global service's schedule list and handed to every ScheduleAdapter;
	 * executeSchduleRequest clears it before asking for new data.
	 */
	private List<ScheduleInfo>          mScheduleInfoList;
	/**
	 * handleMessage answers this message code by finishing and opening AddScheduleActivity, while
	 * message 1 there only redraws the list.
	 */
	public static final int             INTO_EIDT_SCHEDULE = 2;
	public static final int             OPEN_SCHEDULE      = 3;
	public static final int             CLOSE_SCHEDULE     = 4;
	/**
	 * Static, so the count carries over between instances of this activity; onRefresh increments
	 * it and copies it into start.
	 */
	private static int                  refreshCnt         = 0;
	private ArrayList<String>           items              = new ArrayList<String>();

	private XListView                   mListView;
	private ScheduleAdapter             mScheduleAdapter;
	private int                         start              = 0;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press is
	 * always outside the 2500 ms window.
	 */
	private long                        exitTime;
	private Button                      left_btn, right_btn;
	private TextView                    title_txt;
	/**
	 * Created once in initHandler; it receives message 1 from the broadcast receiver and message 2
	 * from the timeout thread.
	 */
	private Handler                     replyHandler       = null;
	/**
	 * Set true when a reply arrives so the timeout thread skips its close message, and reset to
	 * false before each request.
	 */
	private boolean                     isno_outtime       = false;
	private Thread                      thread;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private MyBroadcastReceiver         myBroadcaseReceiver;
	private SharedPreferences.Editor    editor;
	private Handler                     lHandler;

	private boolean                     isthreadover       = false;                                                     // 超时计时线程运行标记
	private boolean                     isfirst_request    = false;                                                      // 首次加载数据标记

	/**
	 * The order matters: the adapter and receiver exist before initView builds the bound Handler
	 * and replyHandler, and the waiting dialog is shown before initSchduleResource decides whether
	 * to send a request or close the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.schedule_layout);

			registMyReceiver();                                                                                          // 注册广播
			initListViewChange();                                                                                        // 初始化适配器
			initView();
			showDialog(this);
			initSchduleResource();

		}

	@Override
	public void initView()
		{

			right_btn = (Button)findViewById(R.id.btn_right);
			left_btn = (Button)findViewById(R.id.btn_left);
			left_btn.setVisibility(View.GONE);
			right_btn.setText(R.string.txt_add_schedule);

			right_btn.setOnClickListener(this);
			title_txt = (TextView)findViewById(R.id.title_txt);
			title_txt.setText(R.string.category_schedule);
			mHandler = new Handler(this);
			initHandler();

			// getInt returns 0 when the key is absent, so only an extra of exactly 121 triggers
			// the redraw.
			Intent intt = getIntent();
			Bundle bund = intt.getExtras();
			// 从添加或编辑日程界面返回的数据
			if (bund != null && bund.getInt("scup") == 121)
				{
					System.out.println("scup  更新数据");
					mScheduleAdapter.notifyDataSetChanged();
				}

		}

	@Override
	public void onClick(View v)
		{

			switch (v.getId())
				{
					// Request code 2020 is the one onActivityResult checks, so a result from
					// adding can trigger a reload.
					case R.id.btn_right:
						Intent intent = new Intent();
						intent.setClass(this, AddScheduleActivity.class);
						startActivityForResult(intent, 2020);
						break;

					default:
						break;
				}
		}

	/**
	 * Passes the tapped ScheduleInfo to AddScheduleActivity as a Serializable extra via
	 * startActivity, not startActivityForResult, so no result returns here and onRestart redraws
	 * the list instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			mScheduleAdapter.setCurrentPosition(position);
			Intent intent = new Intent(this, AddScheduleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("schedule", mScheduleInfoList.get(position));
			intent.putExtras(bundle);

			startActivity(intent);

		}

	/**
	 * Returning false lets the Handler's own handleMessage run after this callback too.
	 */
	@Override
	public boolean handleMessage(Message msg)
		{
			switch (msg.what)
				{
					case INTO_EIDT_SCHEDULE:                                                                             // 编辑
						finish();
						Intent intent = new Intent(this, AddScheduleActivity.class);
						startActivity(intent);
						break;
					case 1:
						mScheduleAdapter.notifyDataSetChanged();
						break;

				}
			return false;
		}

	/**
	 * Ends both the pull-down and pull-up indicators and clears the refresh time label; the
	 * delayed tasks in onRefresh and onLoadMore call it.
	 */
	private void onLoad()
		{
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("");
		}

	/**
	 * After a 2-second delay it rebuilds the adapter over the same mScheduleInfoList and
	 * reattaches it, without sending a request; only onLoadMore fetches new data.
	 */
	@Override
	public void onRefresh()
		{
			mHandler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					start = ++refreshCnt;
					items.clear();
					mScheduleAdapter = new ScheduleAdapter(ScheduleInfoActivity.this,
							mScheduleInfoList, mHandler);
					mListView.setAdapter(mScheduleAdapter);
					System.out.println("sches 初始化日程适配器");

					onLoad();
				}
			}, 2000);
		}

	/**
	 * Sends the request at once, or shows the wait toast if a timer window is open, then stops the
	 * indicators 2 seconds later whether or not the reply has arrived.
	 */
	@Override
	public void onLoadMore()
		{
			executeSchduleRequest(); // 发送日程请求

			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					System.out.println("lag 刷新日程UI");
					onLoad();
				}
			}, 2000);
		}

	/**
	 * 初始化适配器
	 */
	public void initListViewChange()
		{

			// Runs before initView, so mHandler is still unassigned when this first adapter is
			// built.
			mScheduleInfoList = GlobalContext.getInstance().mGreeService.getScheduleList();
			mListView = (XListView)findViewById(R.id.xListView);
			mListView.setPullLoadEnable(true);
			mScheduleAdapter = new ScheduleAdapter(this, mScheduleInfoList, mHandler);

			mListView.setAdapter(mScheduleAdapter);

			mListView.setXListViewListener(this);
			mHandler = new Handler();

		}

	/**
	 * 注册接收指定action广播的接收者
	 */
	private void registMyReceiver()
		{

			myBroadcaseReceiver = new MyBroadcastReceiver(); // 创建广播接收者的对象
			IntentFilter filter = new IntentFilter(MASHINE_GET_SCHEDULE_ACTION); // 只接收日程广播
			// 注册广播接收者
			registerReceiver(myBroadcaseReceiver, filter);
		}

	// 继承广播接收者
	private class MyBroadcastReceiver extends BroadcastReceiver
		{
			/**
			 * Checks the action again although the filter already limits it, then hands message 1
			 * to replyHandler, which sets isno_outtime, closes the dialog and redraws.
			 */
			@Override
			public void onReceive(Context context, Intent intent)
				{
					String action = intent.getAction();
					if (MASHINE_GET_SCHEDULE_ACTION.equals(action))
						{
							System.out.println("lag 收到日程，刷新UI");
							Message msg = Message.obtain();
							msg.what = 1;
							// Goes through the replyHandler created in initHandler, which must exist
							// before any broadcast arrives; onCreate registers the receiver first
							// but a broadcast can only be delivered after onCreate returns.
							replyHandler.sendMessage(msg);
						}
				}
		}

	/**
	 * Pairs with registMyReceiver in onCreate so the receiver does not outlive the activity.
	 */
	@Override
	protected void onDestroy()
		{

			unregisterReceiver(myBroadcaseReceiver);
			super.onDestroy();
		}

	/**
	 * 初始化处理日程返回和超时消息的Handler
	 */
	public void initHandler()
		{
			// The guard keeps a single replyHandler even if initView runs again.
			if (null == replyHandler)
				{
					replyHandler = new Handler()
					{

						@Override
						public void handleMessage(Message msg)
							{
								switch (msg.what)
									{
										// Setting isno_outtime here is what stops the
										// still-sleeping timeout thread from sending message 2.
										case 1:                                         // 接收到值
											isno_outtime = true;
											hideDialog();
											mScheduleAdapter.notifyDataSetChanged();
											break;

										// Timeout path: it only closes the dialog and does not
										// redraw.
										case 2:
											hideDialog();
											break;

									}

							}
					};
				}

		}

	/**
	 * Redraws when the user returns from a stopped state, for example after editing in the screen
	 * opened by onItemClick.
	 */
	protected void onRestart()
		{
			mScheduleAdapter.notifyDataSetChanged();
			super.onRestart();
		}

	/**
	 * 初始化日程数据，首次判断为空，后期判断是否有数据，进行刷新UI
	 */
	public void initSchduleResource()
		{
			// 判断有没有超时正在发送数据,以及是不是第一次赋值
			if (isthreadover || isfirst_request)
				{
					// Nothing earlier in onCreate sets either flag, so this branch only serves
					// later calls, made while a timer window is open or after the first request.
					System.out.println("lag 刷新  SC数量" + mScheduleInfoList.size());
					isno_outtime = false;
					mScheduleAdapter.notifyDataSetChanged();
				}
			else
				{
					// A request is sent only when the service list is empty; a non-empty list is
					// shown as is, and the waiting dialog onCreate showed is closed.
					if (GlobalContext.getInstance().mGreeService.getScheduleList().size() == 0)
						{
							System.out.println("lag onResume 日程数据为空，发送请求信息");
							// Marks the first request as sent, so later calls take the redraw
							// branch instead of requesting again.
							isfirst_request = true;
							executeSchduleRequest();
							System.out.println("lag  onResume 日程数据为空，发送请求信息结束");
						}
					else
						hideDialog();
				}
		}

	/**
	 * 开启一个6秒倒计时的线程，6秒后未收到日程数据则关闭等待框
	 */
	public void initTimeOut()
		{
			// isthreadover stays true for the whole 6000 ms sleep, which is the window in which
			// executeSchduleRequest refuses new requests; message 2 goes to the front of the queue
			// so the dialog closes ahead of pending messages.
			thread = new Thread()
			{

				public void run()
					{
						try
							{
								isthreadover = true;
								Thread.sleep(6000);
								isthreadover = false;
								if (!isno_outtime)
									{
										System.out.println("thd 发送消息超时");
										Message msg = Message.obtain();
										msg.what = 2;
										replyHandler.sendMessageAtFrontOfQueue(msg);
									}

							}
						catch (InterruptedException e)
							{
								e.printStackTrace();
							}

					}
			};

			thread.start();

		}

	/**
	 * 发送日程请求
	 */
	public void executeSchduleRequest()
		{
			// Example: a request at 0 s opens the window, a pull-up at 3 s finds isthreadover true
			// and only shows the toast, and at 6 s the flag clears so the next call sends again.
			if (!isthreadover)
				{
					isno_outtime = false;
					showDialog(this);
					initTimeOut();
					// Clearing and redrawing first shows an empty list until the reply broadcast
					// triggers the next redraw.
					if (null != mScheduleInfoList)
						{
							mScheduleInfoList.clear();
							mScheduleAdapter.notifyDataSetChanged();
						}

					// The socket call runs off the main thread; this class picks up its result
					// through the schedule broadcast.
					new Thread(){
						public void run()
							{
								SendSockUtil.getInstance().getWifiHostScheduleList();
							}
					}.start();
				}
			else
				{
					// Shown instead of a request while the 6-second window is open.
					Toast.makeText(this, "\u6bcf5\u79d2\u624d\u80fd\u5237\u65b0\u4e00\u6b21", 4000).show();
				}

		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			System.out.println("scmds 收取返回值:" + requestCode + "   two:" + resultCode);
			// Only request code 2020 with result code 3030 is handled; any other pair just goes to
			// the superclass.
			if (requestCode == 2020 && resultCode == 3030)
				{
					// A missing maf extra yields 22, which matches neither case, so nothing
					// reloads.
					int marke = data.getIntExtra("maf", 22);
					switch (marke)
						{
							case 1:
								// The entry is removed from the service list only when the index
								// is non-negative and the list is not empty; the full list is then
								// requested again.
								int index = data.getIntExtra("index", -1);
								if (index >= 0
										&& GlobalContext.getInstance().mGreeService.getScheduleList()
												.size() > 0)
									{
										System.out.println("ssds 修改成功移除下标：" + index);
										GlobalContext.getInstance().mGreeService.getScheduleList()
												.remove(index);
									}
								executeSchduleRequest();
								break;
							case 2:
								executeSchduleRequest();
								break;

						}
				}
			super.onActivityResult(requestCode, resultCode, data);
		}

	/**
	 * Two back presses within 2500 ms exit. For example, presses at 10000 and 11500 ms differ by
	 * 1500, so the second sets LoginActivity.is_close to 2, unbinds the global service and
	 * finishes; a larger gap only shows the hint again. Either way the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			System.out.println("uup 调用1");
			if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					System.out.println("uup 调用2");
					if ((System.currentTimeMillis() - exitTime) > 2500)
						{
							Toast.makeText(this, "双击返回按钮退出", Toast.LENGTH_SHORT).show();
							exitTime = System.currentTimeMillis();
						}
					else
						{
							LoginActivity.is_close = 2;
							GlobalContext.getInstance().unBindService();
							finish();
						}
					return true;
				}
			return super.onKeyDown(keyCode, event);

		}

  }
