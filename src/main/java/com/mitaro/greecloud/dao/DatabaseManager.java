/*
 * Maps rows of the scene, operation, controller, room, group and user tables to and from bean
 * objects, using one shared pair of SQLite handles. A scene lives in defineScene_table, and its
 * operations live in operate_table. The two are linked by the scene's ss_id, stored as
 * operate_table.secneid, not by the scene row's _id. Reading scenes therefore calls
 * findOperateListById for each row, and scene deletes remove rows from both tables. Writes go
 * through wsd and most reads through rsd. Several methods wrap their work in begin/endTransaction,
 * which commits only if setTransactionSuccessful ran first, so an exception in between rolls the
 * work back.
 */
package com.mitaro.greecloud.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.RoomInfoBean;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.been.UserInfo;
import com.mitaro.greecloud.been.WifiHostInfo;
import com.mitaro.greecloud.ui.AddSecneActivity;
import com.mitaro.greelcloud.uiutil.UpdImgFileTool;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the same
	 * two handles.
	 */
	private static DatabaseManager singleton = null;
	/**
	 * Handle used for inserts, updates and deletes.
	 */
	private SQLiteDatabase wsd = null;
	/**
	 * Handle used for queries and, in updateDefaultSecneInfoBeenList, also for updates.
	 */
	private SQLiteDatabase rsd = null;

	private DatabaseManager() {
	}

	/**
	 * Opens both handles from DatabaseHelper before assigning them to the new instance, so a later
	 * call finds them set; the null check has no locking around it.
	 */
	public static DatabaseManager getInstance() {
		if (null == singleton) {
			DatabaseHelper databasehelper = DatabaseHelper.getInstance();
			SQLiteDatabase wsd = databasehelper.getWritableDatabase();
			SQLiteDatabase rsd = databasehelper.getReadableDatabase();
			singleton = new DatabaseManager();
			singleton.wsd = wsd;
			singleton.rsd = rsd;
		}
		return singleton;
	}

	/**
	 * Inserts the scene row, then one operate_table row per entry of mOperateList, all in one
	 * transaction. Returns the new _id as text, such as "7". Insert reports failure as -1, which
	 * gives "-1". It returns null only if an exception is thrown before the insert runs.
	 */
	public String addSceneInfo(SecneInfoBeen mSecneInfoBeen) {
		String insertedId = null;
		wsd.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("sceneicon", mSecneInfoBeen.path);
			System.out.println("slook 数据库保存接收到的路径："+mSecneInfoBeen.path);

			values.put("scenename", mSecneInfoBeen.name);
			values.put("flag", mSecneInfoBeen.flag);

			values.put("ss_id", mSecneInfoBeen.service_secneid);
			values.put("up_time", mSecneInfoBeen.uptime);
			values.put("s_url", mSecneInfoBeen.imgurl);
			values.put("session_id", mSecneInfoBeen.session_id);
			// The generated _id is used only for the return value; the operation rows below are
			// keyed by service_secneid instead.
			long id = wsd.insert("defineScene_table", null, values);
			insertedId = id + "";
			for (int i = 0; i < mSecneInfoBeen.mOperateList.size(); i++) {
				System.out.println("ssss");
				ContentValues vs = new ContentValues();

				// Links each operation to its scene through ss_id, so
				// findOperateListById(service_secneid) finds these rows again.
				vs.put("secneid", mSecneInfoBeen.service_secneid);
				vs.put("cmdlist", mSecneInfoBeen.mOperateList.get(i).cmdList);
				vs.put("objlist", mSecneInfoBeen.mOperateList.get(i).objList);

				wsd.insert("operate_table", null, vs);
			}

			// Both the scene row and its operation rows are committed together; an exception in
			// the loop discards all of them.
			wsd.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			wsd.endTransaction();
		}
		return insertedId;
	}

	/**
	 * Returns every scene of the session with its operations attached, reading _id as a string and
	 * parsing it to int. On an exception the scenes read so far are still returned. An empty list
	 * means no match.
	 */
	public List<SecneInfoBeen> getSecneInfoBeenList(int session_id) {
		List<SecneInfoBeen> SecneInfoBeenList = new ArrayList<SecneInfoBeen>();
		String sql = "select * from defineScene_table where session_id=?";
		System.out.println("gg:" + sql);
		Cursor c = null;
		rsd.beginTransaction();
		try {
			c = rsd.rawQuery(sql, new String[] { session_id + "" });
			while (c.moveToNext()) {
				System.out.println("gg找到一个对象");
				SecneInfoBeen mSecneInfoBeen = new SecneInfoBeen();
				mSecneInfoBeen.id = Integer.parseInt(c.getString(c
						.getColumnIndex("_id")));
				mSecneInfoBeen.path = c.getString(c
						.getColumnIndex("sceneicon"));
				mSecneInfoBeen.name = c
						.getString(c.getColumnIndex("scenename"));
				mSecneInfoBeen.flag = c.getInt(c.getColumnIndex("flag"));

				mSecneInfoBeen.service_secneid = c.getInt(c
						.getColumnIndex("ss_id"));
				mSecneInfoBeen.uptime = c.getString(c
						.getColumnIndex("up_time"));
				mSecneInfoBeen.imgurl = c.getString(c.getColumnIndex("s_url"));
				// Runs a nested read transaction on the same handle while this cursor is still
				// open; a scene with ss_id 12 gets the operate_table rows whose secneid is 12.
				mSecneInfoBeen.mOperateList = findOperateListById(mSecneInfoBeen.service_secneid);
				System.out.println("opp  main---------"+mSecneInfoBeen.service_secneid);
				SecneInfoBeenList.add(mSecneInfoBeen);
			}
			return SecneInfoBeenList;
		} catch (Exception e) {
			e.printStackTrace();
			return SecneInfoBeenList;
		} finally {
			if (c != null) {
				c.close();
			}
			rsd.endTransaction();
		}
	}

	/**
	 * True when the session has at least one scene row whose flag is 0. False when there is none
	 * or the query throws.
	 */
	public boolean isHaveDefScene(int session_id) {
		List<SecneInfoBeen> SecneInfoBeenList = new ArrayList<SecneInfoBeen>();
		String sql = "select * from defineScene_table where session_id=? and flag=?";
		Cursor c = null;
		rsd.beginTransaction();
		try {
			c = rsd.rawQuery(sql, new String[] { session_id + "", "0" });
			if (c.moveToNext()) {

				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
			rsd.endTransaction();
		}
	}

	/**
	 * Looks up the old ss_id by scene name before overwriting it, then moves that scene's
	 * operation rows to the new ss_id. For example, old ss_id 5 and new 9 turn rows with secneid 5
	 * into secneid 9 and give them the first operation's objlist. The returned list is always
	 * empty.
	 */
	public List<SecneInfoBeen> updateDefaultSecneInfoBeenList(
			SecneInfoBeen mSecneInfoBeen) {
		// Must run before the update below, because afterwards the row holds the new ss_id and the
		// old one could no longer be found.
		int oper_id = isSecneIdFindForName(mSecneInfoBeen.name,
				mSecneInfoBeen.session_id);

		List<SecneInfoBeen> SecneInfoBeenList = new ArrayList<SecneInfoBeen>();
		ContentValues vals = new ContentValues();
		vals.put("up_time", mSecneInfoBeen.uptime);

		vals.put("flag", mSecneInfoBeen.flag);
		vals.put("ss_id", mSecneInfoBeen.service_secneid);

		// Matches by the untrimmed name, while isSecneIdFindForName trims the name before
		// matching.
		int ids = rsd.update("defineScene_table", vals, "scenename=? and session_id=?",
				new String[] { mSecneInfoBeen.name, mSecneInfoBeen.session_id + "" });
		
		System.out.println("scmds 数据库默认情景 OBJS"+mSecneInfoBeen.mOperateList
				.get(0).objList);
		ContentValues values = new ContentValues();

		// Needs at least one entry in mOperateList; an empty list throws here after the scene row
		// has already been updated.
		values.put("objlist", mSecneInfoBeen.mOperateList.get(0).objList);
		values.put("secneid", mSecneInfoBeen.service_secneid);
		int idd = rsd.update("operate_table", values, "secneid=?",
				new String[] { oper_id + "" });
		rsd.beginTransaction();
		rsd.endTransaction();
		return SecneInfoBeenList;
	}

	/**
	 * Reports the match through inf.id: 1 with imgurl and path filled when a row with this ss_id
	 * and session exists, and 0 with imgurl set to "" when none does. On an exception the bean
	 * comes back with whatever id was set before the failure.
	 */
	public SecneInfoBeen isSecneIdFind(int findid, int session_id) {
		SecneInfoBeen inf = new SecneInfoBeen();
		String sql = "select *  from defineScene_table where ss_id=" + findid
				+ " and session_id=" + session_id;
		Cursor c = null;
		rsd.beginTransaction();
		try {
			c = rsd.rawQuery(sql, null);
			if (c.moveToNext()) {
				inf.id = 1;
				inf.imgurl = c.getString(c.getColumnIndex("s_url"));
				inf.path = c.getString(c.getColumnIndex("sceneicon"));
				System.out.println("ups IMGURL:" + inf.imgurl);
				System.out.println("ups PATH:" + inf.path);
				return inf;
			} else {
				inf.id = 0;
				inf.imgurl = "";
				return inf;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return inf;
		} finally {
			if (c != null) {
				c.close();
			}
			rsd.endTransaction();
		}
	}

	/**
	 * Returns the ss_id of the last row matching the trimmed name and the session. It returns 0
	 * when nothing matches or the query throws, so callers cannot tell 0 from a real ss_id of 0.
	 */
	public int isSecneIdFindForName(String name, int session_id) {
		int secneId = 0;
		String sql = "select *  from defineScene_table where scenename=? and session_id=?";
		System.out.println("ups---" + sql);
		Cursor c = null;
		rsd.beginTransaction();
		try {
			c = rsd.rawQuery(sql, new String[] { name.trim(), session_id + "" });
			while (c.moveToNext()) {
				System.out.println("ups 找到");
				secneId = c.getInt(c.getColumnIndex("ss_id"));
				System.out.println("ups 数据库器情景ID" + secneId);
			}
			return secneId;
		} catch (Exception e) {
			e.printStackTrace();
			return secneId;
		} finally {
			if (c != null) {
				c.close();
			}
			rsd.endTransaction();
		}
	}

	/**
	 * False when a flag-0 scene row has this ss_id, true otherwise. A failing query also yields
	 * true.
	 */
	public boolean isCanDel(int id) {
		boolean canDel = true;
		String sql = "select *  from defineScene_table where ss_id=? and flag=0";
		System.out.println("ups---" + sql);
		Cursor c = null;
		rsd.beginTransaction();
		try {
			c = rsd.rawQuery(sql, new String[] { id + "" });
			if (c.moveToNext()) {

				return false;
			} else {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return canDel;
		} finally {
			if (c != null) {
				c.close();
			}
			rsd.endTransaction();
		}
	}

	/**
	 * The parameter is a scene's ss_id, not an operate_table _id. Rows come back in cursor order,
	 * and an empty list means no operations or an error.
	 */
	public List<OperateList> findOperateListById(int id) {
		List<OperateList> list = new ArrayList<OperateList>();
		String sql = "select *  from operate_table where secneid=" + id;

		Cursor c = null;
		rsd.beginTransaction();
		try {
			c = rsd.rawQuery(sql, null);
			while (c.moveToNext()) {
				OperateList soplist = new OperateList();
				soplist.id = c.getInt(c.getColumnIndex("_id"));
				soplist.secneid = c.getInt(c.getColumnIndex("secneid"));
				soplist.cmdList = c.getString(c.getColumnIndex("cmdlist"));
				soplist.objList = c.getString(c.getColumnIndex("objlist"));
				list.add(soplist);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			if (c != null) {
				c.close();
			}
			rsd.endTransaction();
		}

	}

	/**
	 * Deletes the operations queued in AddSecneActivity.del_list and clears the list, then updates
	 * the scene row and saves each operation. An operation with id 0 is new and is inserted; any
	 * other id updates the existing row. It returns false only when an exception occurs, so an
	 * update that matches no row still returns true.
	 */
	public boolean updataSceneInfo(SecneInfoBeen mSecneInfoBeen, int session_id) {
		boolean success = true;
		if (AddSecneActivity.del_list.size() > 0) {
			// Each delete runs in its own transaction before the main one begins, so these
			// deletions stay even if the later update fails.
			for (Integer idd : AddSecneActivity.del_list) {
				deleteOneOper(idd);
				System.out.println("del oper 删除ID" + idd);
			}
		}
		AddSecneActivity.del_list.clear();
		System.out.println("tt 数据库执行修改次数1111：");
		wsd.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("sceneicon", mSecneInfoBeen.path);
			values.put("scenename", mSecneInfoBeen.name);
			values.put("flag", mSecneInfoBeen.flag);
			// The scene row is matched by the old ss_id and the session_id parameter, not
			// mSecneInfoBeen.session_id. The session_id column is not written, so it keeps its
			// value.
			values.put("ss_id", mSecneInfoBeen.service_secneid);
			values.put("up_time", mSecneInfoBeen.uptime);
			values.put("s_url", mSecneInfoBeen.imgurl);
			values.put("_id", mSecneInfoBeen.id);
			System.out.println("gggggggggg " + mSecneInfoBeen.session_id);
			long updated = wsd.update("defineScene_table", values,
					"ss_id=? and session_id=?", new String[] {
							mSecneInfoBeen.service_secneid + "",
							session_id + "" });
			for (int i = 0; i < mSecneInfoBeen.mOperateList.size(); i++) {
				if (mSecneInfoBeen.mOperateList.get(i).id != 0) {

					System.out.println("aas CMDLIST ID："
							+ mSecneInfoBeen.mOperateList.get(i).id);
					System.out.println("aas： obj "
							+ mSecneInfoBeen.mOperateList.get(i).objList);
					System.out.println("aas： uptime " + mSecneInfoBeen.uptime);
					ContentValues vs = new ContentValues();

					vs.put("secneid", mSecneInfoBeen.service_secneid);
					vs.put("cmdlist", mSecneInfoBeen.mOperateList.get(i).cmdList);
					System.out.println("aabb  cmd"
							+ mSecneInfoBeen.mOperateList.get(i).cmdList);
					System.out.println("aabb  serviceid"
							+ mSecneInfoBeen.service_secneid);
					vs.put("objlist", mSecneInfoBeen.mOperateList.get(i).objList);
					vs.put("_id", mSecneInfoBeen.mOperateList.get(i).id);
					// Both secneid and _id must match, so an operation row that belongs to another
					// scene is left untouched.
					long operUpdated = wsd.update("operate_table", vs,
							"secneid =?  and _id=?", new String[] {
									mSecneInfoBeen.service_secneid + "",
									mSecneInfoBeen.mOperateList.get(i).id + "" });
				} else {
					System.out.println("tt执行增加一个OPLIST" + i + "次");
					// addOper opens a nested transaction on wsd, so its insert is committed or
					// rolled back together with this outer transaction.
					if (addOper(mSecneInfoBeen.mOperateList.get(i),
							mSecneInfoBeen.service_secneid)) {
						System.out.println("tt执行增加一个OPLIST 成功----" + i + "次");
					}

				}
			}
			wsd.setTransactionSuccessful();
		} catch (Exception e) {
			success = false;
		} finally {
			wsd.endTransaction();
		}
		return success;
	}

	/**
	 * Inserts one operation row tied to a scene's ss_id. It returns true once insert returns;
	 * insert reports errors by returning -1 rather than throwing, so a rejected row can still give
	 * true.
	 */
	public boolean addOper(OperateList oplist, int secneid) {
		boolean added = false;
		String sql = " insert into operate_table (cmdlist,objlist,secneid) values(?,?,?) ";
		System.out.println("gg" + sql);
		wsd.beginTransaction();

		try {
			ContentValues values = new ContentValues();
			values.put("cmdlist", oplist.cmdList);
			values.put("objlist", oplist.objList);
			values.put("secneid", secneid);
			wsd.insert("operate_table", null, values);
			wsd.setTransactionSuccessful();
			added = true;
		} catch (Exception e) {
		} finally {
			wsd.endTransaction();
		}
		return added;
	}

	/**
	 * Removes the scene's icon file first, outside the transaction. The file is gone even if the
	 * row deletes below roll back.
	 */
	public boolean deleteSceneInfo(int id, int session_id) {
		boolean success = true;
		UpdImgFileTool.getInatance().dleteFileForSdCard(
				findServicePath(id, session_id));
		String sql = "delete  from defineScene_table where ss_id =" + id
				+ " and session_id=" + session_id;
		// Matches operations by secneid alone, so the operations for this ss_id are removed
		// whatever session they came from.
		String sql2 = "delete  from operate_table where secneid = " + id;
		wsd.beginTransaction();
		try {
			wsd.execSQL(sql);
			wsd.execSQL(sql2);
			wsd.setTransactionSuccessful();
		} catch (Exception e) {
			success = false;
		} finally {

			wsd.endTransaction();

		}
		return success;

	}

	/**
	 * Returns the sceneicon of the last row matching ss_id and session. It returns null when none
	 * matches or the query throws, and that value is what deleteSceneInfo passes to the file tool.
	 */
	public String findServicePath(int id, int session_id) {
		String path = null;

		String sql = "select * from defineScene_table where ss_id=? and session_id=?";
		String[] find = new String[] { id + "", session_id + "" };
		Cursor c = null;
		try {
			c = rsd.rawQuery(sql, find);
			while (c.moveToNext()) {
				// 检测每列 的值
				path = (c.getString(c.getColumnIndex("sceneicon")));
			}
		} catch (Exception e) {
			path = null;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return path;
	}

	/**
	 * Deletes a single operation by its own _id. This is the id queued in del_list, not a scene's
	 * ss_id.
	 */
	public boolean deleteOneOper(int id) {
		boolean success = true;
		String sql2 = "delete  from operate_table where _id = " + id;
		wsd.beginTransaction();
		try {
			wsd.execSQL(sql2);
			wsd.setTransactionSuccessful();
		} catch (Exception e) {
			success = false;
		} finally {

			wsd.endTransaction();

		}
		return success;

	}

	/**
	 * The name is bound as an argument, while session_id and ids are written into the SQL text.
	 * Operations are matched by the ids value the caller passes, which is not looked up here.
	 */
	public boolean deleteDefaultSceneInfo(String name, int ids, int session_id) {
		boolean success = true;

		String sql = "delete  from defineScene_table where scenename =? and session_id=" + session_id;
		String sql2 = "delete  from operate_table where secneid = " + ids;
		wsd.beginTransaction();
		try {
			wsd.execSQL(sql, new Object[] { name });
			wsd.execSQL(sql2);
			wsd.setTransactionSuccessful();
		} catch (Exception e) {
			success = false;
		} finally {

			wsd.endTransaction();

		}
		return success;

	}

	/**
	 * Reads every row of control_table, mapping control_id to id, control_name to wifiName,
	 * control_mac to macAddr and protocol_version to smartProtocol. On an exception the rows read
	 * so far are returned.
	 */
	public List<WifiHostInfo> getWifiHostInfoList() {
		List<WifiHostInfo> mWifiHostInfoList = new ArrayList<WifiHostInfo>();
		String sql = "select * from control_table";
		Cursor c = null;
		try {
			c = rsd.rawQuery(sql, null);
			while (c.moveToNext()) {
				WifiHostInfo mWifiHostInfo = new WifiHostInfo();
				mWifiHostInfo.id = c.getInt(c.getColumnIndex("control_id"));
				mWifiHostInfo.wifiName = c.getString(c
						.getColumnIndex("control_name"));
				mWifiHostInfo.macAddr = c.getString(c
						.getColumnIndex("control_mac"));
				mWifiHostInfo.ip = c.getString(c.getColumnIndex("ip"));
				mWifiHostInfo.port = c.getString(c.getColumnIndex("port"));
				mWifiHostInfo.smartProtocol = c.getString(c
						.getColumnIndex("protocol_version"));
				mWifiHostInfo.ipVersion = c.getString(c
						.getColumnIndex("ip_version"));
				mWifiHostInfo.deviceType = c.getString(c
						.getColumnIndex("device_type"));
				mWifiHostInfo.deviceNum = c.getString(c
						.getColumnIndex("device_no"));
				mWifiHostInfoList.add(mWifiHostInfo);
			}
			return mWifiHostInfoList;
		} catch (Exception e) {
			e.printStackTrace();
			return mWifiHostInfoList;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Rewrites every column except control_id for the row with mWifiHostInfo.id. Returns the
	 * number of rows changed, 0 when no row has that id.
	 */
	public int updataWifiHostInfo(WifiHostInfo mWifiHostInfo) {

		ContentValues values = new ContentValues();
		values.put("control_name", mWifiHostInfo.wifiName);
		values.put("control_mac", mWifiHostInfo.macAddr);
		values.put("ip", mWifiHostInfo.ip);
		values.put("port", mWifiHostInfo.port);
		values.put("protocol_version", mWifiHostInfo.smartProtocol);
		values.put("ip_version", mWifiHostInfo.ipVersion);
		values.put("device_type", mWifiHostInfo.deviceType);
		values.put("device_no", mWifiHostInfo.deviceNum);
		int id = wsd.update("control_table", values,
				" control_id=" + mWifiHostInfo.id, null);

		return id;
	}

	/**
	 * Inserts a new controller row; the generated control_id is not copied back into
	 * mWifiHostInfo.
	 */
	public void addWifiHostInfo(WifiHostInfo mWifiHostInfo) {

		ContentValues values = new ContentValues();

		values.put("control_name", mWifiHostInfo.wifiName);
		values.put("control_mac", mWifiHostInfo.macAddr);
		values.put("ip", mWifiHostInfo.ip);
		values.put("port", mWifiHostInfo.port);
		values.put("protocol_version", mWifiHostInfo.smartProtocol);
		values.put("ip_version", mWifiHostInfo.ipVersion);
		values.put("device_type", mWifiHostInfo.deviceType);
		values.put("device_no", mWifiHostInfo.deviceNum);
		try {
			wsd.insert("control_table", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void deleteWifiHostInfo(WifiHostInfo mWifiHostInfo) {
		String sql = "delete from control_table where  control_id = ?";
		wsd.execSQL(sql, new Object[] { mWifiHostInfo.id });
	}

	/**
	 * Compares against the lowercased MAC, matching how addRoomInfo and updataRoomInfo store
	 * room_mac. A null roomMac throws inside the try and so gives false.
	 */
	public boolean isHaveSameRoomMac(RoomInfoBean roomInfoBean) {
		boolean b = false;
		String sql = "select room_mac ,room_id ,room_name ,room_sn ,room_icon_path ,wifi_host_mac ,statu_id from room_table where room_mac= ?";
		Cursor c = null;

		try {
			c = rsd.rawQuery(sql, new String[] { roomInfoBean.roomMac.toLowerCase() });
			if (c.getCount() > 0) {
				b = true;
			}
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Maps room_id to alloId, wifi_host_mac to mac and statu_id to def_img_id. Columns are
	 * selected by name, so their order in the query does not matter.
	 */
	public List<RoomInfoBean> getRoomInfoList() {
		List<RoomInfoBean> mRoomInfoList = new ArrayList<RoomInfoBean>();
		String sql = "select room_mac ,room_id ,room_name ,room_sn ,room_icon_path ,wifi_host_mac ,statu_id from room_table";
		Cursor c = null;
		try {
			c = rsd.rawQuery(sql, null);
			while (c.moveToNext()) {
				RoomInfoBean mRoomInfoBean = new RoomInfoBean();
				mRoomInfoBean.setRoomMac(c.getString(c
						.getColumnIndex("room_mac")));
				mRoomInfoBean.setAlloId(c.getString(c
						.getColumnIndex("room_id")));
				mRoomInfoBean.setRoomName(c.getString(c
						.getColumnIndex("room_name")));
				mRoomInfoBean
						.setRoom_sn(c.getString(c.getColumnIndex("room_sn")));
				mRoomInfoBean.setIcon_path(c.getString(c
						.getColumnIndex("room_icon_path")));
				mRoomInfoBean
						.setMac(c.getString(c.getColumnIndex("wifi_host_mac")));
				mRoomInfoBean.setDef_img_id(c.getInt(c
						.getColumnIndex("statu_id")));
				mRoomInfoList.add(mRoomInfoBean);
			}
			return mRoomInfoList;
		} catch (Exception e) {
			e.printStackTrace();
			return mRoomInfoList;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long addGroup(GroupInfo mGroupInfo) {
		ContentValues values = new ContentValues();
		values.put("group_no", mGroupInfo.groupNo);
		values.put("group_name", mGroupInfo.groupName);
		values.put("group_icon_path", mGroupInfo.path);

		long id = wsd.insert("group_table", null, values);
		return id;
	}

	/**
	 * Matches by group_no, not group_id, and leaves group_no itself unchanged. Returns the count
	 * of updated rows.
	 */
	public int updataGroup(GroupInfo mGroupInfo) {
		int id = 0;
		System.out.println("YYY" + mGroupInfo.groupName + "-" + mGroupInfo.groupNo + "-" + mGroupInfo.path);
		ContentValues values = new ContentValues();
		values.put("group_name", mGroupInfo.groupName);
		values.put("group_icon_path", mGroupInfo.path);
		id = wsd.update("group_table", values, "group_no= ?",
				new String[] { "" + mGroupInfo.groupNo });
		System.out.println("YYYid=" + id + " mGroupInfo.groupId="
				+ mGroupInfo.groupId);
		return id;
	}

	/**
	 * Fills groupId from the group_id column, the key that the update and delete methods do not
	 * use.
	 */
	public List<GroupInfo> getGroupInfoList() {
		List<GroupInfo> mGroupInfoList = new ArrayList<GroupInfo>();
		String sql = "select * from group_table";
		Cursor c = null;
		try {
			c = rsd.rawQuery(sql, null);
			while (c.moveToNext()) {
				GroupInfo mGroupInfo = new GroupInfo();
				mGroupInfo.groupId = c.getInt(c.getColumnIndex("group_id"));
				mGroupInfo.groupNo = c.getInt(c.getColumnIndex("group_no"));
				mGroupInfo.groupName = c.getString(c
						.getColumnIndex("group_name"));
				mGroupInfo.path = c.getString(c.getColumnIndex("group_icon_path"));
				mGroupInfoList.add(mGroupInfo);
			}
			return mGroupInfoList;
		} catch (Exception e) {
			e.printStackTrace();
			return mGroupInfoList;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Deletes every group row with this group_no.
	 */
	public void deleteGroupInfo(GroupInfo mGroupInfo) {
		String sql = "delete  from group_table where group_no = "
				+ mGroupInfo.groupNo;
		wsd.execSQL(sql);
	}

	/**
	 * Refuses a room whose lowercased MAC is already stored. Returns true only when insert yields
	 * a positive row id. A null roomMac passes the duplicate check as false, then throws a
	 * NullPointerException from toLowerCase here.
	 */
	public boolean addRoomInfo(RoomInfoBean mRoomInfoBean) {
		boolean b = false;
		if (isHaveSameRoomMac(mRoomInfoBean)) {
			b = false;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("room_mac", mRoomInfoBean.roomMac.toLowerCase());
			cv.put("room_id", mRoomInfoBean.alloId);
			cv.put("room_name", mRoomInfoBean.roomName);
			cv.put("room_sn", mRoomInfoBean.room_sn);
			cv.put("room_icon_path", mRoomInfoBean.icon_path);
			cv.put("wifi_host_mac", mRoomInfoBean.mac);
			cv.put("statu_id", mRoomInfoBean.def_img_id);

			long id = wsd.insert("room_table", null, cv);
			System.out.println("id = " + id);
			if (id > 0) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Uses the lowercased MAC both as the key and as the new value, so the key cannot change
	 * through this method. Returns the count of rows changed.
	 */
	public int updataRoomInfo(RoomInfoBean mRoomInfoBean) {
		int id = 0;
		ContentValues cv = new ContentValues();
		cv.put("room_mac", mRoomInfoBean.roomMac.toLowerCase());
		cv.put("room_id", mRoomInfoBean.alloId);
		cv.put("room_name", mRoomInfoBean.roomName);
		cv.put("room_sn", mRoomInfoBean.room_sn);
		cv.put("room_icon_path", mRoomInfoBean.icon_path);
		cv.put("wifi_host_mac", mRoomInfoBean.mac);
		cv.put("statu_id", mRoomInfoBean.def_img_id);

		String[] args = { mRoomInfoBean.roomMac.toLowerCase() };
		id = wsd.update("room_table", cv, "room_mac= ?", args);
		System.out.println("ccccccccccccc=" + id);
		return id;
	}

	/**
	 * Deletes rows whose room_id column equals mRoomInfoBean.getId().
	 */
	public void deleteRoomInfo(RoomInfoBean mRoomInfoBean) {
		String sql = "delete  from room_table where room_id ="
				+ mRoomInfoBean.getId();
		wsd.execSQL(sql);
	}

	public void deleteRoomInfoAll() {
		String sql = "delete  from room_table";
		wsd.execSQL(sql);
	}

	/**
	 * Reads every user row, parsing uid from its string form. An exception ends the loop but still
	 * returns the users read so far.
	 */
	public ArrayList<UserInfo> getUserInfoList() {
		ArrayList<UserInfo> mUserInfoList = new ArrayList<UserInfo>();
		String sql = "select * from user_table";
		Cursor c = null;
		try {

			c = rsd.rawQuery(sql, null);
			System.out.println("dddddddddddd");
			while (c.moveToNext()) {
				// 检测每列 的值

				UserInfo mUserInfo = new UserInfo();

				mUserInfo.uid = Integer.parseInt((c.getString(c
						.getColumnIndex("uid"))));
				mUserInfo.userName = c
						.getString(c.getColumnIndex("uname"));
				mUserInfo.userPsw = c
						.getString(c.getColumnIndex("psw"));
				// The bean is added before wifi_mac and session_id are set. The list holds the
				// same object, so a normal pass sees those values, but a failure on those columns
				// leaves a partly filled entry in the list.
				mUserInfoList.add(mUserInfo);
				mUserInfo.wifi_mac=c.getString(c.getColumnIndex("wifimac"));
				mUserInfo.session_id=c.getInt(c.getColumnIndex("sessionid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("dddddddddddd " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return mUserInfoList;

	}

	/**
	 * Sets wifimac on every row whose name and password both match; no row changes when none
	 * matches.
	 */
	public void updateGuestMac(String mac,String name,String pwd){
		String sql="update user_table set wifimac=? where uname=? and psw=?";
		try {
		wsd.beginTransaction();		
		wsd.execSQL(sql, new Object[] { mac, name, pwd });
		wsd.setTransactionSuccessful();
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wsd.endTransaction();
		}
	}
	/**
	 * A null pwd matches by name alone, otherwise by name and password. With several matches the
	 * last row wins, and it returns null when none matches or the query throws.
	 */
	public UserInfo getUserInfoIdByName(String user_name, String pwd) {
		UserInfo inf = null;
		String sql = null;
		String[] find = null;
		if(pwd==null){
			sql="select * from user_table where uname=?";
			find = new String[] { user_name };
		}else{
			sql = "select * from user_table where uname=? and psw=?";
			find = new String[] { user_name, pwd };
		}
		
		Cursor c = null;

		try {
			c = rsd.rawQuery(sql, find);

			while (c.moveToNext()) {
				// 检测每列 的值
				inf = new UserInfo();
				inf.uid = c.getInt(c.getColumnIndex("uid"));
				inf.session_id=c.getInt(c.getColumnIndex("sessionid"));
				inf.userName=c.getString(c.getColumnIndex("uname"));
				inf.userPsw=c.getString(c.getColumnIndex("psw"));
				inf.wifi_mac=c.getString(c.getColumnIndex("wifimac"));
				System.out.println("scmds "+inf.wifi_mac);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("dddddddddddd " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return inf;

	}

	/**
	 * Writes the row and stores the generated row id, cast to int, back into mUserInfo.uid, which
	 * becomes -1 if the insert fails. The uid already in the bean is not written.
	 */
	public void addUserInfo(UserInfo mUserInfo) {

		try {
			wsd.beginTransaction();
		
		ContentValues cv = new ContentValues();
		cv.put("uname", mUserInfo.userName);
		cv.put("psw", mUserInfo.userPsw);
		cv.put("sessionid", mUserInfo.session_id);
		cv.put("wifimac", mUserInfo.wifi_mac);
		mUserInfo.uid = (int) wsd.insert("user_table", null, cv);
		
		wsd.setTransactionSuccessful();
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wsd.endTransaction();
		}
	}

	/**
	 * Deletes by uid. endTransaction runs after the catch, so without setTransactionSuccessful an
	 * exception rolls the delete back.
	 */
	public void deleteUserInfo(UserInfo mUserInfo) {
		try {
			wsd.beginTransaction();
		
		String sql = "delete  from user_table where uid =" + mUserInfo.uid;
		wsd.execSQL(sql);
		wsd.setTransactionSuccessful();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		wsd.endTransaction();
	}

	/**
	 * Updates name, password, session and MAC for the row with mUserInfo.uid. Returns the rows
	 * changed, and 0 when none matched or an exception was thrown before the update finished.
	 */
	public int updataUserInfo(UserInfo mUserInfo) {
		int id = 0;
		System.out.println("lag DAO 修改 WIFI MAC" + mUserInfo.wifi_mac);

		try {
			ContentValues values = new ContentValues();
		values.put("uname", mUserInfo.userName);
		values.put("psw", mUserInfo.userPsw);
		values.put("sessionid", mUserInfo.session_id);
		values.put("wifimac", mUserInfo.wifi_mac);
		wsd.beginTransaction();
		
		id = wsd.update("user_table", values, "uid=?",
				new String[] { mUserInfo.uid + "" });
		
		wsd.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		wsd.endTransaction();
		return id;
	}
}
