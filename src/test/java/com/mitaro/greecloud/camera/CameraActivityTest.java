/*
 * Tests the in-app camera: CameraActivity takes a picture, PickPictureActivity crops it with a
 * ShotView, and the picture's name travels back as the "picPath" extra with result code 1.
 * Robolectric never creates surfaces, so each test registers camera info with ShadowCamera before
 * building the screen and fires surfaceCreated by hand. The first test follows a picture to one
 * saved file in greel/Portrait and back through both screens. The second checks that the capture
 * button stays disabled during a capture and works again after cancel and a pause and resume. The
 * third checks that five screens resolve in the package manager.
 */
package com.mitaro.greecloud.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.ui.ActivityGallery;
import com.mitaro.greecloud.ui.AdvancedFeatureSet;
import com.mitaro.greecloud.ui.RoomListActivity;

import stubs.Stubs;

/**
 * The in-app camera, which only its own screens start: take a picture, crop it, and hand its name
 * back. Robolectric's camera (an empty JPEG) and a surface the test creates stand in for the device's.
 */
public class CameraActivityTest extends WithHosts {
	/** The device creates the surface of a SurfaceView once its screen shows. */
	private static void createSurface(SurfaceView view) {
		// Gets the holder Robolectric gives the view and calls each callback registered on it, as
		// the device would once the surface exists; code that waits for surfaceCreated would
		// otherwise never run.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@Test
	public void takeCropAndReturnAPicture() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers one back-facing camera under id 0, so camera info lookups by the screen find
		// it.
		ShadowCamera.addCameraInfo(0, back);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		createSurface((SurfaceView) camera.findViewById(R.id.surfaceview));
		camera.findViewById(R.id.btn_takePicture).performClick();
		// Lets the main looper run the capture's posted work before the started intent is checked.
		Device.idle(0.1);
		// Peeks rather than takes, so Device.next can still start the crop screen; the intent is
		// kept to route the result back later.
		Intent shot = shadowOf(camera).peekNextStartedActivity();
		// The extra key is read as spelled, "iamge".
		assertNotNull(shot.getStringExtra("iamge"));
		PickPictureActivity pick = Device.next(camera);

		ShotView crop = (ShotView) pick.findViewById(R.id.shotView);
		createSurface(crop);
		pick.findViewById(R.id.btn_ok).performClick();
		// The crop's ok button shows a preview dialog; its positive button starts the save.
		AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("截图预览", shadowOf(preview).getTitle().toString());
		preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), "greel/Portrait");
		// Polls up to 5 s, running the looper, until the folder exists (list() is null before) and
		// holds exactly one non-empty file.
		assertTrue(Device.waitFor(5, () -> dir.list() != null && dir.list().length == 1 && dir.listFiles()[0].length() > 0));
		String saved = dir.list()[0];
		// The condition is never true, so this just runs the looper for 0.5 s.
		Device.waitFor(0.5, () -> false); // the saving thread then tells the screen the picture's name

		// Back on the crop screen finishes it with result code 1 and the picture's name.
		pick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pick.isFinishing());
		assertNull(shadowOf(pick).getNextStartedActivity());
		assertEquals(1, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals(saved, result.getStringExtra("picPath"));
		// Delivers the crop's result to the camera as the system would for the request in shot.
		shadowOf(camera).receiveResult(shot, 1, result);
		camera.findViewById(R.id.btn_return).performClick();
		assertTrue(camera.isFinishing());
		assertEquals(1, shadowOf(camera).getResultCode());
		assertEquals(saved, shadowOf(camera).getResultIntent().getStringExtra("picPath"));
	}

	@Test
	public void oneCaptureAtATimeAndCancelGoesBackToTheSameCamera() {
		// A default CameraInfo also faces back, since its facing defaults to 0, the value of
		// CAMERA_FACING_BACK.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class).setup();
		CameraActivity camera = screen.get();
		createSurface((SurfaceView) camera.findViewById(R.id.surfaceview));
		// Device.click fails unless the button is shown, enabled and clickable.
		Device.click(camera.findViewById(R.id.btn_takePicture));
		// Right after the click the button is disabled, so a second capture cannot start.
		assertFalse(camera.findViewById(R.id.btn_takePicture).isEnabled());
		Device.idle(0.1);
		PickPictureActivity pick = Device.next(camera);
		pick.findViewById(R.id.btn_cancel).performClick();
		assertTrue(pick.isFinishing());
		assertNull(shadowOf(pick).getNextStartedActivity());
		// Brings the camera screen back to the front; the click after it fails if the button is
		// still disabled.
		screen.pause().resume();
		Device.click(camera.findViewById(R.id.btn_takePicture));
	}

	@Test
	public void screensNothingStartsAreDeclared() throws Exception {
		// getActivityInfo throws NameNotFoundException for an undeclared screen, which fails the
		// test through its throws clause.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (Class<?> screen : new Class<?>[] { CameraActivity.class, PickPictureActivity.class,
				RoomListActivity.class, ActivityGallery.class, AdvancedFeatureSet.class }) {
			pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
		}
		Activity rooms = Robolectric.buildActivity(RoomListActivity.class).setup().get();
		assertEquals(rooms.getString(R.string.txt_room_list),
				((android.widget.TextView) rooms.findViewById(R.id.title_txt)).getText().toString());
	}
}
