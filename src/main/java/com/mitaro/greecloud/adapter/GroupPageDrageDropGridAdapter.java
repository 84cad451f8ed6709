/*
 * Supplies a paged drag-and-drop grid with one tile per air-conditioner group and keeps the page
 * model, the tiles and the devices in step. Groups sit in a list of GroupPages, each holding up to
 * colCount*rowCount items, and every tile built for a group is remembered in itemMapView by
 * groupNo so updateAllView can refill it later. A tile is filled from its GroupInfo with name,
 * mode icon, temperature, picture and on/off look, and gets click, long-click and delete handlers.
 * Deleting a group clears its slot on each member room over the Wi-Fi socket, deletes it on the
 * server and in the local database on a worker thread, then reports through mHandler.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.ui.GroupInfoActivity;
import com.mitaro.greecloud.ui.RoomControlCenterActivity;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.util.ImageUtils;
import com.mitaro.greecloud.util.image.AsyncImageLoader;
import com.mitaro.greecloud.widget.PagedDragDropGrid;
import com.mitaro.greecloud.widget.PagedDragDropGridAdapter;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupPageDrageDropGridAdapter implements PagedDragDropGridAdapter {
	private Context context;
	private PagedDragDropGrid gridview;
	List<GroupPages> pages = new ArrayList<GroupPages>();
	/**
	 * Page capacity is colCount*rowCount: 4 by default, or 6 once calcPageItemCount raises
	 * rowCount to 3.
	 */
	private int colCount = 2;
	private int rowCount = 2;
	/**
	 * Compared with GroupInfo.getState() to choose the open or closed look of a tile.
	 */
	private static final byte OPEN = (byte) 0xAA;
	/**
	 * Set when a tile is clicked; deleteCurrentView removes this view and then resets it to null.
	 */
	public View currentView;
	private GroupInfoActivity mGroupInfoActivity;
	/**
	 * Maps groupNo to the last tile view built for that group; a later view for the same groupNo
	 * replaces the earlier one.
	 */
	public HashMap<Integer, View> itemMapView = new HashMap<Integer, View>();
	/**
	 * Only one pending delete is tracked: deleteItem sets it and the reply handler removes it from
	 * the global group list.
	 */
	private GroupInfo delGroupInfo;
	/**
	 * Message 1 carries the server reply text; a blank reply (the delete failed) is reported as a
	 * failure, while the server's text is taken as a successful delete and drops delGroupInfo from
	 * the shared group list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String tMsg = (String) msg.obj;
				if (tMsg == null || "".equals(tMsg.trim())) {
					Toast.makeText(context, "删除失败", 1000).show();
				}else {
					// 从集合中移除
					GlobalContext.getInstance().listGroupItem.remove(delGroupInfo);
					// Reset once used; the next deleteItem sets it again.
					delGroupInfo = null;
					Toast.makeText(context, "删除成功", 1000).show();
				}
				break;
			}
		}
	};

	/**
	 * The context must be a GroupInfoActivity, because it is cast here and its window decides the
	 * row count, so calcPageItemCount has to run after mGroupInfoActivity is set.
	 */
	public GroupPageDrageDropGridAdapter(Context context,
			PagedDragDropGrid gridview) {
		this.context = context;
		this.gridview = gridview;
		mGroupInfoActivity = (GroupInfoActivity) context;
		calcPageItemCount();
	}

	/**
	 * Empties the page model only; the grid, the page indicator and itemMapView are left as they
	 * are.
	 */
	public void deletePages() {
		pages.clear();
	}

	/**
	 * Appends to the last page and opens a new page when there are no pages or the last one is
	 * full. With 4 per page and a last page of 4 items, the group starts page N+1 and the
	 * indicator count becomes N+1. Gaps in earlier pages are not filled here.
	 */
	public void addItemToPage(GroupInfo mGroupInfo) {
		int maxIndex = pages.size();
		System.out.println("maxIndex=" + maxIndex);
		GroupPages mPages = null;
		if (maxIndex >= 1) {
			mPages = getPage(maxIndex - 1);
		}
		if (mPages == null || (mPages.getItems().size() == colCount * rowCount)) {
			GroupPages _mPages = new GroupPages();
			_mPages.addItem(mGroupInfo);
			pages.add(_mPages);
			GroupInfoActivity activity = (GroupInfoActivity) context;
			// A new page changes the page count, so the activity's myview is given the new total
			// and redrawn.
			activity.myview.setCount(pages.size());
			activity.myview.invalidate();
		} else {
			mPages.addItem(mGroupInfo);
		}
		gridview.notifyDataSetChanged();
	}

	/**
	 * Flattens all items in page order and repacks them into full pages, which removes gaps and
	 * empty pages. Example with 4 per page: pages of 3 and 4 items give 7 items, ceil(7/4)=2
	 * pages, holding 4 and then 3.
	 */
	public void resetPages() {
		List<GroupPages> nowPages = new ArrayList<GroupPages>();
		nowPages.addAll(pages);
		if (nowPages == null || nowPages.isEmpty()) {
			return;
		}
		List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
		for (GroupPages groupPages : nowPages) {
			groupInfos.addAll(groupPages.getItems());
		}
		// The ceiling of items/capacity is formatted with pattern "0" and parsed back, so 2.0
		// becomes the int 2.
		Double dPageCount = Math.ceil(Double.valueOf(Double.valueOf(
				groupInfos.size()).doubleValue()
				/ Double.valueOf(colCount * rowCount).doubleValue()));
		DecimalFormat decimalFormat = new DecimalFormat("0");
		int maxPageCount = Integer.valueOf(decimalFormat.format(dPageCount));
		nowPages.clear();
		// Old tile views are dropped; the map fills again only as the grid calls view() after the
		// notify below.
		if (itemMapView != null) {
			itemMapView.clear();
		}

		for (int i = 0; i < maxPageCount; i++) {
			GroupPages _mPages = new GroupPages();
			// j starts at the first slot of page i, and the test below keeps only indices under
			// (i+1)*capacity. For i=1 with capacity 4, j=4..7 are added and j=8 onward are
			// skipped.
			for (int j = i * rowCount * colCount; j < groupInfos.size(); j++) {
				if ((j / (rowCount * colCount)) < (i + 1)) {
					_mPages.addItem(groupInfos.get(j));
				}
			}
			nowPages.add(_mPages);
		}
		pages.clear();
		pages.addAll(nowPages);
		gridview.notifyDataSetChanged();
		final GroupInfoActivity activity = (GroupInfoActivity) context;
		activity.myview.setCount(maxPageCount);
		activity.myview.invalidate();
		// A dialog covers the 4-second wait; after it the dialog closes and updateAllView refills
		// the tiles now held in itemMapView.
		activity.showMyDialog();
	   mHandler.postDelayed(new Runnable() {
		public void run() {
			activity.closeMyDialog();
			updateAllView();
			}
		}, 4000);
	}

	/**
	 * Appends an empty page, gives the activity the new page count through updataMyView, and
	 * returns the page so the caller can fill it.
	 */
	public GroupPages addPages() {
		GroupPages mGroupPages = new GroupPages();
		List<GroupInfo> mGroupInfo = new ArrayList<GroupInfo>();
		mGroupPages.setItems(mGroupInfo);
		pages.add(mGroupPages);
		mGroupInfoActivity.updataMyView(pages.size());
		return mGroupPages;
	}

	/**
	 * First-fit placement: the item goes into the first page below capacity, so with 4 per page
	 * and sizes [4, 2] it joins page 1. If every page is full, a new page is made. The grid is not
	 * notified here.
	 */
	public void addItemToPageEx(GroupInfo mGroupInfo) {
		boolean flag = false;
		for (int i = 0; i < pages.size(); i++) {
			int count = pages.get(i).getItems().size();
			if (count < colCount * rowCount) {
				pages.get(i).getItems().add(mGroupInfo);
				flag = true;
				break;
			}
		}
		if (!flag) {
			addPages().getItems().add(mGroupInfo);
		}
	}

	/**
	 * getHeight() is in pixels; 1000 or more gives 2x3 pages, anything smaller keeps 2x2.
	 */
	private void calcPageItemCount() {
		Display mDisplay = mGroupInfoActivity.getWindowManager()
				.getDefaultDisplay();
		if (mDisplay.getHeight() >= 1000) {
			rowCount = 3;
		}
	}

	public int pageCount() {
		return pages.size();
	}

	/**
	 * A page index past the end yields an empty list, so itemCountInPage reports 0 for it.
	 */
	private List<GroupInfo> itemsInPage(int page) {

		return pages.size() > page ? pages.get(page).getItems()
				: Collections.<GroupInfo> emptyList();
	}

	/**
	 * Inflates a fresh tile on every call with no view reuse; getItem throws if index is not below
	 * the page's size.
	 */
	public View view(int page, int index) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.frame_room_item, null);
		GroupInfo app = getItem(page, index);
		createViewAndFillData(v, app,page,index);
		return (v);
	}
	private GroupInfo getItem(int page, int index) {
		List<GroupInfo> items = itemsInPage(page);
		return items.get(index);
	}

	public void deleteCurrentView() {
		if (currentView!=null) {
			// removeItemView deletes through deleteItem, which reports the server's answer
			gridview.removeItemView(currentView);
			gridview.notifyDataSetChanged();
		}
		// Cleared even when nothing was removed, so a second call does nothing.
		currentView = null;
	}

	/**
	 * Refills every tile still held in itemMapView from the current page model; groups that have
	 * no view yet are skipped by the null check in createViewAndFillData.
	 */
	public void updateAllView() {
		for (int i = 0; i < pages.size(); i++) {
			GroupPages mGroupPages = pages.get(i);
			for (int j = 0; j < mGroupPages.getItems().size(); j++) {
				int no = mGroupPages.getItems().get(j).groupNo;
				View view =  itemMapView.get(no);
					// Page 0 is passed, so the even-page branch attaches the click and long-click
					// handlers again.
					createViewAndFillData(view,mGroupPages.getItems().get(j),0,0);
			}
		}
	}

	/**
	 * Does nothing for a null view. Fill order matters: the on/off check comes last, so a closed
	 * unit hides the state area even after mode or temperature made it visible.
	 */
	private void createViewAndFillData(final View rootView,GroupInfo item,int page,int index){
		if (rootView != null) {
			ImageView btnDelete = (ImageView) rootView
					.findViewById(R.id.btn_delete);
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					gridview.removeItemView(rootView);
					gridview.notifyDataSetChanged();

				}
			});
			final ImageView mImageView = (ImageView) rootView.findViewById(R.id.show_room_back);
			TextView show_room_name = (TextView) rootView.findViewById(R.id.show_room_name);
			// An empty or null name falls back to the group number followed by "组", such as "3组".
			if ((item.groupName) != null&&!"".equals(item.groupName)) {
				show_room_name.setText(item.groupName);
			}else {
				show_room_name.setText(""+item.groupNo+"组");
			}

			// Mode -1 hides the status icon. Modes 1 to 5 each pick an icon; any other value
			// leaves the icon as it was but still shows the state area.
			if (item.getMode() == -1) {
				rootView.findViewById(R.id.show_statu).setVisibility(View.GONE);
			} else {
				switch (item.mode) {
				case 1:
					((ImageView) rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.cooling_bg);
					break;
				case 2:
					((ImageView) rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.dehumi_bg);
					break;
				case 3:
					((ImageView) rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.air_supply_bg);
					break;
				case 4:
					((ImageView) rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.make_hot_bg);
					break;
				case 5:
					((ImageView) rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.auto_bg);
					break;
				}
				rootView.findViewById(R.id.lv_layout_state).setVisibility(
						View.VISIBLE);
			}
			if (item.getTemp() == 0) {
				rootView.findViewById(R.id.show_temperature) .setVisibility(View.GONE);
			} else {
				// A stored 10 is rewritten to 8 on the GroupInfo itself before it is shown, so the
				// change stays in the item.
				if (item.temp == 10) {
					item.temp = 8;
				}
				((TextView) rootView.findViewById(R.id.show_temperature)).setText(item.temp + "℃");
				rootView.findViewById(R.id.lv_layout_state).setVisibility(View.VISIBLE);
			}

				if (item.path != null&&!"".equals(item.path)) {
					// A ':' after the first character sends the path to AsyncImageLoader. A cached
					// bitmap is used at once; otherwise the default background shows until the
					// callback sets the loaded image.
					if (item.path.indexOf(':') > 0) {
						AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
								mGroupInfoActivity, true);
						Bitmap bitmap = asyncImageLoader.loadDrawable(
								item.path, new AsyncImageLoader.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap bitmap,
											String imageUrl) {
										if (bitmap != null) {
											Drawable btnDrawable = ImageUtils
													.bitmapToDrawable(bitmap);
											mImageView
													.setBackgroundDrawable(btnDrawable);
										}
									}
								});
						if (bitmap != null) {
							Drawable btnDrawable = ImageUtils.bitmapToDrawable(bitmap);
							mImageView.setBackgroundDrawable(btnDrawable);
						}else {
							mImageView.setBackgroundResource(R.drawable.gree_room_seven);
						}

					} else {
						// Without ':' the path is read as a local file, shown as a 150x150
						// thumbnail if it exists, or as the default background if it does not.
						System.out.println("item.path="+item.path);
						File file = new File(item.path);
						if (file.exists()) {
							Bitmap bp = ImageUtils.loadImgThumbnail(item.path,
									150, 150);
							Drawable btnDrawable = ImageUtils
									.bitmapToDrawable(bp);
							mImageView.setBackgroundDrawable(btnDrawable);
						} else {
							mImageView
									.setBackgroundResource(R.drawable.gree_room_seven);
						}
					}

				} else {
					mImageView.setBackgroundResource(R.drawable.gree_room_seven);
				}
			if (item.getState() == OPEN) {
				rootView.findViewById(R.id.lv_layout_state).setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.drawable.room_back_rect);
			} else {
				rootView.findViewById(R.id.lv_layout_state).setVisibility(
						View.GONE);
				mImageView
						.setImageResource(R.drawable.tlc_room_close_state);
			}
			// Click and long-click handlers are attached only for even page numbers; view() passes
			// the real page, while updateAllView passes 0.
			if (page % 2 == 0) {
				rootView.setClickable(true);
				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked view's tag is read as its GroupInfo. The entry in the global
						// list with the same groupNo replaces it as the selected group, and the
						// tag object stays selected if none matches.
						GroupInfo item = (GroupInfo) v.getTag();
						GlobalContext.getInstance().mGroupInfo = item;
						currentView = v;
						List<GroupInfo> listGroupItem = GlobalContext.getInstance().listGroupItem;
						for (int i = 0; i < listGroupItem.size(); i++) {
							if(listGroupItem.get(i).groupNo == item.groupNo){
								GlobalContext.getInstance().mGroupInfo = listGroupItem.get(i);
								break;
							}
						}
						Intent intent = new Intent(context,RoomControlCenterActivity.class);
						// The control screen is opened with extra "rooctrmarke" = 2 and request
						// code 2.
						intent.putExtra("rooctrmarke", 2);
						((GroupInfoActivity)context).startActivityForResult(intent,2);
						((GroupInfoActivity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				});
				rootView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The long press shows the tile's delete button, then passes the event to
						// the grid, whose return value decides whether it is consumed.
						ImageView mImageView = (ImageView) v
								.findViewById(R.id.btn_delete);
						mImageView.setVisibility(View.VISIBLE);
						return gridview.onLongClick(v);
					}
				});
			}

			itemMapView.put(item.groupNo, rootView);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the page list.
	 */
	private GroupPages getPage(int pageIndex) {
		return pages.get(pageIndex);
	}

	public int itemCountInPage(int page) {
		return itemsInPage(page).size();
	}

	public int rowCount() {
		return rowCount;
	}

	/**
	 * Has no effect; the grid shape is fixed when the adapter is constructed.
	 */
	public void setRowAndColumn(int row, int col) {

	}

	public int columnCount() {
		return colCount;
	}

	public void printLayout() {

	}

	public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
		getPage(pageIndex).swapItems(itemIndexA, itemIndexB);
	}

	/**
	 * Nothing happens on page 0. The moved item is appended to the end of the left page with no
	 * capacity check, so that page can exceed colCount*rowCount until resetPages repacks.
	 */
	public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
		int leftPageIndex = pageIndex - 1;
		if (leftPageIndex >= 0) {
			GroupPages startpage = getPage(pageIndex);
			GroupPages landingPage = getPage(leftPageIndex);
			GroupInfo group = startpage.removeItem(itemIndex);
			landingPage.addItem(group);
		}
	}

	/**
	 * Nothing happens on the last page; otherwise the item is appended to the right page, again
	 * with no capacity check.
	 */
	public void moveItemToNextPage(int pageIndex, int itemIndex) {
		int rightPageIndex = pageIndex + 1;
		if (rightPageIndex < pageCount()) {
			GroupPages startpage = getPage(pageIndex);
			GroupPages landingPage = getPage(rightPageIndex);
			GroupInfo group = startpage.removeItem(itemIndex);
			landingPage.addItem(group);
		}
	}
	public int deleteDropZoneLocation() {

		return 1;
	}

	/**
	 * The item leaves the page model at once. Room slots are cleared now and the same writes are
	 * sent again after 3 s, on a Handler bound to the calling thread, which therefore needs a
	 * Looper.
	 */
	public void deleteItem(int pageIndex, int itemIndex) {
		final GroupInfo group = getPage(pageIndex).removeItem(itemIndex);
		delGroupInfo = group;
		System.out.println("m.groupName="+group.groupName);
		deleteRoomFromGroup(group);
	   new Handler().postDelayed(new Runnable() {
	         public void run() {
	        	 deleteRoomFromGroup(group);
	         }
	       }, 3000);
		new  Thread(){
			public void run() {
				String msg = WebValueUtil.deleteGroup(group,LfqTool.session_id);
				// Only an exact empty string triggers the single retry; a null reply is not
				// retried, and the handler counts null or blank as a failure.
				if("".equals(msg)){
					msg = WebValueUtil.deleteGroup(group,LfqTool.session_id);
				}
				//删除本地自己
				DatabaseManager.getInstance().deleteGroupInfo(group);
				// The local row is deleted whatever the server answered, and the reply text then
				// goes to mHandler as message 1.
				Message returnMsg = Message.obtain();
				returnMsg.what = 1;
				returnMsg.obj = msg;
				mHandler.sendMessage(returnMsg);
			};
		}.start();
	}
	/**
	 * Each room holds up to five group slots at addresses 6 to 10; the slot that matches this
	 * group is written with 0. A room that matches no slot is left alone.
	 */
	private void deleteRoomFromGroup(GroupInfo group) {
		try {
			// The one data byte written to the matched slot is 0.
			byte[] valid = new byte[1];
			byte offset = 6;
			// 2.下发协议给房间,让模块把这组的值清空；槽位的回报会从group.listItem中移除房间，所以遍历其副本
			List<Item> items = new ArrayList<Item>(group.listItem);			
			for (int i = 0; i < items.size(); i++) {
				// Slots are checked from 6 to 10 and the first match wins, so a room holding the
				// group in two slots has only the lower one cleared per pass.
				RoomCache mRoomCache=items.get(i).getRoomeCache();
				if(mRoomCache.firstGroup_6==group.groupNo){// 如果属于第一组
					offset = 6;
				}else if(mRoomCache.secondGroup_7==group.groupNo){// 如果属于第二组
					offset = 7;
				}else if(mRoomCache.thirdGroup_8==group.groupNo){// 如果属于第三组
					offset = 8;
				}else if(mRoomCache.fourGroup_9==group.groupNo){// 如果属于第四组
					offset = 9;
				}else if(mRoomCache.fiveGroup_10==group.groupNo){// 如果属于第五组
					offset = 10;
				}else{
					continue;
				}
				valid[0] = 0;
				controlMode(valid, (byte) 0x01, offset,mRoomCache);
				}
			} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Looks up the room's socket by its MAC string; a room with no socket gets nothing sent and
	 * adds no delay. The same string, turned back into bytes, is the frame's target address, next
	 * to this device's own MAC.
	 */
	private void controlMode(byte[] valid, byte start, byte offset,
			RoomCache mRoomCache) {
		String strMac = DataSwitcher.bytesToString(mRoomCache.getRoomMac());
		final WifiHostScoket hostSocket = GlobalContext.getInstance()
				.mGreeService.getRoomMapTwo().get(strMac);
		if (hostSocket != null) {
			final byte[] sendByte = InteractiveImp.getInstance().writeContinueAddrData(
					DataSwitcher.hexStringToBytes(strMac), GlobalContext
							.getInstance().getMac(), start, offset, valid);
			// The send runs on its own thread, while the caller sleeps 150 ms so frames to
			// consecutive rooms are spaced out.
			new Thread() {
				public void run() {
					hostSocket.sendData(sendByte);
				};
			}.start();
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}	

	public boolean showRemoveDropZone() {

		return false;
	}

	public int getPageWidth(int page) {

		return 0;
	}

	/**
	 * Returns the GroupInfo at that slot and throws for an index out of range.
	 */
	public Object getItemAt(int page, int itemIndex) {

		return getPage(page).getItems().get(itemIndex);
	}

	public boolean disableZoomAnimationsOnChangePage() {

		return false;
	}
}
