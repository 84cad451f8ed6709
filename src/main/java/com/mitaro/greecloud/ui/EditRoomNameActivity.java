/*
 * Lets the user rename a room and pick its picture, either a built-in drawable, a camera shot or a
 * gallery image that is then cropped. The result is saved to the local database and then sent to
 * the web service on a background thread. The picture choice lives in protraitPath, def_img_id and
 * isDefault. These are filled from the global item's room cache in initHead and changed by the
 * picker results in onActivityResult. saveRoomInfo reads them to decide between a file path and a
 * drawable id. The cache is written back only after a database write succeeds, and the upload
 * thread then reads it again.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.RoomInfoBean;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.dialog.SelectPicPopupWindow;
import com.mitaro.greecloud.loadImage.ImageLoader;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.util.FileUtils;
import com.mitaro.greecloud.util.ImageUtils;
import com.mitaro.greecloud.util.StringUtils;
import com.mitaro.greelcloud.listviewutil.RoundCornerImageView;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.UdImgTool;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

public class EditRoomNameActivity extends BaseActivity {

	private RoundCornerImageView show_image;

	private Button btn_left, btn_right;
	private RelativeLayout btn_edit;
	private TextView tv_title;

	/**
	 * Camera output Uri, set by getCameraTempFile and passed to the cropper when the camera
	 * returns with request code 1.
	 */
	private Uri origUri;
	private Uri cropUri;
	private static final int CROP = 200;
	private File protraitFile;
	/**
	 * Path of the picture file to save; null or empty means the drawable in def_img_id is used
	 * instead. Each temp-file helper overwrites it.
	 */
	private String protraitPath;
	private Bitmap protraitBitmap;
	/**
	 * Computed once when the class loads; both camera and crop files are written into this
	 * directory.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/greel/Portrait/";
	private SelectPicPopupWindow menuWindow;

	/**
	 * Shared global item whose room cache supplies the initial name and picture, and is updated
	 * after a successful save.
	 */
	Item item = GlobalContext.getInstance().item;
	private EditText editText1;

	/**
	 * True when the cache already held a room name, so saveRoomInfo tries an update before an
	 * insert.
	 */
	private boolean isEdit = false;
	/**
	 * Drawable resource id of the chosen default picture; -1 means none has been chosen.
	 */
	private int def_img_id = -1;

	/**
	 * Each popup listener dismisses the popup before launching; request codes are 16 for default
	 * pictures, 1 for camera and 2 for gallery.
	 */
	View.OnClickListener defaultPicListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent i = new Intent();
			i.setClass(EditRoomNameActivity.this,
					SelectDefaultPicActivity.class);
			startActivityForResult(i, 16);
		}
	};
	View.OnClickListener takePictrueListener = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			startActionCamera();
		}

	};

	View.OnClickListener selectPictrueListener = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			startImagePick();
		}
	};

	/**
	 * Header buttons route to this activity's onClick. The name field and preview are filled from
	 * the room cache.
	 */
	private void initHead() {

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_edit = (RelativeLayout) findViewById(R.id.btn_edit);
		tv_title = (TextView) findViewById(R.id.title_txt);
		btn_right.setText("保存");

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		tv_title.setText("房间编辑");
		show_image = (RoundCornerImageView) findViewById(R.id.show_image);
		editText1 = (EditText)findViewById(R.id.editText1);
		
		protraitPath = item.getRoomeCache().picPath;
		// A default picture chosen earlier stays the room's picture unless another is chosen.
		if(item.getRoomeCache().defaultId>0)
		{
			def_img_id = item.getRoomeCache().defaultId;
		}

		
		
		// A blank cached name gets a suggested one, e.g. project number 3 gives "新房间3", and the
		// room is treated as new.
		if(!"".equals(item.getRoomeCache().roomName)&&item.getRoomeCache().roomName!=null)
		{
			editText1.setText(item.getRoomeCache().roomName);
			isEdit = true;
		}
		else
		{
			editText1.setText("新房间"+item.getRoomeCache().getProject_number_66());
			isEdit = false;
		}
		
		
		if(!"".equals(item.getRoomeCache().picPath)&&item.getRoomeCache().picPath!=null)
		{
			// a path containing ':' is a remote URL, otherwise a local file
			if(item.getRoomeCache().picPath.indexOf(':')>0)
			{
				ImageLoader.getInstances().displayImage(item.getRoomeCache().picPath, show_image);
			}
			else
			{
				 // The local file is decoded at full size, unlike the 200x200 thumbnail used after
				 // picking.
				 Bitmap bm = BitmapFactory.decodeFile(item.getRoomeCache().picPath);
				 show_image.setImageBitmap(bm);
				
			}
			
		}else
		{
			// Without a path the preview shows the cached default id, or gree_room_seven as
			// fallback.
			if(item.getRoomeCache().defaultId>0)
				show_image.setBackgroundResource(item.getRoomeCache().defaultId);
			else {
				show_image.setBackgroundResource(R.drawable.gree_room_seven);
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		v = getLayoutInflater()
				.inflate(R.layout.edit_room_name_layout, null);
		setContentView(v);

		initHead();
		// The popup is built after initHead; its buttons are only used once the user taps
		// btn_edit.
		menuWindow = new SelectPicPopupWindow(this, this, false);
		menuWindow.setTakePhoto(takePictrueListener);
		menuWindow.setSelect(selectPictrueListener);
		menuWindow.setSelectPhoto(defaultPicListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:
			// 显示窗口
			menuWindow.showAtLocation(this.findViewById(R.id.main_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.btn_left:
			// Back returns result code 2, the same code mHandler sets after a successful save.
			setResult(2);
			finish();
			break;
		case R.id.btn_right:
			saveRoomInfo();
			break;
			default:break;
		}
	}
	/**
	 * The name is not trimmed, so only a fully empty field is rejected. If the database write
	 * fails, nothing is shown and the upload never starts.
	 */
	private void saveRoomInfo()
	{
		if(editText1.getText().toString().equals(""))
		{
			Toast.makeText(this, "房间名称不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			RoomInfoBean rb = new RoomInfoBean();
			rb.roomName = editText1.getText().toString();
			rb.roomMac = DataSwitcher.bytesToString(item.getRoomeCache().getRoomMac());
			System.out.println("rb.roomMac "+rb.roomMac);
			// A default picture chosen in this session drops any file path, both locally and in
			// the cache, so the drawable id is saved.
			if(isDefault)
			{
				protraitPath = "";
				item.getRoomeCache().picPath = "";
			}
			// With no path, the chosen drawable is used, or tlc_room_zero if none; otherwise the
			// file path goes into icon_path.
			if(protraitPath==null||"".equals(protraitPath))
			{
				if(def_img_id>-1)
				{
					rb.def_img_id = def_img_id;
				}
				else
				{
					rb.def_img_id = R.drawable.tlc_room_zero;
				}
			}
			else
			{
				if(protraitPath!=null&&!"".equals(protraitPath))
				{
					rb.icon_path = protraitPath;
				}
				else
				{
					if(def_img_id>-1)
					{
						rb.def_img_id = def_img_id;
					}
					else
					{
						rb.def_img_id = R.drawable.tlc_room_zero;
					}
				}
			}
			// The serial number is the project number as text.
			rb.room_sn = ""+item.getRoomeCache().project_number_66;
			if(isEdit)
			{
				System.out.println("update data....");
				// A positive row count counts as success; the cache then takes the new name and
				// either the path or the default id, and the upload starts.
				if(DatabaseManager.getInstance().updataRoomInfo(rb)>0)
				{
					item.getRoomeCache().roomName = editText1.getText().toString();
					if(protraitPath!=null&&!"".equals(protraitPath))
					{
						item.getRoomeCache().picPath = protraitPath;
						upImageToWebService(protraitPath);
					}
					else
					{
						item.getRoomeCache().defaultId = def_img_id;
						upImageToWebService("");
					}
					
				}
				else
				{
					// When the update matched no rows, a row with the same MAC is updated again;
					// otherwise a new row is inserted.
					if(DatabaseManager.getInstance().isHaveSameRoomMac(rb))
					{
						if(DatabaseManager.getInstance().updataRoomInfo(rb)>0)
						{
							item.getRoomeCache().roomName = editText1.getText().toString();
							if(protraitPath!=null&&!"".equals(protraitPath))
							{
								item.getRoomeCache().picPath = protraitPath;
								upImageToWebService(protraitPath);
							}
							else
							{
								item.getRoomeCache().defaultId = def_img_id;
								upImageToWebService("");
							}
						}
					}
					else
					{
						if(DatabaseManager.getInstance().addRoomInfo(rb))
						{
							item.getRoomeCache().roomName = editText1.getText().toString();
							if(protraitPath!=null&&!"".equals(protraitPath))
							{
								item.getRoomeCache().picPath = protraitPath;
								upImageToWebService(protraitPath);
							}
							else
							{
								item.getRoomeCache().defaultId = def_img_id;
								upImageToWebService("");
							}
						}
					}
					
				}
			}
			else
			{
				// For a new room, an existing row with the same MAC is updated instead of adding a
				// duplicate.
				if(DatabaseManager.getInstance().isHaveSameRoomMac(rb))
				{
					if(DatabaseManager.getInstance().updataRoomInfo(rb)>0)
					{
						item.getRoomeCache().roomName = editText1.getText().toString();
						if(protraitPath!=null&&!"".equals(protraitPath))
						{
							item.getRoomeCache().picPath = protraitPath;
							upImageToWebService(protraitPath);
						}
						else
						{
							item.getRoomeCache().defaultId = def_img_id;
							upImageToWebService("");
						}
					}
				}
				else
				{
					if(DatabaseManager.getInstance().addRoomInfo(rb))
					{
						item.getRoomeCache().roomName = editText1.getText().toString();
						if(protraitPath!=null&&!"".equals(protraitPath))
						{
							item.getRoomeCache().picPath = protraitPath;
							upImageToWebService(protraitPath);
						}
						else
						{
							item.getRoomeCache().defaultId = def_img_id;
							upImageToWebService("");
						}
					}
				}
				
			}
		}
	}
	/**
	 * Runs off the UI thread and reports back only through mHandler messages: 1 for failure, 2 for
	 * success. An empty filePath skips the upload and sends an empty icon_path.
	 */
	private void upImageToWebService(final String filePath)
	{
		new Thread()
		{
			public void run() {
				String url = "";
				if(!"".equals(filePath))
				{
					url = UdImgTool.StartUpLoad(filePath);
					// An upload result containing ':' is taken as the picture URL; anything else
					// aborts with a failure message.
					if(url.indexOf(":")>=0)
					{
						;
						
					}else
					{
						Message msg = Message.obtain();
						msg.what = 1;
						mHandler.sendMessage(msg);
						return;
					}
				}
				
				RoomInfoBean roomInfo = new RoomInfoBean();
				roomInfo.icon_path = url;
				// A cache id of zero or less is sent as -1.
				if (item.getRoomeCache().id <= 0) {
					roomInfo.rooom_id = -1;
				} else {
					roomInfo.rooom_id = item.getRoomeCache().id;
				}
				roomInfo.roomMac = item.getRoomeCache().getStrMac();
				roomInfo.roomName = item.getRoomeCache().roomName;
				roomInfo.strTime = LfqTool.getStringTime();
				try {
					int code = WebValueUtil.updataRoomInfo(roomInfo, LfqTool.session_id);

					Message msg = Message.obtain();
					// Only server code 0 counts as success; any other code, and either network
					// exception, reports failure.
					msg.what = code == 0 ? 2 : 1;
					mHandler.sendMessage(msg);

				} catch (ClientProtocolException e) {
					Message msg = Message.obtain();
					msg.what = 1;
					mHandler.sendMessage(msg);

				} catch (IOException e) {

					Message msg = Message.obtain();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}

			}

		}.start();
	}
	/**
	 * Created during field initialisation on the UI thread, so toasts and finish run there. A
	 * failure leaves the screen open for another try.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				Toast.makeText(EditRoomNameActivity.this, "修改失败", 1000).show();
				break;
			case 2:
				Toast.makeText(EditRoomNameActivity.this, "修改成功", 1000).show();
				setResult(2);
				finish();
				break;
			}
		};
	};
	/**
	 * The gallery result comes back as request code 2 and goes on to the cropper.
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	}
	/**
	 * Set when a default picture comes back, and cleared after any successful camera, gallery or
	 * crop result.
	 */
	private boolean isDefault = false;
	/**
	 * Request codes: 16 returns from the default-picture list with an "ID" extra; 1 is the camera
	 * and 2 the gallery, both of which go on to the cropper; the cropper itself uses 0 and ends up
	 * in the else branch. A cancelled camera or cropper leaves no file at the path it was given, so
	 * the room's stored picture path comes back.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 16) {
			System.out.println("HHHH--获取默认图库的id");
			if (data != null) {
				int picId = data.getIntExtra("ID", -1);
				if (picId > -1) {
					def_img_id = picId;
					show_image.setImageResource(picId);
					// 设置默认图片
					isDefault = true;
				}
			}
		} else {
			// Camera and gallery results launch the cropper. Every OK result here, the crop result
			// included, then refreshes the preview from protraitPath.
			if (resultCode == RESULT_OK) {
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
				isDefault = false;
				// After codes 1 and 2, protraitPath is already the crop output path set by
				// getUploadTempFile. After code 0 it is the cropped file.
				protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 200,
						200);
				show_image.setImageBitmap(protraitBitmap);

			}
			else if (requestCode != 2)
			{
				protraitPath = item.getRoomeCache().picPath;
			}
		}

	}
	/**
	 * getCameraTempFile sets protraitPath and origUri before the camera opens; without mounted
	 * storage the output extra is null.
	 */
	private void startActionCamera()

	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * Asks for a 3:2 crop scaled to 300x200, written to the file named by getUploadTempFile. The
	 * result arrives with request code 0.
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", getUploadTempFile(data));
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
	 * Returns null when external storage is not mounted, leaving protraitPath unchanged.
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
		// The non-standard Uri lookup is tried first, then the activity-based one.
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		// The crop file reuses the source extension, or "jpg" when none is found. For example, a
		// png source gives "osc_crop_" plus a 14-digit yyyyMMddHHmmss stamp plus ".png".
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		String cropFileName = "osc_crop_" + timeStamp + "." + ext;
		// Side effect: protraitPath now points at the crop output before the cropper has written
		// it.
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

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
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// The stamp has one-second resolution, so two captures in the same second reuse one file
		// name.
		String cropFileName = "osc_camera_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		// Kept in origUri so onActivityResult can hand the captured file to the cropper.
		this.origUri = this.cropUri;
		return this.cropUri;
	}
	
}
