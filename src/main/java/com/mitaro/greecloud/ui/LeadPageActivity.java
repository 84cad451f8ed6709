package com.mitaro.greecloud.ui;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitaro.greecloud.R;

/**
 * 引导页：FLAG为true时(首次使用)最后一页进入登录，为false时(从设置进入)直接关闭。
 */
public class LeadPageActivity extends BaseActivity {
	private static final int[] PAGES = { R.layout.page_one, R.layout.page_two,
			R.layout.page_three, R.layout.page_four, R.layout.page_five };
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ImageView[] dots = new ImageView[PAGES.length];
	private boolean openLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		openLogin = getIntent().getBooleanExtra("FLAG", false);
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		for (int i = 0; i < PAGES.length; i++) {
			pageViews.add(LayoutInflater.from(this).inflate(PAGES[i], null));
			dots[i] = new ImageView(this);
			viewGroup.addView(dots[i]);
		}
		pageViews.get(PAGES.length - 1).findViewById(R.id.start).setOnClickListener(this);
		ViewPager guidePages = (ViewPager) findViewById(R.id.guidePages);
		guidePages.setAdapter(new GuidePageAdapter());
		guidePages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start) {
			if (openLogin) {
				startActivity(new Intent(this, LoginActivity.class));
			}
			finish();
		}
	}

	private class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
