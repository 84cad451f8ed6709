package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greelcloud.uiutil.LfqTool;

import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SceneTest {
	@BeforeClass
	public static void hosts() throws Exception {
		Stubs.start();
	}

	@AfterClass
	public static void stopHosts() {
		Stubs.stop();
	}

	@Before
	public void freshStart() {
		Device.freshStart();
		Stubs.scenes().clear();
	}

	@Test
	public void sceneTabListsTheScenesAndTakesInTheWebServicesChanges() {
		Stubs.scenes().add(scene("901", "书房", "16:170-a4c13800000101", "2026/01/01 10:00:00"));
		Stubs.scenes().add(scene("902", "卧室", "16:85-a4c13800000102", "2026/01/01 10:00:00"));
		SceneInfoActivity scenes = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 2);
		assertTrue(Device.waitFor(10, () -> texts(scenes).containsAll(
				Arrays.asList("默认情景", "睡眠", "回家", "离家", "外出", "自定义情景", "书房", "卧室"))));

		Stubs.scenes().remove(1);
		Stubs.scenes().get(0).putAll(scene("901", "书房二", "16:85-a4c13800000101", "2026/01/02 10:00:00"));
		Stubs.scenes().add(scene("903", "客厅", "43:1-a4c13800000103", "2026/01/02 11:00:00"));
		SceneInfoActivity again = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 2);
		assertTrue(Device.waitFor(10, () -> texts(again).containsAll(Arrays.asList("睡眠", "书房二", "客厅"))));
		assertFalse(texts(again).contains("卧室"));
		assertFalse(texts(again).contains("书房"));
	}

	@Test
	public void runningASceneSendsItsCommandsToItsRoomsOrToAllRooms() {
		Stubs.scenes().add(scene("911", "书房", "16:170-a4c13800000101", "2026/01/01 10:00:00"));
		SceneInfoActivity scenes = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 2);
		assertTrue(Device.waitFor(10, () -> texts(scenes).contains("书房")));

		row(scenes, "书房").findViewById(R.id.xiafa_mingling).performClick();
		assertTrue(Device.waitFor(6, () -> "下发命令成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Device.waitFor(3, () -> room("a4c13800000101").open_or_close_16 == (byte) 0xAA));
		assertEquals(0xAA, Stubs.register("a4c13800000101", 0x10));
		assertEquals(0x55, Stubs.register("a4c13800000102", 0x10));

		// a default scene without rooms goes to group 0: every room
		ShadowToast.reset();
		row(scenes, "回家").findViewById(R.id.xiafa_mingling).performClick();
		assertTrue(Device.waitFor(6, () -> "下发命令成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Device.waitFor(3, () -> room("a4c13800000103").open_or_close_16 == (byte) 0xAA));
		assertEquals(0xAA, Stubs.register("a4c13800000102", 0x10));
	}

	@Test
	public void swipingACustomSceneLeftDeletesItOnTheWebServiceAndOnThePhone() {
		Stubs.scenes().add(scene("921", "书房", "16:170-a4c13800000101", "2026/01/01 10:00:00"));
		SceneInfoActivity scenes = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 2);
		assertTrue(Device.waitFor(10, () -> texts(scenes).contains("书房")));

		View row = row(scenes, "书房");
		swipeLeft(row.findViewById(R.id.qingjing_cinearlayout));
		row.findViewById(R.id.secne_itemdelbt).performClick();
		assertTrue(Device.waitFor(6, () -> "删除情景成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(texts(scenes).contains("书房"));
		assertTrue(Stubs.scenes().isEmpty());
		for (SecneInfoBeen s : DatabaseManager.getInstance().getSecneInfoBeenList(LfqTool.session_id)) {
			assertFalse(s.name.equals("书房"));
		}
	}

	static void swipeLeft(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 10, 0));
		Device.idle(0.2);
	}

	/** The app's state of the indoor unit with the given MAC. */
	static RoomCache room(String mac) {
		for (Item item : GlobalContext.getInstance().listRoomItem) {
			if (item.getRoomeCache().strMac.equalsIgnoreCase(mac)) {
				return item.getRoomeCache();
			}
		}
		throw new AssertionError("no room " + mac);
	}

	/** The row of a list that shows the given text (the smallest view around it with a delete button). */
	static View row(Activity screen, String text) {
		View v = find(screen.getWindow().getDecorView(), text);
		while (v.findViewById(R.id.secne_itemdelbt) == null && v.findViewById(R.id.cmd_del_bt) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View find(View v, String text) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static Map<String, Object> scene(String id, String name, String command, String time) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("scene_id", id);
		r.put("scene_name", name);
		r.put("scene_command", command);
		r.put("scene_url", "");
		r.put("scene_type", 1);
		r.put("scene_time", time);
		return r;
	}

	/** The texts the screen shows. */
	static List<String> texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
