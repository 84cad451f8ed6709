/*
 * Tests account flows of the app against the Stubs hosts: offline login, login after the hosts
 * drop the app's connection, registration through a discovered controller, password reset,
 * password and user name changes, their input checks, and the exit button. Replies come from the
 * hosts on other threads, so toast and started poll the main looper for up to 8 s. freshHosts
 * restarts the hosts after every test because several tests change their accounts. One test also
 * calls it mid-test to close the app's open connection.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.BindException;
import java.security.Permission;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.dao.DatabaseManager;

import stubs.Stubs;

/** Offline login, register, forgotten password, change password and user name, exit. */
public class AccountTest extends WithHosts {
	/** These jobs change or stop the hosts' accounts: every test starts from the stand-ins' first state. */
	@After
	public void freshHosts() throws Exception {
		// Stopping and starting again returns the hosts' accounts to their first state.
		Stubs.stop();
		// Tries up to 51 starts, 100 ms apart (about 5 s), then rethrows the last BindException.
		for (int i = 0;; i++) {
			try {
				Stubs.start();
				return;
			} catch (BindException e) {
				// a closed listener is only released once its accepting thread has woken up
				Stubs.stop();
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Focus is given as a shown window would get it.
	 */
	private static LoginActivity loginScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onWindowFocusChanged(true);
		return login;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * True once the latest toast has this text within 8 s; a matching toast already shown before
	 * the call also counts.
	 */
	private static boolean toast(String text) {
		return Device.waitFor(8, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the screen the given one starts. */
	private static Intent started(Activity from, Class<?> screen) {
		// Getting the intent consumes it, so a later call sees only later starts.
		assertTrue(Device.waitFor(8, () -> shadowOf(from).peekNextStartedActivity() != null));
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void offlineLoginUsesTheControllersStoredAtTheFirstOnlineLogin() {
		// The first online login stores the user with the controller's Wi-Fi MAC in the local
		// database, compared below without regard to case.
		Device.login(Stubs.USER, Stubs.PASSWORD);
		assertTrue(DatabaseManager.getInstance().getUserInfoIdByName(Stubs.USER, null).wifi_mac
				.equalsIgnoreCase("a4c13800000001"));
		// With the hosts stopped, the logins below can only go offline.
		Stubs.stop();
		LoginActivity login = loginScreen();
		// A user the database does not hold fails offline.
		type(login, R.id.user_name_edit, "nobody1");
		type(login, R.id.pwd_edit, Stubs.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(toast("登录失败"));
		type(login, R.id.user_name_edit, Stubs.USER);
		// The stored user logs in offline with the same password.
		login.findViewById(R.id.btn_login).performClick();
		started(login, ControlCenterActivity.class);
	}

	@Test
	public void loginWorksAfterTheRelayServerClosedTheAppsConnection() throws Exception {
		Device.discover();
		// The app holds a socket to the hosts; restarting them next closes it from the server
		// side, and login must still reach the main screen.
		assertTrue(Device.waitFor(8, () -> !GlobalContext.getInstance().mGreeService.getWifiSocket().isEmpty()));
		freshHosts();
		Device.login(Stubs.USER, Stubs.PASSWORD);
	}

	@Test
	public void registerOnADiscoveredControllerThenLogInWithTheNewAccount() {
		Device.discover();
		// The controller is kept so this first login screen can be destroyed later.
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = first.get();
		login.onWindowFocusChanged(true);
		RigsterUserActivity register = Device.registerScreen(login);
		String name = "测试用户";
		type(register, R.id.user_name_edit, name);
		type(register, R.id.new_pwd_edit, "abc123");
		type(register, R.id.re_new_pwd_edit, "abc124");
		register.findViewById(R.id.btn_sure).performClick();
		// The repeat differs ("abc124"), so the screen answers at once with txt_user_four.
		assertEquals(register.getString(R.string.txt_user_four), ShadowToast.getTextOfLatestToast());
		type(register, R.id.re_new_pwd_edit, "abc123");
		register.findViewById(R.id.btn_sure).performClick();
		assertTrue(toast(register.getString(R.string.txt_rigster_success)));
		// back to a new login screen, closing the one below it as the system does for this flag
		assertTrue((started(register, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Destroys the first login screen, as FLAG_ACTIVITY_CLEAR_TOP does on a device;
		// Robolectric leaves it alive.
		first.pause().stop().destroy();
		Device.login(name, "abc123");
	}

	@Test
	public void forgottenPasswordIsResetForTheDiscoveredControllersUser() {
		Device.discover();
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btn_forget_psw).performClick();
		ForgetPswActivity forget = Device.next(login);
		forget.onWindowFocusChanged(true);
		// The spinner shows a popup of accounts; its first row picks the first one listed for the
		// discovered controller.
		forget.findViewById(R.id.spinner).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_account).performClick();
		EditText user = (EditText) forget.findViewById(R.id.user_name_edit);
		// The user name field is filled asynchronously, so it is polled.
		assertTrue(Device.waitFor(8, () -> Stubs.USER.equals(user.getText().toString())));
		type(forget, R.id.new_pwd_edit, "abc123");
		type(forget, R.id.re_new_pwd_edit, "abc124");
		forget.findViewById(R.id.btn_sure).performClick();
		// The mismatch is caught before anything is sent.
		assertEquals("两次输入的密码不相等", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.re_new_pwd_edit, "abc123");
		forget.findViewById(R.id.btn_sure).performClick();
		assertTrue(toast("修改成功"));
		// The reset screen finishes, and the login screen below it is used again.
		assertTrue(forget.isFinishing());
		type(login, R.id.user_name_edit, Stubs.USER);
		type(login, R.id.pwd_edit, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		started(login, ControlCenterActivity.class);
	}

	@Test
	public void changedPasswordLogsInFromTheLoginScreen() {
		// Tab 4 of the main screen is the settings screen.
		SetInfoActivity settings = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 4);
		settings.findViewById(R.id.updata_password).performClick();
		UpdataPswActivity change = Device.next(settings);
		type(change, R.id.inputpassword_etx, "abc123");
		type(change, R.id.inputpasswordagain_etx, "abc123");
		change.findViewById(R.id.updatepsd_bt).performClick();
		assertTrue(toast("修改密码成功，稍后返回登录界面.."));
		// After the change the app returns to the login screen, where the new password must work.
		started(change, LoginActivity.class);
		Device.login(Stubs.USER, "abc123");
	}

	@Test
	public void changedUserNameLogsInFromTheLoginScreen() {
		SetInfoActivity settings = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 4);
		settings.findViewById(R.id.updata_user_name).performClick();
		UpdataUserNameActivity change = Device.next(settings);
		type(change, R.id.username, "tester01");
		change.findViewById(R.id.update_ussrname).performClick();
		assertTrue(toast("修改账户成功，稍后返回登录界面.."));
		started(change, LoginActivity.class);
		Device.login("tester01", Stubs.PASSWORD);
	}

	@Test
	public void newPasswordAndNameChecksEndInTheirToasts() {
		SetInfoActivity settings = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 4);
		settings.findViewById(R.id.updata_password).performClick();
		UpdataPswActivity password = Device.next(settings);
		// Each row is new password, repeat, expected toast. "abc12" has 5 characters, outside 6 to
		// 15. "abc密码123" has 8 characters and matches its repeat, so only the Chinese check stops
		// it.
		String[][] cases = { { "", "", "请输入新密码" }, { "abc12", "abc12", "密码长度必须在6-15位之间" },
				{ "abc123", "abc124", "两次输入的密码不一致" }, { "abc密码123", "abc密码123", "密码不能包含中文" } };
		for (String[] c : cases) {
			type(password, R.id.inputpassword_etx, c[0]);
			type(password, R.id.inputpasswordagain_etx, c[1]);
			password.findViewById(R.id.updatepsd_bt).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		settings.findViewById(R.id.updata_user_name).performClick();
		UpdataUserNameActivity name = Device.next(settings);
		name.findViewById(R.id.update_ussrname).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// "tester01234" has 11 characters, one over the limit of 10.
		type(name, R.id.username, "tester01234");
		name.findViewById(R.id.update_ussrname).performClick();
		assertEquals("用户名长度应为6-10位之间", ShadowToast.getTextOfLatestToast());
		// No failed check starts the login screen.
		assertEquals(null, shadowOf(name).peekNextStartedActivity());
	}

	@Test
	public void exitButtonEndsTheAppAndDoubleBackClosesTheTab() {
		ControlCenterActivity main = Device.login(Stubs.USER, Stubs.PASSWORD);
		SetInfoActivity settings = Device.tab(main, 4);
		// Sets auto-login, so the assertion after exit shows the exit button cleared it.
		BaseActivity.sp.edit().putBoolean("sp_auto", true).commit();
		// Turns System.exit into a SecurityException so the test JVM keeps running;
		// checkPermission allows every other check.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			settings.findViewById(R.id.exit_logbt).performClick();
			// Reached only if the click returned without calling exit.
			fail("the exit button did not end the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The default of true makes false prove that the value was written.
		assertFalse(BaseActivity.sp.getBoolean("sp_auto", true));
		assertEquals(1, LoginActivity.is_close);

		// The first back only shows a toast; the tab stays open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("双击返回按钮退出", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second back finishes the tab and sets is_close to 2.
		assertTrue(settings.isFinishing());
		assertEquals(2, LoginActivity.is_close);
		// is_close is static and outlives this test in the JVM, so it is reset.
		LoginActivity.is_close = 0;
	}
}
