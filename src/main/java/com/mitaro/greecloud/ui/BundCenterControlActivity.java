package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.CenterControlAdapter;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.WifiInfo;
import com.mitaro.greecloud.util.DataSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册前选择局域网内发现的中央控制器，选中后进入注册界面。
 */
public class BundCenterControlActivity extends BaseActivity {
	private List<WifiInfo> list;
	private String mac;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mac = msg.getData().getString("mac");
			} else if (DataSwitcher.bytesToString(list.get(msg.arg2).mac).equals(mac)) {
				mac = null;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		v = getLayoutInflater().inflate(R.layout.bundling_center_control_layout, null);
		setContentView(v);
		GlobalContext.getInstance().initTile(v, this, null, null, null,
				getString(R.string.txt_regist));
		// 发现的列表会在后台线程里增加，这里用一份拷贝
		list = new ArrayList<WifiInfo>(GlobalContext.getInstance().mGreeService.getListWifi());
		ListView lv = (ListView) findViewById(R.id.list_control_server);
		lv.setEmptyView(findViewById(R.id.show_tipe));
		lv.setAdapter(new CenterControlAdapter(this, list, handler));
		findViewById(R.id.next_step).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.next_step:
			if (mac == null) {
				Toast.makeText(this, "请选择中央控制器", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, RigsterUserActivity.class);
			intent.putExtra("mac", mac);
			startActivity(intent);
			finish();
			break;
		}
	}
}
