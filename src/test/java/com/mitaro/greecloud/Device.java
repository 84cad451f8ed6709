package com.mitaro.greecloud;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.time.Duration;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.mitaro.greecloud.dao.DatabaseHelper;
import com.mitaro.greecloud.dao.DatabaseManager;
import com.mitaro.greecloud.ui.ControlCenterActivity;
import com.mitaro.greecloud.ui.LoginActivity;

/** Plays the device's part around the app in Robolectric: runs the main looper, starts the next screen. */
public final class Device {
	private Device() {
	}

	/**
	 * Robolectric's package manager does not answer the SDK-sandbox question that ActivityThread asks
	 * before it launches an embedded (tab) activity; answer it as a device without a sandbox would.
	 */
	public static void allowEmbeddedActivities() {
		PackageManager pm = ((Context) ActivityThread.currentActivityThread().getSystemContext()).getPackageManager();
		final Object real = ReflectionHelpers.getField(pm, "mPM");
		ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(real.getClass().getClassLoader(),
				new Class<?>[] { IPackageManager.class }, (proxy, method, args) ->
						method.getName().equals("getSdkSandboxPackageName") ? "com.android.sdksandbox" : method.invoke(real, args)));
	}

	/**
	 * Makes the app start as on a fresh install, whatever a previous test in the same JVM left: waits
	 * until the previous app's discovery has let UDP port 8888 go (the new app binds it when it first
	 * runs its main looper) and drops the database singletons that still hold the previous test's
	 * database. Call it before the test first runs the main looper.
	 */
	public static void freshStart() {
		for (int i = 0; i < 150; i++) {
			try (DatagramSocket probe = new DatagramSocket(8888)) {
				break;
			} catch (SocketException e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException stop) {
					return;
				}
			}
		}
		ReflectionHelpers.setStaticField(DatabaseManager.class, "singleton", null);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "singleton", null);
	}

	/** Lets the main looper run for the given time. */
	public static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Waits, running the main looper, until the condition holds or the time is up. */
	public static boolean waitFor(double seconds, java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return false;
			}
			idle(0.1);
		}
		return condition.getAsBoolean();
	}

	/**
	 * From the login screen to the main screen: logs in as the given user and returns the main screen
	 * with its first tab (rooms) open.
	 */
	public static ControlCenterActivity login(String user, String password) {
		allowEmbeddedActivities();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onWindowFocusChanged(true);
		((EditText) login.findViewById(R.id.user_name_edit)).setText(user);
		((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		if (!waitFor(15, () -> shadowOf(login).peekNextStartedActivity() != null)) {
			throw new AssertionError("no main screen after login; toast: " + ShadowToast.getTextOfLatestToast());
		}
		return next(login);
	}

	/** The screen of a tab of the main screen (0 rooms, 1 groups, 2 scenes, 3 schedules, 4 settings), opening it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(ControlCenterActivity main, int index) {
		main.findViewById(CHANNELS[index]).performClick();
		return (T) main.getLocalActivityManager().getActivity("tab" + index);
	}

	/**
	 * Hands the result that the given screen set before it finished to the screen that started it for
	 * a result, as the system would.
	 */
	public static void result(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle(0);
	}

	private static final int[] CHANNELS = { R.id.channel1, R.id.channel2, R.id.channel3, R.id.channel4, R.id.channel5 };

	/** Starts the screen that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
