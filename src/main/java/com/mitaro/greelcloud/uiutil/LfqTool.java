/*
 * Static helpers and shared state for the app's screens. They cover login session fields, group
 * and room lists whose checkbox maps get reset, command label tables read from resources, ListView
 * sizing, in-place descending sorts, date strings and character checks. jiexiCmdToArrayString and
 * DownCmdTool.getCmdStrList both call initArrayCommand first, so key, val and sunval are filled
 * before labels are looked up. The group and room helpers read lists held by GlobalContext and
 * write click maps into those same items.
 */
package com.mitaro.greelcloud.uiutil;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.ContorObjAllBean;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.been.UserInfo;
import com.mitaro.greecloud.dao.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LfqTool {
	public static String SystemImageFileName = "/GreeSystem";
	public static String username = null;
	public static String userpwd = null;
	public static int session_id = 0;
	public static int user_id = 0;
	/**
	 * Rebuilt by each getSocketResource call and returned by reference, so earlier callers see the
	 * new content.
	 */
	public static ArrayList<ContorObjAllBean> grouplist = new ArrayList<ContorObjAllBean>();
	/**
	 * Stays null until the first getRoomCacheListForWiFiHost call, which points it at
	 * GlobalContext's room list.
	 */
	public static List<Item> roomlist = null;
	public static UserInfo userInfo = new UserInfo();// 当前登录的 账号信息

	/**
	 * 动态加载listview高度
	 * 
	 * @param setlv
	 * 
	 */
	public static void setIngListViewHeight(ListView setlv) {
		ListAdapter adapter = setlv.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = 0;
		int rows = adapter.getCount();
		for (int i = 0; i < rows; i++) {
			View itemView = adapter.getView(i, null, setlv);
			// measure(0, 0) gives an unspecified size, so each row reports the height it wants.
			// Three 100px rows with a 2px divider make the list 304px.
			itemView.measure(0, 0);
			count += itemView.getMeasuredHeight();
		}
		int div = (rows - 1) * (setlv.getDividerHeight());
		count = count + div;
		ViewGroup.LayoutParams params = setlv.getLayoutParams();
		params.height = count;
		setlv.setLayoutParams(params);
	}

	/**
	 * 对扫描到的list进行排序
	 * 
	 * @param inlist
	 *            sacn_lists 进行排序
	 * @param wifi_manager
	 *            //定义wifimanger的对象
	 * 
	 */
	public static List<ScanResult> arraySequencing(List<ScanResult> inlist, WifiManager wifi_manager) {
		List<ScanResult> al = inlist;
		int MaxSize = 1;
		// Insertion sort in place, highest signal level (0..4 from calculateSignalLevel with five
		// levels) first. Before step i, the first MaxSize (equal to i) entries are sorted. The
		// removed entry goes before the first sorted entry with an equal or lower level, or at the
		// end when it is not above the last one.
		for (int i = 1; i < al.size(); i++) {
			ScanResult mas = al.get(i);
			Integer tempInt = WifiManager.calculateSignalLevel(al.remove(i).level, 5);
			if (tempInt > WifiManager.calculateSignalLevel(al.get(MaxSize - 1).level, 5)) {
				for (int j = 0; j < MaxSize; j++) {
					if (WifiManager.calculateSignalLevel(al.get(j).level, 5) <= tempInt) {
						al.add(j, mas);
						MaxSize++;
						break;
					}

				}
			} else {
				al.add(MaxSize, mas);
				MaxSize++;
			}
		}
		return al;
	}

	/**
	 * 对传进来的倒数进行排序 从大到小
	 * 
	 * @param inlist
	 */
	public static List<Integer> arrayWeek(List<Integer> inlist) {
		List<Integer> al = inlist;
		int MaxSize = 1;
		// Same insertion sort as arraySequencing, applied to the values themselves: [3, 7, 5]
		// becomes [7, 3, 5], then [7, 5, 3]. The input list is changed and returned.
		for (int i = 1; i < al.size(); i++) {
			Integer mas = al.get(i);
			Integer tempInt = al.remove(i);
			if (tempInt > al.get(MaxSize - 1)) {
				for (int j = 0; j < MaxSize; j++) {
					if (al.get(j) <= tempInt) {
						al.add(j, mas);
						MaxSize++;
						break;
					}
				}
			} else {
				al.add(MaxSize, mas);
				MaxSize++;
			}
		}
		return al;
	}

	/**
	 * 初始化 分组房间数据adapter
	 * 
	 */
	public static void initGroupRoomData() {

		for (int i = 0; i < GlobalContext.getInstance().listGroupItem.size(); i++) {
			// Each group gets a new map with G_CB false, and each of its rooms gets one with C_CB
			// false, clearing every selection mark. Groups without a room list get only the group
			// map.
			HashMap<String, Boolean> map = new HashMap<String, Boolean>();
			map.put("G_CB", false);
			List<Item> roomlist = GlobalContext.getInstance().listGroupItem.get(i).listItem;
			if (roomlist != null) {
				for (int j = 0; j < roomlist.size(); j++) {
					HashMap<String, Boolean> map2 = new HashMap<String, Boolean>();
					map2.put("C_CB", false);
					roomlist.get(j).getRoomeCache().setChildclick(map2);
				}
			}
			GlobalContext.getInstance().listGroupItem.get(i).groupclick = map;
		}
	}

	public static ArrayList<ContorObjAllBean> getSocketResource() {
		// Cleared first, so every call rebuilds the groups from GlobalContext.
		grouplist.clear();
		if (grouplist.size() == 0) {
			for (int i = 0; i < GlobalContext.getInstance().listGroupItem.size(); i++) {
				HashMap<String, Boolean> map = new HashMap<String, Boolean>();
				map.put("G_CB", false);

				GroupInfo m = GlobalContext.getInstance().listGroupItem.get(i);
				String gname;
				if (m.groupName != null && !"".equals(m.groupName)) {
					gname = m.groupName;
				} else {
					// A group with no name is labelled by its number followed by 组.
					gname = m.groupNo + "组";
				}
				List<Item> roomlist = GlobalContext.getInstance().listGroupItem.get(i).listItem;
				if (roomlist != null) {
					for (int j = 0; j < roomlist.size(); j++) {
						HashMap<String, Boolean> map2 = new HashMap<String, Boolean>();
						map2.put("C_CB", false);
						roomlist.get(j).getRoomeCache().setChildclick(map2);
					}
					// Only groups that have a room list are added.
					grouplist.add(new ContorObjAllBean(gname, roomlist, map, m.path));
				}
			}
			System.out.println("tlcup 集合数量：" + grouplist.size());
			return grouplist;
		} else {
			return grouplist;
		}

	}

	public static List<Item> getRoomCacheListForWiFiHost() {
		// The list and its reset C_CB maps are set up on the first call only. Later calls return
		// the same list with whatever selections it holds.
		if (roomlist == null) {
			roomlist = GlobalContext.getInstance().listRoomItem;
			for (Item room : roomlist) {
				HashMap<String, Boolean> map = new HashMap<String, Boolean>();
				map.put("C_CB", false);
				room.getRoomeCache().setChildclick(map);
			}
			return roomlist;
		} else {
			return roomlist;
		}

	}

	public static String[] key = null;
	public static String[] val = null;
	public static String[] sunval = null;

	/**
	 * 加载配置的命令
	 * 
	 * @param context
	 */
	public static void initArrayCommand(Context context) {
		// Only key is tested, so all three tables load together once, and later contexts are not
		// read.
		if (key == null) {
			key = context.getResources().getStringArray(R.array.key);
			val = context.getResources().getStringArray(R.array.val);
			sunval = context.getResources().getStringArray(R.array.sunval);
		}
	}

	/**
	 * 解析 资源对象 获取其中的 命令名称 集合
	 * 
	 * @param cmdliststr
	 *            需要传一个组 集合来找
	 * @param context
	 *            获取资源
	 */
	public static List<String> jiexiCmdToArrayString(String cmdliststr, Context context) {
		System.out.println("scmds 每个显示CMD" + cmdliststr);
		initArrayCommand(context);
		List<String> list = null;
		// A null input returns null rather than an empty list.
		if (cmdliststr != null) {
			list = new ArrayList<String>();
			String cmds[] = cmdliststr.split("-");
			System.out.println("aadd cmsize" + cmds.length);
			for (int q = 0; q < cmds.length; q++) {
				System.out.println("aadd 进入循环");
				System.out.println("aadd 进入循环" + cmds[0]);
				String out = "";
				String instr[] = cmds[q].split(":");
				for (int keyIndex = 0; keyIndex < key.length; keyIndex++) {
					if (instr[0].equals(key[keyIndex])) {
						// A label reads val, then ":", then the choice label; a result exactly
						// equal to 模式:无效 is left out. For a register with a "*1" choice, "18:260"
						// adds the label plus ":26°". Each part must be index:value in decimal.
						out += val[keyIndex] + ":";
						String suns[] = sunval[keyIndex].split("-");

						for (int t = 0; t < suns.length; t++) {
							String sundd[] = suns[t].split(":");
							if (instr[1].equals(sundd[0])) {
								out += sundd[1];
								if (!"模式:无效".equals(out))
									list.add(out);
							} else if (sundd[0].equals("*1")) {
								Integer wendu = Integer.parseInt(instr[1]) / 10;
								out += wendu + "°";
								list.add(out);
							}
						}

					}
				}
			}
		}
		return list;
	}

	/**
	 * 判断字符串是否包含中文字符
	 * 
	 * @param content
	 * @return
	 */
	public static boolean isContainChinese(String content) {
		boolean flag = false;
		int length = content.length();
		for (int i = 0; i < length; i++) {
			// Checks one character at a time against the CJK range U+4E00 to U+9FA5; an empty
			// string gives false.
			if (content.substring(i, i + 1).matches("[\u4e00-\u9fa5]+")) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static String getStringTimeForTest() {
		// Both fields are seconds: ss gives two digits and ssss the same number padded to four,
		// such as 07-0007.
		SimpleDateFormat formatter = new SimpleDateFormat("ss-ssss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;

	}

	/**
	 * 获取String类型时间
	 * 
	 * @return
	 */
	public static String getStringTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;

	}

	/**
	 * 获取String类型时间--图片名称
	 * 
	 * @return
	 */
	public static String getStringTimeForImageName() {
		// Uses only digits and dashes, so the result has no slashes or colons to break a file
		// name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;

	}

	/**
	 * 初始化情景模式 四个 （设置四个情景---睡眠 回家 离家 外出）
	 */
	public static boolean initSqliteResa() {
		boolean result = true;
		try {
			List<SecneInfoBeen> list = new ArrayList<SecneInfoBeen>();
			List<OperateList> operatelist1 = new ArrayList<OperateList>();
			// Each scene gets one OperateList whose command text uses the index:value form that
			// DownCmdTool reads; the fourth holds two commands joined by '-'.
			operatelist1.add(new OperateList(1, "43:1", "", -1));
			List<OperateList> operatelist2 = new ArrayList<OperateList>();
			operatelist2.add(new OperateList(2, "16:170", "", -2));
			List<OperateList> operatelist3 = new ArrayList<OperateList>();
			operatelist3.add(new OperateList(3, "16:85", "", -3));
			List<OperateList> operatelist4 = new ArrayList<OperateList>();
			operatelist4.add(new OperateList(4, "47:1-17:4", "", -4));
			// The scenes take whatever session_id holds at this moment, which is 0 until it is
			// set.
			list.add(new SecneInfoBeen(1, "睡眠", "", 0, operatelist1, R.drawable.scene_sleep, session_id, -1));
			list.add(new SecneInfoBeen(2, "回家", "", 0, operatelist2, R.drawable.scene_go_home, session_id, -2));
			list.add(new SecneInfoBeen(3, "离家", "", 0, operatelist3, R.drawable.scene_leave_home, session_id, -3));
			list.add(new SecneInfoBeen(4, "外出", "", 0, operatelist4, R.drawable.scene_go_out, session_id, -4));

			for (SecneInfoBeen scene : list) {
				DatabaseManager.getInstance().addSceneInfo(scene);
			}
			System.out.println("ups 刚添加的--本地情景数量："
					+ DatabaseManager.getInstance().getSecneInfoBeenList(LfqTool.session_id).size());
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 正则判断字符串
	 * 
	 * @param content
	 * @return
	 */
	public static boolean checkString(String content) {
		boolean flag = true;
		int length = content.length();
		for (int i = 0; i < length; i++) {
			// Every character must be a CJK ideograph, an underscore, an ASCII letter or a digit;
			// an empty string passes.
			if (!content.substring(i, i + 1).matches("^[\u4e00-\u9fa5_a-zA-Z0-9]+$")) {
				flag = false;
				break;
			}
		}
		return flag;
	}

}
