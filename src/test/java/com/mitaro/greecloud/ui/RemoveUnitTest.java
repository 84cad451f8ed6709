/*
 * Checks that a unit with 0x02 in register 0x44 gets a delete badge on its tile while a healthy
 * unit's badge stays gone. It then checks that tapping the badge removes the tile from the grid,
 * leaving two, and removes the unit from the controller registers that Stubs keeps, without
 * touching UNIT1.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;

import stubs.Stubs;

public class RemoveUnitTest extends WithHosts {
	@Before
	public void freeDiscovery() {
		Device.waitForDiscoveryPort();
	}

	@Test
	public void faultBadgeRemovesTheUnitFromTheGridAndTheController() {
		Stubs.setRegister(Rooms.UNIT3, 0x44, 0x02);
		RoomInfoActivity rooms = Rooms.open();
		View badge = Rooms.tile(rooms, Rooms.UNIT3).findViewById(R.id.btn_delete);
		assertEquals(View.GONE, Rooms.tile(rooms, Rooms.UNIT1).findViewById(R.id.btn_delete).getVisibility());

		Device.click(badge);
		assertNull(Rooms.tile(rooms, Rooms.UNIT3));
		assertEquals(2, ((ViewGroup) rooms.findViewById(R.id.gridview)).getChildCount());
		// Removal reaches the registers asynchronously, so the test polls until Stubs gives -1 for
		// the removed unit's register 0x10. UNIT1 keeps its 0x55 there.
		assertTrue(Device.waitFor(5, () -> Stubs.register(Rooms.UNIT3, 0x10) == -1));
		assertEquals(0x55, Stubs.register(Rooms.UNIT1, 0x10));
	}
}
