/*
 * Tests the group tab against the Stubs controller and web service: listing groups, switching all
 * on and off, controlling one group, creating, editing and deleting groups, and how the tab
 * handles its web fetch. Six groups are filed on the stubs once for the whole class. login waits
 * until GlobalContext lists the groups a test needs, and openGroups waits for the tab's fetch
 * toast. Each action is then checked in up to four places: the app's memory through group and
 * rooms, the phone's database through stored, the controller's slot registers through slots, and
 * the web stub through Stubs.webGroup.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.adapter.Item;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.GroupInfo;
import com.mitaro.greecloud.been.RoomCache;
import com.mitaro.greecloud.dao.DatabaseManager;

import stubs.Stubs;

/** The group tab: list, all on/off, control, create, edit and delete a group (jobs.md J16-J21). */
public class GroupsTest extends WithHosts {
	@BeforeClass
	public static void groups() {
		// groups an earlier session filed on the controller and named on the web service; Attic
		// first, so that it is in the first slot of both its rooms
		Stubs.group(11, "Attic", 1, 3);
		Stubs.group(7, "Upstairs", 1, 2);
		Stubs.group(8, "Kitchen", 2, 3);
		Stubs.group(12, "Porch", 2);
		// Groups 13 and 14 have no web name: 14 gets its name from the phone's database in the
		// tests that store Cellar, and 13's delete is the one the web service refuses.
		Stubs.group(13, null, 2);
		Stubs.group(14, null, 3);
	}

	/** Logs in and waits until the controller reported the rooms of the given groups. */
	private static ControlCenterActivity login(int... groups) {
		ControlCenterActivity main = Device.login(Stubs.USER, Stubs.PASSWORD);
		// Each poll checks every requested number and stops at the first one missing; with no
		// numbers, as in login(), the loop does nothing and the wait succeeds at once.
		assertTrue(Device.waitFor(20, () -> {
			for (int no : groups) {
				if (group(no) == null) {
					return false;
				}
			}
			return true;
		}));
		return main;
	}

	/** Opens the group tab and waits for its web list. */
	private static GroupInfoActivity openGroups(ControlCenterActivity main) {
		GroupInfoActivity tab = Device.tab(main, 1);
		// Tiles are only read after this toast, which marks the end of the tab's web fetch.
		assertTrue(Device.waitFor(10, () -> "获取成功".equals(ShadowToast.getTextOfLatestToast())));
		return tab;
	}

	/** The group as the app holds it, null when it has none of that number. */
	private static GroupInfo group(int no) {
		// A copy of listGroupItem is scanned, so a change the app makes to the list meanwhile does
		// not disturb the loop.
		for (GroupInfo g : new ArrayList<GroupInfo>(GlobalContext.getInstance().listGroupItem)) {
			if (g.groupNo == no) {
				return g;
			}
		}
		return null;
	}

	/** The MACs of the rooms in the app's group. */
	private static Set<String> rooms(GroupInfo g) {
		// A TreeSet drops duplicates and ignores order, so a test can compare the result with
		// equals against a TreeSet of the expected MACs.
		Set<String> macs = new TreeSet<String>();
		for (Item item : g.listItem) {
			macs.add(item.getRoomeCache().getStrMac());
		}
		return macs;
	}

	/** The group numbers in the group slots (registers 6..10) of room 1..3 on the controller. */
	private static List<Integer> slots(int room) {
		List<Integer> groups = new ArrayList<Integer>();
		// The list holds registers 6, 7, 8, 9 and 10 in that order; the tests only ask whether it
		// contains a number, never at which position.
		for (int reg = 6; reg <= 10; reg++) {
			groups.add(Stubs.register(room, reg));
		}
		return groups;
	}

	/** A group as this phone stored it when it made the group. */
	private static void stored(int no, String name) {
		// Only number and name are set, which is enough for the tab to name a group that has no
		// web name, as Cellar for 14.
		GroupInfo g = new GroupInfo();
		g.groupNo = no;
		g.groupName = name;
		DatabaseManager.getInstance().addGroup(g);
	}

	private static boolean stored(int no) {
		for (GroupInfo g : DatabaseManager.getInstance().getGroupInfoList()) {
			if (g.groupNo == no) {
				return true;
			}
		}
		return false;
	}

	/** The tile of the group of that number or name in the group tab, null when there is none. */
	private static View tile(GroupInfoActivity tab, Object noOrName) {
		ViewGroup grid = (ViewGroup) tab.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			// noOrName is an Object so one helper serves both lookups: an Integer equals the boxed
			// groupNo and a String equals the shown name. For example, tile(tab, 7) matches group
			// 7 and tile(tab, "Garden") matches the tile showing Garden. Every tile's tag must be
			// a GroupInfo.
			if (noOrName.equals(((GroupInfo) tile.getTag()).groupNo) || noOrName.equals(name(tile))) {
				return tile;
			}
		}
		return null;
	}

	private static String name(View tile) {
		return ((TextView) tile.findViewById(R.id.show_room_name)).getText().toString();
	}

	/** Taps the rooms (1..3) in the room chooser AddGroupActivity opens, and goes back with the ticked ones. */
	private static void chooseRooms(AddGroupActivity add, int... rooms) {
		add.findViewById(R.id.btn_cmd).performClick();
		GroupRoomQueueActivity chooser = Device.next(add);
		ListView list = (ListView) chooser.findViewById(R.id.gp_listview);
		Device.idle(0.1);
		// Each row that matches a room is clicked once and a click toggles its tick, so naming a
		// room already in the group removes it, as editsAGroupFromItsInfoScreen does with room 2.
		for (int room : rooms) {
			for (int i = 0; i < list.getCount(); i++) {
				if (((Item) list.getItemAtPosition(i)).getRoomeCache().getStrMac().equals(Stubs.room(room))) {
					shadowOf(list).performItemClick(i);
				}
			}
		}
		chooser.findViewById(R.id.btn_left).performClick();
		Device.result(add, chooser);
	}

	@Test
	public void listsTheGroupsTheControllerReportsNamedByTheWebServiceOrThisPhone() {
		ControlCenterActivity main = login(7, 14);
		// Stored before the tab opens, so group 14, which has no web name, must show the phone's
		// name Cellar.
		stored(14, "Cellar");
		GroupInfoActivity tab = openGroups(main);
		assertEquals("Upstairs", name(tile(tab, 7)));
		assertEquals("Cellar", name(tile(tab, 14)));
		assertEquals(new TreeSet<String>(List.of(Stubs.room(1), Stubs.room(2))), rooms(group(7)));
		assertTrue(rooms(group(14)).contains(Stubs.room(3)));
	}

	@Test
	public void switchesAllGroupsOnAndOff() {
		GroupInfoActivity tab = openGroups(login(7, 8, 14));
		long start = System.currentTimeMillis();
		tab.findViewById(R.id.btn_all_open).performClick();
		// the screen does not wait out the 150 ms between the sends
		assertTrue(System.currentTimeMillis() - start < 300);
		// The cast matters for a byte state: 0xAA is 170 as an int but -86 as a byte, while 0x55
		// is 85 either way.
		assertTrue(Device.waitFor(5, () -> group(7).getState() == (byte) 0xAA));
		// Register 0x10 of rooms 1 and 2, the rooms of group 7, must hold the sent value, read as
		// a number from 0 to 255.
		assertEquals(0xAA, Stubs.register(1, 0x10));
		assertEquals(0xAA, Stubs.register(2, 0x10));
		tab.findViewById(R.id.btn_all_close).performClick();
		assertTrue(Device.waitFor(5, () -> group(7).getState() == 0x55));
		assertEquals(0x55, Stubs.register(1, 0x10));
		assertEquals(0x55, Stubs.register(2, 0x10));
	}

	@Test
	public void controlsAGroupFromItsTileAndItsMoreFunctions() {
		// no room opened since login
		GroupInfoActivity tab = openGroups(login(7));
		tile(tab, 7).performClick();
		RoomControlCenterActivity control = Device.next(tab);
		assertEquals("Upstairs", ((TextView) control.findViewById(R.id.title_txt)).getText().toString());
		// Room 3 is not in group 7, so its register 0x10 must stay as it is read here.
		int other = Stubs.register(3, 0x10);
		control.findViewById(R.id.btn_open_close).performClick();
		// state & 0xff gives the byte as 0 to 255, the form the registers are read in; a state of
		// (byte) 0xAA gives 170.
		int state = group(7).state & 0xff;
		assertTrue(Device.waitFor(5, () -> BaseActivity.mShowDialog == null));
		assertEquals(state, Stubs.register(1, 0x10));
		assertEquals(state, Stubs.register(2, 0x10));
		assertEquals(other, Stubs.register(3, 0x10));

		control.findViewById(R.id.btn_function_more).performClick();
		control.findViewById(R.id.fv_more).performClick();
		FunctionActivity more = Device.next(control);
		more.findViewById(R.id.layout_dry).performClick();
		assertTrue(Device.waitFor(5, () -> BaseActivity.mShowDialog == null));
		assertEquals(1, Stubs.register(1, 42));
		assertEquals(1, Stubs.register(2, 42));
		assertEquals(0, Stubs.register(3, 42));

		// heating with energy saving off: "+" has no limit to stop at
		control.findViewById(R.id.btn_make_hot).performClick();
		assertTrue(Device.waitFor(5, () -> BaseActivity.mShowDialog == null));
		assertEquals(0, Stubs.register(1, 41));
		// Temperature spans register 0x12 as the low byte and 0x13 as the high byte, so 44 and 1
		// give 44 + 256 = 300. Room 1 is read before the raise and room 2 after it, so the raise
		// must reach every room of the group.
		int temp = Stubs.register(1, 0x12) + 256 * Stubs.register(1, 0x13);
		control.findViewById(R.id.btn_temp_up).performClick();
		assertTrue(Device.waitFor(5, () -> BaseActivity.mShowDialog == null));
		assertEquals(temp + 10, Stubs.register(2, 0x12) + 256 * Stubs.register(2, 0x13));
	}

	@Test
	public void createsAGroupOfTheTickedRoomsWithAPicture() throws Exception {
		GroupInfoActivity tab = openGroups(login(7));
		tab.findViewById(R.id.btn_right).performClick();
		AddGroupActivity add = Device.next(tab);
		chooseRooms(add, 1, 3);
		assertEquals(2, ((ListView) add.findViewById(R.id.show_add_object)).getCount());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 30 by 20 PNG in the cache dir is the picked photo; its file Uri is returned as the
		// data of the pick result.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garden.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		add.findViewById(R.id.rf_set_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Device.result(add, shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// After the pick the screen starts a crop request, and the photo is copied to its
		// EXTRA_OUTPUT path before the OK result is delivered.
		Intent crop = shadowOf(add).getNextStartedActivity();
		Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		Device.result(add, crop, Activity.RESULT_OK, null);

		((EditText) add.findViewById(R.id.editText1)).setText("Garden");
		add.findViewById(R.id.btn_right).performClick();
		// The toast is read right after the click; the tile, the slots and the web record come
		// later and are polled.
		assertEquals("分组成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		assertTrue(Device.waitFor(15, () -> tile(tab, "Garden") != null));
		// The app chooses the new group's number, so it is read from the new tile's tag.
		int no = ((GroupInfo) tile(tab, "Garden").getTag()).groupNo;
		assertTrue(slots(1).contains(no));
		assertTrue(slots(3).contains(no));
		assertFalse(slots(2).contains(no));
		assertTrue(stored(no));
		assertTrue(Device.waitFor(5, () -> Stubs.webGroup(no) != null));
		assertEquals("Garden", Stubs.webGroup(no).get("Group_name"));
		assertTrue(((String) Stubs.webGroup(no).get("pic_url")).startsWith("http://"));
	}

	@Test
	public void aNewGroupNeedsANameOfAtMostTenCharactersAndRooms() {
		GroupInfoActivity tab = openGroups(login());
		tab.findViewById(R.id.btn_right).performClick();
		AddGroupActivity add = Device.next(tab);
		EditText name = (EditText) add.findViewById(R.id.editText1);
		// Three rules are checked in order: an empty name, an 11-character name (Living room) that
		// is too long, then no rooms. Each click stops at the first broken rule, so meeting one
		// rule brings up the next toast.
		name.setText("");
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("分组名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("Living room");
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("分组名长度应小于10", ShadowToast.getTextOfLatestToast());
		name.setText("Study");
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("房间个数不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void editsAGroupFromItsInfoScreen() {
		ControlCenterActivity main = login(8);
		stored(8, "Kitchen");
		GroupInfoActivity tab = openGroups(main);
		tile(tab, 8).performClick();
		RoomControlCenterActivity control = Device.next(tab);
		control.findViewById(R.id.btn_right).performClick();
		CheckGroupInfoActivity info = Device.next(control);
		// Group 8 holds rooms 2 and 3, so the grid shows two.
		assertEquals(2, ((GridView) info.findViewById(R.id.gridview)).getCount());
		info.findViewById(R.id.btn_right).performClick();
		AddGroupActivity edit = Device.next(info);
		assertEquals("Kitchen", ((EditText) edit.findViewById(R.id.editText1)).getText().toString());

		// room 2 holds the group in its second slot
		chooseRooms(edit, 2, 1);
		((EditText) edit.findViewById(R.id.editText1)).setText("Dining");
		// The ticks toggle, so room 2 leaves and room 1 joins, which makes group 8 rooms 1 and 3.
		edit.findViewById(R.id.btn_right).performClick();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		Set<String> now = new TreeSet<String>(List.of(Stubs.room(1), Stubs.room(3)));
		assertTrue(Device.waitFor(5, () -> now.equals(rooms(group(8)))));
		assertTrue(slots(1).contains(8));
		assertFalse(slots(2).contains(8));
		assertTrue(slots(3).contains(8));
		control.findViewById(R.id.btn_right).performClick();
		assertEquals(2, ((GridView) ((Activity) Device.next(control)).findViewById(R.id.gridview)).getCount());
		assertTrue(Device.waitFor(5, () -> "Dining".equals(Stubs.webGroup(8).get("Group_name"))));
	}

	@Test
	public void theGroupTabTakesInTheWebNamesWithoutHoldingTheScreen() throws Exception {
		GroupInfoActivity tab = Device.tab(login(), 1);
		Thread.sleep(2000); // the tab's web fetch ends
		long start = System.currentTimeMillis();
		// The assert requires idling 2.5 to take under 2000 ms of real time, so delivering the
		// fetched names must not hold the main thread; the sleep lets the fetch end first without
		// the looper running.
		Device.idle(2.5);
		assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
		assertTrue(System.currentTimeMillis() - start < 2000);
	}

	@Test
	public void aGroupTabClosedBeforeItsWebNamesCameListensNoMore() throws Exception {
		ControlCenterActivity main = login();
		GroupInfoActivity tab = Device.tab(main, 1);
		// Destroying tab1 through the LocalActivityManager closes the tab before its web names
		// arrive; the sleep and the idle give the reply time to come.
		main.getLocalActivityManager().destroyActivity("tab1", true);
		Thread.sleep(2000);
		Device.idle(6);
		// The receiver is read by reflection, and no registered receiver may still be that same
		// object.
		Object receiver = ReflectionHelpers.getField(tab, "myBroadcaseReceiver");
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.broadcastReceiver == receiver);
		}
	}

	@Test
	public void theGroupEditScreenKeepsItsGroupWhenTheAppIsRecreated() {
		ControlCenterActivity main = login(14);
		stored(14, "Cellar");
		GroupInfoActivity tab = openGroups(main);
		tile(tab, 14).performClick();
		// as its info screen opens it
		Intent edit = new Intent(tab, AddGroupActivity.class).putExtra("OP", true);
		ActivityController<AddGroupActivity> first = Robolectric.buildActivity(AddGroupActivity.class, edit).setup();
		Bundle saved = new Bundle();
		// State is saved before pause, stop and destroy, so the Bundle holds what the first
		// instance saved.
		first.saveInstanceState(saved).pause().stop().destroy();
		GlobalContext.getInstance().mGroupInfo = null; // a new process
		// With mGroupInfo cleared, the name can only come back from the saved Bundle and the
		// Intent.
		AddGroupActivity again = Robolectric.buildActivity(AddGroupActivity.class, edit).setup(saved).get();
		assertEquals("Cellar", ((EditText) again.findViewById(R.id.editText1)).getText().toString());
		again.findViewById(R.id.btn_right).performClick();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesAGroupWithTheBadgeOfItsTile() {
		ControlCenterActivity main = login(11, 7, 14);
		// Both rooms of group 11 must be known first, since the delete has to clear its slots in
		// rooms 1 and 3.
		assertTrue(Device.waitFor(5, () -> rooms(group(11)).size() == 2));
		stored(11, "Attic");
		GroupInfoActivity tab = openGroups(main);
		View tile = tile(tab, 11);
		tile.performLongClick();
		assertEquals(View.VISIBLE, tile.findViewById(R.id.btn_delete).getVisibility());
		tile.findViewById(R.id.btn_delete).performClick();
		assertTrue(Device.waitFor(5, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(tile(tab, 11));
		assertNull(group(11));
		assertTrue(Device.waitFor(5, () -> !slots(1).contains(11) && !slots(3).contains(11)));
		// the rooms stay in their other groups
		assertFalse(Device.waitFor(2, () -> !rooms(group(7)).contains(Stubs.room(1))
				|| group(14) == null || !rooms(group(14)).contains(Stubs.room(3))));
		// The group must also be gone from the phone's database and from the web stub.
		assertFalse(stored(11));
		assertNull(Stubs.webGroup(11));
	}

	@Test
	public void deletesAGroupFromItsInfoScreen() {
		GroupInfoActivity tab = openGroups(login(12));
		tile(tab, 12).performClick();
		RoomControlCenterActivity control = Device.next(tab);
		control.findViewById(R.id.btn_right).performClick();
		CheckGroupInfoActivity info = Device.next(control);
		info.findViewById(R.id.btn_delete).performClick();
		// The info screen's result reaches control, which must then finish; its result goes on to
		// the tab before the delete toast is awaited.
		Device.result(control, info);
		assertTrue(control.isFinishing());
		Device.result(tab, control);
		assertTrue(Device.waitFor(5, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(tile(tab, 12));
		assertNull(group(12));
		assertFalse(slots(2).contains(12));
		assertNull(Stubs.webGroup(12));
	}

	@Test
	public void aDeleteTheWebServiceRefusesIsReportedAndLeavesTheRoomsOtherGroups() {
		// Group 13 has no web name and holds only room 2; its delete is the one that is refused.
		GroupInfoActivity tab = openGroups(login(7, 13));
		View tile = tile(tab, 13);
		tile.performLongClick();
		tile.findViewById(R.id.btn_delete).performClick();
		assertTrue(Device.waitFor(5, () -> "删除失败".equals(ShadowToast.getTextOfLatestToast())));
		// the slots are cleared again 3 s later, when the room no longer holds the group
		assertTrue(Device.waitFor(5, () -> {
			for (Item item : GlobalContext.getInstance().listRoomItem) {
				RoomCache c = item.getRoomeCache();
				if (c.getStrMac().equals(Stubs.room(2))) {
					// The slot fields are compared as bytes, so contains needs (byte) 13; an int
					// 13 would box to Integer and never match a Byte.
					return !List.of(c.firstGroup_6, c.secondGroup_7, c.thirdGroup_8, c.fourGroup_9, c.fiveGroup_10).contains((byte) 13);
				}
			}
			return false;
		}));
		// After the 3 s re-clear has had time to run, room 2 must still hold group 7; assertFalse
		// on the wait shows that 7 never leaves its slots.
		Device.idle(3);
		assertFalse(Device.waitFor(1, () -> !slots(2).contains(7)));
	}
}
