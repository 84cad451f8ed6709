package com.mitaro.greecloud;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.time.Duration;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.dao.DatabaseHelper;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.ui.BundCenterControlActivity;
import com.mitaro.greecloud.ui.ControlCenterActivity;
import com.mitaro.greecloud.ui.LoginActivity;
import com.mitaro.greecloud.ui.RigsterUserActivity;
import com.mitaro.greelcloud.uiutil.LfqTool;

/** Plays the device's part around the app in Robolectric: runs the main looper, starts the next screen. */
public final class Device {
	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private Device() {
	}

	/**
	 * Robolectric's package manager does not answer the SDK-sandbox question that ActivityThread asks
	 * before it launches an embedded (tab) activity; answer it as a device without a sandbox would.
	 */
	public static void allowEmbeddedActivities() {
		// The package manager reaches the system through its mPM field. Replacing that field
		// redirects every call made through this manager.
		PackageManager pm = ((Context) ActivityThread.currentActivityThread().getSystemContext()).getPackageManager();
		final Object real = ReflectionHelpers.getField(pm, "mPM");
		// Only getSdkSandboxPackageName is answered here. Every other method goes on to the real
		// object with its arguments unchanged.
		ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(real.getClass().getClassLoader(),
				new Class<?>[] { IPackageManager.class }, (proxy, method, args) ->
						method.getName().equals("getSdkSandboxPackageName") ? "com.android.sdksandbox" : method.invoke(real, args)));
	}

	/**
	 * Waits until no earlier app instance of this JVM still listens on UDP 8888 (its discovery ends
	 * about 10 s after its service was bound), so that this test's app can discover the controller.
	 * Call it before the main looper first runs: that is when the app binds its service.
	 */
	public static void waitForDiscoveryPort() {
		// 150 tries with 100 ms pauses wait up to about 15 s. That covers the roughly 10 s an
		// earlier app may keep the port.
		for (int i = 0; i < 150; i++) {
			// The bind succeeds only once the port is free. Try-with-resources closes the probe at
			// once, so the app can bind the port next.
			try (DatagramSocket probe = new DatagramSocket(8888)) {
				return;
			} catch (SocketException e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException stop) {
					return;
				}
			}
		}
		throw new AssertionError("UDP 8888 still taken");
	}

	/**
	 * Makes the app start as on a fresh install, whatever a previous test in the same JVM left: waits
	 * for the discovery port and drops what static fields of the app still hold of the previous test's
	 * app (the database singletons, the cached room list), as a new process would. Call it before the
	 * test first runs the main looper.
	 */
	public static void freshStart() {
		waitForDiscoveryPort();
		// A new process starts with these fields unset. Clearing them keeps the previous test's
		// database objects and room list out of this test.
		ReflectionHelpers.setStaticField(DatabaseManager.class, "singleton", null);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "singleton", null);
		LfqTool.roomlist = null;
	}

	/** Lets the main looper run for the given time. */
	public static void idle(double seconds) {
		// Seconds are truncated to whole milliseconds, so 0.1 becomes 100 ms and 0.0005 becomes 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Waits, running the main looper, until the condition holds or the time is up. */
	public static boolean waitFor(double seconds, java.util.function.BooleanSupplier condition) {
		// Each round gives the app's own threads 100 ms of real time, then advances the main
		// looper 100 ms. 15 s makes 150 rounds and 0.5 s makes 5. A condition that is already true
		// returns at once, without idling.
		for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return false;
			}
			idle(0.1);
		}
		// The condition is checked once more after the last round. An interrupt returns false.
		return condition.getAsBoolean();
	}

	/**
	 * Lets the app find the controller: its service binds UDP 8888 when the main looper first runs, which
	 * a previous test's app may still hold for up to ~10 s. Call before anything runs the looper; waits
	 * for the port, then for the discovery reply.
	 */
	public static void discover() {
		waitForDiscoveryPort();
		// mGreeService stays null until the app's service has bound, so it is checked before its
		// list.
		if (!waitFor(15, () -> GlobalContext.getInstance().mGreeService != null
				&& !GlobalContext.getInstance().mGreeService.getListWifi().isEmpty())) {
			throw new AssertionError("no controller discovered");
		}
	}

	/**
	 * From the login screen to the main screen: logs in as the given user and returns the main screen
	 * with its first tab (rooms) open.
	 */
	public static ControlCenterActivity login(String user, String password) {
		// This must happen before next() builds the main screen, whose tabs are embedded
		// activities.
		allowEmbeddedActivities();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onWindowFocusChanged(true);
		((EditText) login.findViewById(R.id.user_name_edit)).setText(user);
		((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Peeking leaves the intent queued, so next() can still take it.
		if (!waitFor(15, () -> shadowOf(login).peekNextStartedActivity() != null)) {
			// The latest toast shows what the app reported instead of moving on.
			throw new AssertionError("no main screen after login; toast: " + ShadowToast.getTextOfLatestToast());
		}
		return next(login);
	}

	/** The screen of a tab of the main screen (0 rooms, 1 groups, 2 scenes, 3 schedules, 4 settings), opening it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(ControlCenterActivity main, int index) {
		// The index must be 0 to 4, in CHANNELS order. The tab's activity id is "tab" plus the
		// index, e.g. "tab4" for settings.
		main.findViewById(CHANNELS[index]).performClick();
		return (T) main.getLocalActivityManager().getActivity("tab" + index);
	}

	/**
	 * Hands a result to the screen that started the given request for one, as the system would: through
	 * the main screen's tab host when that screen is a tab.
	 */
	public static void result(Activity caller, Intent request, int resultCode, Intent data) {
		// Robolectric's instrumentation keeps the request code of the startActivityForResult that
		// sent this intent.
		Object instrumentation = Shadow.extract(ActivityThread.currentActivityThread().getInstrumentation());
		int requestCode = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(instrumentation,
				"getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, request)), "requestCode");
		// mParent is set only for embedded activities. The parent then routes the result to the
		// tab by its mEmbeddedID.
		Activity parent = ReflectionHelpers.getField(caller, "mParent");
		ReflectionHelpers.callInstanceMethod(Activity.class, parent == null ? caller : parent,
				"dispatchActivityResult", ClassParameter.from(String.class, ReflectionHelpers.getField(caller, "mEmbeddedID")),
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
		// This runs what the screen posted while handling the result.
		idle(0.1);
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	public static void result(Activity caller, Activity finished) {
		result(caller, finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/**
	 * The order matches the tab indices 0 to 4 used by tab().
	 */
	private static final int[] CHANNELS = { R.id.channel1, R.id.channel2, R.id.channel3, R.id.channel4, R.id.channel5 };


	/** Starts the screen that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// This takes the latest started intent off the queue. If nothing was started, the intent
		// is null and the next line throws a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The intent is passed along so the new screen sees the extras its caller put in.
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** From the login screen to the registration screen, choosing the first discovered controller. */
	public static RigsterUserActivity registerScreen(LoginActivity login) {
		login.findViewById(R.id.btn_right).performClick();
		BundCenterControlActivity controllers = next(login);
		ListView list = (ListView) controllers.findViewById(R.id.list_control_server);
		// getView builds row 0 outside the list, and the click reaches that row's select button.
		// At least one controller must be listed.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_select).performClick();
		// This lets the selection take effect before the next step is pressed.
		idle(0.1);
		controllers.findViewById(R.id.next_step).performClick();
		return next(controllers);
	}

	/** Clicks the view as the user can: only when it is shown, enabled and clickable. */
	public static void click(View v) {
		// performClick ignores these states. This check fails the test wherever a user could not
		// tap the view.
		if (!v.isShown() || !v.isEnabled() || !v.isClickable()) {
			throw new AssertionError("the user cannot click " + v.getResources().getResourceEntryName(v.getId()));
		}
		v.performClick();
	}

}
