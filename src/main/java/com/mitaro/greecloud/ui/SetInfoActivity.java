/*
 * Builds the settings screen: every option row and the logout button use this activity as click
 * listener, and onClick maps the clicked id to the screen to open, starting it only when an Intent
 * was chosen. An UpdateManager is created with mHandler and asked for update data once the view is
 * built. Any message to mHandler re-checks checkIsUpdate and may show the update marker. Logging
 * out disables auto login and ends the process, while a double back press only unbinds the service
 * and finishes.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.UpdateManager;

/**
 * 设置主界面
 * 
 */
public class SetInfoActivity extends BaseActivity
	{

		private TextView				tv_current_username;
		private Button					exit_logbt;
		private RelativeLayout			updata_password, updata_software, user_feed,
				find_inner_position, say_how_do, say_how_cfg_server, network_check,
				updata_user_name, add_controler;
		private ImageView				iv_update_flag;
		private UpdateManager			mUpdateManager;
		/**
		 * Starts at 0, so the first back press always shows the hint.
		 */
		private long					exitTime;


		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				initView();
			}

		public void initView()
			{
				v = getLayoutInflater().inflate(R.layout.set_layout, null);
				setContentView(v);
				GlobalContext.getInstance().initTile(v, null, null, null, null, getString(R.string.category_set));

				updata_password = (RelativeLayout)findViewById(R.id.updata_password);
				updata_password.setOnClickListener(this);

				updata_user_name = (RelativeLayout)findViewById(R.id.updata_user_name);
				updata_user_name.setOnClickListener(this);

				add_controler = (RelativeLayout)findViewById(R.id.add_controler);
				add_controler.setOnClickListener(this);

				updata_software = (RelativeLayout)findViewById(R.id.updata_software);
				updata_software.setOnClickListener(this);

				user_feed = (RelativeLayout)findViewById(R.id.user_feed);
				user_feed.setOnClickListener(this);

				find_inner_position = (RelativeLayout)findViewById(R.id.find_inner_position);
				find_inner_position.setOnClickListener(this);

				say_how_do = (RelativeLayout)findViewById(R.id.say_how_do);
				say_how_do.setOnClickListener(this);

				say_how_cfg_server = (RelativeLayout)findViewById(R.id.say_how_cfg_server);
				say_how_cfg_server.setOnClickListener(this);

				network_check = (RelativeLayout)findViewById(R.id.network_check);
				network_check.setOnClickListener(this);
				
				iv_update_flag = (ImageView) findViewById(R.id.iv_show_update);
				exit_logbt = (Button)findViewById(R.id.exit_logbt);
				exit_logbt.setOnClickListener(this);

				tv_current_username = (TextView)findViewById(R.id.tv_current_username);
				tv_current_username.setText(LfqTool.username);
				// mHandler is assigned by its field initializer before onCreate runs, so a
				// non-null Handler is passed here.
				mUpdateManager = new UpdateManager(this, mHandler);
				initUpdateFlag();
			}

		/**
		 * Treats every message alike, ignoring what; this code only ever makes the marker visible,
		 * never hides it.
		 */
		private Handler	mHandler	= new Handler()
									{

										@Override
										public void handleMessage(Message msg)
											{
												// 检查是否需要更新
												if (mUpdateManager.checkIsUpdate())
													{
														System.out.println("MESSAGE true");
														iv_update_flag.setVisibility(View.VISIBLE);
													}
											}
									};

		/**
		 * Starts the update lookup; the marker itself is only set in mHandler.
		 */
		private void initUpdateFlag()
			{
				mUpdateManager.getUpdateApk();
			}

		public void onClick(View v)
			{
				Intent intent = null;
				switch (v.getId())
					{

						case R.id.updata_password:                   // 修改密码
							intent = new Intent(this, UpdataPswActivity.class);
							break;
						case R.id.updata_user_name:
							intent = new Intent(this, UpdataUserNameActivity.class);
							break;
						case R.id.add_controler:                     // 添加控制器
							intent = new Intent(this, EditUserWifiActivity.class);
							intent.putExtra("set", 1);
							break;
						// commit writes the preference synchronously, so the change is stored
						// before System.exit ends the process; is_close is 1 here versus 2 on the
						// back-key exit.
						case R.id.exit_logbt:
							// 取消自动登录
							sp.edit().putBoolean("sp_auto", false).commit();
							// 退出程序
							LoginActivity.is_close = 1;
							System.exit(0);
							break;
						// Either starts the update flow through UpdateManager or reports that the
						// installed version is current; intent stays null, so nothing else starts.
						case R.id.updata_software:
							System.out.println("updata software");
							if (mUpdateManager.checkIsUpdate())
								{
									mUpdateManager.checkUpdateInfo();
								}
							else
								{
									Toast.makeText(this, "您安装的已经是最新版本", Toast.LENGTH_LONG).show();
								}
							break;
						case R.id.user_feed:
							intent = new Intent(this, UserFeedActivity.class);
							break;
						case R.id.find_inner_position:
							intent = new Intent(this, LeadPageActivity.class);
							intent.putExtra("FLAG", false);
							break;
						case R.id.say_how_cfg_server:                // 如何配置
							intent = new Intent(this, SetDefaultHomeActivity.class);
							// Opens the help page with config true, which disables its
							// configuration button.
							intent.putExtra("config", true);
							break;
						case R.id.network_check:
							intent = new Intent(this, FAQAnswerActivity.class);
							break;
						default:
							break;
					}
				// The logout and update cases act directly and leave intent null.
				if (null != intent)
					{
						startActivity(intent);
					}
			}

		/**
		 * Same double-back rule as the schedule screen: presses more than 2500 ms apart only show
		 * the hint and restart the window, and a closer second press sets is_close to 2, unbinds
		 * the global service and finishes.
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
