/*
 * Shows the captured JPEG, decoded from the path in the "iamge" extra, in a ShotView that receives
 * every touch on this screen. Cancel and back set result 1 with picPath, while OK leaves the work
 * to ShotView.
 */
package com.mitaro.greecloud.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.iconst.Iconst;

public class PickPictureActivity extends Activity implements View.OnClickListener, Iconst {
	private static final String TAG = "PickPictureActivity";

	private ShotView mShotView;
	private Button btn_cancel, btn_ok;

	/**
	 * Public, so code outside this class can store the chosen path; it is sent back with result 1.
	 */
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_main);
		initView();
		// The key "iamge" matches the one CameraActivity writes: the path of the captured JPEG.
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("iamge"));
		// decodeFile returns null when the file is missing or can't be decoded, and that null is
		// passed on to ShotView unchanged.
		mShotView.setBitmap(bitmap);

	}

	private String picPath;

	private void initView() {
		mShotView = (ShotView) findViewById(R.id.shotView);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch the activity gets goes to ShotView, whose return value decides whether the
		// touch is consumed.
		return mShotView.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the result and finishes, back to the CameraActivity that started this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent intent = new Intent(this, CameraActivity.class);
			// picPath is null unless setPicPath was called first.
			intent.putExtra("picPath", picPath);
			setResult(1, intent);
			finish();

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel empties the rectangle and finishes in ShotView, back to the CameraActivity that
		// started this screen.
		case R.id.btn_cancel:
			mShotView.onCancelClick();
			Intent intent = new Intent();
			intent.setClass(this, CameraActivity.class);
			intent.putExtra("picPath", picPath);
			setResult(1, intent);

			break;
		case R.id.btn_ok:
			// No result is set here; ShotView handles the OK action.
			mShotView.onOkClick();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "PickPictureActivity onDestroy!");
		super.onDestroy();
	}
}
