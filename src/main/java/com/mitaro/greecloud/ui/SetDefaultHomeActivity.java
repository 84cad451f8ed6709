/*
 * Shows the controller configuration help page. With the config extra false, initTile gets this
 * activity and the "配置" label, and the right button opens ConfigWiFiAndIpActivity; with it true,
 * as the settings screen passes, both are null and the right button does nothing.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;

public class SetDefaultHomeActivity extends BaseActivity
	{

		/**
		 * Read from the config extra, false when absent; it decides both the title setup and
		 * whether the right button navigates.
		 */
		private boolean			configMode	= false;

		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);

				initView();

			}

		public void initView()
			{
				configMode = getIntent().getBooleanExtra("config", false);

				v = getLayoutInflater().inflate(R.layout.set_default_home_layout, null);
				setContentView(v);

				if (!configMode)
					{
						GlobalContext.getInstance().initTile(v, this, null, this, "配置",
								getString(R.string.txt_how_config_cpu));
					}
				else
					{
						GlobalContext.getInstance().initTile(v, this, null, null, null,
								getString(R.string.txt_how_config_cpu));
					}

			}

		@Override
		public void onClick(View v)
			{
				switch (v.getId())
					{
						// 返回
						case R.id.btn_left:
							finish();
							break;
						// 配置
						case R.id.btn_right:
							// Checked again so that a right-button click in config mode does
							// nothing.
							if (!configMode)
								{
									Intent intent = new Intent(this, ConfigWiFiAndIpActivity.class);
									startActivity(intent);
								}
							break;

						default:
							break;
					}
			}

	}
