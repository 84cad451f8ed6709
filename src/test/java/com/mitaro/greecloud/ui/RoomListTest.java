/*
 * Tests the room tab's grid of tiles, one per indoor unit. Tiles are filled from the registers
 * Stubs holds, and each shows the unit's name, temperature, on state, heating icon or fault badge.
 * The tests also cover the all-on and all-off buttons, which must reach every unit, and rooms
 * added later by broadcast, which go onto a second page and still open their control screen.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.util.DataSwitcher;

import stubs.Stubs;

public class RoomListTest extends WithHosts {
	/**
	 * The three units in the order the name loop below numbers them, so UNITS[i] gets name number
	 * i + 1.
	 */
	private static final String[] UNITS = { Rooms.UNIT1, Rooms.UNIT2, Rooms.UNIT3 };

	@Before
	public void freeDiscovery() {
		Device.waitForDiscoveryPort();
	}

	private static String text(View tile, int id) {
		return ((TextView) tile.findViewById(id)).getText().toString();
	}

	/**
	 * Returns true only if every unit's state block has the given visibility, and false as soon as
	 * one differs.
	 */
	private static boolean allShowState(RoomInfoActivity rooms, int visibility) {
		for (String unit : UNITS) {
			if (Rooms.tile(rooms, unit).findViewById(R.id.lv_layout_state).getVisibility() != visibility) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void tilesShowEachUnitsNameModeTemperatureStateAndFault() {
		for (int i = 0; i < 3; i++) {
			// Register 0x42 holds the name number, so the tiles read 新房间1 to 新房间3. Only UNIT2 (i
			// == 1) is switched on with 0xAA.
			Stubs.setRegister(UNITS[i], 0x42, i + 1);
			Stubs.setRegister(UNITS[i], 0x10, i == 1 ? 0xAA : 0x55);
		}
		Stubs.setRegister(Rooms.UNIT2, 0x11, 4);
		// The temperature is in tenths with the low byte first: 220 + 256 × 0 = 220, which the
		// tile shows as 22℃.
		Stubs.setRegister(Rooms.UNIT2, 0x12, 220);
		Stubs.setRegister(Rooms.UNIT2, 0x13, 0);
		// 0x02 in register 0x44 is what makes UNIT3's tile show the fault badge.
		Stubs.setRegister(Rooms.UNIT3, 0x44, 0x02);
		RoomInfoActivity rooms = Rooms.open();

		View off = Rooms.tile(rooms, Rooms.UNIT1), on = Rooms.tile(rooms, Rooms.UNIT2), faulty = Rooms.tile(rooms, Rooms.UNIT3);
		assertEquals("新房间1", text(off, R.id.show_room_name));
		// UNIT1's temperature registers are left as they were, and its tile shows 26℃.
		assertEquals("26℃", text(off, R.id.show_temperature));
		assertEquals(View.GONE, off.findViewById(R.id.lv_layout_state).getVisibility());
		assertEquals(R.drawable.tlc_room_close_state, Rooms.image(off.findViewById(R.id.show_room_back)));
		assertEquals(View.GONE, off.findViewById(R.id.btn_delete).getVisibility());
		assertEquals("新房间2", text(on, R.id.show_room_name));
		assertEquals("22℃", text(on, R.id.show_temperature));
		assertEquals(View.VISIBLE, on.findViewById(R.id.lv_layout_state).getVisibility());
		assertEquals(R.drawable.make_hot_bg, Rooms.image(on.findViewById(R.id.show_statu)));
		assertEquals("新房间3", text(faulty, R.id.show_room_name));
		assertEquals(View.VISIBLE, faulty.findViewById(R.id.btn_delete).getVisibility());
		assertEquals(R.drawable.iv_room_fault, Rooms.background(faulty.findViewById(R.id.btn_delete)));
	}

	@Test
	public void allOnThenAllOffSwitchesEveryUnit() {
		RoomInfoActivity rooms = Rooms.open();
		Device.click(rooms.findViewById(R.id.btn_all_open));
		// The shared progress dialog is up right after the tap. The wait then needs every tile's
		// state block visible and the dialog field cleared before the registers are checked.
		assertTrue(BaseActivity.mShowDialog.isShowing());
		assertTrue(Device.waitFor(5, () -> allShowState(rooms, View.VISIBLE) && BaseActivity.mShowDialog == null));
		for (String unit : UNITS) {
			assertEquals(0xAA, Stubs.register(unit, 0x10));
		}
		Device.click(rooms.findViewById(R.id.btn_all_close));
		assertTrue(Device.waitFor(5, () -> allShowState(rooms, View.GONE) && BaseActivity.mShowDialog == null));
		for (String unit : UNITS) {
			assertEquals(0x55, Stubs.register(unit, 0x10));
		}
	}

	@Test
	public void aRoomOnTheSecondPageOpensItsControlScreen() {
		RoomInfoActivity rooms = Rooms.open();
		// two more units, announced as the service announces each unit a controller reports: five fill two pages of four
		for (String unit : new String[] { "a4c13800000104", "a4c13800000105" }) {
			RoomCache room = new RoomCache();
			// The 14-digit hex MAC is turned into the bytes that RoomCache holds.
			room.roomMac = DataSwitcher.hexStringToBytes(unit);
			rooms.sendBroadcast(new Intent("com.add.room.action").putExtra("ROOM", room));
		}
		// Gives the broadcast receivers time to add both tiles to the grid before the fifth one is
		// looked up.
		Device.idle(0.5);
		Device.click(Rooms.tile(rooms, "a4c13800000105"));
		// The tap is checked by the class of the next started intent, since the control screen
		// itself is not built here.
		assertEquals(RoomControlCenterActivity.class.getName(), shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());
	}
}
