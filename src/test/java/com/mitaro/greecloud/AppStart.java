/*
 * Walks the app one screen at a time: splash, the guide pages when shown, the login form, then the
 * main screen. Waits go through Device, either for a fixed time or until a condition holds, and
 * show dumps the visible views after each screen.
 */
package com.mitaro.greecloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.WifiInfo;
import com.mitaro.greecloud.service.GreeService;
import com.mitaro.greecloud.util.DataSwitcher;
import com.mitaro.greecloud.wifisocket.WifiHostScoket;

import stubs.Stubs;

/**
 * The README's start command (not part of the test run): starts the stand-in hosts and the app from
 * StartActivity in Robolectric, logs in, and prints what each screen shows.
 */
public class AppStart extends WithHosts {
	@Test
	public void start() {
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		show("splash", screen);
		// Time is let pass so the splash screen's pending work can run before the next screen is
		// taken.
		Device.idle(3);
		screen = Device.next(screen);
		// The guide may or may not come next; both paths end on the login screen.
		if (screen instanceof com.mitaro.greecloud.ui.LeadPageActivity) {
			ViewPager pages = (ViewPager) screen.findViewById(R.id.guidePages);
			System.out.println("== guide pages: " + pages.getAdapter().getCount() + " pages");
			// Jumps to the last page without animation before pressing start.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
			Device.idle(0.1);
			show("last guide page", screen);
			screen.findViewById(R.id.start).performClick();
			screen = Device.next(screen);
		}
		screen.onWindowFocusChanged(true);
		show("login", screen);

		GreeService service = GlobalContext.getInstance().mGreeService;
		// Login waits until the service has found at least one controller and holds at least one
		// socket.
		Device.waitFor(12, () -> !service.getListWifi().isEmpty() && !service.getWifiSocket().isEmpty());
		for (WifiInfo host : service.getListWifi()) {
			System.out.println("== discovered controller " + DataSwitcher.bytesToString(host.mac) + " at " + host.ip + ":" + host.port);
		}
		for (WifiHostScoket socket : service.getWifiSocket()) {
			System.out.println("== connected to the relay server: " + socket.getmSocket());
		}

		Device.allowEmbeddedActivities();
		((EditText) screen.findViewById(R.id.user_name_edit)).setText(Stubs.USER);
		((EditText) screen.findViewById(R.id.pwd_edit)).setText(Stubs.PASSWORD);
		System.out.println("== log in as " + Stubs.USER + " / " + Stubs.PASSWORD);
		screen.findViewById(R.id.btn_login).performClick();
		// An effectively final copy, since the lambda below cannot capture the reassigned screen
		// variable.
		Activity login = screen;
		// The click counts as done once it has started another activity.
		Device.waitFor(15, () -> shadowOf(login).peekNextStartedActivity() != null);
		screen = Device.next(screen);
		// The main screen is printed only after three rooms are loaded.
		Device.waitFor(12, () -> GlobalContext.getInstance().listRoomItem.size() == 3);
		show("main screen, rooms tab", screen);
	}

	/** Prints the texts, hints and control ids of the views the screen shows. */
	private static void show(String name, Activity screen) {
		System.out.println("== " + name + " (" + screen.getClass().getSimpleName() + ")");
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// Hidden views are skipped along with everything inside them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only positive ids with top byte 0x7f are printed, by resource entry name; views without
		// one are left out but their children are still visited.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
					+ (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()) + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the same indent, so the dump is a flat list.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
