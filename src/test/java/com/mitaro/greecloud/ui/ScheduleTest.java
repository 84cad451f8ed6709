/*
 * Drives the app's schedule tab end to end against the stub controller: each test logs in, waits
 * for the controller on the LAN, opens the tab, and then creates, edits, switches, deletes or
 * checks schedules through the screens. It asserts both what the screens show and the records the
 * controller stub holds. The helpers chain in one order: open, then add or row, then command and
 * target, then save and replied. Every helper runs the main looper or polls before reading views.
 * Tests share app-wide state through GlobalContext and the stub, so the before and after hooks
 * wait out discovery and timers left by the previous test.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.ScheduleInfo;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;
import com.mitaro.greelcloud.listviewutil.WheelView;

import stubs.Stubs;

/** The schedule tab: list and refresh, create, edit, on/off, delete, exception days, clock sync (J29-J35). */
public class ScheduleTest extends WithHosts {
	/** The app finds the controller on UDP 8888, which the app of a previous test may hold for up to ~10 s. */
	@Before
	public void previousDiscoveryOver() throws Exception {
		// Tries up to 150 times, 100 ms apart, so it waits about 15 s at most; if the port never
		// frees it falls through and the test runs anyway.
		for (int i = 0; i < 150; i++) {
			// A bind that succeeds proves the port is free, and try-with-resources closes the
			// socket at once so the app can take it.
			try (DatagramSocket free = new DatagramSocket(8888)) {
				return;
			} catch (SocketException busy) {
				Thread.sleep(100);
			}
		}
	}

	/** The app's own timers (list request 6 s, save 5 s on threads, dialog 7 ticks on the main looper): let them end in this test. */
	@After
	public void appTimersOver() throws Exception {
		// Seven seconds outlasts both the 6 s list timer and the 5 s save timer.
		Thread.sleep(7000);
		Device.idle(1);
	}

	/**
	 * Pulling the footer right after open is refused with a toast, because the tab's last request
	 * is still inside its window; after the waits below, a pull is accepted and no new toast
	 * appears.
	 */
	@Test
	public void listShowsWhatTheControllerHoldsAndPullUpRefreshesAtMostOnceIn5Seconds() throws Exception {
		ScheduleInfoActivity tab = open();
		create(tab, "ListMe");
		View pullUp = tab.findViewById(R.id.xlistview_footer_content);
		pullUp.performClick();
		assertEquals("每5秒才能刷新一次", ShadowToast.getTextOfLatestToast());
		Thread.sleep(6000); // the code's timer of the last request
		Device.idle(2.5); // the list's footer takes pulls again 2 s after one
		// The count is taken just before the pull, so an equal count after it means that pull
		// raised no toast.
		int toasts = ShadowToast.shownToastCount();
		pullUp.performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		List<String> held = new ArrayList<String>();
		// A controller record starts with the schedule name followed by a space, so the text
		// before the first space is the name.
		for (String schedule : Stubs.schedules()) {
			held.add(schedule.substring(0, schedule.indexOf(' ')));
		}
		assertTrue(held.contains("ListMe"));
		replied();
		// The list must match the controller's names in the same order, not just contain them.
		assertEquals(held, names(tab));
	}

	/**
	 * Builds one schedule by hand through the run-time wheels, two weekday toggles, a command and
	 * a target, then checks the whole stored record prefix.
	 */
	@Test
	public void createSavesNameRunTimeWeekdaysCommandAndTargetOnTheController() {
		ScheduleInfoActivity tab = open();
		AddScheduleActivity add = add(tab);
		((EditText) add.findViewById(R.id.addscenename)).setText("Morning");
		// Opens the run-time picker; wheel item 6 shows as hour 7 and item 5 as minute 05, giving
		// the "7:05" checked below.
		add.findViewById(R.id.set_running_time).performClick();
		((WheelView) add.findViewById(R.id.country)).setCurrentItem(6);
		((WheelView) add.findViewById(R.id.city)).setCurrentItem(5);
		ViewGroup weekdays = (ViewGroup) add.findViewById(R.id.time_down_weeklinearlayout);
		weekdays.getChildAt(0).performClick();
		weekdays.getChildAt(2).performClick();
		add.findViewById(R.id.time_seting_imgbt).performClick();
		assertEquals("7:05", text(add, R.id.sch_execute_timetx));
		// Confirming the picker hides its panel again.
		assertEquals(View.GONE, add.findViewById(R.id.lay_showCity).getVisibility());
		add.findViewById(R.id.add_command_bt).performClick();
		command(add, 0);
		// The returned MAC goes into the expected record, since the controller stores the target
		// by it.
		String room = target(add, 0);
		save(add, tab, "保存日程成功");
		assertStored("Morning days 0a 7:05 rooms " + room + " except cmd 520110aa", "Morning");
		replied();
		assertTrue(names(tab).contains("Morning"));
	}

	@Test
	public void theTabShowsTheSchedulesItHoldsWithoutAWait() {
		create(open(), "Held");
		ScheduleInfoActivity again = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 3);
		assertTrue(BaseActivity.mShowDialog == null || !BaseActivity.mShowDialog.isShowing());
		assertTrue(names(again).contains("Held"));
	}

	@Test
	public void runTimePickerLabelsAnAfternoonHourPM() {
		AddScheduleActivity add = add(open());
		add.findViewById(R.id.set_running_time).performClick();
		((WheelView) add.findViewById(R.id.country)).setCurrentItem(14);
		assertTrue(text(add, R.id.time_changeaffter).startsWith("15："));
		assertTrue(text(add, R.id.time_changeaffter).endsWith(" PM"));
	}

	@Test
	public void editRenamesTheScheduleOnTheController() {
		ScheduleInfoActivity tab = open();
		String room = create(tab, "EditMe");
		row(tab, "EditMe").findViewById(R.id.ListView_Click).performClick();
		AddScheduleActivity edit = Device.next(tab);
		assertEquals("EditMe", text(edit, R.id.addscenename));
		((EditText) edit.findViewById(R.id.addscenename)).setText("Edited");
		save(edit, tab, "修改日程成功");
		// A rename must replace the old record, not add a second one.
		assertEquals(null, stored("EditMe"));
		assertStored("Edited days 00 8:30 rooms " + room + " except cmd 520110aa", "Edited");
	}

	@Test
	public void editAfterChoosingASceneKeepsTheEditedForm() {
		ScheduleInfoActivity tab = open();
		create(tab, "SceneMe");
		row(tab, "SceneMe").findViewById(R.id.ListView_Click).performClick();
		AddScheduleActivity edit = Device.next(tab);
		((EditText) edit.findViewById(R.id.addscenename)).setText("Scened");
		edit.findViewById(R.id.set_running_time).performClick();
		((WheelView) edit.findViewById(R.id.country)).setCurrentItem(20);
		((ViewGroup) edit.findViewById(R.id.time_down_weeklinearlayout)).getChildAt(0).performClick();
		edit.findViewById(R.id.time_seting_imgbt).performClick();
		edit.findViewById(R.id.down_qingjingtx).performClick();
		edit.findViewById(R.id.show_scene_layout).performClick();
		SelectSecneModeActivity scenes = Device.next(edit);
		ListView list = (ListView) scenes.findViewById(R.id.gp_listview);
		// The scene list fills after the activity starts, so the looper runs briefly before its
		// children are read.
		Device.idle(0.1);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.groupText).equals("离家")) {
				// Clicks every row whose label matches; the list is expected to have one.
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		scenes.findViewById(R.id.btn_right).performClick();
		Device.result(edit, scenes);
		assertEquals("离家", text(edit, R.id.backs_name));
		// Switches the form back from the scene view to the command view, so a target can be
		// chosen for command row 0.
		edit.findViewById(R.id.down_commandtx).performClick();
		String room = target(edit, 0);
		save(edit, tab, "修改日程成功");
		assertEquals(null, stored("SceneMe"));
		assertStored("Scened days 02 21:30 rooms " + room + " except cmd 52011055", "Scened");
	}

	@Test
	public void switchTurnsTheScheduleOffAndOn() {
		ScheduleInfoActivity tab = open();
		String room = create(tab, "Switch");
		// A touch with no sideways move toggles the switch; the record's days field changes from
		// 00 to 80 while off and back to 00 when on.
		touch(row(tab, "Switch").findViewById(R.id.layout_huadong_lyt), 0);
		// The stored record is polled because the change is sent to the controller in the
		// background.
		assertTrue(Device.waitFor(5, () -> stored("Switch").contains("days 80")));
		assertTrue(Device.waitFor(2, () -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		// The screen's switch image must follow the stored state.
		assertEquals(R.drawable.btn_switcher_close, switchImage(tab, "Switch"));
		touch(row(tab, "Switch").findViewById(R.id.layout_huadong_lyt), 0);
		assertTrue(Device.waitFor(5, () -> stored("Switch").contains("days 00")));
		assertTrue(Device.waitFor(2, () -> switchImage(tab, "Switch") == R.drawable.btn_switcher_open));
		assertStored("Switch days 00 8:30 rooms " + room + " except cmd 520110aa", "Switch");
	}

	@Test
	public void swipeAndDeleteRemovesTheSchedule() {
		ScheduleInfoActivity tab = open();
		create(tab, "Delete");
		View row = row(tab, "Delete");
		// Swiping 50 px left reveals the row's delete button before it is clicked.
		touch(row.findViewById(R.id.ListView_Click), -50);
		row.findViewById(R.id.schedule_delbt).performClick();
		assertTrue(Device.waitFor(5, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!names(tab).contains("Delete"));
		assertEquals(null, stored("Delete"));
	}

	/**
	 * Three command rows are built, each with a different mode button, and the schedule is saved
	 * and reopened for editing.
	 */
	@Test
	public void eachDeletedCommandOfAScheduleClosesItsOwnDeleteButton() {
		ScheduleInfoActivity tab = open();
		AddScheduleActivity add = add(tab);
		((EditText) add.findViewById(R.id.addscenename)).setText("Three");
		int[] modes = { R.id.btn_open_close, R.id.btn_make_cool, R.id.btn_make_hot };
		for (int i = 0; i < 3; i++) {
			add.findViewById(R.id.add_command_bt).performClick();
			commandRow(add, i).findViewById(R.id.add_ctr_topitem).performClick();
			EidtCmdActivity cmd = Device.next(add);
			cmd.findViewById(modes[i]).performClick();
			cmd.findViewById(R.id.btn_right).performClick();
			Device.result(add, cmd);
			target(add, i);
		}
		save(add, tab, "保存日程成功");
		replied();
		row(tab, "Three").findViewById(R.id.ListView_Click).performClick();
		AddScheduleActivity edit = Device.next(tab);
		// Row 1 is deleted before row 0, so deleting the first does not move the second from its
		// index.
		for (int at : new int[] { 1, 0 }) {
			View command = commandRow(edit, at);
			SceneTest.swipeLeft(command.findViewById(R.id.add_ctr_topitem));
			command.findViewById(R.id.cmd_del_bt).performClick();
			assertTrue(Device.waitFor(5, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
			// Clearing toasts makes the next wait see only the next delete's toast.
			ShadowToast.reset();
			// The button of the deleted row itself must hide, not that of another row.
			assertEquals(View.INVISIBLE, command.findViewById(R.id.cmd_del_bt).getVisibility());
		}
	}

	@Test
	public void exceptionDaysAreAddedOnceAndRemovedBySwipe() {
		ScheduleInfoActivity tab = open();
		AddScheduleActivity add = add(tab);
		((EditText) add.findViewById(R.id.addscenename)).setText("Holidays");
		// The date wheel's item 81 lands on June of next year, so the expected dates are built
		// from that year.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		exceptionDay(add, 14);
		// The same day twice is refused with a duplicate toast and is stored only once.
		exceptionDay(add, 14);
		assertEquals("例外日重复", ShadowToast.getTextOfLatestToast());
		exceptionDay(add, 15);
		// Day item 14 shows as the 15th and item 15 as the 16th.
		assertEquals(Arrays.asList(year + "-6-15", year + "-6-16"), exceptionDays(add));
		View first = ((ListView) add.findViewById(R.id.add_liwai_date_listview)).getChildAt(0);
		touch(first.findViewById(R.id.huadonglayt), -50);
		first.findViewById(R.id.lwdelbt).performClick();
		assertEquals(Arrays.asList(year + "-6-16"), exceptionDays(add));
		add.findViewById(R.id.add_command_bt).performClick();
		command(add, 0);
		String room = target(add, 0);
		save(add, tab, "保存日程成功");
		// The controller stores exception days with a two-digit year, the year minus 2000, and no
		// leading zero on month or day.
		assertStored("Holidays days 00 8:30 rooms " + room + " except " + (year - 2000) + "-6-16 cmd 520110aa", "Holidays");
	}

	@Test
	public void calibrateTimeSetsTheControllersClock() {
		ScheduleInfoActivity tab = open();
		AddScheduleActivity add = add(tab);
		// Formats are taken just before and just after the click, so a minute boundary crossed
		// during the call still matches one of them.
		String before = new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date());
		add.findViewById(R.id.config_time).performClick();
		String after = new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date());
		assertTrue(Device.waitFor(5, () -> Stubs.clock() != null));
		assertTrue(Stubs.clock(), Stubs.clock().contains(before) || Stubs.clock().contains(after));
		// The label shows the set time in 12-hour form, such as "9:05 AM".
		assertTrue(text(add, R.id.config_center_server).matches("\\d+:\\d\\d (AM|PM)"));
	}

	@Test
	public void saveChecksTheNameCommandsAndTargets() {
		ScheduleInfoActivity tab = open();
		create(tab, "Check");
		AddScheduleActivity add = add(tab);
		// Each pair is a name and the toast it must raise; the rules are checked in this order,
		// with a valid name then failing on having no commands.
		String[][] nameChecks = { { "", "日程名不能为空" }, { "Check", "日程名称重复" },
				{ "Check!", "日程名只能为中文,英文,数字,或者下划线" }, { "ABCDEFGHIJK", "日程名称长度应在10以内" },
				{ "Night", "操作命令不能为空" } };
		for (String[] check : nameChecks) {
			((EditText) add.findViewById(R.id.addscenename)).setText(check[0]);
			add.findViewById(R.id.btn_right).performClick();
			assertEquals(check[0], check[1], ShadowToast.getTextOfLatestToast());
		}
		add.findViewById(R.id.add_command_bt).performClick();
		// An empty command row is refused before a command is chosen for it.
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("请添加操作命令", ShadowToast.getTextOfLatestToast());
		command(add, 0);
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("请添加控制对象", ShadowToast.getTextOfLatestToast());
		// One row exists already, so only four of these five clicks add rows and the fifth raises
		// the limit toast, leaving five rows.
		for (int i = 0; i < 5; i++) {
			add.findViewById(R.id.add_command_bt).performClick();
		}
		assertEquals("最多添加5条操作命令", ShadowToast.getTextOfLatestToast());
		assertEquals(5, ((ListView) add.findViewById(R.id.schedule_lsv)).getAdapter().getCount());
		// No failed save may leave a record on the controller.
		assertEquals(null, stored("Night"));
	}

	/** Logs in, waits for the controller on the LAN and opens the schedule tab, waiting for its first request to end. */
	private static ScheduleInfoActivity open() {
		ControlCenterActivity main = Device.login(Stubs.USER, Stubs.PASSWORD);
		GlobalContext app = GlobalContext.getInstance();
		// The controller counts as found when a socket knows its MAC and the app holds one group
		// of three rooms.
		assertTrue(Device.waitFor(15, () -> app.mGreeService.getWifiSocket().stream().anyMatch(
				(WifiHostScoket s) -> s.mWifiInfo != null && s.mWifiInfo.mac != null)
				&& app.listGroupItem.size() == 1 && app.listGroupItem.get(0).listItem.size() == 3));
		ScheduleInfoActivity tab = Device.tab(main, 3);
		long opened = System.currentTimeMillis();
		replied();
		// The tab's first request shows a dialog; it must close before the test goes on.
		assertTrue(Device.waitFor(8, () -> BaseActivity.mShowDialog == null));
		try {
			// Sleeps out what remains of the 6 s window after the tab opened; if the reply and
			// dialog took 2.5 s, it sleeps 3.6 s, so a later pull or refresh is not refused.
			Thread.sleep(Math.max(0, opened + 6100 - System.currentTimeMillis())); // the 6 s before the list may be asked again
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return tab;
	}

	/**
	 * The title bar's right button opens the add screen, which Device.next returns.
	 */
	private static AddScheduleActivity add(ScheduleInfoActivity tab) {
		tab.findViewById(R.id.btn_right).performClick();
		return Device.next(tab);
	}

	/** Creates a schedule "switch on" for the first room at the default 8:30 and waits for the list to show it; returns the room. */
	private static String create(ScheduleInfoActivity tab, String name) {
		// Uses the form defaults: no weekdays chosen and 8:30 as the run time.
		AddScheduleActivity add = add(tab);
		((EditText) add.findViewById(R.id.addscenename)).setText(name);
		add.findViewById(R.id.add_command_bt).performClick();
		command(add, 0);
		String room = target(add, 0);
		save(add, tab, "保存日程成功");
		// The list must have caught up with the controller before the name is looked for.
		replied();
		assertTrue(names(tab).contains(name));
		return room;
	}

	/** Sets the command of a command row to "switch on" in the command editor. */
	private static void command(AddScheduleActivity add, int row) {
		// Row clicks open the command editor; the result is delivered back by hand so the row
		// updates.
		commandRow(add, row).findViewById(R.id.add_ctr_topitem).performClick();
		EidtCmdActivity edit = Device.next(add);
		edit.findViewById(R.id.btn_open_close).performClick();
		edit.findViewById(R.id.btn_right).performClick();
		Device.result(add, edit);
	}

	/** Chooses the first room of the first group as the target of a command row; returns its MAC. */
	private static String target(AddScheduleActivity add, int row) {
		// The lower part of a command row opens the target chooser.
		commandRow(add, row).findViewById(R.id.add_ctr_buttonitem).performClick();
		ControlObject objects = Device.next(add);
		ExpandableListView list = (ExpandableListView) objects.findViewById(R.id.contro_object_mainlsv);
		// After expanding group 0, list child 0 is the group header and child 1 is its first room.
		list.expandGroup(0);
		Device.idle(0.1);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		objects.findViewById(R.id.btn_right).performClick();
		Device.result(add, objects);
		// The MAC is lower-cased because that is how the controller's record holds it.
		return GlobalContext.getInstance().listGroupItem.get(0).listItem.get(0).getRoomeCache().strMac.toLowerCase();
	}

	private static View commandRow(AddScheduleActivity add, int row) {
		// Rows are added through the adapter, so the looper runs first to lay them out.
		Device.idle(0.1);
		return ((ListView) add.findViewById(R.id.schedule_lsv)).getChildAt(row);
	}

	private static void save(AddScheduleActivity add, ScheduleInfoActivity tab, String toast) {
		add.findViewById(R.id.btn_right).performClick();
		// The form finishes only once the controller has replied, so its finishing is awaited for
		// up to 5 s.
		assertTrue(Device.waitFor(5, () -> add.isFinishing()));
		// showedToast matches any toast shown so far, not only the latest one.
		assertTrue(ShadowToast.showedToast(toast));
		// Passes the form's result to the tab so it can refresh.
		Device.result(tab, add);
	}

	/** Adds an exception day on the date wheel: next year, June, the given day item. */
	private static void exceptionDay(AddScheduleActivity add, int day) {
		// The exception-day button opens the date wheels; the confirm button adds the chosen day
		// to the list.
		add.findViewById(R.id.liwai_clickbt).performClick();
		((WheelView) add.findViewById(R.id.country)).setCurrentItem(81);
		((WheelView) add.findViewById(R.id.city2)).setCurrentItem(day);
		add.findViewById(R.id.time_seting_imgbt).performClick();
	}

	private static List<String> exceptionDays(AddScheduleActivity add) {
		Device.idle(0.1);
		ListView list = (ListView) add.findViewById(R.id.add_liwai_date_listview);
		List<String> days = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row's date text is read in list order, so the assertions also check the order.
			days.add(text(list.getChildAt(i), R.id.addsch_liwaitime));
		}
		return days;
	}

	/**
	 * Waits, running the main looper, until the app's schedule list holds as many schedules as the
	 * controller.
	 */
	private static void replied() {
		// The app's list object is fetched once and polled, since the app fills it from the
		// controller's reply.
		List<ScheduleInfo> list = GlobalContext.getInstance().mGreeService.getScheduleList();
		// The result of the wait is ignored, so a timeout here does not fail the test by itself.
		Device.waitFor(5, () -> list.size() >= Stubs.schedules().size());
	}

	/** The controller's record of the schedule with this name, or null. */
	private static String stored(String name) {
		for (String schedule : Stubs.schedules()) {
			// Matching on the name plus a space keeps a name from matching a longer name that
			// starts with it.
			if (schedule.startsWith(name + " ")) {
				return schedule;
			}
		}
		return null;
	}

	/** The controller holds the schedule with this name, its record starting as expected. */
	private static void assertStored(String expected, String name) {
		String held = stored(name);
		// Only the first expected-length characters of the record are compared, so fields after
		// the expected text are ignored; a missing record compares as null.
		assertEquals(expected, held == null ? null : held.substring(0, Math.min(held.length(), expected.length())));
	}

	/** The row of the schedule with this name, scrolled into view. */
	private static View row(ScheduleInfoActivity tab, String name) {
		ListView list = (ListView) tab.findViewById(R.id.xListView);
		// The adapter position counts header views first; with one header and the name at index 3,
		// the position is 4.
		int at = list.getHeaderViewsCount() + names(tab).indexOf(name);
		list.setSelection(at);
		Device.idle(0.1);
		// Child views are numbered from the first visible row, so a position of 4 with row 2 first
		// visible is child 2.
		View row = list.getChildAt(at - list.getFirstVisiblePosition());
		assertEquals(name, text(row, R.id.show_schedule_name));
		return row;
	}

	private static List<String> names(ScheduleInfoActivity tab) {
		Device.idle(0.1);
		// Only ScheduleInfo items are kept, so adapter entries of any other type are skipped.
		Adapter list = ((ListView) tab.findViewById(R.id.xListView)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItem(i) instanceof ScheduleInfo) {
				names.add(((ScheduleInfo) list.getItem(i)).getScheduleName());
			}
		}
		return names;
	}

	private static int switchImage(ScheduleInfoActivity tab, String name) {
		ImageView image = (ImageView) row(tab, name).findViewById(R.id.btn_switcher);
		// The Robolectric shadow reports which drawable resource the image was made from.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static String text(Object in, int id) {
		// Takes a View or an Activity; any other object fails the cast.
		View view = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** A finger down on the view, then moved sideways by dx (0: no move). */
	private static void touch(View view, float dx) {
		// Events use fixed coordinates, with x at 100 and y at 10; a move of -50 goes from x 100
		// to x 50, a leftward swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		if (dx != 0) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
		}
	}
}
