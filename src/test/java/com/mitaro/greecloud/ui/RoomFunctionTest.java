/*
 * Tests the more-functions screen reached from a unit's control screen. moreFunctions presets the
 * unit's power and mode registers before logging in, so the first status the app reads already has
 * them, then walks through the function menu to that screen. Each test taps function rows and
 * checks two things: the label turns to the selected colour, and the matching register in Stubs
 * changes. The energy-saving panel and the swing screen, which is opened from the same place, are
 * covered as well.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;

import stubs.Stubs;

public class RoomFunctionTest extends WithHosts {
	/**
	 * A function label is treated as selected only when its text colour equals exactly this value.
	 */
	private static final int SELECTED = Color.parseColor("#FFAC00");

	@Before
	public void freeDiscovery() {
		Device.waitForDiscoveryPort();
	}

	/** Switches the unit on in the mode, logs in and opens its more functions from its control screen. */
	private static FunctionActivity moreFunctions(String unit, int mode) {
		// 0xAA in register 0x10 makes the unit report itself as on. Register 0x11 takes the mode
		// number, for example 1 in the tests named for cooling and 3 in the one named for fan.
		Stubs.setRegister(unit, 0x10, 0xAA);
		Stubs.setRegister(unit, 0x11, mode);
		RoomControlCenterActivity c = Rooms.control(Rooms.open(), unit);
		Device.click(c.findViewById(R.id.btn_function_more));
		Device.click(c.findViewById(R.id.fv_more));
		// Device.next returns the activity that the control screen started from the fv_more tap.
		return Device.next(c);
	}

	private static boolean selected(FunctionActivity f, int id) {
		return ((TextView) f.findViewById(id)).getCurrentTextColor() == SELECTED;
	}

	@Test
	public void switchesMuteDryAndEnergySaving() {
		FunctionActivity f = moreFunctions(Rooms.UNIT1, 1);
		assertEquals("更多功能", ((TextView) f.findViewById(R.id.title_txt)).getText().toString());
		Device.click(f.findViewById(R.id.layout_silence));
		assertTrue(Device.waitFor(5, () -> selected(f, R.id.tv_silence)));
		// The registers here are written in decimal: mute is 44 (0x2C) and dry is 42 (0x2A), and
		// each is set to 1.
		assertEquals(1, Stubs.register(Rooms.UNIT1, 44));
		Device.click(f.findViewById(R.id.layout_dry));
		assertTrue(Device.waitFor(5, () -> selected(f, R.id.tv_dry)));
		assertEquals(1, Stubs.register(Rooms.UNIT1, 42));

		Device.click(f.findViewById(R.id.layout_energy));
		// Opening the energy row shows which mode the limit belongs to, and for this unit in mode
		// 1 that is the cooling label.
		assertEquals("制冷\n节能", ((TextView) f.findViewById(R.id.show_energy_mode)).getText().toString());
		Device.click(f.findViewById(R.id.rf_enable_energy));
		// Both conditions are awaited together, since the set button only becomes clickable after
		// the enable has been applied.
		assertTrue(Device.waitFor(5, () -> selected(f, R.id.tv_energy) && f.findViewById(R.id.btn_energy_set).isClickable()));
		// Register 0x29 is the energy-saving flag, which the enable tap sets to 1.
		assertEquals(1, Stubs.register(Rooms.UNIT1, 0x29));
		assertNull(BaseActivity.mShowDialog);
	}

	@Test
	public void refusesEnergySavingInFanMode() {
		FunctionActivity f = moreFunctions(Rooms.UNIT2, 3);
		Device.click(f.findViewById(R.id.layout_energy));
		Device.click(f.findViewById(R.id.rf_enable_energy));
		// The enable tap is refused at once with the invalid-setting toast, and after a pause
		// register 0x29 is still 0.
		assertEquals("无效设置", ShadowToast.getTextOfLatestToast());
		Device.idle(1);
		assertEquals(0, Stubs.register(Rooms.UNIT2, 0x29));
		assertFalse(f.findViewById(R.id.layout_hot).isClickable());
	}

	@Test
	public void sweepButtonsSetAndClearTheLouvreSwing() {
		FunctionActivity f = moreFunctions(Rooms.UNIT3, 1);
		Device.click(f.findViewById(R.id.layout_sweep));
		// The sweep row opens a separate activity, whose first pager page holds the up-down
		// buttons.
		FunctionSweepActivity s = Device.next(f);
		View upDown = s.findViewById(R.id.iv_up_down_sweep3);
		Device.click(upDown);
		assertTrue(Device.waitFor(5, () -> Rooms.background(upDown) == R.drawable.function_sweep_btn_checked_bg));
		// The third up-down button writes 5 to register 21 (0x15), which the control screen test
		// uses for up-down swing.
		assertEquals(5, Stubs.register(Rooms.UNIT3, 21));

		((ViewPager) s.findViewById(R.id.vp_sweep)).setCurrentItem(1);
		// Page 1 of the pager is the left-right page, as its prompt shows.
		assertEquals("左右", ((TextView) s.findViewById(R.id.tv_prompt)).getText().toString());
		View leftRight = s.findViewById(R.id.iv_sweep6);
		Device.click(leftRight);
		assertTrue(Device.waitFor(5, () -> Rooms.background(leftRight) == R.drawable.function_sweep_btn_checked_bg));
		// The sixth left-right button writes 13 to register 22 (0x16).
		assertEquals(13, Stubs.register(Rooms.UNIT3, 22));

		// Tapping the checked up-down button again unchecks it and clears register 21 to 0.
		Device.click(upDown);
		assertTrue(Device.waitFor(5, () -> Rooms.background(upDown) == R.drawable.function_sweep_btn_bg));
		assertEquals(0, Stubs.register(Rooms.UNIT3, 21));
		assertNull(BaseActivity.mShowDialog);
	}

	@Test
	public void theReopenedEnergyPanelSetsTheLimitItShows() {
		Stubs.setRegister(Rooms.UNIT3, 0x29, 1); // energy saving on, cooling limit 26
		Stubs.setRegister(Rooms.UNIT3, 0x17, 4);
		Stubs.setRegister(Rooms.UNIT3, 0x18, 1);
		FunctionActivity f = moreFunctions(Rooms.UNIT3, 1);
		Device.click(f.findViewById(R.id.layout_energy));
		// The switcher tap followed by two taps on the energy row closes the panel and opens it
		// again. The check is that the reopened panel still shows the cooling limit it loaded from
		// the registers set above.
		Device.click(f.findViewById(R.id.fv_energy_switcher));
		Device.click(f.findViewById(R.id.layout_energy));
		Device.click(f.findViewById(R.id.layout_energy));
		assertEquals("制冷\n节能", ((TextView) f.findViewById(R.id.show_energy_mode)).getText().toString());
		Device.click(f.findViewById(R.id.btn_energy_right));
		Device.click(f.findViewById(R.id.btn_energy_set));
		// The limit is written asynchronously, so the register is polled rather than read once.
		assertTrue(Device.waitFor(5, () -> Stubs.register(Rooms.UNIT3, 0x17) == 14)); // 27.0
	}
}
