package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.HouseCommandAdap;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.GroupInfo;

/**
 * 查看当前打开的分组及其房间；编辑进入AddGroupActivity，删除返回结果码3由分组页删除该组。
 */
public class CheckGroupInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		v = getLayoutInflater().inflate(R.layout.list_group_info, null);
		setContentView(v);
		GroupInfo group = GlobalContext.getInstance().mGroupInfo;
		String name = group.groupName;
		if (name == null || "".equals(name)) {
			name = group.groupNo + "组";
		}
		GlobalContext.getInstance().initTile(v, this, null, this, "编辑", name);
		((GridView) findViewById(R.id.gridview)).setAdapter(new HouseCommandAdap(this, group.listItem));
		findViewById(R.id.btn_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			Intent intent = new Intent(this, AddGroupActivity.class);
			intent.putExtra("OP", true);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_delete:
			setResult(3);
			finish();
			break;
		}
	}
}
