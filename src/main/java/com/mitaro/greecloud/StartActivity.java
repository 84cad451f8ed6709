/*
 * Shows the start screen fading from 30% to full opacity over 2000 ms, then routes the user once
 * the fade ends. A false or absent "one" flag in the inherited sp preferences means first use: the
 * lead page opens with FLAG set to true and the flag is written so later starts go straight to
 * LoginActivity. Each route calls finish, so Back does not return here.
 */
package com.mitaro.greecloud;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mitaro.greecloud.ui.BaseActivity;
import com.mitaro.greecloud.ui.LeadPageActivity;
import com.mitaro.greecloud.ui.LoginActivity;

public class StartActivity extends BaseActivity {
	private SharedPreferences.Editor editer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_start, null);
		setContentView(view);
		// 创建动画
		AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
		fadeIn.setDuration(2000);
		view.startAnimation(fadeIn);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 判断是否是第一次使用
				// 引导页
				// 直接登陆
				if (!isUsedBefore()) {
					// 第一次使用
					startLeadPage();
					// This runs after startLeadPage has already called finish; finish only
					// schedules teardown, so sp can still be written here.
					saveData();
				} else {
					startLogin();
				}
			}
		});

	}

	/**
	 * 直接登录
	 */
	private void startLogin() {
		// 创造一个intent
		Intent intent = new Intent(StartActivity.this, LoginActivity.class);
		// 启动activity界面
		startActivity(intent);
		// 销毁activity界面
		finish();
	}

	/** 通过意图跳转引导页 */
	private void startLeadPage() {
		Intent intent = new Intent(this, LeadPageActivity.class);
		// 传递参数在引导页进行处理
		intent.putExtra("FLAG", true);
		startActivity(intent);
		finish();
	}

	/** 判断用户是否已经使用过应用 */
	private boolean isUsedBefore() {
		// A key that was never written reads as false, so a fresh install counts as first use.
		boolean flag = sp.getBoolean("one", false);
		System.out.println("flag= " + flag);
		return flag;
	}

	/** 保存用户使用应用的数据 */
	private void saveData() {
		editer = sp.edit();
		// 保存状态信息
		editer.putBoolean("one", true);
		editer.commit();
	}

}
