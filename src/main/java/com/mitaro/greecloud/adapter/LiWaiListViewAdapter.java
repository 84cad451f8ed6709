/*
 * Shows a list of exception-day strings in rows that can be swiped left to reveal a delete button.
 * Each getView binds a new LiWaiLyoutTouchLs holding that row's position, its sliding layout and
 * its delete button. A leftward move of more than 5 pixels while the button is hidden shows it,
 * wires its click handler and slides the layout a fifth of its width left; a rightward move while
 * it is shown slides back and hides it. Deleting changes the caller's list directly, resizes the
 * ListView through LfqTool and calls notifyDataSetChanged so rows rebind with fresh positions.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greelcloud.uiutil.LfqTool;

import java.util.List;

public class LiWaiListViewAdapter extends BaseAdapter {
	/**
	 * Created lazily on the first left swipe that reveals a delete button, then shared by every
	 * row.
	 */
	private LiWaiLyoutTouchLs.DelSecneHandler handler;
	private Context context;
	private List<String> timelist;
	private int marke = 0;
	/**
	 * Kept so its height can be recomputed after a row is deleted.
	 */
	private ListView lsv;

	public LiWaiListViewAdapter(List<String> timelist, Context mContext,
			ListView lsv) {
		this.context = mContext;
		this.timelist = timelist;
		this.lsv = lsv;
	}

	@Override
	public int getCount() {
		return timelist.size();
	}

	@Override
	public Object getItem(int position) {
		return timelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		classHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.time_liwai_title, null);
			holder = new classHolder();
			holder.time_tx = (TextView) convertView
					.findViewById(R.id.addsch_liwaitime);
			holder.hdlyt = (LinearLayout) convertView
					.findViewById(R.id.huadonglayt);
			holder.lwdelbt = (Button) convertView.findViewById(R.id.lwdelbt);
			holder.changelyt = (LinearLayout) convertView
					.findViewById(R.id.changelyt);
			convertView.setTag(holder);
		} else {
			holder = (classHolder) convertView.getTag();
		}
		// Only the first row gets the top background; every later row, the last included, uses the
		// centre style.
		if (position == 0) {
			holder.changelyt.setBackgroundResource(R.drawable.wifi_lsv_top);
		} else {
			holder.changelyt.setBackgroundResource(R.drawable.wifi_lsv_cen_centent);
		}
		holder.time_tx.setText(timelist.get(position));
		holder.hdlyt.setOnClickListener(null);
		// A new listener per bind so the captured position matches the row's current position
		// after recycling or deletion.
		holder.hdlyt.setOnTouchListener(new LiWaiLyoutTouchLs(position,
				holder.changelyt, holder.lwdelbt));
		return convertView;
	}

	class classHolder {
		LinearLayout hdlyt;
		TextView time_tx;
		Button lwdelbt;
		LinearLayout changelyt;
	}

	class LiWaiLyoutTouchLs implements View.OnTouchListener {

		int position;
		LinearLayout slidingLayout;
		Button delbt;
		/**
		 * Coordinates are relative to the touched view; start is recorded on ACTION_DOWN and end
		 * is updated on every ACTION_MOVE.
		 */
		float startX, startY, endX, endY;

		public LiWaiLyoutTouchLs(int posi, LinearLayout huadong,
				Button del_button) {

			this.position = posi;
			this.slidingLayout = huadong;
			this.delbt = del_button;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				System.out.println("liwai  ACTION_DOWN");
				break;
			case MotionEvent.ACTION_MOVE:
				System.out.println("liwai  ACTION_MOVE");

				endX = event.getX();
				endY = event.getY();

				// 左滑显示删除按钮，右滑隐藏
				if (Math.abs(endX - startX) > 5 && endX - startX < 0
						&& delbt.getVisibility() == View.INVISIBLE) {
					if (handler == null) {
						handler = new DelSecneHandler();
					}
					delbt.setVisibility(View.VISIBLE);
					delbt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							System.out.println("bbn 集合数量"
									+ timelist.size());
							// The sole entry is replaced with the "未添加例外日" placeholder instead of
							// being removed, so the list never becomes empty.
							if (timelist.size() == 1) {
								timelist.set(0, "未添加例外日");
								
							} else {
								// Uses the position captured when this row was bound;
								// notifyDataSetChanged below rebinds rows so the remaining ones
								// get their shifted positions.
								timelist.remove(position);
							}
							// Slides the layout back to its resting place before the data refresh.
							startSlideAnimation(slidingLayout, 0, 0);
							LfqTool.setIngListViewHeight(lsv);
							System.out.println("bbn 集合数量--hou "
									+ timelist.size());
							notifyDataSetChanged();
							delbt.setVisibility(View.INVISIBLE);
						}
					});

					// With RELATIVE_TO_SELF, -0.2 moves the layout 20 percent of its own width to
					// the left, making room for the delete button.
					startSlideAnimation(slidingLayout, 0, -0.2f);
				} else if (Math.abs(endX - startX) > 5 && endX - startX > 0
						&& delbt.getVisibility() == View.VISIBLE) {
					startSlideAnimation(slidingLayout, 0, 0);
					delbt.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				System.out.println("liwai  ACTION_UP");
				break;
			default:
				break;
			}
			// Returning false leaves the events unconsumed, so the view's own touch handling and
			// the list's scrolling still receive them.
			return false;
		}

		public void startSlideAnimation(LinearLayout linn, float start_pos,
				float back_pos) {
			// Only X moves, from start_pos to back_pos as fractions of the view's own width; Y
			// stays at 0.
			Animation showAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, start_pos,
					TranslateAnimation.RELATIVE_TO_SELF, back_pos,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			// A short 100 ms slide; fill-after keeps the layout at its end offset once the
			// animation finishes.
			showAnimation.setDuration(100);
			showAnimation.setFillAfter(true);// 设置保持动画最后的状态
			showAnimation.setFillBefore(false);
			slidingLayout.startAnimation(showAnimation);
		}

		/**
		 * Reads delmarke from the message bundle; value 2 shows a toast reporting the failed
		 * delete, any other value does nothing.
		 */
		class DelSecneHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				Bundle bund = msg.getData();
				int delmarke = bund.getInt("delmarke");
				bund.getInt("delindex");
				switch (delmarke) {
				case 2:
					Toast.makeText(context, "删除情景失败！", 4000).show();
					break;
				default:
					break;
				}
			}
		}
	}

}
