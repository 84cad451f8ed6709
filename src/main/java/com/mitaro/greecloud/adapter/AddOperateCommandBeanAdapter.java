/*
 * Binds a list of operate commands to rows that each show two galleries: command names parsed from
 * cmdList, and the rooms whose cached MAC appears in the "-" separated objList. Tapping the top
 * half of a row opens the command editor, and tapping the bottom half opens the control-object
 * picker. Both are started for a result, after the row is recorded in cmdindex or objindex. A left
 * swipe reveals a delete button. A row with no wifimac_iday entries is removed at once and its id
 * queued in AddSecneActivity.del_list. Otherwise a delete request goes to each matching WiFi host
 * socket, and the row is removed only when the installed handler gets a what==0 reply. A type of 0
 * blocks command edits and deletes.
 */
package com.mitaro.greecloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.ContorObjAllBean;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.been.WifiMacAndId;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.ui.AddScheduleActivity;
import com.mitaro.greecloud.ui.AddSecneActivity;
import com.mitaro.greecloud.ui.ControlObject;
import com.mitaro.greecloud.ui.EidtCmdActivity;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.DealDataRunnable;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.SendSockUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddOperateCommandBeanAdapter extends BaseAdapter {
	private List<OperateList> operlist; // 中间视图显示的数据内容
	private Context context; // 上下文， 用于加载Layout文件时使用
	private ArrayList<ContorObjAllBean> grouplist = null;
	private Handler delhandler = null;
	private HashMap<String, String> map = null;
	private int currentPosition = -1;

	/**
	 * Position in the service's schedule list that receives the shortened operlist after a
	 * socket-confirmed delete.
	 */
	public int scheduleIndex;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文，用于控制，操作
	 * @param secnelist
	 *            操作命令list
	 * @param secnebean
	 *            情景信息
	 * @param lsvs
	 *            listview
	 * @param types
	 *            类型，为0时命令不能修改和删除
	 * @param index_bef
	 *            日程list中的下标
	 */
	public AddOperateCommandBeanAdapter(Context context,
			List<OperateList> secnelist, SecneInfoBeen secnebean,
			ListView lsvs, int types, int index_bef) {

		this.context = context;
		operlist = secnelist;
		this.secnebean = secnebean;
		listview = lsvs;
		type = types;
		handler = new UpdateCommandHandler();
		scheduleIndex = index_bef;

	}

	public int getCount() {
		return operlist.size();
	}

	// 表示数组中根据position索引值获取到索引对应页面的内容。
	public Object getItem(int position) {
		return operlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * index and delindex together filter delete replies: index is set to -100 before sending, so
	 * it differs from any real row, and it is set equal to delindex on the first success, so later
	 * replies for the same delete are ignored.
	 */
	private int index = -2;
	private int delindex = 0;
	/**
	 * Zero marks default scene commands: editing the command and deleting are refused, but control
	 * objects can still be edited.
	 */
	public int type;
	public int cmdindex;
	public int objindex;

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and cached in a ViewHolder tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.a_mingling_body, null);
			holder.operatecmd_gal = (Gallery) convertView
					.findViewById(R.id.ml_gallerytop);
			holder.operateobject_gal = (Gallery) convertView
					.findViewById(R.id.ml_gallerydown);
			holder.add_ctr_buttonitem = (LinearLayout) convertView
					.findViewById(R.id.add_ctr_buttonitem);
			holder.add_ctr_topitem = (LinearLayout) convertView
					.findViewById(R.id.add_ctr_topitem);
			holder.add_ctr_ittoptx = (TextView) convertView
					.findViewById(R.id.add_ctr_ittoptx);
			holder.add_ctr_itbuttontx = (TextView) convertView
					.findViewById(R.id.add_ctr_itbuttontx);

			holder.cmd_main = (LinearLayout) convertView
					.findViewById(R.id.main_movelayt);
			holder.del_bt = (Button) convertView.findViewById(R.id.cmd_del_bt);
			holder.down_changelyt = (LinearLayout) convertView
					.findViewById(R.id.downchangelyt);
			holder.top_rightlyt = (RelativeLayout) convertView
					.findViewById(R.id.top_rightlyt);
			holder.button_rightlyt = (LinearLayout) convertView
					.findViewById(R.id.button_rightlyt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String cmdstr = operlist.get(position).cmdList;
		// Clearing the gallery adapter on the empty branch keeps a recycled row from showing the
		// previous row's commands.
		if (cmdstr != null && !cmdstr.equals("")) {
			holder.add_ctr_ittoptx.setText("命令" + (position + 1));
			List<String> cmdlist = LfqTool.jiexiCmdToArrayString(cmdstr,
					context);
			System.out.println("uughuu " + cmdstr);
			holder.operatecmd_gal.setAdapter(new CmGalleryStringAdapter(
					cmdlist, context));
		} else {
			holder.add_ctr_ittoptx.setText("设置操作命令");
			holder.operatecmd_gal.setAdapter(null);
		}

		// An empty but non-null objList still takes this branch; splitting it gives one empty
		// token, which matches no room with a non-empty MAC and leaves the gallery empty.
		if (operlist.get(position).objList != null) {
			holder.operateobject_gal.setVisibility(android.view.View.VISIBLE);
			holder.add_ctr_itbuttontx.setText("控制对象");
			holder.down_changelyt
					.setBackgroundResource(R.drawable.wifi_lsv_cen_botton_long);
			System.out.println("ooooooooopppp:" + operlist.get(position).objList);

			String[] macstr = operlist.get(position).objList.split("-"); // MAC地址数组
			List<Item> roomlist = LfqTool.getRoomCacheListForWiFiHost();
			List<Item> addroomls = new ArrayList<Item>();
			// The result follows the order of the MACs in objList and compares them
			// case-insensitively, so "AB-cd" picks the rooms cached as "ab" and then "CD". A MAC
			// cached twice adds that room twice.
			for (int i = 0; i < macstr.length; i++) {
				for (int g = 0; g < roomlist.size(); g++) {
					if (roomlist.get(g).getRoomeCache().strMac
							.equalsIgnoreCase(macstr[i])) {
						addroomls.add(roomlist.get(g));
					}
				}
			}

			System.out.println("objs 适配器集合数量" + addroomls.size());

			holder.operateobject_gal.setAdapter(new HouseCommandAdap(context,
					addroomls));
		} else {
			// INVISIBLE rather than GONE keeps the row height the same as rows that have objects.
			holder.operateobject_gal.setVisibility(android.view.View.INVISIBLE);
			holder.add_ctr_itbuttontx.setText("设置控制对象");
			holder.down_changelyt
					.setBackgroundResource(R.drawable.wifi_lsv_cen_botton);
		}

		// Listeners are created again on every bind, because a recycled convertView must capture
		// the current position and views.
		holder.add_ctr_buttonitem.setOnTouchListener(new MyLinearLyoutTouchLs(
				position, convertView, holder.add_ctr_buttonitem,
				holder.cmd_main, holder.del_bt, holder.add_ctr_topitem,
				holder.top_rightlyt, holder.button_rightlyt));
		holder.add_ctr_topitem.setOnTouchListener(new MyLinearLyoutTouchLs(
				position, convertView, holder.add_ctr_buttonitem,
				holder.cmd_main, holder.del_bt, holder.add_ctr_topitem,
				holder.top_rightlyt, holder.button_rightlyt));

		holder.add_ctr_topitem.setOnClickListener(new MyAdapOnclickLs(position));
		holder.add_ctr_buttonitem
				.setOnClickListener(new MyAdapOnclickLs(position));
		holder.top_rightlyt.setOnClickListener(new MyAdapOnclickLs(position));
		holder.button_rightlyt
				.setOnClickListener(new MyAdapOnclickLs(position));

		return convertView;
	}

	class MyAdapOnclickLs implements View.OnClickListener {
		private int index;

		public MyAdapOnclickLs(int indexs) {
			index = indexs;

		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_ctr_topitem:
				// Only the top half and its right area check type; the object areas open the
				// picker whatever the type.
				if (type != 0) {
					editCommand(index);
				}
				break;
			case R.id.top_rightlyt:
				if (type != 0) {
					editCommand(index);
				}
				break;

			case R.id.add_ctr_buttonitem:
				editControlObjects(index);
				break;
			case R.id.button_rightlyt:
				editControlObjects(index);
				break;
			}
		}
	}

	/**
	 * The row index is stored before launching, so the hosting activity can apply the edited
	 * command to the right row when request code 2 returns.
	 */
	public void editCommand(int index) {
		cmdindex = index;
		Intent intent = new Intent();
		intent.setClass(context, EidtCmdActivity.class);
		intent.putExtra("rooctrmarke", 1);
		((Activity) context).startActivityForResult(intent, 2);
	}

	public void editControlObjects(int index) {
		objindex = index;
		String macstrmain = operlist.get(index).objList;
		// The picker receives the current MACs as a lowercase map of key to itself, so "AB-cd"
		// becomes {ab=ab, cd=cd}. A null or empty objList sends a null map.
		if (macstrmain != null && !macstrmain.equals("")) {
			String[] mapvals = operlist.get(index).objList.split("-");
			grouplist = LfqTool.getSocketResource();
			map = new HashMap<String, String>();
			for (int i = 0; i < mapvals.length; i++) {
				String macstr = mapvals[i];
				map.put(macstr.toLowerCase(), macstr.toLowerCase());

			}
		} else {

			map = null;

		}
		Intent intt = new Intent();
		Bundle bund = new Bundle();
		// The 16-object limit is passed only when the adapter is hosted by AddScheduleActivity.
		if (context instanceof AddScheduleActivity) {
			bund.putInt("max", 16);
		}
		bund.putSerializable("map", map);

		intt.putExtras(bund);
		intt.setClass(context, ControlObject.class);
		((Activity) context).startActivityForResult(intt, 1001011);

	}

	class MyStringAdap extends ArrayAdapter<String> {

		public MyStringAdap(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}

	}

	class MyLinearLyoutTouchLs implements View.OnTouchListener {
		float startX, startY, endX, endY;
		LinearLayout clickLayout, slidingLayout;
		View rowView;
		int position;
		LinearLayout secondClickLayout;
		RelativeLayout top_rightlyt;
		LinearLayout button_rightlyt;

		Button delbt;

		public MyLinearLyoutTouchLs(int posi, View contentview,
				LinearLayout clicklayouts, LinearLayout huadong,
				Button del_button, LinearLayout clicklyttwo,
				RelativeLayout top_rightlyt, LinearLayout button_rightlyt) {
			position = posi;
			rowView = contentview;
			clickLayout = clicklayouts;
			slidingLayout = huadong;
			delbt = del_button;
			secondClickLayout = clicklyttwo;
			this.top_rightlyt = top_rightlyt;
			this.button_rightlyt = button_rightlyt;

		}

		/**
		 * Returning false lets the click listeners and the view's own handling still see the
		 * events.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				endX = event.getX();
				endY = event.getY();
				// A leftward drag of more than 3 px while the delete button is hidden opens it.
				// The click listeners are removed first, so the swipe is not also taken as an edit
				// tap.
				if (Math.abs(endX - startX) > 3 && endX - startX < 0
						&& delbt.getVisibility() == android.view.View.INVISIBLE) {
					clickLayout.setOnClickListener(null);
					secondClickLayout.setOnClickListener(null);
					top_rightlyt.setClickable(false);
					button_rightlyt.setClickable(false);
					delbt.setVisibility(android.view.View.VISIBLE);
					delbt.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							if (type == 0) {
								Toast.makeText(context, "默认情景命令不能删除", 4000)
										.show();
								startSlideAnimation(slidingLayout, 0, 0);
								delbt.setVisibility(android.view.View.INVISIBLE);
								restoreClickListenersLater();
								top_rightlyt.setClickable(true);
								button_rightlyt.setClickable(true);
							} else {
								// At least one command must remain, so the last row can never be
								// deleted.
								if (operlist.size() <= 1) {
									Toast.makeText(context, "控制命令不能为空",
											4000).show();
								} else {

									// With no WiFi schedule entries there is nothing to cancel on
									// a device, so the row is dropped locally and its id queued
									// for deletion.
									if (operlist.get(position).wifimac_iday
											.size() < 1) {
										AddSecneActivity.del_list
												.add(operlist.get(position).id);
										operlist.remove(position);
										notifyDataSetChanged();
										LfqTool.setIngListViewHeight(listview);
										startSlideAnimation(slidingLayout, 0, 0);
										delbt.setVisibility(android.view.View.INVISIBLE);
									} else {
										// The target row, the -100 sentinel and the reply handler
										// are all set before any request is sent, so even an
										// immediate reply is matched to this row.
										delindex = position;
										index = -100;
										initHandler();

										byte[] hostmac = GlobalContext
												.getInstance().getMac();
										WifiHostScoket sendsock = null;
										List<WifiHostScoket> wifiarray = GlobalContext
												.getInstance().mGreeService
												.getWifiSocket();
										List<WifiMacAndId> wifilist = operlist
												.get(position).wifimac_iday;
										for (WifiMacAndId wid : wifilist) {

											int id = wid.wifi_id;
											String wifi_mac = wid.wifi_mac;

											System.out.println("dddf 删除进入");

											// The last socket whose MAC matches wins; an entry
											// with no match sends nothing.
											sendsock = null;
											for (WifiHostScoket wifisocketcma : wifiarray) {

												byte[] arraywimac = wifisocketcma.mWifiInfo.mac;
												// Sockets that have no MAC yet are skipped and
												// cannot receive the request.
												if (arraywimac == null) {
													System.out
															.println("scmds 删除的 WIFI MAC"
																	+ wifi_mac
																	+ "ID" + id);

													continue;
												}

												String arraywimacstr = DataSwitcher
														.bytesToString(arraywimac);

												if (arraywimacstr
														.equalsIgnoreCase(wifi_mac)) {

													sendsock = wifisocketcma;

												}
											}

											if (sendsock != null
													&& wifi_mac != null) {
												SendSockUtil
														.getInstance()
														.sendDelSchdule(
																wifi_mac,
																hostmac, id,
																sendsock);
											}

										}

									}
								}

							}

						}

						public void initHandler() {
							delhandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// Removal uses delindex, the position recorded when the delete
									// was sent, not the position this row is now bound to.
									if (index != delindex) {
										if (msg.what == 0) {
											Toast.makeText(context, "删除成功", 4000)
													.show();

											index = delindex;
											System.out.println("scmds 收到消息0--删除第"
													+ delindex + "个集合下标");
											operlist.remove(delindex);

											startSlideAnimation(slidingLayout, 0, 0);
											notifyDataSetChanged();
											delbt.setVisibility(android.view.View.INVISIBLE);
											LfqTool.setIngListViewHeight(listview);

											// Writes the shortened list back to the schedule at
											// scheduleIndex, which must be a valid index in the
											// service's schedule list.
											ScheduleInfo schd = GlobalContext
													.getInstance().mGreeService
													.getScheduleList().get(
															scheduleIndex);

											schd.operlist = operlist;

										} else {

											Toast.makeText(context, "删除失败", 4000)
													.show();

										}

									}
								}

							};
							// The handler is made for this row and published statically at each
							// delete, so socket processing replies to the row being deleted.
							DealDataRunnable.handler = delhandler;

						}
					});
					// The row slides left by a tenth of its own width to uncover the delete
					// button.
					startSlideAnimation(slidingLayout, 0, -0.1f);

				} else if (Math.abs(endX - startX) > 5 && endX - startX > 0
						&& delbt.getVisibility() == android.view.View.VISIBLE) {
					clickLayout.setOnClickListener(null);
					restoreClickListenersLater();
					startSlideAnimation(slidingLayout, 0, 0);
					delbt.setVisibility(android.view.View.INVISIBLE);
					top_rightlyt.setClickable(true);
					button_rightlyt.setClickable(true);

				}

				break;

			}

			return false;
		}

		/**
		 * Only slidingLayout is animated; the linn argument is ignored. FillAfter keeps the shifted
		 * position after the 100 ms animation.
		 */
		public void startSlideAnimation(LinearLayout linn, final float start_pos,
				final float back_pos) {
			TranslateAnimation showAnimation = null;
			// Offsets are fractions of the row's own width on x only: (0, -0.1f) shifts left by
			// 10%, and (0, 0) returns the row to its resting place.
			showAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, start_pos,
					Animation.RELATIVE_TO_SELF, back_pos,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			showAnimation.setDuration(100);
			// 设置为true,动画转化结束后被应用
			showAnimation.setFillAfter(true);
			showAnimation.setFillBefore(false);
			slidingLayout.startAnimation(showAnimation);

		}

		/**
		 * Listeners return only after 300 ms on a separate thread, so the touch that closed the
		 * delete button does not also fire an edit.
		 */
		public void restoreClickListenersLater() {
			new Thread() {
				public void run() {
					try {
						sleep(300);
						clickLayout.setOnClickListener(new MyAdapOnclickLs(position));
						secondClickLayout.setOnClickListener(new MyAdapOnclickLs(
								position));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}.start();

		}

	}

	// 处理更新命令
	class UpdateCommandHandler extends Handler {
		/**
		 * Keys missing from the Bundle read as 0 and fall to the default branch.
		 */
		public void handleMessage(Message msg) {
			Bundle bund = msg.getData();
			int delmarke = bund.getInt("delmarke");
			int iis = bund.getInt("iis");

			switch (delmarke) {

			case 1:
				Toast.makeText(context, "WEB修改情景成功！", 4000).show();
				try {
					// Deleting by server scene id and session before adding replaces the stored
					// scene. If either step throws, a failure toast shows, but the list is still
					// refreshed.
					DatabaseManager.getInstance().deleteSceneInfo(
							secnebean.service_secneid, LfqTool.session_id);
					DatabaseManager.getInstance().addSceneInfo(secnebean);
					Toast.makeText(context, " SQL 修改情景成功！", 4000).show();
					LfqTool.setIngListViewHeight(listview);
				} catch (Exception e) {

					e.printStackTrace();
					Toast.makeText(context, " SQL 修改情景失败！", 4000).show();

				}
				notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(context, "删除情景失败！", 4000).show();
				break;
			default:
				break;

			}

		}

	};

	/**
	 * Holds the row's views, found once at inflation, so getView can rebind without searching
	 * again.
	 */
	class ViewHolder {
		LinearLayout add_ctr_buttonitem;
		TextView add_ctr_itbuttontx;
		TextView add_ctr_ittoptx;
		Button del_bt;
		RelativeLayout top_rightlyt;
		LinearLayout button_rightlyt;
		LinearLayout cmd_main;
		LinearLayout add_ctr_topitem;
		Gallery operatecmd_gal;
		Gallery operateobject_gal;
		LinearLayout down_changelyt;
	}

	private ListView listview;
	private UpdateCommandHandler handler;

	private SecneInfoBeen secnebean;
}
