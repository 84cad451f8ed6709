package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.ImageAdapter;
import com.mitaro.greecloud.application.GlobalContext;

/**
 * 内置房间图片列表，返回选中图片的drawable id（"ID"）。
 */
public class SelectDefaultPicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		v = getLayoutInflater().inflate(R.layout.slect_default_pic, null);
		setContentView(v);
		GlobalContext.getInstance().initTile(v, this, null, null, null, "默认图片");
		GridView gv_show_default = (GridView) findViewById(R.id.gv_show_default);
		gv_show_default.setAdapter(new ImageAdapter(this));
		gv_show_default.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("ID", (Integer) parent.getItemAtPosition(position));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_left) {
			finish();
		}
	}
}
