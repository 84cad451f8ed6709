package com.mitaro.greecloud.been;

import com.mitaro.greecloud.adapter.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One group of rooms. The fields hold the group's identity and the values this app last sent to
 * the group. The state getters read the registers of the rooms in listItem: they return the value
 * all rooms share, or the "nothing to show" value (-1 for the mode, 0 otherwise) when the rooms
 * differ or there are none. getMode, getState, getTemp, getWindSpeed, getSleep and getGoOut also
 * store what they return in the field of the same name. The breath level and the three energy
 * limits return the value last sent when there is one, else the rooms' value.
 */
public class GroupInfo implements Serializable {

	public int groupNo;
	public int groupId;
	public String groupName;
	public String path;
	public int picID;
	public ArrayList<Item> listItem = new ArrayList<Item>();
	public Map<String, Boolean> groupclick = new HashMap<String, Boolean>();

	public byte mode;
	public byte state;
	public int temp;
	public byte windSpeed;
	public byte sleep;
	public byte goOut;
	public byte updown;
	public byte leftRight;
	public byte breath_class;
	public byte energyData;
	public short coolingTempData;
	public short dehumiTempData;
	public short makeHotTempData;

	public GroupInfo() {
		// Every group starts unticked under "G_CB".
		groupclick.put("G_CB", false);
	}

	public String getGroupName() {
		return groupName;
	}

	public Map<String, Boolean> getGroupclick() {
		return groupclick;
	}

	public byte getMode() {
		// The casts keep -1, the "nothing to show" mode, as -1.
		mode = (byte) common(17, -1);
		return mode;
	}

	/**
	 * 0xAA on, 0x55 off.
	 */
	public byte getState() {
		state = (byte) common(16, 0);
		return state;
	}

	/**
	 * Whole degrees.
	 */
	public int getTemp() {
		temp = common(18, 0);
		return temp;
	}

	public byte getWindSpeed() {
		windSpeed = (byte) common(20, 0);
		return windSpeed;
	}

	public byte getSleep() {
		sleep = (byte) common(43, 0);
		return sleep;
	}

	public byte getGoOut() {
		goOut = (byte) common(47, 0);
		return goOut;
	}

	public int getBreathCls() {
		// A breath_class of 0 means nothing was sent yet, so the rooms' common value is shown.
		return breath_class != 0 ? breath_class : common(53, 0);
	}

	public byte getBreathData() {
		return (byte) common(45, 0);
	}

	public byte getDehumiData() {
		return (byte) common(46, 0);
	}

	public byte getDehumi() {
		return (byte) common(49, 0);
	}

	public byte getHot() {
		return (byte) common(52, 0);
	}

	public byte getDryData() {
		return (byte) common(42, 0);
	}

	public byte getMuteData() {
		return (byte) common(44, 0);
	}

	public byte getEnergyStateData() {
		return (byte) common(41, 0);
	}

	/**
	 * Whole degrees; the field holds tenths.
	 */
	public int getCoolingTempData() {
		// Tenths go to whole degrees by truncation: 265 gives 26. A stored 0 falls back to the
		// rooms.
		return coolingTempData != 0 ? coolingTempData / 10 : common(23, 0);
	}

	public int getDehumiTempData() {
		return dehumiTempData != 0 ? dehumiTempData / 10 : common(27, 0);
	}

	public int getMakeHotTempData() {
		return makeHotTempData != 0 ? makeHotTempData / 10 : common(25, 0);
	}

	/**
	 * The first room sets the value, and any room that differs returns none. Rooms at 24, 24 and
	 * 26 give 0. No rooms give none.
	 */
	private int common(int reg, int none) {
		int value = none;
		for (int i = 0; i < listItem.size(); i++) {
			// Every room in listItem must have a RoomCache.
			int v = register(listItem.get(i).getRoomeCache(), reg);
			if (i == 0) {
				value = v;
			} else if (v != value) {
				return none;
			}
		}
		return value;
	}

	/**
	 * The room register with the given address; two-byte temperatures in whole degrees.
	 */
	private static int register(RoomCache c, int reg) {
		switch (reg) {
		case 16:
			return c.open_or_close_16;
		case 17:
			return c.runMode_17;
		case 18:
			return c.getTemp();
		case 20:
			return c.windSpeed_20;
		case 23:
			return degrees(c.coolingTempDown_23_24);
		case 25:
			return degrees(c.makeHotTempUp_25_26);
		case 27:
			return degrees(c.dehumiTempDown_27_28);
		case 41:
			return c.energy_set_41;
		case 42:
			return c.dry_42;
		case 43:
			return c.sleep_43;
		case 44:
			return c.mute_44;
		case 45:
			return c.breath_45;
		case 46:
			return c.low_temp_dehumi_46;
		case 47:
			return c.eight_temp_make_hot_47;
		case 49:
			return c.dehumi_forbid_auxiliary_heating_49;
		case 52:
			return c.makeHot_forbid_auxiliary_heating_52;
		case 53:
			return c.breath_class_53;
		// Unmapped addresses read as 0, so common reports 0 for them.
		default:
			return 0;
		}
	}

	/**
	 * Tenths of a degree, low byte first, as RoomCache.getTemp reads them.
	 */
	private static int degrees(byte[] b) {
		// Example: {0x0A, 0x01} is 10 + 256 = 266 tenths, so 26 degrees. b[1] is signed, and b
		// must hold at least two bytes.
		return ((b[0] & 0xff) + b[1] * 256) / 10;
	}
}
