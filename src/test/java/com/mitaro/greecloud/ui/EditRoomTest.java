/*
 * Drives EditRoomNameActivity, opened from a room's control screen, through five cases: a rename
 * with a default picture, a camera photo with crop, a cancelled crop, an empty name and a save the
 * web service rejects. The tests then check the room list tile, the local room row and the web
 * stub's room record. pictureMenu picks an item of the picture popup, pictureApp plays the camera
 * or crop app by writing a PNG to the output Uri it was given, and save presses save and waits for
 * the success toast. Device.result passes each finished screen's result down the chain to the room
 * list. Room rows are deleted after every test.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.been.RoomInfoBean;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greelcloud.uiutil.LfqTool;

import stubs.Stubs;

public class EditRoomTest extends WithHosts {
	@Before
	public void freeDiscovery() {
		Device.waitForDiscoveryPort();
	}

	/** Leaves the local room store as a fresh install has it, for later tests in this JVM. */
	@After
	public void forgetRooms() {
		// Without this, an assertNull on a stored row could find a row that an earlier test saved
		// for the same unit.
		DatabaseManager.getInstance().deleteRoomInfoAll();
	}

	/**
	 * Returns the first row whose roomMac equals unit, or null when none does; unit must not be
	 * null, and rows with a null roomMac are skipped.
	 */
	private static RoomInfoBean stored(String unit) {
		for (RoomInfoBean row : DatabaseManager.getInstance().getRoomInfoList()) {
			if (unit.equals(row.roomMac)) {
				return row;
			}
		}
		return null;
	}

	/** Picks the item of the picture menu that the edit screen's picture button opens. */
	private static void pictureMenu(EditRoomNameActivity e, int item) {
		Device.click(e.findViewById(R.id.btn_edit));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		Device.click(menu.getContentView().findViewById(item));
		assertFalse(menu.isShowing());
	}

	/** Plays a system app started for a result: it writes a picture to the file it was given and returns OK. */
	private static void pictureApp(Activity caller, Intent started, String action, String output) throws IOException {
		assertEquals(action, started.getAction());
		// The output extra holds a file Uri; a 30 by 20 RGB PNG is written to its path so the
		// screen reads a real picture when the result arrives.
		File picture = new File(((Uri) started.getParcelableExtra(output)).getPath());
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
		// receiveResult hands RESULT_OK with no data Intent to the caller's onActivityResult,
		// under the request code that started this Intent.
		shadowOf(caller).receiveResult(started, Activity.RESULT_OK, null);
	}

	private static void save(EditRoomNameActivity e) {
		// Clearing the toast record first means the wait can only match this save's toast, which
		// matters when a test saves twice.
		ShadowToast.reset();
		Device.click(e.findViewById(R.id.btn_right));
		assertTrue(Device.waitFor(5, () -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(e.isFinishing());
	}

	@Test
	public void renameWithDefaultPictureIsStoredAndShowsOnTheTile() {
		RoomInfoActivity rooms = Rooms.open();
		RoomControlCenterActivity c = Rooms.control(rooms, Rooms.UNIT1);
		Device.click(c.findViewById(R.id.btn_right));
		EditRoomNameActivity e = Device.next(c);
		EditText name = (EditText) e.findViewById(R.id.editText1);
		// No row exists for UNIT1 yet, so the field shows the default name rather than a stored
		// one.
		assertEquals("新房间0", name.getText().toString());
		name.setText("客厅");
		pictureMenu(e, R.id.btn_select_photo);
		SelectDefaultPicActivity pictures = Device.next(e);
		GridView grid = (GridView) pictures.findViewById(R.id.gv_show_default);
		// Position 1 is the second picture; the checks below expect it to be gree_room_two.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(pictures.isFinishing());
		Device.result(e, pictures);
		save(e);
		Device.result(c, e);
		Device.click(c.findViewById(R.id.btn_right)); // renamed again, the picture kept
		// This save brings no new picture, so the def_img_id checks below show that a name-only
		// save keeps the picture from the first save.
		EditRoomNameActivity again = Device.next(c);
		((EditText) again.findViewById(R.id.editText1)).setText("客厅");
		save(again);
		Device.result(c, again);
		Device.click(c.findViewById(R.id.btn_left));
		Device.result(rooms, c);

		View tile = Rooms.tile(rooms, Rooms.UNIT1);
		assertEquals("客厅", ((TextView) tile.findViewById(R.id.show_room_name)).getText().toString());
		assertEquals(R.drawable.gree_room_two, Rooms.background(tile.findViewById(R.id.show_room_back)));
		assertEquals("客厅", stored(Rooms.UNIT1).roomName);
		assertEquals(R.drawable.gree_room_two, stored(Rooms.UNIT1).def_img_id);
		Map<String, Object> web = Stubs.webRoom(Rooms.UNIT1);
		assertEquals("客厅", web.get("room_name"));
		assertEquals("1", web.get("roomid"));
	}

	@Test
	public void newPhotoOfARoomWithoutOneIsStoredAsItsPicture() throws IOException {
		// Storage is set to mounted before the camera item is picked, so the screen sees mounted
		// storage when it prepares the output Uri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RoomInfoActivity rooms = Rooms.open();
		RoomControlCenterActivity c = Rooms.control(rooms, Rooms.UNIT2);
		Device.click(c.findViewById(R.id.btn_right));
		EditRoomNameActivity e = Device.next(c);
		((EditText) e.findViewById(R.id.editText1)).setText("卧室");
		pictureMenu(e, R.id.btn_take_photo);
		pictureApp(e, shadowOf(e).getNextStartedActivity(), MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.EXTRA_OUTPUT);
		// The screen starts the crop request right after the camera result; its output path is
		// kept because that path, not the camera file, must become icon_path.
		Intent crop = shadowOf(e).getNextStartedActivity();
		String photo = ((Uri) crop.getParcelableExtra("output")).getPath();
		pictureApp(e, crop, "com.android.camera.action.CROP", "output");
		save(e);
		Device.result(c, e);
		Device.click(c.findViewById(R.id.btn_left));
		Device.result(rooms, c);

		assertEquals(photo, stored(Rooms.UNIT2).icon_path);
		Map<String, Object> web = Stubs.webRoom(Rooms.UNIT2);
		assertEquals("卧室", web.get("room_name"));
		assertEquals("2", web.get("roomid"));
		assertTrue(((String) web.get("pic_url")).startsWith("http://"));
		View tile = Rooms.tile(rooms, Rooms.UNIT2);
		assertEquals("卧室", ((TextView) tile.findViewById(R.id.show_room_name)).getText().toString());
		assertTrue(tile.findViewById(R.id.show_room_back).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void aCancelledCropStoresNoPicture() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RoomControlCenterActivity c = Rooms.control(Rooms.open(), Rooms.UNIT1);
		Device.click(c.findViewById(R.id.btn_right));
		EditRoomNameActivity e = Device.next(c);
		pictureMenu(e, R.id.btn_take_photo);
		pictureApp(e, shadowOf(e).getNextStartedActivity(), MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.EXTRA_OUTPUT);
		// The crop is cancelled and nothing is written to its output; the save still succeeds but
		// must store no icon_path.
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		save(e);
		assertNull(stored(Rooms.UNIT1).icon_path);
	}

	@Test
	public void emptyNameIsRefused() {
		RoomControlCenterActivity c = Rooms.control(Rooms.open(), Rooms.UNIT3);
		Device.click(c.findViewById(R.id.btn_right));
		EditRoomNameActivity e = Device.next(c);
		((EditText) e.findViewById(R.id.editText1)).setText("");
		// Clicked directly, not through save(), since neither the success toast nor finishing is
		// expected.
		Device.click(e.findViewById(R.id.btn_right));
		assertEquals("房间名称不能为空", ShadowToast.getTextOfLatestToast());
		// Idling lets queued work run, so a late finish, stored row or web request would still be
		// caught by the checks below.
		Device.idle(1);
		assertFalse(e.isFinishing());
		assertNull(stored(Rooms.UNIT3));
		assertNull(Stubs.webRoom(Rooms.UNIT3));
	}

	@Test
	public void renameTheWebServiceRejectsShowsFailure() {
		RoomControlCenterActivity c = Rooms.control(Rooms.open(), Rooms.UNIT3);
		Device.click(c.findViewById(R.id.btn_right));
		EditRoomNameActivity e = Device.next(c);
		((EditText) e.findViewById(R.id.editText1)).setText("书房");
		// session_id is a static shared across the app; it is saved, set to -1 for this click and
		// restored in finally, so later tests keep a valid session even when the wait fails.
		int session = LfqTool.session_id;
		LfqTool.session_id = -1; // a session the web service no longer knows
		try {
			Device.click(e.findViewById(R.id.btn_right));
			assertTrue(Device.waitFor(5, () -> "修改失败".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			LfqTool.session_id = session;
		}
		assertFalse(e.isFinishing());
	}
}
