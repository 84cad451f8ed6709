/*
 * Tests the controller's Wi-Fi page, reached from the login screen once discovery has found the
 * controller on the LAN. wifiPage walks from login through SetDefaultHomeActivity to
 * ConfigWiFiAndIpActivity and switches to the Wi-Fi tab by a touch. The tests configure a scanned
 * network, then manual WEP and open entries. Each result is read from the toast and from
 * Stubs.controllerWifi, which reports the name, password and a type number the controller
 * received.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;
import com.mitaro.greecloud.application.GlobalContext;

import stubs.Stubs;

/** Login screen → controller set-up guide → "配置": the controller joins a Wi-Fi network. */
public class ConfigWiFiAndIpTest extends WithHosts {
	/**
	 * The toast each accepted configuration ends in.
	 */
	private static final String DONE = "操作成功，WIFI主机主动重启，大约40S后连接到配置的无线网络";

	/** From the login screen, once the controller is found on the LAN, to its Wi-Fi page. */
	private static ConfigWiFiAndIpActivity wifiPage() {
		// The port must be free before the login screen's looper first runs, since that is when
		// the app binds it.
		Device.waitForDiscoveryPort();
		// The configuration page hosts embedded tab activities.
		Device.allowEmbeddedActivities();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onWindowFocusChanged(true);
		// Waits up to 12 s for the controller's discovery reply.
		assertTrue(Device.waitFor(12, () -> !GlobalContext.getInstance().mGreeService.getListWifi().isEmpty()));
		login.findViewById(R.id.config_center_cpu).performClick();
		SetDefaultHomeActivity guide = Device.next(login);
		guide.findViewById(R.id.btn_right).performClick();
		ConfigWiFiAndIpActivity config = Device.next(guide);
		config.onWindowFocusChanged(true);
		// the tab bar: from the IP page to the Wi-Fi page
		long now = SystemClock.uptimeMillis();
		// The tab bar reacts to a touch-down, not a click; the event lands at (10, 10) inside the
		// layout.
		config.findViewById(R.id.wpset_change_linearlayout)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, config.findViewById(R.id.wpset_changetwo_linearlayoutdown).getVisibility());
		return config;
	}

	private static String toastAfter(View button) {
		// Cleared so that an earlier toast is not taken for this click's; returns null if no toast
		// comes within 8 s.
		ShadowToast.reset();
		button.performClick();
		Device.waitFor(8, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void scanPickANetworkAndConfigureIt() {
		ConfigWiFiAndIpActivity config = wifiPage();
		ListView networks = (ListView) config.findViewById(R.id.wpset_wifilistview);
		// The scan lists two networks.
		assertTrue(Device.waitFor(8, () -> networks.getAdapter().getCount() == 2));
		// Lets the list lay out its rows; getChildAt returns only laid-out children.
		Device.idle(0.1);
		View homeNet = networks.getChildAt(0);
		assertEquals("HomeNet", ((TextView) homeNet.findViewById(R.id.wifi_name_e)).getText().toString());
		assertEquals(View.VISIBLE, homeNet.findViewById(R.id.wifi_config_e).getVisibility());

		// Kept to show that the rejected attempt below leaves the controller's setting unchanged.
		String configured = Stubs.controllerWifi();
		networks.performItemClick(homeNet, 0, 0);
		AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
		Device.idle(0.1);
		// An empty password is rejected before anything reaches the controller.
		assertEquals("密码不能为空", toastAfter(password.getButton(AlertDialog.BUTTON_POSITIVE)));
		assertEquals(configured, Stubs.controllerWifi());

		networks.performItemClick(homeNet, 0, 0);
		((EditText) password.findViewById(R.id.wifi_password)).setText("letmein99");
		assertEquals(DONE, toastAfter(password.getButton(AlertDialog.BUTTON_POSITIVE)));
		// The controller now holds the name and password entered.
		assertEquals("HomeNet letmein99 8", Stubs.controllerWifi());
	}

	/** Picks an encryption type from the drop-down of the manual entry. */
	private static void pickType(ConfigWiFiAndIpActivity config, int index) {
		// the name field keeps the focus (Robolectric asks the test which view has it)
		shadowOf(config).setCurrentFocus(config.findViewById(R.id.hand_netname));
		// Clicking the type field shows the drop-down of encryption types.
		config.findViewById(R.id.hand_netpwd).performClick();
		Device.idle(0.1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView types = (ListView) popup.getContentView().findViewById(R.id.list);
		// Row 1 gives WEP, as the next assertion shows; row 2 gives an open network.
		types.getChildAt(index).findViewById(R.id.item_text).performClick();
		Device.idle(0.1);
	}

	@Test
	public void manualEntryChecksItsFieldsAndConfiguresWepAndOpenNetworks() {
		ConfigWiFiAndIpActivity config = wifiPage();
		config.findViewById(R.id.hand_inputnet).performClick();
		View commit = config.findViewById(R.id.hand_commit);
		// The name is checked before the type.
		assertEquals("请输入路由器名称", toastAfter(commit));
		((EditText) config.findViewById(R.id.hand_netname)).setText("Office");
		assertEquals("请输选择加密类型", toastAfter(commit));

		pickType(config, 1);
		assertEquals("WEP", ((TextView) config.findViewById(R.id.hand_netpwd)).getText().toString());
		commit.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		View ok = ask.findViewById(R.id.hand_pwdcomit);
		assertEquals("请输入密码", toastAfter(ok));
		((EditText) ask.findViewById(R.id.hand_pwdsa)).setText("1234");
		// A WEP password must have 5 or 13 characters: "1234" (4) is rejected, "12345" (5) is
		// accepted.
		assertEquals("WEP加密方式只支持5位或13位密码", toastAfter(ok));
		((EditText) ask.findViewById(R.id.hand_pwdsa)).setText("12345");
		assertEquals(DONE, toastAfter(ok));
		assertEquals("Office 12345 1", Stubs.controllerWifi());

		// An open network is configured at once, without a password, as the network entered
		((EditText) config.findViewById(R.id.hand_netname)).setText("Lobby");
		pickType(config, 2);
		// Remembered to show that an open network opens no password dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		assertEquals(DONE, toastAfter(commit));
		assertEquals(before, ShadowDialog.getLatestDialog());
		// The open network is sent with "000000" as its password.
		assertEquals("Lobby 000000 0", Stubs.controllerWifi());
	}
}
