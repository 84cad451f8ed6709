/*
 * Drives the control screen of single indoor units from the room tab. Each tap is made through
 * Device, and the test then waits for the screen to show the change before reading the register
 * Stubs holds for that setting. It covers power, mode, temperature, wind speed and the function
 * menu, the settings a mode refuses with an invalid-setting toast, and the room tile that reflects
 * the result once the screen is left.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;

import stubs.Stubs;

public class RoomControlTest extends WithHosts {
	@Before
	public void freeDiscovery() {
		Device.waitForDiscoveryPort();
	}

	/**
	 * The temperature is drawn as two digit images, so 26 shows as num_two in show_num_one and
	 * num_six in show_num_two.
	 */
	private static boolean shown(RoomControlCenterActivity c, int id, int drawable) {
		return Rooms.image(c.findViewById(id)) == drawable;
	}

	@Test
	public void controlsTheUnitAndFollowsItsReports() {
		RoomInfoActivity rooms = Rooms.open();
		RoomControlCenterActivity c = Rooms.control(rooms, Rooms.UNIT1);
		TextView mode = (TextView) c.findViewById(R.id.tv_show_mode_name);
		assertEquals("新房间0", ((TextView) c.findViewById(R.id.title_txt)).getText().toString());
		assertEquals("制冷", mode.getText().toString());
		assertTrue(shown(c, R.id.show_num_one, R.drawable.num_two) && shown(c, R.id.show_num_two, R.drawable.num_six));
		// The unit starts switched off, so temperature up stays disabled until the power tap takes
		// effect.
		assertFalse(c.findViewById(R.id.btn_temp_up).isEnabled());

		Device.click(c.findViewById(R.id.btn_open_close));
		assertTrue(Device.waitFor(5, () -> c.findViewById(R.id.btn_temp_up).isEnabled()));
		// The enabled button only shows the app saw the unit come on; 0xAA in register 0x10 is the
		// controller side of the same change.
		assertEquals(0xAA, Stubs.register(Rooms.UNIT1, 0x10));
		Device.click(c.findViewById(R.id.btn_make_hot));
		assertTrue(Device.waitFor(5, () -> mode.getText().toString().equals("制热")));
		assertEquals(4, Stubs.register(Rooms.UNIT1, 0x11));
		Device.click(c.findViewById(R.id.btn_temp_up));
		assertTrue(Device.waitFor(5, () -> shown(c, R.id.show_num_two, R.drawable.num_seven)));
		// The temperature is held in tenths across two registers: one step up from 26 gives 270,
		// that is 14 in 0x12 plus 256 × 1 in 0x13.
		assertEquals(270, Rooms.temperature(Rooms.UNIT1));
		Device.click(c.findViewById(R.id.btn_wind_speed));
		assertTrue(Device.waitFor(5, () -> shown(c, R.id.btn_show_speed, R.drawable.wind_speed_two)));
		assertEquals(2, Stubs.register(Rooms.UNIT1, 0x14));

		Device.click(c.findViewById(R.id.btn_function_more));
		// Each pair is a function-menu button and the register that a tap on it sets to 1. The
		// highlighted background is awaited first, so the register is read only after the reply
		// has come back.
		for (int[] f : new int[][] { { R.id.fv_updown, 0x15 }, { R.id.fv_leftRight, 0x16 }, { R.id.fv_sleep, 0x2B },
				{ R.id.fv_goout, 0x2F } }) {
			View button = c.findViewById(f[0]);
			Device.click(button);
			assertTrue(Device.waitFor(5, () -> Rooms.background(button) == R.drawable.function_menu_click_bg));
			assertEquals(1, Stubs.register(Rooms.UNIT1, f[1]));
		}
		// The shared progress dialog field must be cleared again once all the commands have
		// finished.
		assertNull(BaseActivity.mShowDialog);
		Device.click(c.findViewById(R.id.go_back));
		Device.click(c.findViewById(R.id.btn_temp_up));
		// ShadowToast keeps the latest toast, so this reads the text raised by the temp-up tap
		// made after go_back.
		assertEquals("无效设置", ShadowToast.getTextOfLatestToast());

		Device.click(c.findViewById(R.id.btn_left));
		// btn_left finishes the control screen, and Device.result hands its result to the room
		// tab, whose tile must then show the new 27℃, the visible state block and the heating
		// icon.
		Device.result(rooms, c);
		View tile = Rooms.tile(rooms, Rooms.UNIT1);
		assertEquals("27℃", ((TextView) tile.findViewById(R.id.show_temperature)).getText().toString());
		assertEquals(View.VISIBLE, tile.findViewById(R.id.lv_layout_state).getVisibility());
		assertEquals(R.drawable.make_hot_bg, Rooms.image(tile.findViewById(R.id.show_statu)));
	}

	@Test
	public void refusesFanInDehumidifyAndTemperatureInAuto() {
		RoomControlCenterActivity c = Rooms.control(Rooms.open(), Rooms.UNIT2);
		TextView mode = (TextView) c.findViewById(R.id.tv_show_mode_name);
		Device.click(c.findViewById(R.id.btn_open_close));
		assertTrue(Device.waitFor(5, () -> c.findViewById(R.id.btn_temp_up).isEnabled()));
		// For UNIT2, the first mode step lands on dehumidify (除湿), where the wind-speed button is
		// not clickable and a tap on the speed display is refused.
		Device.click(c.findViewById(R.id.btn_show_mode));
		assertTrue(Device.waitFor(5, () -> mode.getText().toString().equals("除湿")));
		assertFalse(c.findViewById(R.id.btn_wind_speed).isClickable());
		Device.click(c.findViewById(R.id.btn_show_speed));
		assertEquals("无效设置", ShadowToast.getTextOfLatestToast());
		// The mode button then steps through fan (送风), heat (制热) and auto (自动) in turn, and each
		// step is awaited before the next tap.
		for (String next : new String[] { "送风", "制热", "自动" }) {
			Device.click(c.findViewById(R.id.btn_show_mode));
			assertTrue(Device.waitFor(5, () -> mode.getText().toString().equals(next)));
		}
		// The toast is reset so that the assertion below can only see the toast raised by the
		// temp-up tap in auto.
		ShadowToast.reset();
		Device.click(c.findViewById(R.id.btn_temp_up));
		assertEquals("无效设置", ShadowToast.getTextOfLatestToast());
		// After a pause the refused settings are still absent from the registers: speed 1,
		// temperature 260 tenths, and mode 5, the value left by the last step to auto.
		Device.idle(1);
		assertEquals(1, Stubs.register(Rooms.UNIT2, 0x14));
		assertEquals(260, Rooms.temperature(Rooms.UNIT2));
		assertEquals(5, Stubs.register(Rooms.UNIT2, 0x11));
	}

	@Test
	public void goOutStaysOffInCoolingWhenTheUnitIsSwitchedOn() {
		RoomControlCenterActivity c = Rooms.control(Rooms.open(), Rooms.UNIT3);
		Device.click(c.findViewById(R.id.btn_open_close));
		assertTrue(Device.waitFor(5, () -> c.findViewById(R.id.btn_temp_up).isEnabled()));
		// Once the unit reports it is on, the go-out function button must be disabled.
		assertFalse(c.findViewById(R.id.fv_goout).isEnabled());
	}
}
