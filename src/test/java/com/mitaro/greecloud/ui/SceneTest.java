/*
 * Drives the scene screens in Robolectric from login onwards. Stubs.scenes() is the web service's
 * scene list, whose entries are maps built by scene(), and the Stubs registers are what a scene's
 * commands change. Every test clears that list, logs in through scenesTab, then works the UI
 * through row, texts, swipeLeft and tapFirstRoom. It checks the outcome on both sides: the stubbed
 * service and the phone's scene database, read through DatabaseManager for LfqTool.session_id.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.been.SecneInfoBeen;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greelcloud.uiutil.LfqTool;

import stubs.Stubs;

/**
 * Scenes (jobs J22-J28): the scene tab, running, deleting, creating and editing scenes, editing a
 * command and choosing rooms, from the login on. A tall screen lets the scene list show both sections.
 */
@Config(qualifiers = "h2000dp")
public class SceneTest extends WithHosts {
	@Before
	public void freshStart() {
		Device.freshStart();
		// Empties the web service's scenes so that each test starts with none stored there.
		Stubs.scenes().clear();
	}

	/** Logs in and opens the scene tab once the controller has reported all its rooms (the first group lists them all). */
	private static SceneInfoActivity scenesTab() {
		ControlCenterActivity main = Device.login(Stubs.USER, Stubs.PASSWORD);
		// The wait needs group 0 to list all three rooms, because later steps pick rooms from that
		// group by position. Tab 2 is the scene tab.
		assertTrue(Device.waitFor(10, () -> !GlobalContext.getInstance().listGroupItem.isEmpty()
				&& GlobalContext.getInstance().listGroupItem.get(0).listItem.size() == 3));
		return Device.tab(main, 2);
	}

	@Test
	public void sceneTabListsTheScenesAndTakesInTheWebServicesChanges() {
		// A command is "register:value-mac" in decimal. Here 16:170 sets register 0x10 to 0xAA,
		// switching on unit …101, and 16:85 writes 0x55.
		Stubs.scenes().add(scene("901", "书房", "16:170-a4c13800000101", "2026/01/01 10:00:00"));
		Stubs.scenes().add(scene("902", "卧室", "16:85-a4c13800000102", "2026/01/01 10:00:00"));
		// a default scene whose rooms were all unticked on another phone (DefaultSecneActivity's update
		// path checks nothing): its command has no rooms
		Map<String, Object> sleep = scene("900", "睡眠", "43:1-", "2026/01/01 09:00:00");
		// scene_type 0 marks a default scene, whereas scene() sets 1, the value the custom scenes
		// here carry.
		sleep.put("scene_type", 0);
		Stubs.scenes().add(sleep);
		SceneInfoActivity scenes = scenesTab();
		// The expected texts are both section headers, the four default scenes and the two custom
		// ones from the service.
		assertTrue(Device.waitFor(10, () -> texts(scenes).containsAll(
				Arrays.asList("默认情景", "睡眠", "回家", "离家", "外出", "自定义情景", "书房", "卧室"))));

		// With the sleep scene still last, remove(1) drops scene 902. That leaves 901 at index 0,
		// which is then renamed with a later time, and 903 is added after it.
		Stubs.scenes().remove(1);
		Stubs.scenes().get(0).putAll(scene("901", "书房二", "16:85-a4c13800000101", "2026/01/02 10:00:00"));
		Stubs.scenes().add(scene("903", "客厅", "43:1-a4c13800000103", "2026/01/02 11:00:00"));
		SceneInfoActivity again = scenesTab();
		assertTrue(Device.waitFor(10, () -> texts(again).containsAll(Arrays.asList("睡眠", "书房二", "客厅"))));
		// texts matches whole strings, so the old name 书房 counts as gone even though 书房二 is shown.
		assertFalse(texts(again).contains("卧室"));
		assertFalse(texts(again).contains("书房"));
	}

	@Test
	public void aSceneWhosePictureCannotBeHadStaysAndTakesItsChanges() {
		Map<String, Object> study = scene("941", "书房", "16:170-a4c13800000101", "2026/01/01 10:00:00");
		// The picture URL points at a file on the server host that the test expects to be missing,
		// and the scene must still be listed.
		study.put("scene_url", "http://" + GlobalContext.SERVER_HOST + ":8010/photos/none.png");
		Stubs.scenes().add(study);
		SceneInfoActivity scenes = scenesTab();
		assertTrue(Device.waitFor(10, () -> texts(scenes).contains("书房")));
		// putAll changes the same map that is already in the service list, so the next login sees
		// the update. The URL is put again because scene() resets it to "".
		study.putAll(scene("941", "书房二", "16:85-a4c13800000101", "2026/01/02 10:00:00"));
		study.put("scene_url", "http://" + GlobalContext.SERVER_HOST + ":8010/photos/none.png");
		SceneInfoActivity again = scenesTab();
		assertTrue(Device.waitFor(10, () -> texts(again).contains("书房二")));
	}

	@Test
	public void runningASceneSendsItsCommandsToItsRoomsOrToAllRooms() {
		Stubs.scenes().add(scene("911", "书房", "16:170-a4c13800000101", "2026/01/01 10:00:00"));
		Stubs.scenes().add(scene("912", "卧室", "18:270-a4c13800000102", "2026/01/01 10:00:00"));
		// Register 0x11 is preset to 3. The first scene only writes register 16, so 0x11 must
		// still be 3 afterwards.
		Stubs.setRegister("a4c13800000101", 0x11, 3);
		SceneInfoActivity scenes = scenesTab();
		assertTrue(Device.waitFor(10, () -> texts(scenes).contains("书房")));

		row(scenes, "书房").findViewById(R.id.xiafa_mingling).performClick();
		assertTrue(Device.waitFor(6, () -> "下发命令成功！".equals(ShadowToast.getTextOfLatestToast())));
		// open_or_close_16 is a byte, so it is compared with (byte) 0xAA, which is -86; comparing
		// it with the int 170 would never match.
		assertTrue(Device.waitFor(3, () -> room("a4c13800000101").open_or_close_16 == (byte) 0xAA));
		assertEquals(0xAA, Stubs.register("a4c13800000101", 0x10));
		assertEquals(3, Stubs.register("a4c13800000101", 0x11));
		// The other unit is not named in the scene's command, so its register 0x10 stays at 0x55.
		assertEquals(0x55, Stubs.register("a4c13800000102", 0x10));

		// a temperature takes both of its registers, low byte first
		ShadowToast.reset();
		row(scenes, "卧室").findViewById(R.id.xiafa_mingling).performClick();
		assertTrue(Device.waitFor(6, () -> "下发命令成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Device.waitFor(3, () -> room("a4c13800000102").getTemp() == 27));
		// 18:270 is split across two registers: 270 = 14 + 256 × 1, so 0x12 gets 14 and 0x13 gets
		// 1, and the app reads this back as 27.
		assertEquals(270, Stubs.register("a4c13800000102", 0x12) + 256 * Stubs.register("a4c13800000102", 0x13));

		// a default scene without rooms goes to group 0: every room
		ShadowToast.reset();
		// 回家 is one of the default scenes and was created without rooms, so UNIT3 and UNIT2 must
		// both come on.
		row(scenes, "回家").findViewById(R.id.xiafa_mingling).performClick();
		assertTrue(Device.waitFor(6, () -> "下发命令成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Device.waitFor(3, () -> room("a4c13800000103").open_or_close_16 == (byte) 0xAA));
		assertEquals(0xAA, Stubs.register("a4c13800000102", 0x10));
	}

	@Test
	public void swipingACustomSceneLeftDeletesItOnTheWebServiceAndOnThePhone() {
		Stubs.scenes().add(scene("921", "书房", "16:170-a4c13800000101", "2026/01/01 10:00:00"));
		Stubs.scenes().add(scene("922", "卧室", "16:85-a4c13800000102", "2026/01/01 10:00:00"));
		SceneInfoActivity scenes = scenesTab();
		assertTrue(Device.waitFor(10, () -> texts(scenes).contains("书房")));

		View row = row(scenes, "书房");
		// The swipe opens the row's delete button, which is then tapped directly.
		swipeLeft(row.findViewById(R.id.qingjing_cinearlayout));
		row.findViewById(R.id.secne_itemdelbt).performClick();
		assertTrue(Device.waitFor(6, () -> "删除情景成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(texts(scenes).contains("书房"));
		// the row now shows the next scene, with its delete button closed
		assertEquals(View.INVISIBLE, row(scenes, "卧室").findViewById(R.id.secne_itemdelbt).getVisibility());
		// The scene must be gone in two places: the service keeps only 卧室, and no local scene is
		// named 书房 any more.
		assertEquals(1, Stubs.scenes().size());
		assertEquals("卧室", Stubs.scenes().get(0).get("scene_name"));
		for (SecneInfoBeen s : DatabaseManager.getInstance().getSecneInfoBeenList(LfqTool.session_id)) {
			assertFalse(s.name.equals("书房"));
		}
	}

	@Test
	public void newCustomSceneWithPictureCommandAndRoomIsSavedOnTheWebServiceAndThePhone() throws Exception {
		SceneInfoActivity scenes = scenesTab();
		scenes.findViewById(R.id.btn_right).performClick();
		AddSecneActivity add = Device.next(scenes);
		((EditText) add.findViewById(R.id.secne_nametx)).setText("书房");

		// picture: picked from the gallery and cropped
		add.findViewById(R.id.btn_edit).performClick();
		// The edit button opens a popup, and its pick-photo button starts the gallery intent that
		// is answered below.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(add).getNextStartedActivity();
		// The crop intent names its output file in EXTRA_OUTPUT. A 4×4 PNG is written there before
		// the crop result is delivered, so the screen has a picture to read.
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());

		// command: on, cooling, 25 degrees, up-down swing from the advanced screens
		row(add, "设置操作命令").findViewById(R.id.add_ctr_topitem).performClick();
		EidtCmdActivity cmd = Device.next(add);
		cmd.findViewById(R.id.btn_open_close).performClick();
		cmd.findViewById(R.id.btn_make_cool).performClick();
		cmd.findViewById(R.id.rv_settemp_layout).performClick();
		cmd.findViewById(R.id.btn_temp_up).performClick();
		cmd.findViewById(R.id.btn_function_more).performClick();
		cmd.findViewById(R.id.fv_more).performClick();
		EditAdvCmdActivity adv = Device.next(cmd);
		adv.findViewById(R.id.layout_sweep).performClick();
		EditSweepCmdActivity sweep = Device.next(adv);
		sweep.findViewById(R.id.iv_up_down_sweep1).performClick();
		sweep.findViewById(R.id.btn_left).performClick();
		Device.result(adv, sweep);
		adv.findViewById(R.id.btn_right).performClick();
		Device.result(cmd, adv);
		cmd.findViewById(R.id.btn_right).performClick();
		Device.result(add, cmd);
		// Once the editor returns, the placeholder row is replaced by a row named 命令1.
		assertTrue(texts(add).contains("命令1"));

		// target: the first room of the first group
		row(add, "设置控制对象").findViewById(R.id.add_ctr_buttonitem).performClick();
		ControlObject objects = Device.next(add);
		tapFirstRoom(objects);
		objects.findViewById(R.id.btn_right).performClick();
		Device.result(add, objects);
		// The MAC of the room that tapFirstRoom chose is read back from group 0, to build the
		// expected command.
		String room = GlobalContext.getInstance().listGroupItem.get(0).listItem.get(0).getRoomeCache().strMac;

		add.findViewById(R.id.btn_right).performClick();
		assertTrue(Device.waitFor(6, () -> "上传情景成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(add.isFinishing());
		Map<String, Object> stored = Stubs.scenes().get(0);
		assertEquals("书房", stored.get("scene_name"));
		// The service form joins the pairs with commas and adds "-" and the target rooms: on
		// (16:170), cooling (17:1), 250 tenths for 25 degrees (18:250) and up-down swing (21:3).
		assertEquals("16:170,17:1,18:250,21:3-" + room, stored.get("scene_command"));
		assertEquals(1, stored.get("scene_type"));
		assertTrue(((String) stored.get("scene_url")).startsWith("http://"));
		// The four default scenes come first in the local list, so the new custom scene is at
		// index 4.
		SecneInfoBeen local = DatabaseManager.getInstance().getSecneInfoBeenList(LfqTool.session_id).get(4);
		assertEquals("书房", local.name);
		// The service keeps scene_id as a string, while the phone keeps it as an int.
		assertEquals(Integer.parseInt((String) stored.get("scene_id")), local.service_secneid);
		// Locally the pairs are joined by "-" and stored without the room.
		assertEquals("16:170-17:1-18:250-21:3", local.mOperateList.get(0).cmdList);
	}

	@Test
	public void editingACustomSceneRenamesItAndDropsARemovedCommandOnTheWebServiceAndThePhone() {
		// The service separates a scene's commands with ";", and each command carries its own
		// room.
		Stubs.scenes().add(scene("931", "书房", "16:170-a4c13800000101;43:1-a4c13800000102", "2026/01/01 10:00:00"));
		SceneInfoActivity scenes = scenesTab();
		assertTrue(Device.waitFor(10, () -> texts(scenes).contains("书房")));
		row(scenes, "书房").findViewById(R.id.qingjing_cinearlayout).performClick();
		AddSecneActivity edit = Device.next(scenes);
		assertEquals("书房", ((EditText) edit.findViewById(R.id.secne_nametx)).getText().toString());

		View second = row(edit, "命令2");
		swipeLeft(second.findViewById(R.id.add_ctr_topitem));
		second.findViewById(R.id.cmd_del_bt).performClick();
		Device.idle(0.1);
		assertFalse(texts(edit).contains("命令2"));
		((EditText) edit.findViewById(R.id.secne_nametx)).setText("书房二");
		edit.findViewById(R.id.btn_right).performClick();
		assertTrue(Device.waitFor(6, () -> "修改情景成功".equals(ShadowToast.getTextOfLatestToast())));

		assertEquals("书房二", Stubs.scenes().get(0).get("scene_name"));
		// Only the first command and its room are left on the service.
		assertEquals("16:170-a4c13800000101", Stubs.scenes().get(0).get("scene_command"));
		SecneInfoBeen local = DatabaseManager.getInstance().getSecneInfoBeenList(LfqTool.session_id).get(4);
		assertEquals("书房二", local.name);
		assertEquals(1, local.mOperateList.size());
		assertEquals("16:170", local.mOperateList.get(0).cmdList);
	}

	@Test
	public void defaultSceneWithFewerRoomsIsUploadedAndReplacesTheLocalOne() {
		SceneInfoActivity scenes = scenesTab();
		assertTrue(Device.waitFor(10, () -> texts(scenes).contains("睡眠")));
		row(scenes, "睡眠").findViewById(R.id.qingjing_cinearlayout).performClick();
		DefaultSecneActivity sleep = Device.next(scenes);
		sleep.findViewById(R.id.btn_cmd).performClick();
		// A default scene refuses any new command and says so in a toast.
		assertEquals("默认情景不能添加操作命令", ShadowToast.getTextOfLatestToast());

		// its command can't be deleted, and stays open for its rooms after the refused delete
		View first = row(sleep, "命令1");
		swipeLeft(first.findViewById(R.id.add_ctr_topitem));
		first.findViewById(R.id.cmd_del_bt).performClick();
		assertEquals("默认情景命令不能删除", ShadowToast.getTextOfLatestToast());
		// The result of the wait is ignored on purpose; it only allows time for the row's room
		// button to get its listener back.
		Device.waitFor(1, () -> first.findViewById(R.id.add_ctr_buttonitem).hasOnClickListeners());

		// all rooms are its targets when it opens; untick the first
		first.findViewById(R.id.add_ctr_buttonitem).performClick();
		ControlObject objects = Device.next(sleep);
		// Every room starts ticked for the default scene, so tapping the first room unticks it.
		tapFirstRoom(objects);
		objects.findViewById(R.id.btn_right).performClick();
		Device.result(sleep, objects);
		List<Item> rooms = GlobalContext.getInstance().listGroupItem.get(0).listItem;

		sleep.findViewById(R.id.btn_right).performClick();
		assertTrue(Device.waitFor(6, () -> "上传情景成功".equals(ShadowToast.getTextOfLatestToast())));
		Map<String, Object> stored = Stubs.scenes().get(0);
		assertEquals("睡眠", stored.get("scene_name"));
		assertEquals(0, stored.get("scene_type"));
		String[] command = ((String) stored.get("scene_command")).split("-");
		assertEquals("43:1", command[0]);
		// Rooms follow the "-" separated by commas in an order the test does not fix, so they are
		// compared as sets: the second and third rooms only.
		assertEquals(new HashSet<String>(Arrays.asList(rooms.get(1).getRoomeCache().strMac, rooms.get(2).getRoomeCache().strMac)),
				new HashSet<String>(Arrays.asList(command[1].split(","))));
		int sleeps = 0;
		for (SecneInfoBeen s : DatabaseManager.getInstance().getSecneInfoBeenList(LfqTool.session_id)) {
			if (s.name.equals("睡眠")) {
				sleeps++;
				assertEquals(Integer.parseInt((String) stored.get("scene_id")), s.service_secneid);
				// There must be exactly one local 睡眠, and it must carry the service's id and a
				// flag of 0.
				assertEquals(0, s.flag);
			}
		}
		assertEquals(1, sleeps);
	}

	@Test
	public void aDefaultSceneFromTheWebServiceLeavesTheSameSceneOfAnotherAccountOnThisPhone() {
		// a second account, registered and logged in on this phone first, has its own default scenes
		Device.discover();
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = first.get();
		login.onWindowFocusChanged(true);
		// Registers tester02 through the login screen's register page, then takes the intent it
		// started so that the next check sees a fresh queue.
		RigsterUserActivity register = Device.registerScreen(login);
		((EditText) register.findViewById(R.id.user_name_edit)).setText("tester02");
		((EditText) register.findViewById(R.id.new_pwd_edit)).setText("abc123");
		((EditText) register.findViewById(R.id.re_new_pwd_edit)).setText("abc123");
		register.findViewById(R.id.btn_sure).performClick();
		assertTrue(Device.waitFor(8, () -> shadowOf(register).peekNextStartedActivity() != null));
		shadowOf(register).getNextStartedActivity();
		first.pause().stop().destroy();
		Device.login("tester02", "abc123");
		// The session of tester02 is kept, because scenesTab below logs in as Stubs.USER and
		// changes LfqTool.session_id.
		int other = LfqTool.session_id;

		Map<String, Object> sleep = scene("900", "睡眠", "43:1-", "2026/01/01 09:00:00");
		sleep.put("scene_type", 0);
		Stubs.scenes().add(sleep);
		scenesTab();
		assertTrue(Device.waitFor(10, () -> DatabaseManager.getInstance().isSecneIdFindForName("睡眠", LfqTool.session_id) == 900));
		// The default scene from the service is filed under Stubs.USER's session only, and
		// tester02 has no 睡眠 id.
		assertEquals(-1, DatabaseManager.getInstance().isSecneIdFindForName("睡眠", other));
	}

	@Test
	public void backRightAfterSavingADefaultSceneLeavesItUnsaved() throws Exception {
		SceneInfoActivity scenes = scenesTab();
		assertTrue(Device.waitFor(10, () -> texts(scenes).contains("睡眠")));
		row(scenes, "睡眠").findViewById(R.id.qingjing_cinearlayout).performClick();
		DefaultSecneActivity sleep = Device.next(scenes);
		sleep.findViewById(R.id.btn_right).performClick();
		// Back is pressed straight after the save tap, and the sleep and idle then give any upload
		// time to finish.
		sleep.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Thread.sleep(300);
		Device.idle(1);
		assertTrue(sleep.isFinishing());
		// The service list is still empty, so the back press left the scene unsaved.
		assertTrue(Stubs.scenes().isEmpty());
	}

	@Test
	public void tickingAGroupChoosesAllItsRoomsAndTheBackButtonDropsChanges() {
		SceneInfoActivity scenes = scenesTab();
		scenes.findViewById(R.id.btn_right).performClick();
		AddSecneActivity add = Device.next(scenes);
		row(add, "设置控制对象").findViewById(R.id.add_ctr_buttonitem).performClick();
		ControlObject objects = Device.next(add);
		ExpandableListView groups = (ExpandableListView) objects.findViewById(R.id.contro_object_mainlsv);
		// Ticking the group's checkbox chooses every room in it, so the chosen gallery shows
		// three.
		groups.getChildAt(0).findViewById(R.id.groupCheckBox).performClick();
		objects.findViewById(R.id.btn_right).performClick();
		Device.result(add, objects);
		Gallery chosen = (Gallery) add.findViewById(R.id.ml_gallerydown);
		assertEquals(3, chosen.getAdapter().getCount());

		// opened again, all three are ticked; untick one and leave with the back button: nothing changes
		row(add, "控制对象").findViewById(R.id.add_ctr_buttonitem).performClick();
		ControlObject again = Device.next(add);
		ExpandableListView groups2 = (ExpandableListView) again.findViewById(R.id.contro_object_mainlsv);
		// The group row is clicked to expand it, and the first room then sits at list position 1.
		groups2.performItemClick(groups2.getChildAt(0), 0, 0);
		Device.idle(0.1);
		assertTrue(((CheckBox) groups2.getChildAt(1).findViewById(R.id.childCheckBox)).isChecked());
		groups2.performItemClick(groups2.getChildAt(1), 1, 0);
		again.findViewById(R.id.btn_left).performClick();
		Device.result(add, again);
		// The room was unticked, but btn_left leaves without a result, so the gallery still has
		// three rooms.
		assertEquals(3, ((Gallery) add.findViewById(R.id.ml_gallerydown)).getAdapter().getCount());
	}

	@Test
	public void aNewSceneIsRefusedUntilItHasAGoodNewNameATargetAndACommand() {
		SceneInfoActivity scenes = scenesTab();
		scenes.findViewById(R.id.btn_right).performClick();
		AddSecneActivity add = Device.next(scenes);
		EditText name = (EditText) add.findViewById(R.id.secne_nametx);
		View save = add.findViewById(R.id.btn_right);

		// Save checks the scene in a fixed order: an empty name, characters other than Chinese,
		// letters, digits or underscore, a name already used (睡眠 is a default scene), no target,
		// and no command. Each refusal is a toast.
		save.performClick();
		assertEquals("请输入情景名称", ShadowToast.getTextOfLatestToast());
		name.setText("书房!");
		save.performClick();
		assertEquals("情景名只能为中文,英文,数字,或者下划线", ShadowToast.getTextOfLatestToast());
		name.setText("睡眠");
		save.performClick();
		assertEquals("名称重复，请更换情景名", ShadowToast.getTextOfLatestToast());
		name.setText("书房_2");
		save.performClick();
		assertEquals("请添加控制对象", ShadowToast.getTextOfLatestToast());

		row(add, "设置控制对象").findViewById(R.id.add_ctr_buttonitem).performClick();
		ControlObject objects = Device.next(add);
		tapFirstRoom(objects);
		objects.findViewById(R.id.btn_right).performClick();
		Device.result(add, objects);
		save.performClick();
		assertEquals("请添加操作命令", ShadowToast.getTextOfLatestToast());

		View only = row(add, "设置操作命令");
		swipeLeft(only.findViewById(R.id.add_ctr_topitem));
		only.findViewById(R.id.cmd_del_bt).performClick();
		// The only command row cannot be deleted, so the placeholder stays, the screen stays open
		// and nothing is uploaded.
		assertEquals("控制命令不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(add).contains("设置操作命令"));
		assertFalse(add.isFinishing());
		assertTrue(Stubs.scenes().isEmpty());
	}

	@Test
	public void theCommandEditorRefusesSettingsTheModeDoesNotAllow() {
		SceneInfoActivity scenes = scenesTab();
		scenes.findViewById(R.id.btn_right).performClick();
		AddSecneActivity add = Device.next(scenes);
		row(add, "设置操作命令").findViewById(R.id.add_ctr_topitem).performClick();
		EidtCmdActivity cmd = Device.next(add);

		cmd.findViewById(R.id.btn_wind_speed).performClick();
		// Wind speed is refused until a mode has been chosen.
		assertEquals("请设置一个模式", ShadowToast.getTextOfLatestToast());
		cmd.findViewById(R.id.btn_show_mode).performClick();
		cmd.findViewById(R.id.btn_show_mode).performClick();
		// Two taps on the mode button land on dehumidify, where wind speed is refused.
		assertEquals(cmd.getString(R.string.btn_txt_dehumi), ((TextView) cmd.findViewById(R.id.tv_show_mode_name)).getText().toString());
		cmd.findViewById(R.id.btn_wind_speed).performClick();
		assertEquals("抽湿模式下不能设置风速", ShadowToast.getTextOfLatestToast());

		cmd.findViewById(R.id.btn_make_cool).performClick();
		cmd.findViewById(R.id.btn_function_more).performClick();
		cmd.findViewById(R.id.fv_more).performClick();
		EditAdvCmdActivity adv = Device.next(cmd);
		adv.findViewById(R.id.layout_dehumidificate).performClick();
		// The dehumidify setting is refused in cooling mode.
		assertEquals("只有在除湿模式下设定才有效", ShadowToast.getTextOfLatestToast());

		// strong wind, set while cooling, goes when the mode button moves on to dehumidify
		for (int i = 0; i < 7; i++) {
			cmd.findViewById(R.id.btn_wind_speed).performClick();
		}
		// Seven taps step the wind speed up to strong wind (强劲风).
		assertEquals("强劲风", ((TextView) cmd.findViewById(R.id.tv_wind_speed)).getText().toString());
		cmd.findViewById(R.id.btn_show_mode).performClick();
		cmd.findViewById(R.id.btn_right).performClick();
		// After the mode moves on, the result is only the mode pair 17:2. The strong wind is
		// dropped, and power and temperature were never set in this editor.
		assertEquals("17:2", shadowOf(cmd).getResultIntent().getStringExtra("cmd"));
	}

	/** Opens the first group of the room chooser and taps its first room. */
	static void tapFirstRoom(ControlObject objects) {
		// Clicks group 0 to expand it, waits so that its children are laid out, then clicks list
		// position 1, which is the group's first room.
		ExpandableListView groups = (ExpandableListView) objects.findViewById(R.id.contro_object_mainlsv);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		Device.idle(0.1);
		groups.performItemClick(groups.getChildAt(1), 1, 0);
	}

	/** A finger drawn leftwards over the first 60 px of the view (its label, not a gallery). */
	static void swipeLeft(View v) {
		// Three events 50 ms apart move the finger from x 60 to x 10 at a height of 10, a 50 px
		// leftward drag.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
		Device.idle(0.2);
	}

	/** The app's state of the indoor unit with the given MAC. */
	static RoomCache room(String mac) {
		for (Item item : GlobalContext.getInstance().listRoomItem) {
			// MACs are matched case-insensitively, and if no room matches an AssertionError is
			// thrown.
			if (item.getRoomeCache().strMac.equalsIgnoreCase(mac)) {
				return item.getRoomeCache();
			}
		}
		throw new AssertionError("no room " + mac);
	}

	/** The row of a list that shows the given text (the smallest view around it with a delete button). */
	static View row(Activity screen, String text) {
		// Climbs from the matched text view to the first ancestor that holds a scene delete button
		// or a command delete button.
		View v = find(screen.getWindow().getDecorView(), text);
		while (v.findViewById(R.id.secne_itemdelbt) == null && v.findViewById(R.id.cmd_del_bt) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View find(View v, String text) {
		// Depth first, this returns the first visible TextView whose text matches exactly; a
		// parent's own visibility is not checked.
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
		// A LinkedHashMap keeps the fields in the order they are put. A new scene has an empty URL
		// and type 1, and tests change these with put.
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
		// A view that is not visible drops its whole subtree, so hidden rows add no texts.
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
