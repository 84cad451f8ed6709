/*
 * Tests the controller binding screen opened from the settings tab. One test unbinds the account's
 * only controller and binds it back, then checks both lists, the web stub's controllers for the
 * user and WebValueToolTwo. The other test checks that a second instance of the screen shows the
 * progress dialog under its own context. tapOnlyRow checks the single row's text and button label,
 * clears the toast record and taps.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greelcloud.uiutil.WebValueToolTwo;

import stubs.Stubs;

/** Settings → bind/unbind central controllers to the account. */
public class EditUserWifiTest extends WithHosts {
	private static final String CONTROLLER = "a4c13800000001";

	/** Taps the button of the list's only row, after checking the row's text and button label. */
	private static void tapOnlyRow(ListView list, String label) {
		// Idling lets the list fill its rows before the count and the first child are read.
		Device.idle(0.1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("中央控制器" + CONTROLLER, ((TextView) list.getChildAt(0).findViewById(R.id.show_name)).getText().toString());
		TextView button = (TextView) list.getChildAt(0).findViewById(R.id.btn_select);
		assertEquals(label, button.getText().toString());
		// Cleared just before the tap, so the caller's wait for a non-null toast only matches the
		// reply to this tap.
		ShadowToast.reset();
		button.performClick();
	}

	@Test
	public void unbindAndBindTheController() {
		SetInfoActivity settings = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 4);
		settings.findViewById(R.id.add_controler).performClick();
		EditUserWifiActivity screen = Device.next(settings);
		ListView bound = (ListView) screen.findViewById(R.id.lv_bund_wifi);
		ListView unbound = (ListView) screen.findViewById(R.id.lv_unbund_wifi);

		tapOnlyRow(bound, "解除");
		assertTrue(Device.waitFor(8, () -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bound.getAdapter().getCount());
		assertEquals(List.of(), Stubs.controllersOf(Stubs.USER));

		tapOnlyRow(unbound, "绑定");
		assertTrue(Device.waitFor(8, () -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("附加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, unbound.getAdapter().getCount());
		assertEquals(1, bound.getAdapter().getCount());
		assertEquals(List.of(CONTROLLER), Stubs.controllersOf(Stubs.USER));
		// the account's controllers kept in the app's database
		assertEquals(Arrays.asList(CONTROLLER), WebValueToolTwo.getInstance().getGuestWifiMacNoByte());
	}

	@Test
	public void theNextScreenShowsItsOwnProgressDialog() {
		SetInfoActivity settings = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 4);
		settings.findViewById(R.id.add_controler).performClick();
		EditUserWifiActivity first = Device.next(settings);
		tapOnlyRow((ListView) first.findViewById(R.id.lv_bund_wifi), "解除");
		// mShowDialog is a static of BaseActivity that every screen shares; here the first
		// screen's dialog is cancelled while its request is still pending, and that screen is then
		// closed.
		shadowOf(Looper.getMainLooper()).runOneTask(); // the tap, before the reply
		BaseActivity.mShowDialog.cancel();
		assertTrue(Device.waitFor(8, () -> ShadowToast.getTextOfLatestToast() != null));
		Device.click(first.findViewById(R.id.btn_left));
		settings.findViewById(R.id.add_controler).performClick();
		EditUserWifiActivity second = Device.next(settings);
		tapOnlyRow((ListView) second.findViewById(R.id.lv_unbund_wifi), "绑定");
		shadowOf(Looper.getMainLooper()).runOneTask();
		// The dialog's context wraps an activity; its base context must be the second screen, not
		// the closed first one.
		assertSame(second, ((ContextWrapper) BaseActivity.mShowDialog.getContext()).getBaseContext());
		assertTrue(Device.waitFor(8, () -> ShadowToast.getTextOfLatestToast() != null));
	}
}
