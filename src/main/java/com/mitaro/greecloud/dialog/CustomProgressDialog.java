/*
 * Shows a centered, themed loading dialog whose image background is an AnimationDrawable, started
 * when the window's focus changes. createDialog builds a new dialog and stores it in a static
 * field. The setters, showMyDialog and closeMyDialog all act on that field rather than on the
 * instance they are called on. As a result, only the most recently created dialog is shown or
 * closed, and show and close do nothing before the first createDialog call.
 */
package com.mitaro.greecloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.greecloud.R;

/**
 * Create the progress dialog
 *
 */
public class CustomProgressDialog extends Dialog {

	private Context mContext;

	/**
	 * Replaced on each createDialog call; the earlier dialog is no longer reachable through the
	 * static methods.
	 */
	private static CustomProgressDialog mProgressDialog = null;

	private CustomProgressDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	/**
	 * Create dialog
	 *
	 * @param context
	 * @return
	 */
	public static CustomProgressDialog createDialog(Context context) {
		mProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		mProgressDialog.setContentView(R.layout.custom_progress_dialog);
		mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (mProgressDialog == null) {
			return;
		}

		// The animation starts here rather than in createDialog, because AnimationDrawable needs
		// its view attached to a window, which is true once focus events arrive.
		ImageView imageView = (ImageView) mProgressDialog
				.findViewById(R.id.iv_loadingImg);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * Set title of dialog
	 *
	 * @param strTitle
	 * @return
	 */
	public CustomProgressDialog setTitile(String strTitle) {
		mProgressDialog.setTitle(strTitle);
		return mProgressDialog;
	}

	/**
	 * Set message for dialog
	 *
	 * @param strMessage
	 * @return
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) mProgressDialog
				.findViewById(R.id.tv_loadingmsg);

		// If the layout has no tv_loadingmsg view, the message is silently dropped and the dialog
		// is still returned.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return mProgressDialog;
	}

	/**
	 * Returning true marks every touch as handled, so Dialog's default touch handling, such as
	 * cancelling on a touch outside, does not run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// if touched, do nothing

		return true;
	}

	public static void showMyDialog() {
		// The isShowing check keeps repeated calls from showing an already visible dialog.
		if (mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	public static void closeMyDialog() {
		// The isShowing check keeps repeated calls from dismissing a dialog that is already gone.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

}
