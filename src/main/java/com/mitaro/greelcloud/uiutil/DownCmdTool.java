/*
 * Converts between device command text, "index:value" pairs joined by '-', and the byte frames
 * exchanged with devices, and packs hex address strings into byte arrays. getCommandBytes builds
 * outgoing bytes from command strings. getCmdString reads a received frame back into that text,
 * and getCmdStrList reads it into display labels. getScheduleOperate stores the text with the
 * joined addresses in an OperateList. Both directions use isTwoBit to decide which register
 * indexes carry a 16-bit value spread over two index slots.
 */
package com.mitaro.greelcloud.uiutil;

import android.content.Context;

import com.mitaro.greecloud.been.OperateList;
import com.mitaro.greecloud.util.DataSwitcher;

import java.util.ArrayList;
import java.util.List;

public class DownCmdTool {

	static DownCmdTool instance = null;

	public static DownCmdTool getInstance() {
		if (instance == null) {
			instance = new DownCmdTool();
		}
		return instance;
	}

	/**
	 * 将命令转换字节数组
	 * 
	 * @param cmds
	 */
	public byte[] getCommandBytes(String cmds[]) {
		// Bytes are gathered in a list because the output length depends on how many entries are
		// two-byte registers.
		List<Byte> cmsbs = new ArrayList<Byte>();
		for (int i = 0; i < cmds.length; i++) {
			// Each entry must be "index:value" in decimal; a missing colon or a non-number throws.
			// Both parts are cast to byte, so only their low eight bits are sent.
			String[] cmd = cmds[i].split(":");
			// A value of a two-byte register (isTwoBit) is sent as two entries: index with the low
			// byte, then index+1 with the high byte. For "18:260", shortToBytes gives {1, 4}, so
			// the output is 18,4,19,1.
			if (isTwoBit(Integer.parseInt(cmd[0]))) {
				byte temps[] = DataSwitcher.shortToBytes((short) Integer.parseInt(cmd[1]));
				cmsbs.add((byte) Integer.parseInt(cmd[0]));
				cmsbs.add(temps[1]);
				cmsbs.add((byte) (Integer.parseInt(cmd[0]) + 1));
				cmsbs.add(temps[0]);
			} else {
				// Any other register takes one byte, so "16:170" is sent as 16,170.
				cmsbs.add((byte) Integer.parseInt(cmd[0]));
				cmsbs.add((byte) Integer.parseInt(cmd[1]));
			}
		}
		byte[] sendData = new byte[cmsbs.size()];
		for (int x = 0; x < cmsbs.size(); x++) {
			sendData[x] = cmsbs.get(x);
		}
		return sendData;
	}

	/**
	 * 将命令数组转换成List<byte[]>
	 * 
	 * @param objstr
	 */
	public List<byte[]> getObjMacList(String objstr) {
		List<byte[]> list = new ArrayList<byte[]>();
		String[] strs = objstr.split("-");
		for (int i = 0; i < strs.length; i++) {
			byte[] mac = DataSwitcher.hexStringToBytes(strs[i]);
			list.add(mac);
		}
		return list;
	}

	/**
	 * 将String[]的对象的Mac地址转为byte数组
	 * 
	 * @param objstr
	 */
	public byte[] getObjTobyte(String objstr[]) {
		// Every address takes exactly seven bytes, so arraycopy throws when a decoded entry is
		// shorter, and bytes past the seventh are dropped.
		byte obj[] = new byte[objstr.length * 7];
		int offset = 0;
		for (int i = 0; i < objstr.length; i++) {
			byte mac[] = DataSwitcher.hexStringToBytes(objstr[i]);
			System.arraycopy(mac, 0, obj, offset, 7);
			offset += 7;
		}
		return obj;
	}

	/**
	 * 将byte[]的对象的Mac地址合并转为byte数组
	 * 
	 * @param objstr
	 */
	public byte[] getObjTobyteTwo(List<byte[]> objstr) {
		int offset = 0;
		byte obj[] = new byte[objstr.size() * 7];
		for (int i = 0; i < objstr.size(); i++) {
			System.arraycopy(objstr.get(i), 0, obj, offset, 7);
			offset += 7;
		}
		return obj;
	}

	/**
	 * 将MAC地址String[]转换成List<byte[]>
	 * 
	 * @param objstr
	 */
	public List<byte[]> getObjTobyteArray(String objstr[]) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < objstr.length; i++) {
			byte[] oneobjbys = DataSwitcher.hexStringToBytes(objstr[i]);
			list.add(oneobjbys);
		}
		return list;
	}

	/**
	 * 将fff0命令转换为list命令，并匹配第一层中文以大类别为判断
	 * 
	 * @param context
	 * @param controlCmd
	 * @return
	 */
	public List<String> getCmdStrList(Context context, byte controlCmd[]) {
		// Loads the shared tables on first use. key holds register indexes in decimal, and val and
		// sunval at the same position hold that register's label and its value:label choices.
		LfqTool.initArrayCommand(context);
		String[] key = LfqTool.key;
		String[] val = LfqTool.val;
		String[] sunval = LfqTool.sunval;

		List<String> list = new ArrayList<String>();
		System.out.println("testcmd 总文件:" + DataSwitcher.bytesToString(controlCmd) + "--长度：" + controlCmd.length);
		String cmdStr = "";
		// Pairs start at offset 2, and the bound keeps i+1 inside the frame. A two-byte register
		// needs i+3 to exist too, or the read throws ArrayIndexOutOfBoundsException.
		for (int i = 2; i < controlCmd.length - 1; i += 2) {
			String out = "";
			byte index = controlCmd[i];
			byte valueByte = controlCmd[i + 1];
			Integer value = valueByte & 0xff;
			// A two-byte register (isTwoBit) is sent as index, low byte, index+1, high byte, so
			// the high byte sits at i+3.
			if (isTwoBit(index)) {
				// Example: bytes 18,4,19,1 give 4 + 1*256 = 260, and the extra i += 2 skips the
				// 19,1 pair.
				Integer highByte = controlCmd[i + 3] & 0xff;
				value = value + (highByte * 256);
				System.out.println("tty 找到温度项目" + value + "度");
				i += 2;
			}

			if (i == 2) {
				cmdStr = index + ":" + value;
			} else {
				cmdStr += "-" + index + ":" + value;
			}
			System.out.println("tty" + cmdStr);
			// index is a signed byte, so indexes of 128 and up print as negative and can only
			// match negative keys.
			for (int keyIndex = 0; keyIndex < key.length; keyIndex++) {
				if ((index + "").trim().equals(key[keyIndex])) {
					System.out.println("testcmd 找到第一层" + index + ":" + key[keyIndex]);
					out += val[keyIndex];
					// A choice whose value equals the register value adds its label. A "*1" choice
					// shows value/10 in degrees, so 260 becomes 26°. out keeps its earlier text,
					// so a second match on one register adds a longer string.
					String suns[] = sunval[keyIndex].split("-");
					for (int sunIndex = 0; sunIndex < suns.length; sunIndex++) {
						String sundd[] = suns[sunIndex].split(":");
						if ((value + "").trim().equals(sundd[0])) {
							System.out.println("testcmd  找到命令" + sundd[1]);
							out += sundd[1];
							list.add(out);
						} else if (sundd[0].equals("*1")) {
							Integer wendu = value / 10;
							out += wendu + "°";
							System.out.println("testcmd  找到命令2" + wendu + "°");
							list.add(out);
						}
					}
				}
			}
		}
		System.out.println("testcmd" + cmdStr);
		for (String ssa : list) {
			System.out.println("testcmd 迭代：" + ssa);
		}
		return list;
	}

	/**
	 * 将传进来的fff0的指令对象，和 命令转化为 操作对象
	 * 
	 * @param controlCmd
	 * @param list
	 * @return
	 */
	public OperateList getScheduleOperate(byte controlCmd[], List<byte[]> list) {
		OperateList opp = new OperateList();
		// Either field is null when the frame holds no pairs or the address list is empty.
		String cmd = getCmdString(controlCmd);
		String obj = changeListByteToString(list);
		opp.cmdList = cmd;
		opp.objList = obj;
		return opp;
	}

	/**
	 * 将fff0转为cmd
	 * 
	 * @param controlCmd
	 * @return
	 */
	public String getCmdString(byte controlCmd[]) {
		String cmdStr = null;
		// Parses the same layout as getCmdStrList. It returns null when the frame has no pairs.
		for (int i = 2; i < controlCmd.length - 1; i += 2) {
			byte index = controlCmd[i];
			byte valueByte = controlCmd[i + 1];
			Integer value = (int) valueByte;
			// When the low byte is 0..127, the high byte comes from i+3, or from the last byte if
			// the frame ends early. So 18,4,19,1 gives "18:260", which getCommandBytes turns back
			// into those bytes.
			if (isTwoBit(index)) {
				if (valueByte < 0) {
					value = valueByte + 256;
				} else {
					int marker = controlCmd.length > (i + 3) ? i + 3 : controlCmd.length - 1;
					Integer highByte = (int) controlCmd[marker];
					value = (int) valueByte + (highByte * 256);
				}
				i += 2;
			}
			// Single-byte values were read as signed bytes and are moved back to 0..255 here, so
			// -86 becomes 170.
			if (value < 0) {
				value = value + 256;
			}

			if (cmdStr == null) {
				cmdStr = index + ":" + value;
			} else {
				cmdStr += "-" + index + ":" + value;
			}
		}
		return cmdStr;
	}

	/**
	 * 该命令的指令应该解析两位
	 * 
	 * @param value
	 * @return
	 */
	public boolean isTwoBit(int value) {
		// A byte index widens with its sign, and all six cases (18, 23, 25, 27, 29, 31) are
		// positive, so negative indexes count as single-byte.
		boolean twoBytes = false;
		switch (value) {
		case 0x12:
			// 温度
			twoBytes = true;
			break;
		case 0x17:
			twoBytes = true;
			break;
		case 0x19:
			twoBytes = true;
			break;
		case 0x1b:
			twoBytes = true;
			break;
		case 0x1d:
			twoBytes = true;
			break;
		case 0x1f:
			twoBytes = true;
			break;
		}
		return twoBytes;
	}

	/**
	 * 将List<byte[]> 中的MAC地址转换成字符串数组，MAC地址中间以 '-' 分割
	 * 
	 * @param list
	 * @return
	 */
	public String changeListByteToString(List<byte[]> list) {
		// Returns null for an empty list; otherwise it joins each address's
		// DataSwitcher.bytesToString text with '-'.
		String str = null;
		for (int i = 0; i < list.size(); i++) {
			if (str == null) {
				str = DataSwitcher.bytesToString(list.get(i));
			} else {
				str += "-" + DataSwitcher.bytesToString(list.get(i));
			}
		}
		return str;
	}
}
