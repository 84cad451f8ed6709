/*
 * Shows a preset scene handed over by another screen and lets the user only save it, to a web
 * service and to the local database. onCreate builds the views first, then reads the scene bean
 * from the intent and points its first operation at the MACs of all cached rooms. Saving runs
 * through worker threads that post numbered messages to addHandler. The handler runs on the UI
 * thread and chains the next step: 5 builds a new bean, 3 chooses between adding and updating, 1
 * and 2 finish an add, and 6 and 7 finish an update. A picture picker and cropper write the
 * portrait to a timestamped file under external storage and keep its path in protraitPath for the
 * save.
 */
package com.mitaro.greecloud.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.AddOperateCommandBeanAdapter;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.dialog.CustomProgressDialog;
import com.mitaro.greecloud.dialog.SelectPicPopupWindow;
import com.mitaro.greecloud.util.FileUtils;
import com.mitaro.greecloud.util.ImageUtils;
import com.mitaro.greecloud.util.StringUtils;
import com.mitaro.greelcloud.listviewutil.RoundCornerImageView;
import com.mitaro.greelcloud.uiutil.CheckTool;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.SdCardTool;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DefaultSecneActivity extends BaseActivity 
{
	private RoundCornerImageView iv_user_pic;
	/**
	 * Position received in the "index" extra, passed unchanged to every adapter this class
	 * creates.
	 */
	private int index_befadap;
	/**
	 * Built with no Looper argument inside onCreate's call chain, so its messages are handled on
	 * the UI thread; the worker threads below use it to hand back results.
	 */
	private addHandler handler;
	private AddOperateCommandBeanAdapter listadap;
	private EditText secne_nametx;
	private Button btn_cmd;
	private Button btn_edit;
	private int secne_type;
	/**
	 * Read by save: 1 sends the portrait through the image step before the update, any other value
	 * updates directly. Back resets it to 0.
	 */
	private int imgmarkes=0;
	private String secne_name;
	private String secne_picpath;
	private Button rightbtn;
	private int ctrobj_index;//接受返回的控制对象标识 secne_type == Config.SETCOL_SECNE_Type_Command数据库对应的 secne_type==Config.SETCOL_SECNE_Type_Networking
	private HashMap<String, String> selectedMacs=null;// 设置控制ID列表---返回结果
	/**
	 * Dash-joined MACs from the last selection result, or null when that selection was empty.
	 */
	private String ctr_obj=null;
	/**
	 * After initIntentValue this is the same list object as fromsecnebean.mOperateList, so edits
	 * made through it change the bean as well.
	 */
	private List<OperateList> operate_list=null;

	private SecneInfoBeen fromsecnebean=null;
	/**
	 * Bean for the add path; message 5 replaces it with a fresh bean from loadingAddSceneResource
	 * before the upload starts.
	 */
	private SecneInfoBeen scbean=new SecneInfoBeen();
	
	/**
	 * Absolute path of the latest camera or crop file, set by the temp-file helpers and copied
	 * into the bean's path on save.
	 */
	private String protraitPath=null;
	public ListView add_contorcommand_lsv;
	private CustomProgressDialog mShowDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Views must exist first, because initIntentValue writes into the name field, the list
		// view and the portrait view.
		initView();
		initIntentValue();
	}
	
/***
 * 从别的界面传递SECNE对象过来
 * */
	public void initIntentValue()
	{	
		// Created once; later calls keep the existing handler.
		if(handler==null)handler=new addHandler();
		Intent intent=this.getIntent();
		// Without extras nothing is loaded, and the list and the name stay empty.
		if(intent!=null)
		{
			Bundle bund=intent.getExtras();
			if(bund!=null)
			{	
				// The scene must carry at least one OperateList, because the first entry's objList
				// is then overwritten with the MACs of all cached rooms.
				fromsecnebean=(SecneInfoBeen)bund.getSerializable("roomobj");
				
				//#为所有MAC
				fromsecnebean.mOperateList.get(0).objList=getAllRommMac();
				index_befadap=bund.getInt("index");
				rightbtn=(Button)findViewById(R.id.btn_right);
				rightbtn.setText("保存修改");
				// Appends a blank OperateList to the field. The next line then replaces the field with
				// the bean's own list, so this extra entry is not the list the adapter shows.
				addNullArraylist();
				operate_list=fromsecnebean.mOperateList;
				System.out.println("tt 传过来的OP数量："+operate_list.size());
				resetListViewResource();
										
				secne_nametx.setText(fromsecnebean.name);
			
				//加载默认图片
				SdCardTool.getInstance().setDefaultImg(iv_user_pic, fromsecnebean.name);
			}
		}
	}
	
	/**
	 * Joins each cached room's MAC with "-" in list order, so rooms with MACs A, B and C give
	 * "A-B-C". With no rooms the loop never runs and null is returned.
	 */
	public String getAllRommMac()
	{
		String macs=null;
		int i=0;
		for(Item item:GlobalContext.getInstance().listRoomItem)
		{
			if(i==0)macs=item.getRoomeCache().strMac;
			else macs=macs+"-"+item.getRoomeCache().strMac;
			i++;
		}
		return macs;
	}
	
	/***
	 * 刷新列表
	 * */
	public void resetListViewResource()
	{
		// The first call creates the adapter over operate_list. Later calls only notify it, since
		// it holds the same list reference.
		if(listadap==null)
		{
			listadap=new AddOperateCommandBeanAdapter(DefaultSecneActivity.this, operate_list,this.fromsecnebean,add_contorcommand_lsv,0,index_befadap);
			add_contorcommand_lsv.setAdapter(listadap);
		}
		else listadap.notifyDataSetChanged();
		
		LfqTool.setIngListViewHeight(add_contorcommand_lsv);
	}
	
	/**
	 * Creates the list when it is missing, then appends one empty OperateList row.
	 */
	public void addNullArraylist()
	{
		if(operate_list==null)operate_list=new ArrayList<OperateList>();
		operate_list.add(new OperateList());
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_edit:
			Toast.makeText(this, "默认情景不能编辑图片", 4000).show();
			break;
		case R.id.btn_cmd:
			Toast.makeText(this, "默认情景不能添加操作命令", 4000).show();
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right://更新为MAIN表
			// A negative server id means the scene is not on the server yet, so it is added. Zero
			// or above takes the update path.
			if(fromsecnebean.service_secneid<0)
			{
				System.out.println("ttyo 新增情景");
				saveSecne();
			}
			else
			{
				// With the flag set and a portrait chosen, the update starts from the image step.
				// Message 3 then calls updateResourceMain only when the id is above zero.
				if(imgmarkes==1)
				{
					if(protraitPath!=null)
					{
						fromsecnebean.path=protraitPath;
					   executeUploadImgThread(fromsecnebean);
					}
				}
				else 
				{
					showMyDialog();
					updateResourceMain();
				}
			}
			break;

		default:
			break;
		}
	}
	
	 @Override
	 public void initView() {
	  
	  v = this.getLayoutInflater().inflate(
	    R.layout.add_secne_layout, null);
	  setContentView(v);
	  secne_nametx=(EditText)this.findViewById(R.id.secne_nametx);
	  add_contorcommand_lsv=(ListView)this.findViewById(R.id.add_contorcommand_lsv);

	  //---头部标题设置---
	  
	  GlobalContext. getInstance().initTile(v, DefaultSecneActivity. this, null , this,"保存", "默认情景" );
	  
	  btn_cmd=(Button)this.findViewById(R.id.btn_cmd);
	  btn_cmd.setOnClickListener(this);
	  btn_edit=(Button)this.findViewById(R.id.btn_edit);
	  btn_edit.setOnClickListener(this);
	  btn_edit.setText("");
	  
	
	  
	//***********图片编辑操作****************************
		
		iv_user_pic=(RoundCornerImageView)this.findViewById(R.id.iv_user_pic);
		// Popup with three actions, wired to the listeners declared at the end of the class.
		menuWindow = new SelectPicPopupWindow(this,this, true);
		menuWindow.setTakePhoto(takePictrueListener);
		menuWindow.setSelect(picPictrueListener);
		menuWindow.setSelectPhoto(selectPictrueListener);
	  
	  // The default scene's name is shown but cannot be edited.
	  secne_nametx.setEnabled(false);
	}
	
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		// The result from the control-object selection screen is matched by this request and
		// result code pair before the generic RESULT_OK branch.
		if(requestCode ==1001011&&resultCode==1001000)
		{
			Bundle bund=data.getExtras();
			ctrobj_index=bund.getInt("index");
			selectedMacs=(HashMap<String, String>)bund.getSerializable("testset");
			// Joins the selected MAC values with "-". HashMap key order is unspecified, so {a→M1,
			// b→M2} may give "M1-M2" or "M2-M1". An empty map leaves ctr_obj null but still writes
			// "" into the row.
			Object[] sets=selectedMacs.keySet().toArray();	
			String objstr="";
			for(int i=0;i<sets.length;i++)
			{
				if(i==0)objstr=selectedMacs.get(sets[i]);
				else objstr=objstr+"-"+selectedMacs.get(sets[i]);
			}
			ctr_obj=objstr.length()>0?objstr:null;
			System.out.println("objs  返回的MAC===" + ctr_obj );
			// listadap.objindex is the row whose control objects were being chosen.
			operate_list.get(listadap.objindex).objList=objstr;//更新对某一个属性操作对象的更新
			
			// A new adapter is set here, so the following resetListViewResource finds it non-null
			// and only notifies it.
			listadap=new AddOperateCommandBeanAdapter(DefaultSecneActivity.this, operate_list,this.fromsecnebean,add_contorcommand_lsv,0,index_befadap);
			add_contorcommand_lsv.setAdapter(listadap);
			resetListViewResource();
			
			// The edited list goes to fromsecnebean when its server id is above zero, otherwise to
			// scbean for the add path.
			if(fromsecnebean.service_secneid>0)fromsecnebean.mOperateList=operate_list;
			else scbean.mOperateList=operate_list;
		}
		else if (resultCode == RESULT_OK) 
		{
			switch (requestCode)
			{	
				// Camera and gallery results start the crop under request code 0, and
				// getUploadTempFile replaces protraitPath with the crop output file.
				case PHOTO_REQUEST_CAMERA:
					System.out.println("origUri "+origUri);
					startActionCrop(origUri);// 拍照后裁剪
					break;
				case PHOTO_REQUEST_GALLERY:
					startActionCrop(data.getData());// 选图后裁剪
					System.out.println("origUri " + data.getData());
					break;
				default:
					break;
			}
			// Runs for every RESULT_OK that reaches this branch, including the crop result, and
			// shows a CROP-sized thumbnail of whatever protraitPath names at that moment.
			protraitBitmap=ImageUtils.loadImgThumbnail(protraitPath, CROP, CROP);
			
			Drawable btnDrawable = ImageUtils.bitmapToDrawable(protraitBitmap);
			iv_user_pic.setBackgroundDrawable(btnDrawable);
	
		}
	 super.onActivityResult(requestCode, resultCode, data);
	 }
	
    
	/**
	 * Handles worker results on the UI thread by msg.what. Each case either starts the next step
	 * or closes the dialog and reports.
	 */
	class addHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// After back the scene is gone and the screen closes; a result arriving later is dropped.
			if(fromsecnebean==null)return;
			Bundle bund=msg.getData();
			switch (msg.what) 
			{
			case 1://返回的id 设置为服务器ID,本地保存 提示上传服务器成功

				// The server id arrives as a string; Integer.parseInt throws if it is not a
				// decimal number.
				String websecneid=bund.getString("wsid");
				scbean.service_secneid=Integer.parseInt(websecneid);//设置WEB的ID值
				
				// The new scene is stored locally first. The old local record under the previous
				// server id and the current session is then deleted, so the local copy is
				// replaced.
				String back=DatabaseManager.getInstance().addSceneInfo(scbean);
				if(back!=null)System.out.println("up 本地数据库保存OK");
				else System.out.println("up 本地数据库保存NG");
				DatabaseManager.getInstance().deleteSceneInfo(fromsecnebean.service_secneid,LfqTool.session_id);
				
				closeMyDialog();
				
				Toast.makeText(DefaultSecneActivity.this, "上传情景成功", 4000).show();
				finish();
				break;
			case 2:
				closeMyDialog();
				Toast.makeText(DefaultSecneActivity.this, "上传情景失败", 4000).show();
				break;
			case 3://刷新状态
									
				// URL from the image step; executeUploadImgThread always sends null here.
				String imgurl=bund.getString("imgurl");
				
				// An id above zero means an existing server scene, which is updated in place.
				// Otherwise the add upload starts with scbean.
				if(fromsecnebean.service_secneid>0)
				{
					fromsecnebean.imgurl=imgurl;
					updateResourceMain();
				}
					
				else {
					scbean.imgurl=imgurl;
					executeUploadSecneThread(scbean);
				}
				
				break;
				
			case 4:	

				closeMyDialog();
				// Shows whatever text the sender put under "imgurl".
				Toast.makeText(DefaultSecneActivity.this, bund.getString("imgurl"), 4000).show();
				break;
				
			case 5:
				System.out.println("up 图片上传开始");
				// Builds the add bean from the received scene, attaches the portrait path and
				// enters the image step.
				scbean=loadingAddSceneResource();
				
				scbean.path=protraitPath;
				executeUploadImgThread(scbean);
				break;
			case 6:
				//提示修改成功，本地修改
				DatabaseManager.getInstance().updataSceneInfo(fromsecnebean,LfqTool.session_id);
				
				closeMyDialog();
				Toast.makeText(DefaultSecneActivity.this, "修改情景成功", 4000).show();
				finish();
				
				break;
			case 7:
				Toast.makeText(DefaultSecneActivity.this, "修改情景失败", 4000).show();
				closeMyDialog();
				break;
			}
		}
		
	}
	
	
/**
 * Posts message 5 from a short thread; the building and upload steps then start in the handler on
 * the UI thread.
 */
public void saveSecne()
{
	System.out.println("up 执行保存最开始" );
	new Thread()
	{

		public void run() 
		{
			
			Message mes=Message.obtain();
			mes.what=5;
			handler.sendMessage(mes);
			
			System.out.println("up 发送消息完成" );
			
		}
	}.start();
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)  
		{  
			// Nulls the source bean on back; the handler then drops the messages of work still
			// running, and the update thread holds its own reference.
			fromsecnebean=null;
			imgmarkes=0;
		     
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Builds a fresh bean for adding: flag and operateId set to 0, the received scene's name, the
	 * same operation list object rather than a copy, and the current session id and time from
	 * LfqTool.
	 */
	public SecneInfoBeen loadingAddSceneResource()
	{
		SecneInfoBeen scbean=new SecneInfoBeen();
		scbean.flag=0;
		scbean.name=fromsecnebean.name;
		scbean.operateId=0;
		scbean.mOperateList=fromsecnebean.mOperateList;
		
		scbean.session_id=LfqTool.session_id;
		scbean.uptime=LfqTool.getStringTime();
		return scbean;
	}
	
	
/**
 * If CheckTool rejects the bean and operations, nothing else happens and no dialog is shown. If it
 * passes, the progress dialog opens and a thread posts message 3 with a null image URL.
 */
public void executeUploadImgThread(SecneInfoBeen scbean)
{
	 String path=scbean.path;
	if(CheckTool.getInstance().CheckUploadResource(this, scbean ,operate_list,fromsecnebean))
	{
		showMyDialog();
		new Thread()
		{
			public void run() 
			{
				Message msg=Message.obtain();
				Bundle bund=new Bundle();
				msg.what=3;
				// 图片地址为空
				String imgurl=null;
				bund.putString("imgurl", imgurl);
				msg.setData(bund);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
	

/**
 * Calls the web service's add off the UI thread. A non-null id posts message 1 with that id under
 * "wsid"; null posts message 2.
 */
public void executeUploadSecneThread(SecneInfoBeen scbean)
{
	final SecneInfoBeen secnebean=scbean;
	new Thread()
	{
		public void run() 
		{		
			Message msg=Message.obtain();
			Bundle bund=new Bundle();
			
			String backsecneid=WebValueUtil.AddScene(secnebean);
			if(backsecneid!=null)
			{
				msg.what=1;
				bund.putString("wsid", backsecneid);//返回我们服务器生成的ID
				
			}
			else msg.what=2;
			
			msg.setData(bund);
			handler.sendMessage(msg);
		}
	}.start();
}
/**
 * Stamps a new uptime on the received bean object itself, then calls the web update and posts 6 on
 * success or 7 on failure.
 */
public void exexuteUpdateSecneThread()
{
	System.out.println("up 执行WEB修改" );
	final SecneInfoBeen secnebean=fromsecnebean;
	new Thread()
	{
		public void run() 
		{		
			Message msg=Message.obtain();
			secnebean.uptime=LfqTool.getStringTime();//更新时间修改值
			boolean updated=WebValueUtil.UpdateSceneInSceneBean(secnebean);
			if(updated)msg.what=6;
			else msg.what=7;
			
			handler.sendMessage(msg);
		}
	}.start();
}

public void updateResourceMain()
{//更新主表记录

		// A chosen portrait path is stored in the bean before the update is sent.
		if(protraitPath!=null)fromsecnebean.path=protraitPath;
			exexuteUpdateSecneThread();//更新服务器端的状态
	
}	
  
 // --------------------图片编辑----------------------------------
	  private SelectPicPopupWindow menuWindow;
  	  private File protraitFile;
	  private Bitmap protraitBitmap;
	  /**
	   * Evaluated once, when the class loads, under the external storage root.
	   */
	  private static final String FILE_SAVEPATH = Environment
		.getExternalStorageDirectory().getAbsolutePath() + "/greel/Portrait/";
	 
	  /**
	   * Edge length in pixels for both the crop output and the thumbnail shown afterwards.
	   */
	  private static final int CROP = 200;
	  private Uri origUri;
	  private Uri cropUri;
	  
	  /* 请求码 */
	  private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	  private static final int PHOTO_REQUEST_CAMERA = 1;// 从相机中选择

	/**
	 * Opens a chooser for any openable image; the result comes back as PHOTO_REQUEST_GALLERY.
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		startActivityForResult(
				Intent.createChooser(intent, "选择图片"),
				PHOTO_REQUEST_GALLERY);
	}

	/**
	 * The camera writes to the file from getCameraTempFile; when storage is not mounted that URI
	 * is null.
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 拍照后裁剪
	 * 
	 * @param data
	 *            原始图片
	 */
	private void startActionCrop(Uri data) {
		// Asks for a 1:1 crop scaled to CROP×CROP (200×200), written to a new crop file, with the
		// result under request code 0.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");

		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");// 设置允许裁剪
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边

		startActivityForResult(intent, 0);
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it creates the folder and names
	 * the file "osc_camera_" plus the time to the second, so two calls within one second get the
	 * same path. protraitPath, origUri and cropUri all point to this file.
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

		// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String cropFileName = "osc_camera_" + timeStamp + ".jpg";
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		this.origUri = this.cropUri;
		return this.cropUri;
	}

	/**
	 * Names the crop file after the source's extension, trying the non-standard URI path first and
	 * then the standard lookup. A .png source gives "osc_crop_<time>.png", and a source with no
	 * extension gets ".jpg". Unmounted storage returns null and leaves protraitPath unchanged.
	 */
	private Uri getUploadTempFile(Uri uri) {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			return null;
		}

		// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
		String cropFileName = "osc_crop_" + timeStamp + "." + ext;

		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}
	
	public void ShowImageForSdPath(String path,ImageView imgv)
{
	// BitmapFactory.decodeFile returns null for a missing or undecodable file.
	Bitmap bitmap=BitmapFactory.decodeFile(path);
	
	Drawable btnDrawable = ImageUtils.bitmapToDrawable(bitmap);
	imgv.setBackgroundDrawable(btnDrawable);
}
public void showMyDialog()
{
	// The dialog is created once and reused on later calls.
	if(mShowDialog==null)
	{
		mShowDialog=CustomProgressDialog.createDialog(this);
	}
	
	mShowDialog.show();
}

public void closeMyDialog()
{
	// Does nothing if the dialog was never created or is already hidden.
	if(mShowDialog!=null)
	{
		if(mShowDialog.isShowing())
		{
			mShowDialog.dismiss();
		}
	}
	
}

	View.OnClickListener takePictrueListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			menuWindow.dismiss();
			startActionCamera();
		}
	};
	
	View.OnClickListener picPictrueListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			menuWindow.dismiss();
			startImagePick();
		}
	};
	
	
	View.OnClickListener selectPictrueListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// This action only closes the popup.
			menuWindow.dismiss();
		}
	};
	
}
