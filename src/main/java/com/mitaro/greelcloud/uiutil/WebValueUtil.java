/*
 * Static helpers that call a remote web service and convert its replies into the app's group, room
 * and scene beans. Each request method builds its URL from GlobalContext.SERVER_HOST on port 8010
 * and sends UTF-8 form fields by POST with a new DefaultHttpClient. Only an HTTP 200 reply is
 * parsed, as JSON, where a "code" or "result" of 0 means success. The room listing also replaces
 * the rooms stored through DatabaseManager, and deleting a group removes its stored row and icon
 * file. findSceneBySessionId and changeCmdAndObjTypeToString convert scene commands between the
 * server's string form and OperateList, swapping separators in opposite directions. All requests
 * do blocking network I/O on the calling thread.
 */
package com.mitaro.greelcloud.uiutil;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.RoomInfoBean;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.dao.DatabaseManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.mitaro.greecloud.application.GlobalContext;

/**
 * Webapi接口的登录类,如果增加 统一在这里写
 */
public class WebValueUtil {
	public static boolean bbs = false;

	/**
	 * 增加一个群组
	 */
	public static String addAddGroup(GroupInfo mGroupInfo, int session_id,
			String urlpath) {

		try {
			String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Add_Group";
			HttpClient clent = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			List<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("session_id", session_id + ""));
			list.add(new BasicNameValuePair("group_name", mGroupInfo.groupName));
			list.add(new BasicNameValuePair("pic_url", urlpath));
			// The group's groupNo is sent as device_id, and getGroupInfo reads it back from the
			// same field to key its map.
			list.add(new BasicNameValuePair("device_id", mGroupInfo.groupNo
					+ ""));
			request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = clent.execute(request);

			// Non-200 replies and caught exceptions are dropped silently; the body is only
			// printed.
			if (response.getStatusLine().getStatusCode() == 200) {
				String status = EntityUtils.toString(response.getEntity());
				System.out.println("GGGGG=" + status);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every path returns the empty string, so the return value never tells the caller whether
		// the group was added.
		return "";
	}

	/**
	 * 获取群组列表
	 * 
	 * @param groupMap
	 * @param session_id
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */

	public static void getGroupInfo(HashMap<Integer, GroupInfo> groupMap,
			int session_id) throws ClientProtocolException, IOException,
			JSONException {
		System.out.println("session_id " + session_id);
		String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Get_GroupList";
		HttpClient clent = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);

		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("session_id", session_id + ""));
		request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

		// Unlike most methods here, network and JSON errors are not caught but are thrown to the
		// caller.
		HttpResponse response = clent.execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			String status = EntityUtils.toString(response.getEntity());
			System.out.println("Group-status=" + status);
			JSONObject obj = new JSONObject(status);
			int code = obj.getInt("code");
			obj.getString("msg");

			// The List array is read before code is checked, so a reply without it throws
			// JSONException even when code is nonzero.
			JSONArray items = obj.getJSONArray("List");
			if (code == 0) {
				if (items.length() <= 0) {
					System.out.println("没获取对象");
				} else {
					for (int i = 0; i < items.length(); i++) {
						JSONObject obb = items.getJSONObject(i);
						GroupInfo m = new GroupInfo();
						m.groupId = Integer.parseInt(obb.getString("Group_id"));
						m.groupName = obb.getString("Group_name");
						m.path = obb.getString("pic_url");
						String str = obb.getString("device_id");
						// An empty device_id skips the parse, so groupNo keeps whatever value new
						// GroupInfo gives it.
						if (!"".equals(str))
							m.groupNo = Integer.parseInt(obb
									.getString("device_id"));
						// The map is keyed by groupNo and is not cleared first: a later group with
						// the same number replaces an earlier one, and entries with other keys
						// stay.
						groupMap.put(m.groupNo, m);
					}
				}
			}
		}
	}

	/**
	 * 更新房间信息
	 * 
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static int updataRoomInfo(RoomInfoBean mRoomInfoBean, int session_id)
			throws ClientProtocolException, IOException {
		// Stays -1 when the reply is not 200 or its JSON cannot be read; otherwise it holds the
		// server's code, where 0 means success.
		int result = -1;
		String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Update_Room";
		HttpClient clent = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);

		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("session_id", session_id + ""));
		list.add(new BasicNameValuePair("room_id", mRoomInfoBean.rooom_id + ""));
		list.add(new BasicNameValuePair("room_name", mRoomInfoBean.roomName));
		list.add(new BasicNameValuePair("room_mac", mRoomInfoBean.roomMac));
		list.add(new BasicNameValuePair("pic_url", mRoomInfoBean.icon_path));
		// The picture update time is always sent empty.
		list.add(new BasicNameValuePair("pic_updatetime", ""));
		request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		HttpResponse response = clent.execute(request);

		if (response.getStatusLine().getStatusCode() == 200) {
			try {
				result = new JSONObject(EntityUtils.toString(response.getEntity())).getInt("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;

	}

	/**
	 * 获取该用户下所有房间
	 * 
	 * @param session_id
	 * @param room_id
	 * @param roomName
	 * @param roomMac
	 * @param picPath
	 * @param updateTime
	 * @param mlist
	 */
	public static void getAllRoomInfo(int session_id, int room_id,
			String roomName, String roomMac, String picPath, String updateTime,
			List<RoomInfoBean> mlist) {
		try {
			// The room list is requested from the Update_Room endpoint with only session_id and
			// room_id filled in; the name, mac, picture and time arguments are not sent.
			String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Update_Room";
			HttpClient clent = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			List<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("session_id", session_id + ""));
			list.add(new BasicNameValuePair("room_id", room_id + ""));
			list.add(new BasicNameValuePair("room_name", ""));
			list.add(new BasicNameValuePair("room_mac", ""));
			list.add(new BasicNameValuePair("pic_url", ""));
			list.add(new BasicNameValuePair("pic_updatetime", ""));
			request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = clent.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				String status = EntityUtils.toString(response.getEntity());
				System.out.println("status=" + status);

				JSONObject obj = new JSONObject(status);

				int code = obj.getInt("code");
				obj.getString("msg");

				JSONArray items = obj.getJSONArray("List");
				if (code == 0) {
					// An empty list leaves both mlist and the stored rooms untouched.
					if (items.length() < 1) System.out.println("没获取对象");
					else {

						// 将该用户之前房间全部删除
						try {
							// All stored rooms are deleted before any new row is inserted, so a
							// failure partway through the loop leaves only the rows added so far.
							DatabaseManager.getInstance()
									.deleteRoomInfoAll();
						} catch (Exception e) {
							e.printStackTrace();
						}

						for (int i = 0; i < items.length(); i++) {
							RoomInfoBean mRoomInfoBean = new RoomInfoBean();
							JSONObject obb = items.getJSONObject(i);

							// A non-numeric roomid throws NumberFormatException, which none of the
							// catch blocks below handle, so it reaches the caller.
							mRoomInfoBean.rooom_id = Integer.parseInt(obb
									.getString("roomid"));
							// user_id is parsed and discarded, but a non-numeric value still
							// throws.
							Integer.parseInt(obb.getString("user_id"));
							mRoomInfoBean.roomName = obb.getString("room_name");
							mRoomInfoBean.roomMac = obb.getString("room_mac");
							mRoomInfoBean.icon_path = obb.getString("pic_url");

							// The bean is added to mlist before it is stored, so a failed database
							// insert still leaves it in the caller's list.
							mlist.add(mRoomInfoBean);
							
							try {
								// 存入数据库
								DatabaseManager.getInstance().addRoomInfo(mRoomInfoBean);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 根据session 获取该账号下所有情景
	 * 逻辑:先拆分传进来的slist 把已有情景的webid和时间传给服务端, 服务端返回需要删除的id和需要更新的情景列表
	 * 列表为空时返回一个 delmarke 为1 的对象
	 * */
	public static List<SecneInfoBeen> findSceneBySessionId(int session_id,
			List<SecneInfoBeen> slist) {
		String upservice_secneids = "";// 定义一个存储webid的
		String up_secnetimes = "";// 定义一个存储时间的
		// A null slist sends both fields empty. Scenes whose service_secneid is 0 are skipped, and
		// count grows only for sent scenes, so a comma goes before the second and later entries.
		// Example: ids 0, 12, 15 with uptimes T1 and T2 for 12 and 15 give sceneid "12,15" and
		// scenetime "T1,T2", index-aligned.
		if (slist != null) {
			int count = 0;
			for (SecneInfoBeen sbn : slist) {
				if (sbn.service_secneid == 0) {// 先判断后 然后遍历
					
				} else {
					if(count > 0){
						upservice_secneids += ",";
						up_secnetimes += ",";
					}
					System.out.println("requestaa ------" + sbn.uptime+" webid:"+sbn.service_secneid);
					upservice_secneids += sbn.service_secneid;
					up_secnetimes += sbn.uptime;
					count++;
				}
			}
		}

		// Returned empty for a non-200 reply or a nonzero code; if an exception is thrown partway,
		// the beans built so far are still returned.
		List<SecneInfoBeen> scenelist = new ArrayList<SecneInfoBeen>();// 返回的scenelist
		try {
			String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Get_SceneList";
			HttpClient clent = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			List<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("session_id", session_id + ""));
			list.add(new BasicNameValuePair("sceneid", upservice_secneids));// web 端的情景id 逗号间隔
			list.add(new BasicNameValuePair("scenetime", up_secnetimes));
			request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = clent.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {

				System.out.println("scmds 请求OK");
				String status = EntityUtils.toString(response.getEntity());
				System.out.println(status);
				
				JSONObject obj = new JSONObject(status);
				int code = obj.getInt("code");
				obj.getString("msg");
				
				// The ids to delete come back as one string and are copied unchanged into every
				// returned bean.
				String delids = obj.getString("DeleteSceneID");
				/* 需要更新对象的数组(包括 添加和更新 ) */
				JSONArray items = obj.getJSONArray("List");
				System.out.println("scmds obj" + obj);
				if (code == 0) {
					
					// tt 如果返回列表中无数组
					if (items.length() < 1) {
						// With no scenes to add or update, one placeholder bean with delmarke 1 is
						// returned so the caller still receives delids.
						SecneInfoBeen beantt = new SecneInfoBeen();
						beantt.delids = delids;
						
						beantt.delmarke = 1;
						scenelist.add(beantt);
						System.out.println("tt 没有对象直接返回");
					} else {
						for (int i = 0; i < items.length(); i++) {
							System.out.println("date addin");
							 JSONObject obb = items.getJSONObject(i);

							int scene_id = Integer.parseInt(obb.getString("scene_id"));
							String scene_name=obb.getString("scene_name");
							String scene_command=obb.getString("scene_command");
							String scene_url=obb.getString("scene_url");
							int scene_type = obb.getInt("scene_type");
							String uptiem = obb.getString("scene_time");

							// 将数据传输格式转换后存进 在存进sceneinfo实体内 然后再 传到list中
							List<OperateList> oplist = new ArrayList<OperateList>();
							// Scenes are split on ";" and each scene on "-". Example: "1,2-a,B;3"
							// gives cmdList "1-2" with objList "a-b", then "3" with objList ""
							// because there is no "-". Parts after a second "-" are ignored.
							String[] arraystr = scene_command.split(";");
							for (int g = 0; g < arraystr.length; g++) {
								String[] stt = arraystr[g].split("-");
								String cmdList = stt[0].replaceAll(",", "-");
								String objList = stt.length > 1 ? stt[1].replaceAll(",", "-") : "";
								oplist.add(new OperateList(-1, cmdList, objList.toLowerCase(), 0));
								System.out.println("tt cmd " + cmdList);
								System.out.println("scmds obj  转换大写前" + objList);
							}
							/* 情景编号 情景名字  具体操作实体 情景类型 */
							SecneInfoBeen bean = new SecneInfoBeen(-1,
									scene_name, null, scene_type, oplist, 0,
									session_id, scene_id);
							// The server's time and picture URL are set after construction because
							// the constructor used here does not take them.
							bean.uptime = uptiem;
							bean.imgurl = scene_url;
							bean.delids = delids;
							
							System.out.println("date addover");

							scenelist.add(bean);

						}
					}
				}
			} else {
				System.out.println("scmds 请求失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scenelist;// 返回scenelist
	}

	/**
	 * 增加情景 成功将返回 webid 失败返回null
	 */
	public static String AddScene(SecneInfoBeen scene) {
		String addmarke = null;
		try {
			String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Add_Scene";
			HttpClient clent = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			List<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("session_id", scene.session_id
					+ ""));
			list.add(new BasicNameValuePair("scene_name", scene.name));

			// The local OperateList is flattened into the server's command string before sending.
			String strmain = changeCmdAndObjTypeToString(scene);
			
			list.add(new BasicNameValuePair("scene_command", strmain));// 需要转换情景格式
			list.add(new BasicNameValuePair("scene_url", scene.imgurl));
			list.add(new BasicNameValuePair("scene_type", scene.flag + ""));
			// The scene's own uptime is sent, while UpdateSceneInSceneBean stamps a fresh time.
			list.add(new BasicNameValuePair("scene_time", scene.uptime));
			request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = clent.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				String status = EntityUtils.toString(response.getEntity());
				System.out.println("up status"+status);
				JSONObject obj = new JSONObject(status);
				System.out.println("up obj" + obj);
				System.out.println("up请求发送返回正常" + obj);
				// This endpoint reports success in "result", not "code". A reply missing result or
				// sceneid throws, and the method returns null.
				int request_signal = obj.getInt("result");
				String websecneid = obj.getString("sceneid");
				if (request_signal == 0) {
					addmarke = websecneid;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addmarke;// 返回标识
	}

	/**
	 * 删除情景根据sessionid与值
	 */
	public static boolean DelSceneBySessionIdAndSceneId(int session_id,
			int scene_id) {
		boolean delmarke = false;// 标识位 默认false
		try {
			String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Delete_Scene";
			HttpClient clent = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			List<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("session_id", session_id + ""));
			list.add(new BasicNameValuePair("scene_id", scene_id + ""));
			request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = clent.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				System.out.println("tt请求发送返回正常");
				String status = EntityUtils.toString(response.getEntity());
				System.out.println(status);

				JSONObject obj = new JSONObject(status);
				System.out.println("del" + obj);
				// True is returned only for a 200 reply whose result is 0; every other outcome,
				// exceptions included, returns false.
				int request_signal = obj.getInt("result");
				if (request_signal == 0) {
					delmarke = true;// 删除成功将标识改为true
					System.out.println("del删除情景成功!-----");
					obj.getString("msg");
				}else{
					System.out.println("del删除情景失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delmarke;// 返回 删除标识
	}

	/**
	 * 修改情景
	 */
	public static boolean UpdateSceneInSceneBean(SecneInfoBeen scene) {
		// The time is made locally for the request but is not written back to scene.uptime.
		String uptime = LfqTool.getStringTime();// 更新时间
		boolean updatemarke = false;// 关于更新的标识符 默认为false 成功改为true
		try {
			String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Update_Scene";
			HttpClient clent = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			List<NameValuePair> list = new ArrayList<NameValuePair>();

			// The session comes from LfqTool.session_id, not from scene.session_id as in AddScene.
			list.add(new BasicNameValuePair("session_id", LfqTool.session_id
					+ ""));
			list.add(new BasicNameValuePair("scene_id", scene.service_secneid
					+ ""));
			list.add(new BasicNameValuePair("scene_name", scene.name));

			String strmain = changeCmdAndObjTypeToString(scene);

			list.add(new BasicNameValuePair("scene_command", strmain));// 需要转换情景格式
			list.add(new BasicNameValuePair("scene_url", scene.imgurl));
			list.add(new BasicNameValuePair("scene_type", scene.flag + ""));
			list.add(new BasicNameValuePair("scene_time", uptime));
			request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = clent.execute(request);
			System.out.println("up"+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				System.out.println("up请求发送返回正常");
				String status = EntityUtils.toString(response.getEntity());
				System.out.println("up"+status);
				JSONObject obj = new JSONObject(status);
				// Success here is read from "code", unlike the "result" checked by AddScene and
				// DelSceneBySessionIdAndSceneId.
				int request_signal = obj.getInt("code");
				if (request_signal == 0) {
					updatemarke = true;// 更新false改为true
					System.out.println("up修改情景成功!-----" );

				} else {
					System.out.println("up修改情景失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updatemarke;// 返回标识 false为请求错误 true为请求成功
	
	}
	
	
	
	/**
	 * 用于添加情景 和 修改情景 把cmd obj数据转为String
	 */
	public static String changeCmdAndObjTypeToString(SecneInfoBeen scene){
		// Reverses the parsing in findSceneBySessionId. Example: commands ("1-2", "a-b") and ("3",
		// "c") give "1,2-a,b;3-c". Comparing count with size leaves no ";" after the last entry,
		// and an empty list gives "".
		String strmain = "";
		int count = 0;
		int size = scene.mOperateList.size();
		for (OperateList opp : scene.mOperateList) {
			count++;
			String cmds = opp.cmdList.replaceAll("-", ",");
			String objs = opp.objList.replaceAll("-", ",");
			if (count < size) {
				strmain += cmds + "-" + objs + ";";
			} else {
				strmain += cmds + "-" + objs;
			}
		}
		return strmain;
	}

	/**
	 * 登录的方法 返回session_id 失败为null
	 */
	public static String Login(String username, String password) {
		// Stays null for a non-200 reply, a nonzero code or any exception; otherwise it is the
		// session id string from the server.
		String session_id = null;
		try {
			String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Login";
			HttpClient clent = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("username", username));
			list.add(new BasicNameValuePair("password", password));
			// deviceid is always sent empty.
			list.add(new BasicNameValuePair("deviceid", ""));
			request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = clent.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				System.out.println("log请求发送返回正常");
				String status = EntityUtils.toString(response.getEntity());
				JSONObject obj = new JSONObject(status);
				int request_signal = obj.getInt("code");
				if (request_signal == 0) {
					session_id = obj.getString("session_id");
					System.out.println("log登录成功!-----");
				}
			} else {
				session_id = null;
				System.out.println("log登录失败");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return session_id;
	}

	/**
	 * 判断是否有网络 有返回true 无 false
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null connectivity manager falls through to false.
		if (connectivity == null) {
		} else {
			// 获取网络连接管理的对象
			NetworkInfo info[] = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// True as soon as any reported network is CONNECTED, regardless of its type.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) // 判断当前网络是否已经连接
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * md5加密方式
	 */
	public static String MD5(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns "" when the digest cannot be created.
			return "";
		}

		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		// Each char is cast to byte, which keeps only its low 8 bits, so characters above 0xFF are
		// not UTF-8 encoded and different strings can hash the same.
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];

		byte[] md5Bytes = md5.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// The mask makes the byte unsigned, and values below 16 get a leading zero so each
			// byte is two hex digits. Example: 0x0A becomes "0a", later "0A", and the result is
			// always 32 characters.
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		// Uppercased hex, so it matches only uppercase forms of the same digest.
		return hexValue.toString().toUpperCase();
	}

	/**
	 * 根据groupNo删除群组
	 * 
	 * @param mGroupInfo
	 * @param session_id
	 * @return 成功时返回服务端的msg, 否则返回空串
	 */
	public static String deleteGroup(GroupInfo mGroupInfo, int session_id) {
		try {
			String url = "http://" + GlobalContext.SERVER_HOST + ":8010/GreeWebServer/WebServiceForAppAccess.asmx/Delete_Group";
			HttpClient clent = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			List<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("session_id", session_id + ""));

			list.add(new BasicNameValuePair("device_id", mGroupInfo.groupNo
					+ ""));

			request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = clent.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				String status = EntityUtils.toString(response.getEntity());
				JSONObject obj = new JSONObject(status);
				// msg is read before result is checked, so a reply without msg throws
				// JSONException and "" is returned even if the deletion succeeded.
				String msg = obj.getString("msg");
				int result = obj.getInt("result");
				if (result == 0) {
					// The local row and the icon file at mGroupInfo.path are removed only after
					// the server reports result 0. Unchecked exceptions from these calls are not
					// caught here.
					DatabaseManager.getInstance().deleteGroupInfo(mGroupInfo);

					// 删除sdcard中 icon
					UpdImgFileTool.getInatance().dleteFileForSdCard(mGroupInfo.path);

					return msg;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached for a non-200 reply, a nonzero result or a caught exception, so "" means the
		// group was not reported as deleted.
		return "";
	}

}
