/*
 * Screen for creating or editing a scene: a name, a picture and a list of operations, each a
 * command string and a set of room addresses. With a "roomobj" extra it works on that scene's
 * operation list; otherwise it starts with one empty operation. Saving builds a fresh bean and
 * checks it with CheckTool. A worker thread then uploads any new picture, adds or updates the
 * scene on the server, and posts 1 or 2 to the handler. On success the handler writes the bean to
 * the local database and closes the screen.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.AddOperateCommandBeanAdapter;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.dialog.SelectPicPopupWindow;
import com.mitaro.greelcloud.uiutil.CheckTool;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.SdCardTool;
import com.mitaro.greelcloud.uiutil.UdImgTool;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 新增或编辑自定义情景（"index"、"roomobj"为编辑），先保存到服务器，成功后写入本地数据库。
 */
public class AddSecneActivity extends BaseActivity {
	/**
	 * 编辑时删除的未下发命令的ID，由DatabaseManager.updataSceneInfo从本地删除后清空
	 */
	public static List<Integer> del_list = new ArrayList<Integer>();

	/**
	 * Camera and crop outputs go to this folder on external storage; getTempUri creates it when
	 * missing.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/greel/Portrait/";
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 3;
	private static final int PHOTO_REQUEST_CROP = 0;

	private EditText secne_nametx;
	private ListView add_contorcommand_lsv;
	private ImageView iv_user_pic;
	private AddOperateCommandBeanAdapter listadap;
	private List<OperateList> operate_list;
	private SecneInfoBeen fromsecnebean;
	private SecneInfoBeen scbean;
	private int index_befadap;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Path of the last file handed to the camera or the crop; each getTempUri call overwrites it.
	 */
	private String tempPath;
	/**
	 * Set only when a crop succeeds; a non-null value makes saveSecne upload the picture.
	 */
	private String protraitPath;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any result closes the progress dialog. what 1 means the server accepted the scene,
			// and only then is the local database changed, so a failed save leaves the database
			// untouched and the screen open for a retry.
			hideDialog();
			if (msg.what == 1) {
				if (fromsecnebean == null) {
					DatabaseManager.getInstance().addSceneInfo(scbean);
				} else {
					DatabaseManager.getInstance().updataSceneInfo(scbean, LfqTool.session_id);
				}
				Toast.makeText(AddSecneActivity.this, fromsecnebean == null ? "上传情景成功"
						: "修改情景成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(AddSecneActivity.this, fromsecnebean == null ? "上传情景失败"
						: "修改情景失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// del_list is static and outlives the screen, so it is emptied before each new edit.
		del_list.clear();
		v = getLayoutInflater().inflate(R.layout.add_secne_layout, null);
		setContentView(v);
		secne_nametx = (EditText) findViewById(R.id.secne_nametx);
		add_contorcommand_lsv = (ListView) findViewById(R.id.add_contorcommand_lsv);
		iv_user_pic = (ImageView) findViewById(R.id.iv_user_pic);
		findViewById(R.id.btn_cmd).setOnClickListener(this);
		findViewById(R.id.btn_edit).setOnClickListener(this);
		// The activity is the menu's listener, so the menu buttons arrive in onClick by id; true
		// hides the default-picture button.
		menuWindow = new SelectPicPopupWindow(this, this, true);

		Bundle bund = getIntent().getExtras();
		if (bund != null) {
			fromsecnebean = (SecneInfoBeen) bund.getSerializable("roomobj");
			index_befadap = bund.getInt("index");
		}
		if (fromsecnebean != null) {
			// An edit works on the bean's own operation list; a new scene starts with one empty
			// operation so the list shows a first row to fill in.
			operate_list = fromsecnebean.mOperateList;
			secne_nametx.setText(fromsecnebean.name);
		} else {
			operate_list = new ArrayList<OperateList>();
			operate_list.add(new OperateList());
		}
		SdCardTool.getInstance().ShowImageForSdPath(
				fromsecnebean == null ? null : fromsecnebean.path, iv_user_pic, "add");
		GlobalContext.getInstance().initTile(v, this, null, this, "保存",
				fromsecnebean == null ? "添加情景" : "编辑情景");
		resetListViewResource();
	}

	/**
	 * 重建适配器，命令行或控制对象改变后隐藏的画廊也会重新显示
	 */
	private void resetListViewResource() {
		// A new adapter is built on every change instead of notifying the old one; the constant 1
		// and the scene index are passed through unchanged.
		listadap = new AddOperateCommandBeanAdapter(this, operate_list, fromsecnebean,
				add_contorcommand_lsv, 1, index_befadap);
		add_contorcommand_lsv.setAdapter(listadap);
		LfqTool.setIngListViewHeight(add_contorcommand_lsv);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			saveSecne();
			break;
		case R.id.btn_cmd:
			operate_list.add(new OperateList());
			resetListViewResource();
			break;
		case R.id.btn_edit:
			menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// getTempUri records the output file in tempPath, where onActivityResult finds the
			// photo for cropping.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri("osc_camera_"));
			startActivityForResult(camera, PHOTO_REQUEST_CAMERA);
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			pick.setType("image/*");
			startActivityForResult(Intent.createChooser(pick, "选择图片"), PHOTO_REQUEST_GALLERY);
			break;
		}
	}

	private void saveSecne() {
		scbean = new SecneInfoBeen();
		scbean.name = secne_nametx.getText().toString().trim();
		// flag 1 makes SelSceneAdapter show the picture from path rather than a default chosen by
		// name.
		scbean.flag = 1;
		scbean.mOperateList = operate_list;
		scbean.session_id = LfqTool.session_id;
		scbean.uptime = LfqTool.getStringTime();
		scbean.path = protraitPath;
		if (fromsecnebean != null) {
			// An edit keeps the scene's ids and picture url, and keeps the old picture path unless
			// a new one was cropped.
			scbean.id = fromsecnebean.id;
			scbean.service_secneid = fromsecnebean.service_secneid;
			scbean.imgurl = fromsecnebean.imgurl;
			if (protraitPath == null) {
				scbean.path = fromsecnebean.path;
			}
		}
		if (!CheckTool.getInstance().CheckUploadResource(this, scbean, operate_list, fromsecnebean)) {
			return;
		}
		showDialog(this);
		new Thread() {
			public void run() {
				// 新图片先上传，返回的地址含':'才作为情景图片地址
				if (protraitPath != null) {
					String url = UdImgTool.StartUpLoad(protraitPath);
					// If the returned string has no ':' after its first character, imgurl keeps
					// its previous value: the old url on an edit, or none for a new scene.
					if (url.indexOf(':') > 0) {
						scbean.imgurl = url;
					}
				}
				boolean ok;
				if (fromsecnebean == null) {
					// A new scene counts as saved only when the server returns an id, which is
					// then parsed and stored in the bean.
					String websecneid = WebValueUtil.AddScene(scbean);
					ok = websecneid != null;
					if (ok) {
						scbean.service_secneid = Integer.parseInt(websecneid);
					}
				} else {
					ok = WebValueUtil.UpdateSceneInSceneBean(scbean);
				}
				handler.sendEmptyMessage(ok ? 1 : 2);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the room-selection screen. The chosen macs are joined with '-' in HashMap
		// order, which is unspecified; for example, values A and B give "A-B". An empty map leaves
		// objList null.
		if (requestCode == 1001011 && resultCode == 1001000) {
			HashMap<String, String> selectedMacs = (HashMap<String, String>) data.getExtras()
					.getSerializable("testset");
			String objstr = null;
			for (String mac : selectedMacs.values()) {
				objstr = objstr == null ? mac : objstr + "-" + mac;
			}
			operate_list.get(listadap.objindex).objList = objstr;
			resetListViewResource();
		} else if (requestCode == 2 && resultCode == 1) {
			operate_list.get(listadap.cmdindex).cmdList = data.getStringExtra("cmd");
			resetListViewResource();
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_CAMERA:
				// Camera output lands in tempPath. Cropping then writes to a new temp file and
				// tempPath now points there, which is why the crop result reads tempPath as the
				// picture.
				startActionCrop(Uri.fromFile(new File(tempPath)));
				break;
			case PHOTO_REQUEST_GALLERY:
				startActionCrop(data.getData());
				break;
			case PHOTO_REQUEST_CROP:
				protraitPath = tempPath;
				SdCardTool.getInstance().ShowImageForSdPath(protraitPath, iv_user_pic, "add");
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startActionCrop(Uri data) {
		// Asks for a square crop scaled to 200 by 200 pixels, written to a fresh temp file rather
		// than returned in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri("osc_crop_"));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		startActivityForResult(intent, PHOTO_REQUEST_CROP);
	}

	/**
	 * 在图片目录下按当前时间生成文件名，路径记在tempPath
	 */
	private Uri getTempUri(String prefix) {
		File savedir = new File(FILE_SAVEPATH);
		if (!savedir.exists()) {
			savedir.mkdirs();
		}
		// Names combine the prefix with the time to the second, so two calls with the same prefix
		// in the same second reuse one file.
		tempPath = FILE_SAVEPATH + prefix
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		return Uri.fromFile(new File(tempPath));
	}
}
