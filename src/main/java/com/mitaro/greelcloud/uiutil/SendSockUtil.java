/*
 * Builds schedule add, update, delete and query frames and sends them to wifi host sockets. A
 * socket whose mWifiInfo carries a MAC counts as a LAN host, and a socket without one counts as
 * the internet socket. Each operation walks the schedule's OperateList entries and splits the
 * dash-joined object list. It groups the objects by the host that owns them, packs objects,
 * commands and exception days through DownCmdTool and InteractiveImp, and sends each frame on its
 * own new thread. The internet path reuses one socket for many hosts by swapping its mWifiInfo to
 * each target MAC and then restoring it. The shared state is the singleton, the static delhandler
 * and the context field.
 */
package com.mitaro.greelcloud.uiutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.ExceptionDay;
import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.been.WifiInfo;
import com.mitaro.greecloud.been.WifiMacAndId;
import com.mitaro.greecloud.protocol.IGreelProtocol;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.DealDataRunnable;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 发送添加，修改，删除 请求日程
 */
public class SendSockUtil {

	/**
	 * Created on the first getInstance call and then returned to every later caller.
	 */
	public static SendSockUtil instance = null;
	/**
	 * Built once by initHandler and kept across calls; it toasts with the context field when a
	 * message with what == 0 arrives.
	 */
	private static Handler delhandler = null;
	/**
	 * Set only by updateSchdulemetok and read by delhandler's toast.
	 */
	private Context context;

	public static SendSockUtil getInstance() {
		if (instance == null) {
			instance = new SendSockUtil();
		}
		return instance;
	}

	/**
	 * Returns the last socket in the list whose mWifiInfo or MAC is null, which is the internet
	 * socket, or null when every socket has a MAC. For example, [LAN with MAC A, socket with no
	 * info] returns the second socket.
	 */
	public WifiHostScoket getWebSocketFor3G(List<WifiHostScoket> manwfarray) {
		WifiHostScoket socket = null;
		for (WifiHostScoket sock : manwfarray) {
			// Sockets that carry a MAC are LAN hosts, so they are passed over.
			if (sock.mWifiInfo != null && sock.mWifiInfo.mac != null) {
			} else {
				socket = sock;
			}
		}
		return socket;
	}// =================需要修复代码,没有判断时候存在3G连接

	// ----------------------------------添加 日程-----------------------------------------------------------------
	public void addSchduleData(ScheduleInfo scheduleInfo) {
		// For each OperateList, every LAN host holding some of its objects gets one add frame.
		// Then each internet-only host MAC gets its own frame through the shared internet socket.
		List<WifiHostScoket> manwfarray = GlobalContext.getInstance().mGreeService.getWifiSocket();
		byte[] hostmac = GlobalContext.getInstance().getMac();
		for (OperateList opp : scheduleInfo.operlist) {
			// The break ends the whole loop, so any OperateList after one with a null objList is
			// not sent either.
			if (opp.objList == null) {
				System.out.println("ssds____________________________>> oplist\u4e3a\u7a7a   \u9000\u51fa\u5f53\u524d\u589e\u52a0\u65e5\u7a0b");
				break;
			}
			// objList is a dash-joined list of object keys; "a-b-c" gives three keys.
			String macsa[] = opp.objList.split("-");
			List<WifiHostScoket> wifisockarray = WebValueToolTwo.getInstance().getOnlyWifiSockAray(macsa);
			if (wifisockarray.size() > 0) {
				addSchduleFen(scheduleInfo, wifisockarray, macsa, hostmac, opp, false);
			} else {
				System.out.println("ssds 局域网一个WIFISOCKET 都没有找到，只能使用3G发送");
			}// -----------------------------------2.查询3G有没有连接，需要的时候发送出去
			// This is null unless an internet socket exists and some known host MAC is not already
			// reachable over the LAN.
			List<byte[]> web_macs = isHaveIntentConnection(manwfarray);// 返回的是只有3G连接的MAC，或者是除了局域网主机的MAC
			if (web_macs != null) {
				WifiHostScoket socket = getWebSocketFor3G(manwfarray);
				// The socket's own WifiInfo is saved here so it can be put back after the per-MAC
				// sends.
				WifiInfo webinfo = socket.mWifiInfo;
				for (byte[] webmac : web_macs) {
					System.out.println("ssds 3g\u589e\u52a0\u65e5\u7a0b\u6b21\u6570\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b---->");
					WifiInfo inf = new WifiInfo();
					inf.mac = webmac;
					// The single internet socket is reused for each target: its mWifiInfo is
					// overwritten with the target MAC before each send, and given back after the
					// last one, so it still reads as the internet socket.
					socket.mWifiInfo = inf;// ------->取代现在的wifimac
					List<WifiHostScoket> wifisockarray1 = new ArrayList<WifiHostScoket>();
					wifisockarray1.add(socket);
					// Passing isweb true makes addSchduleFen pick objects through the wifiToRoom
					// strings, which match against the swapped-in MAC.
					addSchduleFen(scheduleInfo, wifisockarray1, macsa, hostmac, opp, true);
				}
				socket.mWifiInfo = webinfo;
			}
		}
	}

	// ---------------------------------------------分发-------------------------------------------------------------------------
	public void addSchduleFen(ScheduleInfo addsc, List<WifiHostScoket> wifiarray, String[] macsa, byte[] hostmac, OperateList opp, boolean isweb) {
		// Builds one add frame per socket, containing only the objects that socket's host owns,
		// and sends it. jj only appears in the log.
		int jj = 0;
		for (final WifiHostScoket wifias : wifiarray) {
			// ------------------------------------4.根据wifimac处理要的obj
			String[] sendobjs;
			// LAN sockets match objects through the room map of sockets, and the internet socket
			// matches them through the wifiToRoom MAC strings.
			if (isweb == false) {
				sendobjs = getWifiSocketObjects(macsa, wifias);
			} else {
				sendobjs = getWifiSocketObjects3G(macsa, wifias);
			}
			// The selected keys are packed into bytes before the empty check below.
			byte[] sendobjbytes = DownCmdTool.getInstance().getObjTobyte(sendobjs);
			System.out.println("ssds 第" + jj + "次发送   控制对象数量:" + sendobjs.length);
			// A socket that owns none of the objects gets no frame, and the loop moves on to the
			// next socket.
			if (sendobjs.length == 0) {
				System.out.println("ssds 已经没有控制对象 退出");
				continue;
			}
			// On the internet path this is the target MAC swapped in by addSchduleData, not a MAC
			// of the socket itself.
			byte[] wifisock_add = wifias.mWifiInfo.mac;// 局域网是WiFi3G是 webmac
			final WifiHostScoket send_socket = wifias;// 当前的wifi
			// ---------------------------------------------5.在处理命令部分
			byte[] cmdbyte = DownCmdTool.getInstance().getCommandBytes(opp.cmdList.split("-"));
			// The command payload is two fixed leading bytes followed by the command bytes, so 6
			// command bytes give an 8-byte payload.
			byte[] cmdsendbytes = new byte[cmdbyte.length + 2];
			cmdsendbytes[0] = (byte) 0x52;
			cmdsendbytes[1] = (byte) 0x01;
			System.arraycopy(cmdbyte, 0, cmdsendbytes, 2, cmdbyte.length);
			// Exception days are encoded as three bytes per day, or a single zero byte when there
			// are none.
			byte[] outtimebyte = changeOutTimeListTobyte(addsc.exceptionList);// 例外日命令组合
			System.out.println(" 例外日长度" + DataSwitcher.bytesToString(outtimebyte));
			// An add passes 0x00 with schedule id 0xff, while updates pass 0x01 with the stored
			// id. The (byte) casts keep only the low eight bits of each count.
			final byte[] send = InteractiveImp.getInstance().setWifiHostSchedule(wifisock_add, hostmac, (byte) 0x00, (byte) 0xff, addsc.name, (byte) 0x01, (byte) sendobjs.length,
					sendobjbytes, addsc.getLooperDay(), addsc.hour, addsc.minute, (byte) 0x00, (byte) addsc.exceptionList.size(), outtimebyte, (byte) cmdsendbytes.length, cmdsendbytes);
			System.out.println("ssds--增加日程----下发" + DataSwitcher.bytesToString(send));
			// Each frame is sent on its own thread, so the order in which sockets receive frames
			// is not fixed.
			new Thread() {
				public void run() {
					send_socket.sendData(send);
				}
			}.start();
		}
	}

	// ---------------------------例外日--------------------------------------------------------------------------
	public byte[] changeOutTimeListTobyte(List<ExceptionDay> exceptionList) {
		// With no days the result is one zero byte, not an empty array, while the count sent
		// alongside stays at exceptionList.size().
		if (exceptionList == null || exceptionList.size() < 1) {
			byte[] bb = { 0 };
			return bb;
		}
		// Each day takes year, month and day in turn; two days give 6 bytes laid out y1 m1 d1 y2
		// m2 d2.
		byte[] bbs = new byte[exceptionList.size() * 3];
		int index = 0;
		for (int i = 0; i < exceptionList.size(); i++) {
			byte[] nbs = new byte[] { exceptionList.get(i).getYear(), exceptionList.get(i).getMonth(), exceptionList.get(i).getDay() };
			System.arraycopy(nbs, 0, bbs, index, nbs.length);
			index = index + nbs.length;
		}
		return bbs;
	}

	/**
	 * Builds an update frame for the whole schedule without sending it and returns the frame's
	 * last byte, widened with its sign, so 0xF0 gives -16. It returns 0 when check is not 0 or
	 * when no OperateList has any WifiMacAndId entry. Otherwise it returns on the first entry it
	 * reaches.
	 */
	public int updateSchdulemet(ScheduleInfo updateschdule, Context context, int check) {
		System.out.println("scmds 进入比较1");
		byte[] hostmac = GlobalContext.getInstance().getMac();// 下发的时候呢，需要一个主机MAC
		List<WifiHostScoket> wifiarray = GlobalContext.getInstance().mGreeService.getWifiSocket();
		for (OperateList opp : updateschdule.operlist) {
			System.out.println("scmds 进入比较2");
			for (WifiMacAndId wfmi : opp.wifimac_iday) {
				System.out.println("scmds  000》》》》。");
				int wifi_schduleid = -1;
				byte[] sendwifi_mac = null;
				WifiHostScoket sendwifi_socket = null;
				String wifi_mac = "bc3715c01e0000";
				// The destination MAC comes from this fixed hex string, not from wfmi; only the
				// schedule id is taken from wfmi.
				byte[] mac = DataSwitcher.hexStringToBytes(wifi_mac);
				sendwifi_mac = mac;
				// The socket chosen here is never used to send from this method.
				sendwifi_socket = wifiarray.isEmpty() ? null : wifiarray.get(0);
				if (sendwifi_socket == null) {
					sendwifi_socket = GlobalContext.getInstance().mGreeService.getGreelService();
				}
				wifi_schduleid = wfmi.wifi_id;
				boolean bbs = true;
				System.out.println("scmds 进入比较3");
				if (bbs) {
					System.out.println("scmds 进入比较4");
					// 开关日程的时候是没有commd的
					if (check == 0) {
						if (updateschdule.operlist.size() > 0) {
							String objs = "";
							String cmds = "";
							// All OperateLists are merged into one: objects "a-b" and "c" become
							// "a-b-c", and the command lists are joined the same way.
							for (int i = 0; i < updateschdule.operlist.size(); i++) {
								// -----------------------合并para
								System.out.println("wedsa   循环cmd：" + updateschdule.operlist.get(i).cmdList);
								if (i == 0) {
									objs = updateschdule.operlist.get(i).objList;
									cmds = updateschdule.operlist.get(i).cmdList;
								} else {
									objs = objs + "-" + updateschdule.operlist.get(i).objList;
									cmds = cmds + "-" + updateschdule.operlist.get(i).cmdList;
								}
							}
							System.out.println("wedsa  cmd" + cmds);
							// ------------------------结束合并
							String objstr[] = objs.split("-");
							byte[] objbyte = DownCmdTool.getInstance().getObjTobyte(objstr);
							byte[] cmdbyte = DownCmdTool.getInstance().getCommandBytes(cmds.split("-"));
							byte[] cmdsendbytes = new byte[cmdbyte.length + 2];
							cmdsendbytes[0] = (byte) 0x52;
							cmdsendbytes[1] = (byte) 0x01;
							System.arraycopy(cmdbyte, 0, cmdsendbytes, 2, cmdbyte.length);
							// ------------------------------------------------------------例外日处理
							byte[] outtimebyte = changeOutTimeListTobyte(updateschdule.exceptionList);// 例外日命令组合
							System.out.println("scmds 例外日长度" + DataSwitcher.bytesToString(outtimebyte));
							// ------------------------------------------------------------日程下发
							byte[] send = InteractiveImp.getInstance().setWifiHostSchedule(sendwifi_mac, hostmac, (byte) 0x01, (byte) wifi_schduleid, updateschdule.name,
									(byte) 0x01, (byte) objstr.length, objbyte, updateschdule.getLooperDay(), updateschdule.hour, updateschdule.minute, (byte) 0x00,
									(byte) updateschdule.exceptionList.size(), outtimebyte, (byte) cmdsendbytes.length, cmdsendbytes);
							System.out.println("scmds   --比较BYTE" + DataSwitcher.bytesToString(send));
							System.out.println("scmds tta");
							// The method returns here, so later WifiMacAndId entries are never
							// visited.
							return send[send.length - 1];
						}
					}
				} // bbs
			} // for MAC AND ID
		}
		return 0;
	}

	/**
	 * For each OperateList, an entry never stored on any host is sent as a fresh add. Any other
	 * entry is updated on its LAN hosts first and then on its internet hosts. The context is kept
	 * for the toast in delhandler.
	 */
	public void updateSchdulemetok(ScheduleInfo updateschdule, Context context) {
		this.context = context;
		// ----------------------------------------------功能，无修改，增加，减少
		byte[] hostmac = GlobalContext.getInstance().getMac();// 下发的时候呢，需要一个主机MAC
		List<WifiHostScoket> wifiarraya = GlobalContext.getInstance().mGreeService.getWifiSocket();
		for (OperateList opp : updateschdule.operlist) {
			// An OperateList without objects has nothing to send, as in addSchduleData.
			if (opp.objList == null) {
				continue;
			}
			List<WifiHostScoket> wifisockarray = WebValueToolTwo.getInstance().getOnlyWifiSockAray(opp.objList.split("-"));
			// An empty wifimac_iday means no host has stored this entry yet, so there is nothing
			// to update.
			if (opp.wifimac_iday.size() == 0) {
				// ----------------------------------------------执行增加功能。
				List<OperateList> operlist = new ArrayList<OperateList>();
				operlist.add(opp);
				ScheduleInfo inf = new ScheduleInfo();
				// The copy carries the schedule's settings. Its operlist is replaced right after,
				// so the add sends only this one entry.
				inf = shenduCopySchedule(updateschdule, inf);
				inf.operlist = operlist;
				addSchduleData(inf);
				// The continue keeps a freshly added entry out of the update and delete passes
				// below.
				continue;
			}// ------------------------增加结束。
			if (wifisockarray.size() > 0) {
				updateSchduleForBendi(wifisockarray, opp, updateschdule, hostmac);
			}
			// -----------------------------------------------执行修改3G功能。
			List<byte[]> web_macs = isHaveIntentConnection(wifiarraya);// 返回的是只有3G连接的MAC，或者是除了局域网主机的MAC
			if (web_macs != null) {
				updateSchduleFor3G(web_macs, wifiarraya, opp, updateschdule, hostmac);
			}
		}
	}

	// 下面是修改本地网络部分
	// 参数：wifisockarray ---局域网WIFISOCKET组合
	public void updateSchduleForBendi(List<WifiHostScoket> wifisockarray, OperateList opp, ScheduleInfo updateschdule, byte[] hostmac) {
		// For each LAN socket, this looks up the schedule id stored for that socket's MAC. If one
		// is found, it sends an update with that host's objects; if not, it adds the schedule to
		// that host. Afterwards it deletes the schedule from stored hosts that are no longer among
		// these sockets.
		System.out.println("ssds 修改：：wifisockarray size ----------------->>:" + wifisockarray.size());
		for (WifiHostScoket sock : wifisockarray) {
			// -------------------------已经保存的日程有的话=〉修改。原来的没有，需要增加=〉增加日程 。
			boolean is_find = false;
			int schedule_Id = -1;
			byte[] wifi_macadd = null;
			WifiHostScoket sendwifi_socket = null;
			// If the same MAC is stored twice, the id of the last match wins.
			for (WifiMacAndId wfmi : opp.wifimac_iday) {// 循环原来MAC中的ID，看看要修改哪些主机
				System.out.println("ssds 修改：：opp.wifimac_iday size :------------------------>>" + opp.wifimac_iday.size());
				System.out.println("ssds 修改：：macand id :------------------------>>" + wfmi.wifi_mac + " id:" + wfmi.wifi_id);
				byte[] mac = DataSwitcher.hexStringToBytes(wfmi.wifi_mac);
				if (DataSwitcher.isEquals(mac, sock.mWifiInfo.mac)) {
					is_find = true;
					schedule_Id = wfmi.wifi_id;
					wifi_macadd = mac;
					sendwifi_socket = sock;
				}
			}
			// A host that owns objects but has no stored id was newly bound, so it gets an add
			// instead of an update.
			if (is_find) {
				// ---------------只发送此主机上面的控制对象。
				String[] objsk = getWifiSocketObjects(opp.objList.split("-"), sendwifi_socket);
				sendBytesForUpdate(schedule_Id, opp, updateschdule, sendwifi_socket, hostmac, wifi_macadd, objsk);
			} else {
				System.out.println("ssds 修改的同时，需要新建一个日程，因为有新的主机被绑定");
				// ----------------------------------增加日程--------------------------------------------
				addSchduleForUpdate(sock, opp, updateschdule, null);
			}
		}
		// 减少。
		delschduleForUpdate(opp, wifisockarray, hostmac, null);
	}

	// 下面是修改3G部分
	public void updateSchduleFor3G(List<byte[]> web_macs, List<WifiHostScoket> wifiarraya, OperateList opp, ScheduleInfo updateschdule, byte[] hostmac) {
		// Works like the LAN update, but walks the internet MACs that own this entry's objects and
		// sends every frame through the one internet socket, with its MAC swapped in for each
		// host.
		System.out.println("ssds 3G执行修改日程，挑选前的mac 数量：----" + web_macs.size());
		// This narrows the internet-only MACs to those whose hosts own at least one of this
		// entry's objects.
		List<byte[]> exmacs = WebValueToolTwo.getInstance().getOnlyWifiSockAray3G(opp.objList.split("-"), web_macs);
		WifiHostScoket socket = getWebSocketFor3G(wifiarraya);
		WifiInfo webinfo = socket.mWifiInfo;
		for (byte[] webmac : exmacs) {
			WifiInfo inf = new WifiInfo();
			inf.mac = webmac;
			socket.mWifiInfo = inf;// ------->取代现在的wifimac
			boolean is_find = false;
			int schedule_Id = -1;
			byte[] wifi_macadd = null;
			// The socket object is the same for every MAC; only its mWifiInfo changes from one
			// iteration to the next.
			WifiHostScoket sendwifi_socket = socket;
			for (WifiMacAndId wfmi : opp.wifimac_iday) {
				byte[] mac = DataSwitcher.hexStringToBytes(wfmi.wifi_mac);
				if (DataSwitcher.isEquals(webmac, mac)) {
					is_find = true;
					schedule_Id = wfmi.wifi_id;
					wifi_macadd = mac;
				}
			}
			if (is_find) {
				// ---------------只发送此主机上面的控制对象。
				String[] objsk = getWifiSocketObjects3G(opp.objList.split("-"), socket);
				sendBytesForUpdate(schedule_Id, opp, updateschdule, sendwifi_socket, hostmac, wifi_macadd, objsk);
			} else {
				System.out.println("ssds 3g===修改的同时，需要新建一个日程，因为有新的主机被绑定");
				// The objects are chosen while the target MAC is still swapped in, because
				// getWifiSocketObjects3G reads mWifiInfo.mac.
				String[] objsk = getWifiSocketObjects3G(opp.objList.split("-"), socket);
				// The add looks for the internet socket again, so it gets its own WifiInfo back.
				socket.mWifiInfo = webinfo;
				// The objects are passed in, so the add does not select them again through the LAN
				// room map.
				addSchduleForUpdate(socket, opp, updateschdule, objsk);
			}
		}
		// The saved WifiInfo is put back after the last MAC so the socket reads as the internet
		// socket again.
		socket.mWifiInfo = webinfo;
		// 3G 减少
		delschduleForUpdate(opp, null, hostmac, exmacs);
	}

	/**
	 * Sends a delete for each stored host MAC that is not in the current set. The set is
	 * wifisockarray when bytes is null, otherwise bytes and the LAN hosts of the schedule's objects.
	 */
	public void delschduleForUpdate(OperateList opp, List<WifiHostScoket> wifisockarray, byte[] hostmac, List<byte[]> bytes) {
		for (WifiMacAndId wfmi : opp.wifimac_iday) {
			boolean delmk = false;// jilu 表从数据库中读出来 |||| 从 wifisockarray中获取
			byte[] macdd_jilu = DataSwitcher.hexStringToBytes(wfmi.wifi_mac);
			// A null bytes argument marks the LAN pass, where a stored host is kept only if it is
			// one of the given sockets.
			if (bytes == null) {
				for (WifiHostScoket sockdd : wifisockarray) {
					if (sockdd.mWifiInfo != null && sockdd.mWifiInfo.mac != null) {
						byte[] macdd_wifi = sockdd.mWifiInfo.mac;
						if (DataSwitcher.isEquals(macdd_jilu, macdd_wifi)) {
							delmk = true;
						}
					}
				}
			} else {
				// A LAN host that still holds objects of the schedule is left to the LAN pass.
				delmk = WebValueToolTwo.getInstance().getOnlyWifiSockAray(opp.objList.split("-")).contains(getMyWifiSocket(wfmi.wifi_mac));
				for (byte[] macdd_wifi : bytes) {
					if (DataSwitcher.isEquals(macdd_jilu, macdd_wifi)) {
						delmk = true;
					}
				}
			}
			// Every stored host that was not kept gets a delete using its stored schedule id.
			if (delmk == false) {// 如果有，则不执行删除日程
				int delid = wfmi.wifi_id;
				String del_mac = wfmi.wifi_mac;
				// This is null when no LAN socket has the MAC, and sendDelSchdule then sends
				// nothing.
				WifiHostScoket delsock = getMyWifiSocket(del_mac);
				sendDelSchdule(del_mac, hostmac, delid, delsock);
			}
		}
	}

	/**
	 * Returns the first socket whose MAC equals the bytes of the hex string, or null when none
	 * matches or the hex string has no match.
	 */
	public WifiHostScoket getMyWifiSocket(String mac) {
		WifiHostScoket socket = null;
		byte[] macBytes = DataSwitcher.hexStringToBytes(mac);
		for (WifiHostScoket sk : GlobalContext.getInstance().mGreeService.getWifiSocket()) {
			if (sk.mWifiInfo != null && sk.mWifiInfo.mac != null) {
				if (DataSwitcher.isEquals(macBytes, sk.mWifiInfo.mac)) {
					System.out.println("ssds 找到删除的SOCKET");
					return sk;
				}
			}
		}
		return socket;
	}

	/**
	 * Sends the schedule as a fresh add, carrying one OperateList with the given objects and the
	 * entry's commands, for a host that had no stored id.
	 */
	public void addSchduleForUpdate(WifiHostScoket sock, OperateList opp, ScheduleInfo updateschdule, String[] objs) {
		String[] objsk;
		if (objs != null) {
			objsk = objs;
		} else {
			// When no objects are passed, they are chosen through the LAN room map for sock.
			objsk = getWifiSocketObjects(opp.objList.split("-"), sock);
		}
		// -----------------------------------------------------------修改后的日程
		// 中的控制对象和WIFI哦信息保持
		ScheduleInfo inf = new ScheduleInfo();
		inf = shenduCopySchedule(updateschdule, inf);
		OperateList oo = new OperateList(0, opp.cmdList, objShuzuToString(objsk), 0);
		List<OperateList> oolist = new ArrayList<OperateList>();
		oolist.add(oo);
		inf.operlist = oolist;
		// addSchduleData sends to every host, LAN and internet, that owns these objects, not only
		// to sock.
		addSchduleData(inf);
	}

	/**
	 * Joins with dashes, so {"a","b"} gives "a-b". An empty array gives null, and addSchduleData
	 * then stops at its null objList check.
	 */
	public String objShuzuToString(String[] strs) {
		String joined = null;
		for (int i = 0; i < strs.length; i++) {
			if (i == 0) {
				joined = strs[i];
			} else {
				joined = joined + "-" + strs[i];
			}
		}
		return joined;
	}

	public void sendBytesForUpdate(int schedule_Id, OperateList opp, ScheduleInfo updateschdule, WifiHostScoket sendwifi_socket, byte[] hostmac, byte[] wifi_macadd, String[] objsk) {
		// The handler has to exist before any update is sent.
		initHandler();
		System.out.println("ssds  修改日程ID为:" + schedule_Id + "mac为：" + DataSwitcher.bytesToString(wifi_macadd) + "的MAP集合");
		// ---------判断控制对象不是空 去重try??如果是空呢？？先在模组中处理控制对象
		// ---------判断MAC是不是本地（处理返回的MAC，在UI中进行） （重新刷新在显示，还是直接显示操作失败）??
		System.out.println("ssds 控制对象个数：" + objsk.length);
		String objstr[] = objsk;
		byte[] cmdbyte = DownCmdTool.getInstance().getCommandBytes(opp.cmdList.split("-"));
		byte[] cmdsendbytes = new byte[cmdbyte.length + 2];
		cmdsendbytes[0] = (byte) 0x52;
		cmdsendbytes[1] = (byte) 0x01;
		System.arraycopy(cmdbyte, 0, cmdsendbytes, 2, cmdbyte.length);
		byte[] objbyte = DownCmdTool.getInstance().getObjTobyte(objstr);
		// ------------例外日
		byte[] outtimebyte = changeOutTimeListTobyte(updateschdule.exceptionList);// 例外日命令组合
		// Here 0x01 is passed together with the stored schedule id, where an add passes 0x00 and
		// 0xff.
		final byte[] send = InteractiveImp.getInstance().setWifiHostSchedule(wifi_macadd, hostmac, (byte) 0x01, (byte) schedule_Id, updateschdule.name, (byte) 0x01, (byte) objstr.length,
				objbyte, updateschdule.getLooperDay(), updateschdule.hour, updateschdule.minute, (byte) 0x00, (byte) updateschdule.exceptionList.size(), outtimebyte,
				(byte) cmdsendbytes.length, cmdsendbytes);
		// The socket is copied into a final local so the anonymous thread can use it.
		final WifiHostScoket wifisockets = sendwifi_socket;
		new Thread() {
			public void run() {
				wifisockets.sendData(send);
			}
		}.start();

		System.out.println("ssds- 执行修改命令下发------------->>>>>-" + DataSwitcher.bytesToString(send));
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the calling thread. The first
	 * call must therefore come from a thread that has a Looper, such as the main thread.
	 */
	public void initHandler() {
		if (delhandler == null) {
			delhandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						Toast.makeText(context, "删除成功", 4000).show();
					}
				}
			};
		}
	}

	/**
	 * A table-driven checksum over the bytes from index 2 up to, but not including, the last byte.
	 * Each step looks up index (crc ^ byte) & 0xff. A 4-byte array feeds only index 2, and arrays
	 * shorter than 4 give 0.
	 */
	public byte getCRC8(byte[] sendByte) {
		byte bcc = 0;
		for (int i = 2; i < sendByte.length - 1; i++) {
			bcc = (byte) IGreelProtocol.CRC8Table[(bcc ^ sendByte[i]) & 0xff];
		}
		return bcc;
	}

	/**
	 * Copies frombean's fields into befbean, which is created when null, and returns it. operlist,
	 * exceptionList and obj are appended to rather than replaced, so a non-empty befbean keeps its
	 * old entries. wisockschid entries overwrite keys that are the same. The byte arrays in obj
	 * are added by reference.
	 */
	public ScheduleInfo shenduCopySchedule(ScheduleInfo frombean, ScheduleInfo befbean) {
		if (befbean == null) {
			befbean = new ScheduleInfo();
		}
		befbean.checkmarke = frombean.checkmarke;
		befbean.setSchudleInfo(frombean.getSchudleInfo());
		befbean.setMarke_onoroff(frombean.isMarke_onoroff());

		Set<String> keys = frombean.wisockschid.keySet();
		Object[] keystrs = keys.toArray();
		for (int y = 0; y < keystrs.length; y++) {
			befbean.wisockschid.put((String) keystrs[y], frombean.wisockschid.get(keystrs[y]));
		}
		befbean.setMac(frombean.getMac());
		befbean.setSchedule_count(frombean.getSchedule_count());
		befbean.setSent_count(frombean.getSent_count());
		befbean.setSchedule_id(frombean.getSchedule_id());
		befbean.name = frombean.name;
		befbean.setCmdMode(frombean.getCmdMode());

		for (OperateList opp : frombean.operlist) {
			OperateList copy = new OperateList(opp.wifimac_iday, opp.secneid, opp.cmdList, opp.objList);
			befbean.operlist.add(copy);
		}
		befbean.controlCmd = frombean.controlCmd;
		befbean.setCmdLength(frombean.getCmdLength());

		for (ExceptionDay exd : frombean.exceptionList) {
			ExceptionDay ex = new ExceptionDay(exd.getYear(), exd.getMonth(), exd.getDay());
			befbean.exceptionList.add(ex);
		}
		befbean.setExceptionCount(frombean.getExceptionCount());
		befbean.hour = frombean.hour;
		befbean.minute = frombean.minute;
		befbean.second = frombean.second;
		befbean.looperDay = frombean.looperDay;
		for (byte[] bbs : frombean.obj) {
			befbean.obj.add(bbs);
		}
		befbean.setControl_obj_count(frombean.getControl_obj_count());
		return befbean;
	}

	public void sendDelSchdule(String mac, byte[] hostmac, int schduleid, final WifiHostScoket wifias) {
		byte[] wifisock = DataSwitcher.hexStringToBytes(mac);
		// The schedule id is cast to a byte, so only its low eight bits are sent.
		final byte[] senddata = InteractiveImp.getInstance().deleteWifiHoshSchedule(wifisock, hostmac, (byte) schduleid, (byte) 0x02);
		System.out.println("ssds  del senddata" + DataSwitcher.bytesToString(senddata));
		// With a null socket nothing is sent, and a failure while sending is printed rather than
		// thrown.
		new Thread() {
			public void run() {
				try {
					if (wifias != null)
						wifias.sendData(senddata);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// -----------------------------------------------------------发送查询
	public void getWifiHostScheduleList() {
		// Asks each LAN socket for its own host's schedules. Then each internet-only host MAC is
		// asked through the getGreelService socket.
		List<WifiHostScoket> wifiarray = GlobalContext.getInstance().mGreeService.getWifiSocket();
		for (int i = 0; i < wifiarray.size(); i++) {
			// the 3G socket may carry no WifiInfo
			byte[] mac = wifiarray.get(i).mWifiInfo != null ? wifiarray.get(i).mWifiInfo.mac : null;
			final WifiHostScoket sock = wifiarray.get(i);
			if (mac != null) {
				requestSchedule(mac, sock);
			}
		}
		// ---------------------------3G查询日程-----------------------------------------------------
		List<byte[]> web_macs = isHaveIntentConnection(wifiarray);// 返回的是只有3G连接的MAC，或者是除了局域网主机的MAC
		if (web_macs != null) {
			for (byte[] macsa : web_macs) {
				// Every internet-only MAC is requested through this socket rather than through the
				// socket picked by getWebSocketFor3G.
				WifiHostScoket serverSocket = GlobalContext.getInstance().mGreeService.getGreelService();
				requestSchedule(macsa, serverSocket);
			}
		}
	}

	public void requestSchedule(final byte[] macs, final WifiHostScoket sendwifi) {
		System.out.println("ssds 发送日程请求：MAC:" + DataSwitcher.bytesToString(macs));
		new Thread() {
			public void run() {
				// The frame is built on the worker thread, so the host MAC is read at send time.
				byte[] data = InteractiveImp.getInstance().getWifiHostScheduleInfo(macs, GlobalContext.getInstance().getMac(), (byte) 0xff);
				sendwifi.sendData(data);
			}
		}.start();
	}

	// -----------------------------------------------------------删除
	public void delSchdulemet(ScheduleInfo delschdule, Handler thishandler) {
		// The caller's handler is stored in DealDataRunnable's static field and replaces whatever
		// handler was there before.
		DealDataRunnable.handler = thishandler;
		List<WifiHostScoket> wifiarraya = GlobalContext.getInstance().mGreeService.getWifiSocket();
		byte hostmac[] = GlobalContext.getInstance().getMac();
		for (OperateList opp : delschdule.operlist) {
			System.out.println("hhjjaa" + opp.objList);
			// A null or empty objList ends the whole loop, so later entries are not deleted.
			if (opp.objList == null || opp.objList.equals("")) {
				break;
			}
			List<WifiHostScoket> wifisockarray = WebValueToolTwo.getInstance().getOnlyWifiSockAray(opp.objList.split("-"));
			// Each stored host gets a delete only if one of the LAN sockets that own the entry's
			// objects has its MAC. Stored hosts without such a socket are skipped on this pass.
			if (wifisockarray.size() > 0) {
				for (WifiMacAndId macAndId : opp.wifimac_iday) {
					System.out.println("ssds 要删除的数量：" + opp.wifimac_iday.size());
					String mac = macAndId.wifi_mac;
					byte macbytes[] = DataSwitcher.hexStringToBytes(mac);
					int id = macAndId.wifi_id;
					WifiHostScoket send_sock = null;
					for (WifiHostScoket sock : wifisockarray) {
						if (sock.mWifiInfo != null && sock.mWifiInfo.mac != null) {
							if (DataSwitcher.isEquals(macbytes, sock.mWifiInfo.mac)) {
								send_sock = sock;
								break;
							}
						}
					}
					if (send_sock != null) {
						sendDelSchdule(mac, hostmac, id, send_sock);
					}
				}
			} else {
				System.out.println("ssds 没有局域网，删除--");
			}
			// Once an internet-only MAC exists, every stored host of the entry, LAN ones included,
			// also gets a delete through the internet socket.
			List<byte[]> web_macs = isHaveIntentConnection(wifiarraya);
			if (web_macs != null) {
				WifiHostScoket socket = getWebSocketFor3G(wifiarraya);
				for (WifiMacAndId macAndId : opp.wifimac_iday) {
					String mac = macAndId.wifi_mac;
					byte macbytes[] = DataSwitcher.hexStringToBytes(mac);
					int id = macAndId.wifi_id;
					sendDelSchdule(mac, hostmac, id, socket);
				}
			}
		}
	}

	/**
	 * There are three cases. With only the internet socket, all guest MACs are returned. With no
	 * internet socket, the result is null. Otherwise guest MACs that equal a LAN socket's MAC are
	 * removed, and null is returned if none remain. For example, sockets [LAN A, internet] with
	 * guests [A, B] return [B].
	 */
	public List<byte[]> isHaveIntentConnection(List<WifiHostScoket> manwfarray) {
		List<byte[]> guestWifiMac = null;
		if (manwfarray.size() == 1 && (manwfarray.get(0).mWifiInfo == null || manwfarray.get(0).mWifiInfo.mac == null)) {
			System.out.println("ssds 只有3G网络，返回所有MAC");
			guestWifiMac = WebValueToolTwo.getInstance().getGuestWifiMac();
			return guestWifiMac;
		} else {
			boolean is_havewebconnection = false;
			List<byte[]> juyu_macs = new ArrayList<byte[]>();
			for (WifiHostScoket sock : manwfarray) {
				if (!(sock.mWifiInfo != null && sock.mWifiInfo.mac != null)) {
					is_havewebconnection = true;
				} else {
					juyu_macs.add(sock.mWifiInfo.mac);
				}
			}
			if (is_havewebconnection) {
				guestWifiMac = WebValueToolTwo.getInstance().getGuestWifiMac();
				for (byte[] juyumac : juyu_macs) {
					for (int i = 0; i < guestWifiMac.size(); i++) {
						if (DataSwitcher.isEquals(juyumac, guestWifiMac.get(i))) {
							guestWifiMac.remove(i);
						}
					}
				}
				if (guestWifiMac != null && guestWifiMac.size() > 0) {
					System.out.println("ssds 返回3G MAC数量：" + guestWifiMac.size());
					return guestWifiMac;
				} else {
					System.out.println("ssds 没有找到除 局域网意外的  WiFi MAC");
					return null;
				}
			} else {
				System.out.println("ssds 没有3G网络");
				return null;
			}
		}
	}

	/**
	 * Keeps, in input order, the object keys whose socket in the room map has the same MAC as
	 * wifias. It returns null, not an empty array, when none match.
	 */
	public String[] getWifiSocketObjects(String macsa[], WifiHostScoket wifias) {
		String objects[] = null;
		List<String> sendobjs = new ArrayList<String>();
		byte[] now_wifisocketmac = wifias.mWifiInfo.mac;
		for (int i = 0; i < macsa.length; i++) {
			// Keys that are missing from the room map are skipped.
			WifiHostScoket wifisocket = GlobalContext.getInstance().mGreeService.getRoomMapTwo().get(macsa[i]);
			if (wifisocket != null) {
				byte[] one_obj = wifisocket.mWifiInfo.mac;
				if (DataSwitcher.isEquals(now_wifisocketmac, one_obj)) {
					sendobjs.add(macsa[i]);
				}
			}
		}
		if (sendobjs.size() > 0) {
			objects = new String[sendobjs.size()];
			for (int q = 0; q < objects.length; q++) {
				objects[q] = sendobjs.get(q);
			}
			return objects;
		} else {
			return objects;
		}
	}

	/**
	 * Keeps the object keys whose wifiToRoom string equals wifias's MAC as text. A key matches
	 * only when both strings share the bytesToString format. It returns an empty array when none
	 * match.
	 */
	public String[] getWifiSocketObjects3G(String macsa[], WifiHostScoket wifias) {
		List<String> sendobjs = new ArrayList<String>();
		String wifimac = DataSwitcher.bytesToString(wifias.mWifiInfo.mac);
		for (int i = 0; i < macsa.length; i++) {
			String strmac = GlobalContext.getInstance().mGreeService.wifiToRoom.get(macsa[i]);
			System.out.println("ssds obj wifi主机MAC:" + strmac);
			if (strmac.equals(wifimac)) {
				sendobjs.add(macsa[i]);
			}
		}
		String objects[] = new String[sendobjs.size()];
		for (int q = 0; q < objects.length; q++) {
			objects[q] = sendobjs.get(q);
		}
		return objects;
	}

}
