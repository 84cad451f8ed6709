package com.mitaro.greecloud.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mitaro.greecloud.ui.BaseActivity;

/**
 * 设置超时处理
 */
public class SetTimeOutTool {

	private static Context context;
	private boolean is_start = false;
	private int current_time = 0;// 当前过的时间
	public int set_outtimevalue = 0;// 设置的超时时间
	private static SetTimeOutTool tool = null;

	private Handler handler;

	public static SetTimeOutTool getInstance() {
		if (tool == null) {
			tool = new SetTimeOutTool();
		}
		return tool;
	}

	/**
	 * Restarts the count at zero on every call. Only the first call builds the Handler, so the
	 * toast keeps using the first mContext it captured.
	 */
	public void setTimeOut(int secs,final Context mContext) {
		context = mContext;
		set_outtimevalue = secs;
		is_start = true;
		current_time = 0;
		if (handler == null) {
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					System.out.println("aaa 收到消息");
					if (is_start) {
						current_time++;
						if (current_time >= set_outtimevalue) {
							// 超时
							current_time = 0;
							is_start = false;
							BaseActivity.hideDialog();
							if(BaseActivity.mShowDialog!=null&&BaseActivity.mShowDialog.isShowing()){
								BaseActivity.mShowDialog.dismiss();
							}
							Toast.makeText(mContext, "请求超时", 2000)
									.show();
						} else {
							// Each tick asks for the next one a second later, so a 5-second
							// timeout fires at the fifth tick.
							startOne();
						}
					}

					super.handleMessage(msg);
				}

			};
		}
		startOne();
	}

	public void startOne() {
		// One tick pending at a time: a new wait drops the tick of the previous one.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Stops the countdown; a pending tick still arrives but does nothing while is_start is false.
	 */
	public void setSuccess() {
		is_start = false;
		current_time = 0;
	}

}
