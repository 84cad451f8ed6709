/*
 * Tests LoginActivity against the Stubs web service in four cases. A valid login reaches the main
 * screen and loads three rooms. An empty name, an empty password and a wrong password each end in
 * their own toast. A retry succeeds while the web service answers late. A remembered account fills
 * the form, logs in by itself on the next start and can be deleted from the saved-user drop-down.
 * A login counts as done once the screen starts another activity.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.dao.DatabaseManager;

import stubs.Stubs;

public class LoginTest extends WithHosts {
	@Test
	public void onlineLoginOpensTheMainScreenWithTheControllersRooms() {
		ControlCenterActivity main = Device.login(Stubs.USER, Stubs.PASSWORD);
		RoomInfoActivity rooms = Device.tab(main, 0);
		// The rooms arrive after login, so the list size is polled until it reaches three.
		assertTrue(Device.waitFor(12, () -> GlobalContext.getInstance().listRoomItem.size() == 3));
		assertEquals(RoomInfoActivity.class, rooms.getClass());
	}

	@Test
	public void emptyNameEmptyPasswordAndWrongPasswordEachEndInTheirToast() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each test that builds the screen gives it window focus by hand before using the form.
		login.onWindowFocusChanged(true);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.txt_user_one), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.user_name_edit)).setText(Stubs.USER);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.txt_user_two), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.pwd_edit)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Device.waitFor(8, () -> "web 用户名或密码不正确".equals(ShadowToast.getTextOfLatestToast())));
		// peekNextStartedActivity leaves the queue untouched; null means the wrong password opened
		// no screen.
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void aRetryIsNotTimedOutByTheWaitOfTheLoginBefore() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onWindowFocusChanged(true);
		((EditText) login.findViewById(R.id.user_name_edit)).setText(Stubs.USER);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Device.waitFor(8, () -> "web 用户名或密码不正确".equals(ShadowToast.getTextOfLatestToast())));
		// A condition that is never true turns waitFor into a wait of its full limit.
		Device.waitFor(3, () -> false);
		Stubs.webServiceDelay(6000); // answers after the first attempt's 8 s wait ends
		try {
			((EditText) login.findViewById(R.id.pwd_edit)).setText(Stubs.PASSWORD);
			login.findViewById(R.id.btn_login).performClick();
			// The limit of 10 outlasts the 6000 ms delay; success means a screen was started.
			assertTrue(Device.waitFor(10, () -> shadowOf(login).peekNextStartedActivity() != null));
		} finally {
			// Reset in finally, so a failed assert does not leave the delay in place for later
			// tests.
			Stubs.webServiceDelay(0);
		}
	}

	@Test
	public void rememberedAccountFillsTheFormLogsInOnTheNextStartAndCanBeDeleted() {
		Device.allowEmbeddedActivities();
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		first.onWindowFocusChanged(true);
		((EditText) first.findViewById(R.id.user_name_edit)).setText(Stubs.USER);
		((EditText) first.findViewById(R.id.pwd_edit)).setText(Stubs.PASSWORD);
		((CheckBox) first.findViewById(R.id.btn_remember_psw)).setChecked(true);
		((CheckBox) first.findViewById(R.id.btn_auto_login)).setChecked(true);
		first.findViewById(R.id.btn_login).performClick();
		assertTrue(Device.waitFor(15, () -> shadowOf(first).peekNextStartedActivity() != null));
		shadowOf(first).getNextStartedActivity();

		// the next start fills the form and logs in by itself
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		next.onWindowFocusChanged(true);
		EditText name = (EditText) next.findViewById(R.id.user_name_edit);
		EditText password = (EditText) next.findViewById(R.id.pwd_edit);
		assertEquals(Stubs.USER, name.getText().toString());
		assertEquals(Stubs.PASSWORD, password.getText().toString());
		// No click is made here, so the stored auto-login alone must start ControlCenterActivity.
		assertTrue(Device.waitFor(15, () -> shadowOf(next).peekNextStartedActivity() != null));
		assertEquals(ControlCenterActivity.class.getName(),
				shadowOf(next).getNextStartedActivity().getComponent().getClassName());

		// the drop-down of saved users: pick one, then delete it
		name.setText("");
		password.setText("");
		next.findViewById(R.id.spinner).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView users = (ListView) popup.getContentView().findViewById(R.id.list);
		// getView builds a fresh row bound to item 0; clicking its item_text picks that user, and
		// clicking its delImage deletes it.
		users.getAdapter().getView(0, null, users).findViewById(R.id.item_text).performClick();
		Device.idle(0.1);
		assertEquals(Stubs.USER, name.getText().toString());
		assertEquals(Stubs.PASSWORD, password.getText().toString());
		// Picking closes the popup, so the spinner is tapped again before the delete.
		assertFalse(popup.isShowing());
		next.findViewById(R.id.spinner).performClick();
		users.getAdapter().getView(0, null, users).findViewById(R.id.delImage).performClick();
		Device.idle(0.1);
		assertEquals(0, users.getAdapter().getCount());
		// The delete empties both the drop-down and the saved-user table.
		assertTrue(DatabaseManager.getInstance().getUserInfoList().isEmpty());
	}
}
