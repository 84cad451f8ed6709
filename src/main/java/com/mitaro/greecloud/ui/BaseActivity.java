/*
 * Shared base for the app's screens. It forces portrait, hides the title bar and the soft
 * keyboard, and sends the user to LoginActivity when the global room list is null. It keeps one
 * static progress dialog, which finish always dismisses.
 */
package com.mitaro.greecloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.util.SetTimeOutTool;

public class BaseActivity extends Activity implements View.OnClickListener {
	protected View v;
	protected Button btn_left, btn_right;
	protected Animation left_out,
			right_in;
	/**
	 * Preferences file "sp", reopened by every onCreate and shared statically.
	 */
	public static SharedPreferences sp;
	protected TextView tv_title;

	@Override
	protected void onResume() {
		// Each resume forces portrait, then sends any screen other than LoginActivity to login
		// when no room list is loaded; CLEAR_TOP drops the screens above an existing login screen,
		// and this screen finishes.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if ((GlobalContext.getInstance().listRoomItem == null)
				&& !(this instanceof LoginActivity)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			System.gc();
		}
		super.onResume();
	}

	protected void showDialog(Context mContext) {
		// Starts the timeout tool with 7, then shows the shared dialog, creating it with this
		// context only if none exists.
		SetTimeOutTool.getInstance().setTimeOut(7, mContext);
		if (mShowDialog == null) {
			mShowDialog = CustomProgressDialog.createDialog(mContext);
		}
		mShowDialog.show();
	}

	/**
	 * Static because the dialog is shared by all screens; clearing it also reports success to the
	 * timeout tool. A dialog the user cancelled is dropped as well, so that the next screen does not
	 * show one bound to a finished screen.
	 */
	public static void hideDialog() {

		if (mShowDialog != null) {
			mShowDialog.dismiss();
			mShowDialog = null;
			SetTimeOutTool.getInstance().setSuccess();
		}
	}

	protected void prepareAnim() {
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp = getSharedPreferences("sp", 0);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	public void onClick(View v) {

	}

	public static CustomProgressDialog mShowDialog;

	public void initView() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, which also hides the shared dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		hideDialog();
		super.finish();
	}

}
