/*
 * Room list screen that only sets its layout and header: the title shows the room-list text and
 * the right button is hidden. The left button is found but gets no click listener here.
 */
package com.mitaro.greecloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitaro.greecloud.R;

public class RoomListActivity extends BaseActivity {

	private Button btn_left;
	private Button btn_right;
	private TextView txv_center;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.room_list);
		initView();
	}

	@Override
	public void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);

		txv_center = (TextView) findViewById(R.id.title_txt);
		txv_center.setText(R.string.txt_room_list);
	}

}
