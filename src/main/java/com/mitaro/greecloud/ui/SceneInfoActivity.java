/*
 * Shows the current session's scenes in two groups, default and custom, built from the local
 * database, and then syncs that database with the server. When the network is available, a
 * background thread fetches the server list and sends message 1 to MyHandler. On the UI thread,
 * MyHandler applies the server's delete list through initDel and, unless delmarke says to stop,
 * runs executeUpdateSql to add or replace scenes. Image downloads run on their own threads and
 * report back with message 2 or 3, and only then is the scene row written. After each database
 * change, initSecneResourceForSql refills the lists the adapter already holds and
 * notifyDataSetChanged redraws them.
 */
package com.mitaro.greecloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.SceneListViewAdapter;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.ScenebeanType;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.wifisocket.INetWorkError;
import com.mitaro.greelcloud.uiutil.LfqTool;
import com.mitaro.greelcloud.uiutil.UpdImgFileTool;
import com.mitaro.greelcloud.uiutil.WebValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene information activity.
 * 1. Loads the current user's scenes from the network.
 * 2. Deletes scenes listed by the server.
 * 3. Updates local scenes with the server's data.
 */

public class SceneInfoActivity  extends BaseActivity implements INetWorkError{

	private Button left_btn,right_btn;
	private TextView title_txt;

	/*Secnelist View*/
	private ListView defineList;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; a second press
	 * within 2500 ms closes the activity.
	 */
	private long exitTime;
	private SceneListViewAdapter adapter;
	/*Broadcast*/
	private MyBroadcastReceiver myBroadcaseReceiver;

	/**
	 * Always two groups, index 0 for default and index 1 for custom. They are created once and
	 * handed to the adapter, so refreshes must change these same list objects rather than replace
	 * them.
	 */
	private List<ScenebeanType>list=null;
	private List<SecneInfoBeen>defaultScenes=null,customScenes=null;

	/**
	 * sqllist is the latest database snapshot and is also sent with the server request; weblist is
	 * written by the network thread and read later by the handler.
	 */
	private List<SecneInfoBeen>sqllist=null,weblist=null;

	public MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scene_layout);
		// initView must run first, because initResource attaches the adapter to the ListView that
		// initView looks up.
		initView();
		initResource();

	}
	public void initResource(){
		//step1:load local information and assember data.
		initSecneResourceForSql();

		adapter=new SceneListViewAdapter(this, list);
		defineList.setAdapter(adapter);
		// Created on the UI thread, so its messages run there; it is assigned before the network
		// thread that sends to it is started.
		handler=new MyHandler();
		//step2:load network information 
		if(WebValueUtil.isNetworkAvailable(this)){
			initUpdateResoueces();
		}
	}
	/**
	 * load current user information by network
	 */
	public void initUpdateResoueces(){
		new Thread(){
			public void run() {
				System.out.println("ups  in thread   sessionid:");  
				// Runs off the UI thread; the local snapshot taken just before is passed along
				// with the session id.
				weblist=WebValueUtil.findSceneBySessionId(LfqTool.session_id, sqllist);
				if(weblist!=null){
					System.out.println("ups wblist size"+weblist.size());
					for(SecneInfoBeen webBean:weblist){
						System.out.println("ups scname;"+webBean.name);
						System.out.println("ups serviceid;"+webBean.service_secneid);
					}
				}
				// A null result counts as a failed fetch; an empty list sends no message, so the
				// local scenes stay as they are.
				if(weblist==null){
					// Toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SceneInfoActivity.this, "网络获取数据失败", 4000).show();
						}
					});
				}else if(weblist.size()>0){
					System.out.println("ups  有WEB数据过来，需要执行更新"); 
					System.out.println("ups  集合数量"+weblist.size());
					Message message=Message.obtain();
					message.what=1;
					handler.sendMessage(message);
				}
			};
		}.start();
	}



	@Override
	public void initView() {
		right_btn=(Button) findViewById(R.id.btn_right);
		left_btn=(Button) findViewById(R.id.btn_left);
		left_btn.setVisibility(View.GONE);
		right_btn.setText(R.string.btn_txt_add_scene);
		right_btn.setOnClickListener(this);

		title_txt=(TextView) findViewById(R.id.title_txt);
		title_txt.setText(R.string.category_scene);

		defineList=(ListView) findViewById(R.id.my_scenelistview);
		// Paired with the unregister call in onDestroy.
		registMyReceiver();
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;  
		switch(v.getId()){
		case R.id.btn_right:
			intent = new Intent(this,AddSecneActivity.class);
			break;
		default:
			break;
		}
		if( intent != null) {
			startActivity(intent); 
		}
	}
	class MyHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				/*Web data arrived: delete, then update*/
				initDel();
				// Whether to continue rests only on the delmarke of the first server entry, the
				// same entry that carries the delete ids.
				if(weblist.get(0).delmarke==0){
					executeUpdateSql();
				}
				break;
			case 2:
				/*Image download succeeded*/
				System.out.println("ups 修改图片成功");
				SecneInfoBeen bean=(SecneInfoBeen) msg.getData().getSerializable("scene");
				System.out.println("looks 调用增加情景");
				if(bean.flag>0) {//only non-default scenes are added
					DatabaseManager.getInstance().addSceneInfo(bean);
				}
				// Rebuilds the groups from the database, so the new row is shown even when it was
				// not inserted because its flag is 0.
				initSecneResourceForSql();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				/*Image download failed*/
				System.out.println("ups 修改图片失败");
				// The scene is still added, without an image, as one without URL (case 4).
			case 4:
				/*Scene without image URL*/
				System.out.println("ups没有URL");
				SecneInfoBeen bean1=(SecneInfoBeen) msg.getData().getSerializable("scene");
				System.out.println("looks 调用增加情景");
				if(bean1.flag>0) {
					DatabaseManager.getInstance().addSceneInfo(bean1);
				}
				initSecneResourceForSql();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		/*****************************if webservices return list data ,perform multiple update data ***********************************/
		public void executeUpdateSql(){
			int count=0;
			// The suffix piles up across custom scenes instead of replacing itself: with base T,
			// the first image is named T1, the second T12 and the third T123. This keeps file
			// names unique within one sync.
			String currenn_time=LfqTool.getStringTimeForImageName();
			for(final SecneInfoBeen scbean:weblist){
				// Default scenes are updated in place with no image handling and do not advance
				// the name counter.
				if(scbean.flag==0){
					System.out.println("ups -----------------------------进入修改默认情景");
					DatabaseManager.getInstance().updateDefaultSecneInfoBeenList(scbean);
					initSecneResourceForSql();
					adapter.notifyDataSetChanged();
					continue;
				}
				count++;
				currenn_time+=count;
				System.out.println("ups web 过来的所有情景名："+scbean.name);
				SecneInfoBeen dbBean=DatabaseManager.getInstance().isSecneIdFind(scbean.service_secneid,LfqTool.session_id);
				// An id of 0 means the server scene id has no local row and it is added as new; 1
				// is treated as an existing row and replaced; any other value is skipped.
				switch (dbBean.id){
				case 0://情景ID不存在，直接执行增加.
					// A local row with the same name for this session is removed first, so the
					// added scene does not sit beside a row of the same name.
					int delid=DatabaseManager.getInstance().isSecneIdFindForName(scbean.name, LfqTool.session_id);
					if(delid!=0){
						DatabaseManager.getInstance().deleteDefaultSceneInfo(scbean.name,delid, LfqTool.session_id);
					}
					// With a non-blank URL the row is not inserted here; it is added when the
					// download thread reports back with message 2 or 3.
					if(scbean.imgurl!=null&&!scbean.imgurl.trim().equals("")){
						scbean.path=UpdImgFileTool.file_path+currenn_time+".png";
						exexuteImageUpdate(scbean);
					}else{
						System.out.println("ups WEB情景 URL为空，不执行图片更新，设置PATH为空");
						scbean.path="";
						DatabaseManager.getInstance().addSceneInfo(scbean);
						initSecneResourceForSql();
						adapter.notifyDataSetChanged();
					}
					break;
				case 1:
					System.out.println("upsG-修改情景"+scbean.name);
					// The local row is deleted before re-adding. The new row is written at once when
					// the URL is unchanged, else later through message 4 or the download (message 2 or 3).
					DatabaseManager.getInstance().deleteSceneInfo(scbean.service_secneid,LfqTool.session_id);
					if(scbean.imgurl==null||scbean.imgurl.trim().equals("")){
						System.out.println("ups WEB--URL 为空，不执行更新图片操作,执行添加情景 情景名："+scbean.name);
						scbean.path="";
						Message msg=Message.obtain();
						Bundle bundle=new Bundle();
						bundle.putSerializable("scene", scbean);
						msg.setData(bundle);
						msg.what=4;
						handler.sendMessage(msg);
						continue;
					}
					// An unchanged URL reuses the stored image path, so no download is needed.
					if(scbean.imgurl.equals(dbBean.imgurl)){
						System.out.println("ups URL相同，不需要更新图片下载");
						scbean.path=dbBean.path;
						DatabaseManager.getInstance().addSceneInfo(scbean);
						initSecneResourceForSql();
						adapter.notifyDataSetChanged();
					}else{
						System.out.println("ups URL不同，需要更新图片下载，再执行增加一个情景");
						String oldpath=dbBean.path;
						System.out.println("ups 原来的路径"+oldpath);
						// The old image file is deleted before the new one is downloaded to a
						// fresh path.
						if(oldpath!=null&&!oldpath.equals("")){
							UpdImgFileTool.getInatance().dleteFileForSdCard(oldpath);
						}
						scbean.path=UpdImgFileTool.file_path+currenn_time+".png"; 
						System.out.println("ups 存入数据库的图片路径"+scbean.path);
						exexuteImageUpdate(scbean);
					}

					break;
				default:
					break;
				}

			}
		}
	}



	/**
	 * Downloads the scene image to its new path and reports the result to the handler.
	 * @param sceneBean 
	 */
	public void exexuteImageUpdate(final SecneInfoBeen sceneBean){
		new Thread(){
			public void run() {
				Message msg=Message.obtain();
				// The same bean object goes into the bundle, so a path cleared on failure is what
				// the handler receives.
				if(UpdImgFileTool.getInatance().InputImageForSdCard(sceneBean)){//下载成功
					Bundle bundle=new Bundle();
					bundle.putSerializable("scene", sceneBean);
					msg.setData(bundle);
					msg.what=2;
				}else{//下载失败
					// The failure carries the scene too, without an image path, so it is still added.
					sceneBean.path="";
					Bundle bundle=new Bundle();
					bundle.putSerializable("scene", sceneBean);
					msg.setData(bundle);
					msg.what=3;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}


	/******************************** Logic product ************************************/
	public boolean initDel(){
		// Delete ids come only from the first server entry. The literal text "null" or a blank
		// string means there is nothing to delete, and the method returns true.
		String delstr=weblist.get(0).delids.trim();
		System.out.println("ups 删除ID集合："+delstr);
		if(!delstr.equals("null")&&!delstr.equals("")){
			String []strs=delstr.split(",");
			System.out.println("ups  DEL ID不为空   执行删除背地数据库资料");
			for(int i=0;i<strs.length;i++){
				// Ids are comma-separated integers, so "3,7" handles 3 and then 7; a token that is
				// not a number makes parseInt throw NumberFormatException.
				Integer id=Integer.parseInt(strs[i]);
				boolean isdel=DatabaseManager.getInstance().isCanDel(id);
				// Ids that isCanDel rejects are kept, which the log reports as default scenes.
				if(isdel){
					System.out.println("upsG-删除情景ID"+id);
					DatabaseManager.getInstance().deleteSceneInfo(id, LfqTool.session_id);
				}else{
					System.out.println("ups 删除对象为默认情景，不执行 ID"+id);
				}
			}
			// delmarke 1 means the sync ends after deleting, so the list is refreshed here and
			// true is returned; otherwise false is returned with no refresh.
			if(weblist.get(0).delmarke==1){
				System.out.println("ups 直接退出");
				initSecneResourceForSql();
				adapter.notifyDataSetChanged();
				return true;
			}
			return false;
		}
		System.out.println("ups 没有需要删除的，直接退出");
		return true;
	}


	/******************************************************/
	/**
	 * Load local SQL information->assembly<List> 
	 */
	public void initSecneResourceForSql(){
		// The first call builds the two groups, and later calls clear and refill the same lists,
		// so the adapter's references stay valid.
		if(list==null){
			list=new ArrayList<ScenebeanType>();
			customScenes=new ArrayList<SecneInfoBeen>();
			defaultScenes=new ArrayList<SecneInfoBeen>();
			list.add(new ScenebeanType("默认情景", defaultScenes));
			list.add(new ScenebeanType("自定义情景", customScenes));
		}else{
			defaultScenes.clear();
			customScenes.clear();
		}
		
		sqllist=DatabaseManager.getInstance().getSecneInfoBeenList(LfqTool.session_id);
		System.out.println("ups 本地情景数量："+sqllist.size());
		for(SecneInfoBeen localBean:sqllist){
			// Scenes whose flag is neither 0 nor 1 are left out of both groups.
			switch (localBean.flag) {
			case 0://default scenes
				defaultScenes.add(localBean);
				break;
			case 1://custom scenes
				customScenes.add(localBean);
				break;
			}
		}
		list.get(0).setList(defaultScenes);
		list.get(1).setList(customScenes);

	}
	
	/**register*/
	public void registMyReceiver(){
		myBroadcaseReceiver=new MyBroadcastReceiver();
		// The receiver listens for this single action only.
		IntentFilter myfilter=new IntentFilter("com.mashine.cmd.51");
		registerReceiver(myBroadcaseReceiver, myfilter);
	}
	/**UnRegister*/
	public void unregistMyReceiver(){
		this.unregisterReceiver(myBroadcaseReceiver);
	}
	
	@Override
	protected void onDestroy() {
		unregistMyReceiver();
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		// Reloads from the database when the activity comes back to the front, so scenes added in
		// another screen show up.
		initSecneResourceForSql();
		adapter.notifyDataSetChanged();
		super.onRestart();
	}
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("com.mashine.cmd.51".equals(action)){
				/*Socket return data*/
			}
		}
	}
	/**Processing Return Back***/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("uup 调用1");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("uup 调用2");
			if ((System.currentTimeMillis() - exitTime) > 2500) {
				Toast.makeText(this, "双击返回按钮退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// On the second press, LoginActivity.is_close is set to 2 and the global service
				// is unbound before the activity finishes.
				LoginActivity.is_close = 2;
				GlobalContext.getInstance().unBindService();  
				finish();
			}
			// The back key is consumed in both cases, so the first press never leaves the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
