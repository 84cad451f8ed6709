/*
 * Screen for creating or editing a group of rooms. The user names the group, picks its rooms and
 * an optional picture, and saving writes the group number into each room's device over its wifi
 * socket, then stores the group in the local database and uploads the picture. The boolean extra
 * "OP" selects edit mode, where the group to edit is read from GlobalContext.mGroupInfo; otherwise
 * a new group number is chosen as the lowest unused one. Each room keeps its groups in five slots,
 * addressed 6 to 10, and a write sets one slot either to a group number or to 0 to leave a group.
 * A picture comes from the camera or a picker and then goes through a crop, with protraitPath
 * holding the file whose thumbnail is shown and saved.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.GrouplistAdapter;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.dialog.SelectPicPopupWindow;
import com.mitaro.greecloud.loadImage.ImageLoader;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.util.FileUtils;
import com.mitaro.greecloud.util.ImageUtils;
import com.mitaro.greecloud.util.StringUtils;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.listviewutil.RoundCornerImageView;
import com.mitaro.greelcloud.uiutil.CheckTool;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.UdImgTool;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;


public class AddGroupActivity extends BaseActivity implements INetWorkError {
	/**
	 * Width and height passed to ImageUtils.loadImgThumbnail for the picture preview.
	 */
	private static final int CROP = 200;
	/**
	 * Directory on external storage for camera shots and cropped images; the temp-file helpers
	 * create it on demand.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/greel/Portrait/";
	/**
	 * Camera output file, kept so that the camera result (request 1) can be handed to the crop
	 * step.
	 */
	private Uri origUri;
	private Uri cropUri;
	private File protraitFile;
	private Bitmap protraitBitmap;
	/**
	 * Path of the latest camera or crop output file; when set, it becomes the group's picture path
	 * on save, otherwise a default drawable id is stored.
	 */
	private String protraitPath;

	private RoundCornerImageView show_image;

	private RelativeLayout rf_set_image;
	private SelectPicPopupWindow menuWindow;

	private MyBroadcastReceiver myBroadcaseReceiver;

	private ListView show_add_object;

	/**
	 * Group number being written: chosen by getGroupNo when adding, copied from the edited group
	 * in edit mode, and 0 until either runs.
	 */
	private int group = 0;

	/**
	 * Rooms currently chosen for the group; the list view shows them and the room picker's result
	 * replaces them.
	 */
	public ArrayList<Item> addroomalist = new ArrayList<Item>();

	private boolean currentOp = false;

	private Button btn_edit;

	private EditText editText1;

	private Button btn_cmd;

	/**
	 * True in edit mode, read from the "OP" extra in initView.
	 */
	private boolean op = false;

	/**
	 * Group kept across instance state; in edit mode it is the group being edited, and after an
	 * add it is the new group.
	 */
	private GroupInfo mGroupInfo;

	/**
	 * Trimmed text of the name field, read when save is pressed and stored on the group.
	 */
	private String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored group is put back into GlobalContext before initView runs, because edit mode
		// in initView reads the group from there.
		if (savedInstanceState != null) {
			mGroupInfo = ((GroupInfo) savedInstanceState
					.getSerializable("groupInfo"));
			if (mGroupInfo != null) {
				GlobalContext.getInstance().mGroupInfo = mGroupInfo;
			}
		}
		initView();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Passes on the bundle received, with "groupInfo" set to the group onCreate restored.
		savedInstanceState.putSerializable("groupInfo", mGroupInfo);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("groupInfo", mGroupInfo);
		// The group is saved into outState next to the view state the superclass adds.
		super.onSaveInstanceState(outState);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rf_set_image:
			menuWindow.showAtLocation(findViewById(R.id.main_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_right:
			// Save button: adding requires CheckTool to accept the name before any room is
			// written, while editing skips that check.
			groupName = editText1.getText().toString().trim();
			if (!op) {
				if (CheckTool.getInstance().checkGroupAndRoomName("分组",
						groupName, AddGroupActivity.this)) {
					writeGroupNoToRoom();
				}
			} else {
				updataGroupInfo();
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_cmd:
			// Opens the room picker with the current choice; the result comes back in
			// onActivityResult under request 1001011.
			Intent intent = new Intent(this, GroupRoomQueueActivity.class);
			intent.putExtra("ADD", addroomalist);
			startActivityForResult(intent, 1001011);

			break;

		}
	}

	/**
	 * Picks the lowest number from 1 to 254 that is not in the global set of used group numbers,
	 * e.g. used {1, 2, 4} gives 3. If every number is used, group keeps its previous value.
	 */
	private void getGroupNo() {
		TreeSet<Integer> mSet = GlobalContext.getInstance().groupNoSet;

		for (int i = 1; i < 255; i++) {

			if (!mSet.contains(i)) {
				group = i;
				break;
			}
		}
	}

	/**
	 * Gives each chosen room the new group number in its first slot holding 0, checked in order 6
	 * to 10; e.g. slot 6 = 3 and slot 7 = 0 picks slot 7. A room with all five slots taken gets a
	 * toast, named by its room name or else its project number, and is skipped. The group is
	 * stored only if at least one room was written, and an empty choice only shows a toast.
	 */
	private void writeGroupNoToRoom() {
		getGroupNo();
		if (addroomalist.size() > 0) {
			byte[] valid = new byte[1];
			byte slot = 0;
			boolean written = false;
			for (int i = 0; i < addroomalist.size(); i++) {
				Item item = addroomalist.get(i);
				RoomCache rc = item.getRoomeCache();
				if (rc.firstGroup_6 == 0) {
					valid[0] = (byte) group;
					slot = 6;
				} else if (rc.secondGroup_7 == 0) {
					valid[0] = (byte) group;
					slot = 7;
				} else if (rc.thirdGroup_8 == 0) {
					valid[0] = (byte) group;
					slot = 8;
				} else if (rc.fourGroup_9 == 0) {
					valid[0] = (byte) group;
					slot = 9;
				} else if (rc.fiveGroup_10 == 0) {
					valid[0] = (byte) group;
					slot = 10;
				} else {
					String name = rc.getRoomName();
					if (name == null || "".equals(name)) {
						name = rc.project_number_66 + "";
					}
					Toast.makeText(this, "房间" + name + "不能被分组", 1000).show();
					continue;
				}
				written = true;
				controlMode(valid, (byte) 1, slot, rc.getRoomMac());
			}
			if (written) {
				addGroupInfo();
			}
		} else {
			Toast.makeText(this, "房间个数不能为空", 200).show();
		}

	}

	/**
	 * Sends one write frame to the room with the given MAC, through the socket the service maps to
	 * that MAC's string form. With no socket it shows a toast and hides the shared progress
	 * dialog. The frame is built from the room MAC, the app's own MAC, startAddr, slot and the
	 * one-byte value.
	 */
	private void controlMode(final byte[] valid, final byte startAddr,
			final byte slot, byte[] mac) {
		String strMac = DataSwitcher.bytesToString(mac);
		final WifiHostScoket socket = GlobalContext.getInstance().mGreeService
				.getRoomMapTwo().get(strMac);
		if (socket == null) {
			Toast.makeText(this, "没有找到对应的网络", 1000).show();
			this.hideDialog();
		} else {
			final byte[] sendByte = InteractiveImp.getInstance()
					.writeContinueAddrData(mac,
							GlobalContext.getInstance().getMac(), startAddr,
							slot, valid);
			// The send runs on its own thread, so sendData is not executed on the calling UI
			// thread.
			new Thread() {
				public void run() {
					socket.sendData(sendByte);
				}
			}.start();
			// Blocks the caller for 150 ms after starting the send, so writes made inside the room
			// loops are spaced at least that far apart.
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds the screen and sets up the mode. In edit mode the name field shows the group name, or
	 * "组" plus the group number when the name is empty, and the picture loads from the stored
	 * path; in add mode the global group and the room list are cleared.
	 */
	public void initView() {
		try {
			v = this.getLayoutInflater().inflate(R.layout.add_group_layout,
					null);
			setContentView(v);
			op = this.getIntent().getBooleanExtra("OP", false);
			btn_edit = (Button) findViewById(R.id.btn_edit);
			btn_edit.setOnClickListener(this);

			btn_cmd = (Button) findViewById(R.id.btn_cmd);
			btn_cmd.setOnClickListener(this);

			editText1 = (EditText) findViewById(R.id.editText1);

			show_image = (RoundCornerImageView) findViewById(R.id.show_image);
			rf_set_image = (RelativeLayout) findViewById(R.id.rf_set_image);
			rf_set_image.setOnClickListener(this);

			String strGroup = null;
			if (op) {
				strGroup = GlobalContext.getInstance().mGroupInfo.groupName;
				if ("".equals(strGroup) || strGroup == null) {
					strGroup = "组"
							+ GlobalContext.getInstance().mGroupInfo.groupNo;
				}
				String picPath = GlobalContext.getInstance().mGroupInfo.path;

				if ("".equals(picPath) || picPath == null) {
					System.out.println("picth= " + picPath);
				} else {
					System.out.println("picth= " + picPath);
					if (picPath.indexOf(':') > 0) {
						ImageLoader.getInstances().displayImage(picPath,
								show_image);
					} else {
						show_image.setBackgroundDrawable(Drawable
								.createFromPath(picPath));
					}
				}

			} else {
				strGroup = "新增组";
				GlobalContext.getInstance().mGroupInfo = null;
				addroomalist.clear();

			}
			editText1.setText(strGroup);
			GlobalContext.getInstance().initTile(v, AddGroupActivity.this,
					null, this, "保存", strGroup);

			// The picture menu has three actions: take photo starts the camera, and the other two
			// both open the image picker.
			menuWindow = new SelectPicPopupWindow(this, this, true);
			menuWindow.setTakePhoto(takePictrueListener);
			menuWindow.setSelect(picPictrueListener);
			menuWindow.setSelectPhoto(selectPictrueListener);

			show_add_object = (ListView) findViewById(R.id.show_add_object);

			// In edit mode mGroupInfo and group are taken from the global group, with or without
			// rooms, so the edit path in updataGroupInfo always finds mGroupInfo.
			if (op) {
				ArrayList<Item> listObj = GlobalContext.getInstance().mGroupInfo.listItem;
				mGroupInfo = GlobalContext.getInstance().mGroupInfo;
				group = mGroupInfo.groupNo;
				if (listObj != null) {
					addroomalist.clear();
					addroomalist.addAll(listObj);
				}
			}
			resetListViewResource();

			// Registered here and unregistered in onDestroy.
			registMyReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener takePictrueListener = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			startActionCamera();
		}
	};

	View.OnClickListener picPictrueListener = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			startImagePick();
		}
	};
	View.OnClickListener selectPictrueListener = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			startImagePick();
		}
	};

	/**
	 * Uses request code 2; onActivityResult then crops the picked image's URI.
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	}

	/**
	 * Uses request code 1; the photo is written to a fresh file from getCameraTempFile, which can
	 * be null when storage is not mounted.
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * Asks the system crop activity for a 3:2 crop scaled to 300 by 200, written to a new file
	 * from getUploadTempFile; its result returns as request 0.
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * Returns a timestamped file URI in FILE_SAVEPATH, creating the directory if needed, or null
	 * when external storage is not mounted. It also sets protraitPath, protraitFile and cropUri,
	 * and sets origUri for the later crop.
	 */
	private Uri getCameraTempFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			return null;
		}

		String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
				.format(new Date());
		String cropFileName = "osc_camera_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		this.cropUri = Uri.fromFile(protraitFile);
		this.origUri = this.cropUri;
		return this.cropUri;
	}

	/**
	 * Works like getCameraTempFile but for the crop output: the extension comes from the source
	 * image's resolved path and defaults to jpg, e.g. a .png source gives osc_crop_<time>.png.
	 * origUri is left unchanged.
	 */
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			return null;
		}

		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());

		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(AddGroupActivity.this,
					uri);
		}

		String ext = FileUtils.getFileFormat(thePath);
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;

		String cropFileName = "osc_crop_" + timeStamp + "." + ext;

		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		this.cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	private void additemToAddList(ArrayList<Item> selectedObj) {
		addroomalist.clear();
		addroomalist.addAll(selectedObj);
	}

	private List<RoomCache> roomlist;

	/**
	 * Back refreshes the room list and drops roomlist before the base class finishes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initResource();
			roomlist = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Request 1001011 with result 1001000 is the room picker: a non-empty selection replaces the
	 * chosen rooms, an empty one clears them, and then the list redraws. Any other request with
	 * RESULT_OK is a picture step: the camera (1) and picker (2) results start a crop, and every
	 * such result then shows a thumbnail of protraitPath.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001011 && resultCode == 1001000) {

			ArrayList<Item> selectedObj = (ArrayList<Item>) data
					.getSerializableExtra("ADD");
			System.out.println("ADD=" + selectedObj.size());
			if (selectedObj != null && selectedObj.size() > 0) {
				additemToAddList(selectedObj);
			} else {
				addroomalist.clear();
			}
			initResource();

		} else if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				System.out.println("origUri " + origUri);
				startActionCrop(origUri);
				break;
			case 2:
				startActionCrop(data.getData());
				System.out.println("origUri " + data.getData());
				break;
			default:
				break;
			}
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, CROP,
					CROP);
			Drawable btnDrawable = ImageUtils.bitmapToDrawable(protraitBitmap);
			show_image.setBackgroundDrawable(btnDrawable);
		}
	}

	/**
	 * Binds a new adapter over addroomalist and resizes the list view through LfqTool; errors are
	 * printed and ignored.
	 */
	public void resetListViewResource() {
		try {
			show_add_object
					.setAdapter(new GrouplistAdapter(this, addroomalist));
			LfqTool.setIngListViewHeight(show_add_object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the new group from group, groupName and the picture path, or from a default drawable
	 * id when no picture was chosen. It starts the upload, shows a toast and closes only when the
	 * database insert returns a positive value; otherwise the screen stays open.
	 */
	private void addGroupInfo() {
		mGroupInfo = new GroupInfo();
		mGroupInfo.groupNo = group;
		System.out.println("group= " + group);
		mGroupInfo.groupName = groupName;
		if (!"".equals(protraitPath) && protraitPath != null) {
			mGroupInfo.path = protraitPath;
		} else {
			mGroupInfo.picID = R.drawable.gree_room_seven;
		}
		System.out.println("MMMM=XXX");

		if (DatabaseManager.getInstance().addGroup(mGroupInfo) > 0) {
			upImageToWebService(mGroupInfo);
			Toast.makeText(this, "分组成功", Toast.LENGTH_SHORT).show();
			initResource();
			finish();

		}
	}

	/**
	 * Uploads the group's picture on a background thread. A returned string with a colon after its
	 * first character counts as an uploaded address and is registered for the group with the
	 * current session id; anything else is only logged.
	 */
	private void upImageToWebService(final GroupInfo mGroupInfo) {
		new Thread() {
			public void run() {
				String url = UdImgTool.StartUpLoad(mGroupInfo.path);
				System.out.println("GGGGG" + url);
				if (url.indexOf(":") > 0) {
					WebValueUtil.addAddGroup(mGroupInfo, LfqTool.session_id,
							url);
				} else {
					System.out.println("上传失败");
				}
			}
		}.start();
	}

	/**
	 * Brings the devices in line with the edited choice, matching rooms by MAC string. First, each
	 * room in the stored group that is no longer chosen gets the slot holding this group number
	 * written to 0. Then each chosen room not in the stored group gets its first free slot (6 to
	 * 10) set to the group number, or a toast when all slots are taken. E.g. stored {A, B} and
	 * chosen {B, C} clear A, write C and leave B. Needs mGroupInfo with a non-null listItem.
	 */
	private void updataGroupInfo() {
		boolean alreadyInGroup;
		Item item = null;
		int i, j;
		for (i = 0; i < mGroupInfo.listItem.size(); i++) {
			boolean stillChosen = false;
			item = mGroupInfo.listItem.get(i);
			String mac = item.getRoomeCache().getStrMac();
			for (j = 0; j < addroomalist.size(); j++) {
				RoomCache m = addroomalist.get(j).getRoomeCache();

				String str = m.getStrMac();
				if (mac != null && mac.equals(str)) {
					stillChosen = true;
					break;
				}
			}
			if (!stillChosen) {
				byte[] valid = new byte[1];
				byte groupByte = 0;
				if (item.getRoomeCache().firstGroup_6 == mGroupInfo.groupNo) {
					groupByte = 6;
				} else if (item.getRoomeCache().secondGroup_7 == mGroupInfo.groupNo) {
					groupByte = 7;
				} else if (item.getRoomeCache().thirdGroup_8 == mGroupInfo.groupNo) {
					groupByte = 8;
				} else if (item.getRoomeCache().fourGroup_9 == mGroupInfo.groupNo) {
					groupByte = 9;
				} else if (item.getRoomeCache().fiveGroup_10 == mGroupInfo.groupNo) {
					groupByte = 10;
				}
				valid[0] = 0;
				controlMode(valid, (byte) 1, groupByte,
						item.getRoomeCache().getRoomMac());
				System.out.println("delete group project="
						+ item.getRoomeCache().project_number_66);

			}
		}

		for (j = 0; j < addroomalist.size(); j++) {
			RoomCache n = addroomalist.get(j).getRoomeCache();
			alreadyInGroup = false;
			for (i = 0; i < mGroupInfo.listItem.size(); i++) {
				RoomCache m = mGroupInfo.listItem.get(i).getRoomeCache();
				if (n.getStrMac().equals(m.getStrMac())) {
					alreadyInGroup = true;
					break;
				}
			}
			if (!alreadyInGroup) {
				byte[] valid = new byte[1];
				byte groupByte = 0;
				if (n.firstGroup_6 == 0) {
					groupByte = 6;
				} else if (n.secondGroup_7 == 0) {
					groupByte = 7;
				} else if (n.thirdGroup_8 == 0) {
					groupByte = 8;
				} else if (n.fourGroup_9 == 0) {
					groupByte = 9;
				} else if (n.fiveGroup_10 == 0) {
					groupByte = 10;
				}
				if (groupByte == 0) {
					String name = n.getRoomName();
					if (name == null || "".equals(name)) {
						name = n.project_number_66 + "";
					}
					Toast.makeText(this, "房间" + name + "不能被分组", 1000).show();
				} else {
					valid[0] = (byte) mGroupInfo.groupNo;
					controlMode(valid, (byte) 1, groupByte, n.getRoomMac());
					System.out.println("delete add group project="
							+ n.project_number_66);
				}
			}
		}

		// Name and picture are saved after the device writes. If the update reports no row, the
		// group is inserted instead and the screen stays open; the picture upload starts either
		// way.
		mGroupInfo.groupName = groupName;
		if (!"".equals(protraitPath) && protraitPath != null) {
			mGroupInfo.path = protraitPath;
		} else {
			mGroupInfo.picID = R.drawable.gree_room_seven;
		}
		long id = DatabaseManager.getInstance().updataGroup(mGroupInfo);

		if (id > 0) {
			System.out.println("MMMM=XXX " + id);
			Toast.makeText(this, "修改成功", 100).show();
			finish();
		} else {
			DatabaseManager.getInstance().addGroup(mGroupInfo);
		}
		upImageToWebService(mGroupInfo);

	}

	public void initResource() {
		resetListViewResource();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcaseReceiver);
		super.onDestroy();
	}

	/**
	 * Listens for one group-change action and for five actions named after slots 6 to 10.
	 */
	private void registMyReceiver() {
		myBroadcaseReceiver = new MyBroadcastReceiver();

		IntentFilter m = new IntentFilter("com.group.changle.action");
		m.addAction("com.mashine.group.6");
		m.addAction("com.mashine.group.7");
		m.addAction("com.mashine.group.8");
		m.addAction("com.mashine.group.9");
		m.addAction("com.mashine.group.10");

		registerReceiver(myBroadcaseReceiver, m);

	}

	/**
	 * Prints each action it receives; the matched branches take no further step.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("action=" + action);
			if ("com.group.changle.action".equals(action)) {
			} else if ("com.mashine.group.6".equals(action)) {

			} else if ("com.mashine.group.7".equals(action)) {
			} else if ("com.mashine.group.8".equals(action)) {

			} else if ("com.mashine.group.9".equals(action)) {

			} else if ("com.mashine.group.10".equals(action)) {

			}
		}
	}



}
