/*
 * Feeds a paged drag-and-drop grid of rooms. Items are packed into pages of columns times rows
 * slots, the grid asks for counts and views by page and index, and drag callbacks swap items
 * within a page or move them to a neighbouring page. Each bound view is recorded in a map keyed by
 * the room's MAC string, so later status updates can rebind one view or all of them without
 * inflating again. Deleting an item removes it from its page and, when a host socket is registered
 * for that room, sends a delete frame on a background thread. The constructor's context must be a
 * RoomInfoActivity, because it is cast and used for the display size and page-count updates.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.ui.RoomControlCenterActivity;
import com.mitaro.greecloud.ui.RoomInfoActivity;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.util.ImageUtils;
import com.mitaro.greecloud.util.image.AsyncImageLoader;
import com.mitaro.greecloud.widget.PagedDragDropGrid;
import com.mitaro.greecloud.widget.PagedDragDropGridAdapter;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RoomPagedDragDropGridAdapter implements PagedDragDropGridAdapter,INetWorkError{
	/**
	 * Value of open_or_close_16 that marks a room as switched on; any other byte shows the closed
	 * state.
	 */
	private static final byte OPEN = (byte) 0xAA;
	private final Context context;
	/**
	 * Grid size per page is 2 by 2 by default, raised to 3 rows on tall displays or replaced
	 * through setRowAndColumn.
	 */
	private int colCount=2;
	private int rowCount=2;
	List<Page> pages = new ArrayList<Page>();
	private final PagedDragDropGrid gridview;
	/**
	 * Bound item views keyed by room MAC string; binding the same MAC again replaces the earlier
	 * view.
	 */
	private final HashMap<String,View> itemMapView = new HashMap<String, View>();
	
	private final RoomInfoActivity mRoomInfoActivity;
	public RoomPagedDragDropGridAdapter(final Context context,final PagedDragDropGrid gridview) {
		this.context = context;
		// The cast throws ClassCastException if the context is not a RoomInfoActivity.
		mRoomInfoActivity = (RoomInfoActivity) context;
		this.gridview = gridview;
		// Must run after mRoomInfoActivity is set, because it reads the window manager through
		// that field.
		calcPageItemCount();
	}
	public Page addPages() {
		Page page = new Page();
		List<Item> items = new ArrayList<Item>();
		page.setItems(items);
		pages.add(page);
		// Tells the activity the new page total, for example 2 after a second page is added.
		mRoomInfoActivity.updataMyView(pages.size());
		return page;
	}
	/**
	 * Puts the item in the first page with a free slot, scanning from page 0. With 2x2 pages
	 * holding 4 and 3 items, it lands on the second page. When every page is full, or there are
	 * none, a new page is appended.
	 */
	public void addItemToPage(Item item) {
		boolean flag = false;
		for (int i = 0; i < pages.size(); i++) {
			final int count = pages.get(i).getItems().size();
			if (count < colCount*rowCount) {
				pages.get(i).getItems().add(item);
				flag = true;
				break;
			}
		}
		if (!flag) {
			addPages().getItems().add(item);
		}
	}
	private void calcPageItemCount(){
		final Display mDisplay = mRoomInfoActivity.getWindowManager().getDefaultDisplay();
		// Height in pixels from Display.getHeight. At 1000 or more, pages hold 3 rows, which is 6
		// items with 2 columns.
		if(mDisplay.getHeight()>=1000)
			rowCount = 3;
	}
	
	@Override
	public int pageCount() {
		return pages.size();
	}
	private List<Item> itemsInPage(int page) {
		// A page index at or past the page count yields an empty immutable list instead of
		// throwing.
		return pages.size() > page ? pages.get(page).getItems() : Collections
				.emptyList();
	}
	/**
	 * Rebinds every known item view; click listeners are attached again.
	 */
	public void updateAllView() {
		for (int i = 0; i < pages.size(); i++) {
			final Page page = pages.get(i);
			for (int j = 0; j < page.getItems().size(); j++) {
				final byte[] mac = page.getItems().get(j).getRoomeCache().roomMac;
				final String strMac = DataSwitcher.bytesToString(mac);
				// The view is null for an item that was never bound, and setViewData skips null
				// views.
				final View view = itemMapView.get(strMac);
				setViewData(view, page.getItems().get(j).getRoomeCache(), 0, 0);
			}
		}
	}
	public void updateView(String roomMac){
		final View view = itemMapView.get(roomMac);
		if(view !=null){
			// Expects the view's tag to hold an Item; nothing in this adapter sets the tag.
			final Item item = (Item) view.getTag();
			setViewData(view, item.getRoomeCache(), 0, 0);
		}
	}
	/**
	 * Binds one room's state to a tile view; page and index are not read. Listeners are created
	 * again on every call, so a rebind replaces them instead of adding more.
	 */
	private void setViewData(final View rootView,RoomCache item, int page, int index) {
		
		if(rootView !=null){
			((ImageView)rootView.findViewById(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					System.out.println("remove");
					gridview.removeItemView(rootView);//移除
					gridview.notifyDataSetChanged();
				}
			});
			// An empty or null name falls back to a label built from the project number.
			if(!"".equals(item.roomName)&&item.roomName!=null){
				((TextView)rootView.findViewById(R.id.show_room_name)).setText(item.roomName);
			}else{
				((TextView)rootView.findViewById(R.id.show_room_name)).setText("新房间"+item.getProject_number_66());
			}
			byte runMode = item.runMode_17;
			
			// Modes outside 1 to 5 leave the status icon as it was, so a rebind keeps whatever
			// icon was set before.
			switch (runMode) {
			case 1://制冷
				((ImageView)rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.cooling_bg);
				break;
			case 2://抽湿 
				((ImageView)rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.dehumi_bg);
				break;
			case 3:// 送风
				((ImageView)rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.air_supply_bg);	
			break;
			case 4:// 制热
				((ImageView)rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.make_hot_bg);
				break;
			case 5:// 自动
				((ImageView)rootView.findViewById(R.id.show_statu)).setImageResource(R.drawable.auto_bg);
				break;
			}
			// When the room is on, the state row is shown over the open background; otherwise the
			// row is hidden and the closed background is used.
			if(item.open_or_close_16 == OPEN){
				rootView.findViewById(R.id.lv_layout_state).setVisibility(View.VISIBLE);
				((ImageView)rootView.findViewById(R.id.show_room_back)).setImageResource(R.drawable.room_back_rect);
			}else{
				rootView.findViewById(R.id.lv_layout_state).setVisibility(View.GONE);
				((ImageView)rootView.findViewById(R.id.show_room_back)).setImageResource(R.drawable.tlc_room_close_state);
			}
			//设置温度
			int temp = item.getTemp();
			// A reading of exactly 10 is shown as 8℃; any other reading is shown as read.
			if(temp == 10){
				temp -=2;
				((TextView)rootView.findViewById(R.id.show_temperature)).setText(temp+"℃");
			}else{
				((TextView)rootView.findViewById(R.id.show_temperature)).setText(temp+"℃");
			}
			//故障 
			if(item.withinFault_0==0&&(item.data_68 & 0x02)==0&&(item.data_70 & 0x40)==0){
				((ImageView)rootView.findViewById(R.id.btn_delete)).setVisibility(View.GONE);
			}else{
				((ImageView)rootView.findViewById(R.id.btn_delete)).setVisibility(View.VISIBLE);
				((ImageView)rootView.findViewById(R.id.btn_delete)).setBackgroundResource(R.drawable.iv_room_fault);
			}
			
			final ImageView mImageView = (ImageView) rootView.findViewById(R.id.show_room_back);
			// Picture source: with no path, the room's default resource is used when defaultId is
			// positive, else the stock default. A path with ':' after its first character goes
			// through the async loader, and any other path is read as a local thumbnail.
			if("".equals(item.picPath) ||item.picPath == null ){
				if(item.defaultId>0){
					System.out.println("");
					mImageView.setBackgroundResource(item.defaultId);
				}else{
					mImageView.setBackgroundResource(R.drawable.tlc_default_room);
				}
			}else{
				if(item.picPath.indexOf(':')>0){
					Log.w("RoomPagedDragDropGridAdapter_picPath", item.picPath + "");
					final AsyncImageLoader imageLoader = new AsyncImageLoader(mRoomInfoActivity,
							true);
					 
					// A usable bitmap returned here is applied at once; otherwise the stock
					// default is shown until the callback applies a loaded bitmap.
					final Bitmap bitmap = imageLoader.loadDrawable(item.picPath,new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(final Bitmap bitmap, final String imageUrl) {
								if (bitmap != null&&!bitmap.isRecycled()) {
									final Drawable btnDrawable = ImageUtils.bitmapToDrawable(bitmap);
									mImageView.setBackgroundDrawable(btnDrawable);
								}	
							}
					});
					if (bitmap != null&&!bitmap.isRecycled()) {
						final Drawable btnDrawable = ImageUtils.bitmapToDrawable(bitmap);
						mImageView.setBackgroundDrawable(btnDrawable);
					}else{
						mImageView.setBackgroundResource(R.drawable.tlc_default_room);
					}
				}else{
					// Local thumbnails load only once the view has a nonzero laid-out size, so a
					// fresh view from view() gets none until a later rebind.
					if(mImageView.getWidth()>0&&mImageView.getHeight()>0){
						final Bitmap bp = ImageUtils.loadImgThumbnail(item.picPath, 100, 100);
						final Drawable btnDrawable = ImageUtils.bitmapToDrawable(bp);
						mImageView.setBackgroundDrawable(btnDrawable);
					}
				}
				
			}
			
					// Every item, on whatever page, gets the click and long-click handlers.
					rootView.setClickable(true);
					rootView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the item from the clicked view's tag and publishes it through
							// GlobalContext before opening the control screen with request code 2.
							final Item item = (Item) v.getTag();
							GlobalContext.getInstance().item = item;
							final Intent intent = new Intent(context,
									RoomControlCenterActivity.class);
							((RoomInfoActivity) context).startActivityForResult(intent,
									2);
							((RoomInfoActivity) context).overridePendingTransition(
									R.anim.right_in, R.anim.left_out);
						}
					});
					
					final View.OnLongClickListener longInt = new View.OnLongClickListener(){
						@Override
						public boolean onLongClick(View v) {
							final Item item = (Item) v.getTag();
							// When bit 0x02 of data_68 is set, switches the corner button to the
							// delete selector, then passes the event to the grid and returns its
							// result.
							if((item.getRoomeCache().data_68&0x02)!=0){
								((ImageView)rootView.findViewById(R.id.btn_delete)).setBackgroundResource(R.drawable.btn_room_delete_selector);
							}
							return gridview.onLongClick(v);
						}
					};
					rootView.setOnLongClickListener(longInt);
 
			
			final String mac =   item.getStrMac();
			System.out.println("LLLLLLL==size==" +itemMapView.size() );
			// Records the view under the room's MAC so updateView and updateAllView can find it.
			itemMapView.put(mac, rootView);
		}
	}

	@Override
	public View view(int page, int index) {
		// Inflates a fresh tile on every call, with no parent, and binds the item at that slot. A
		// bad page or index throws from List.get.
		final View v = LayoutInflater.from(context).inflate(R.layout.frame_room_item, null);
		final Item item = getItem(page, index);
		setViewData(v,item.getRoomeCache(), page, index);
		return v;
	}
	@SuppressWarnings("deprecation")
	private void setViewBackground(View layout) {
		 final int sdkInt = Build.VERSION.SDK_INT;
	}
	private Item getItem(int page,int index){
		final List<Item> items = itemsInPage(page);
		return items.get(index);
	}
	@Override
	public int rowCount() {
		return rowCount;
	}

	@Override
	public int columnCount() {
		return colCount;
	}

	@Override
	public int getPageWidth(int page) {
		return 0;
	}

	@Override
	public int itemCountInPage(int page) {
		return itemsInPage(page).size();
	}
	@Override
	public Object getItemAt(int page, int index) {
		// Unlike itemCountInPage, an out-of-range page index throws here.
		return getPage(page).getItems().get(index);
	}
	@Override
	public void printLayout() {
		int pageNumber = 0;
		for (Page page : pages) {
			Log.d("Page", Integer.toString(pageNumber++));
			for (Item item : page.getItems()) {
				Log.d("Item", Long.toString(item.getId()));
			}
		}
	}
	private Page getPage(int pageIndex) {
		return pages.get(pageIndex);
	}
	@Override
	public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
		getPage(pageIndex).swapItems(itemIndexA, itemIndexB);
	}
	/**
	 * Nothing happens for an item on the first page.
	 */
	@Override
	public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
		final int leftPageIndex = pageIndex - 1;
		if (leftPageIndex >= 0) {
			final Page startpage = getPage(pageIndex);
			final Page landingPage = getPage(leftPageIndex);
			final Item item = startpage.removeItem(itemIndex);
			landingPage.addItem(item);
		}

	}

	/**
	 * Nothing happens for an item on the last page.
	 */
	@Override
	public void moveItemToNextPage(int pageIndex, int itemIndex) {
		final int rightPageIndex = pageIndex + 1;
		if (rightPageIndex < pageCount()) {
			final Page startpage = getPage(pageIndex);
			final Page landingPage = getPage(rightPageIndex);
			final Item item = startpage.removeItem(itemIndex);
			landingPage.addItem(item);
		}

	}
	@Override
	public int deleteDropZoneLocation() {
		// Drop-zone position code passed to the grid; showRemoveDropZone keeps the remove zone
		// hidden.
		return 2;
	}

	@Override
	public boolean showRemoveDropZone() {
		return false;
	}
	@Override
	public boolean disableZoomAnimationsOnChangePage() {
		return false;
	}
	@Override
	public void deleteItem(int pageIndex, int itemIndex) {
		// Removes the item from the model first, so the removal stands even when no socket is
		// found for the device.
		final Item removed = getPage(pageIndex).removeItem(itemIndex);
		deleteInnerMashine(removed);
	}
	private void deleteInnerMashine(final Item item){
		
		// Looks up the host socket by the room's MAC string; if none is registered, nothing is
		// sent.
		final WifiHostScoket hostSocket = GlobalContext.getInstance().mGreeService.getRoomMapTwo().get(item.getRoomeCache().getStrMac());
		if(hostSocket != null){
			final byte []sendByte = InteractiveImp.getInstance().deleteWifiHostDownInnerMashine(hostSocket.mWifiInfo.mac,
					GlobalContext.getInstance().getMac(),item.getRoomeCache().roomMac);
			System.out.println("sendByte= " +DataSwitcher.bytesToString(sendByte) );
			// The send runs on a new thread, and the calling thread still pauses 150 ms after
			// starting it.
			new Thread(){
				@Override
				public void run() {
					hostSocket.sendData(sendByte);
				}
			}.start();
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Overrides the sizing chosen in calcPageItemCount. This affects how addItemToPage fills
	 * pages.
	 */
	@Override
	public void setRowAndColumn(int row,int col) {
		System.out.println("NNNNetRowAndColumn "+row + "col "+col);
		// Items already on pages are not moved when the size changes.
		colCount = col;
		rowCount = row;
		if(colCount>=col){
			
		}
	}
	
}
