package com.mitaro.greecloud.ui;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;

import stubs.Stubs;

/** The room tab as the room tests reach it: the controller stand-in's three indoor units as tiles. */
final class Rooms {
	static final String UNIT1 = "a4c13800000101";
	static final String UNIT2 = "a4c13800000102";
	static final String UNIT3 = "a4c13800000103";

	private Rooms() {
	}

	/** Logs in and returns the room tab once the status of every unit has arrived. */
	static RoomInfoActivity open() {
		RoomInfoActivity rooms = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 0);
		// Every unit's flag must be set, not just three items present, or tiles may show stale
		// state.
		if (!Device.waitFor(15, () -> GlobalContext.getInstance().listRoomItem.size() == 3
				&& GlobalContext.getInstance().listRoomItem.stream().allMatch(i -> i.getRoomeCache().flag))) {
			// The count in the message tells a missing unit from a slow status.
			throw new AssertionError("rooms: " + GlobalContext.getInstance().listRoomItem.size());
		}
		// Lets the grid draw its tiles before tests look them up.
		Device.idle(0.5);
		return rooms;
	}

	/** The tile of the unit, or null. */
	static View tile(RoomInfoActivity rooms, String unit) {
		ViewGroup grid = (ViewGroup) rooms.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each tile carries its Item as its tag; the MAC match is case-sensitive.
			if (unit.equals(((Item) grid.getChildAt(i).getTag()).getRoomeCache().getStrMac())) {
				return grid.getChildAt(i);
			}
		}
		// Tests rely on null to see that a unit was removed.
		return null;
	}

	/** Taps the unit's tile and returns the control screen it opens. */
	static RoomControlCenterActivity control(RoomInfoActivity rooms, String unit) {
		Device.click(tile(rooms, unit));
		return Device.next(rooms);
	}

	/** The drawable resource the image view shows, or 0. */
	static int image(View v) {
		// Compares as a resource id, so tests can assert R.drawable values.
		return ((ImageView) v).getDrawable() == null ? 0 : shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** The drawable resource of the view's background, or 0. */
	static int background(View v) {
		return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The temperature the controller holds for the unit, in tenths (registers 18 low, 19 high). */
	static int temperature(String unit) {
		// Example: low 14, high 1 gives 14 + 256 * 1 = 270, i.e. 27.0 degrees.
		return Stubs.register(unit, 0x12) + 256 * Stubs.register(unit, 0x13);
	}
}
