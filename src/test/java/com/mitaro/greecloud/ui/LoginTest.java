package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.application.GlobalContext;

import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@BeforeClass
	public static void hosts() throws Exception {
		Stubs.start();
	}

	@AfterClass
	public static void stopHosts() {
		Stubs.stop();
	}

	@Test
	public void onlineLoginOpensTheMainScreenWithTheControllersRooms() {
		ControlCenterActivity main = Device.login(Stubs.USER, Stubs.PASSWORD);
		RoomInfoActivity rooms = Device.tab(main, 0);
		assertTrue(Device.waitFor(12, () -> GlobalContext.getInstance().listRoomItem.size() == 3));
		assertEquals(RoomInfoActivity.class, rooms.getClass());
	}
}
