/*
 * Tests where a start of the app leads. Each test builds StartActivity, advances the main looper
 * three seconds and reads the intent it started. A first launch opens the guide pages with FLAG
 * true, and the start button on their last page opens login. Guide pages opened with FLAG false
 * only close. Once the "one" preference is set, the start goes straight to login. A start while
 * another socket holds UDP 8888 must not leave an uncaught exception on any thread.
 */
package com.mitaro.greecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mitaro.greecloud.ui.LeadPageActivity;
import com.mitaro.greecloud.ui.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * Consumes the next started intent, so a second call sees only later starts; it returns null
	 * when nothing was started.
	 */
	private Intent startAndWait() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Only tasks posted with a delay of up to 3 s run; a longer delay before the next screen
		// would leave the returned intent null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(start).getNextStartedActivity();
	}

	private LeadPageActivity lastGuidePage(Intent intent) {
		LeadPageActivity lead = Robolectric.buildActivity(LeadPageActivity.class, intent).setup().get();
		ViewPager pages = (ViewPager) lead.findViewById(R.id.guidePages);
		// Jumps to the last page without animation (false): for an adapter of 4 pages that is
		// index 3, where the start button is clicked.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		// Runs what the page change posted before the caller clicks anything.
		shadowOf(Looper.getMainLooper()).idle();
		return lead;
	}

	@Test
	public void firstLaunchShowsGuidePagesThenLogin() {
		// Nothing has written the "sp" preferences yet, so this start counts as the first launch.
		Intent guide = startAndWait();
		assertEquals(LeadPageActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("FLAG", false));

		LeadPageActivity lead = lastGuidePage(guide);
		lead.findViewById(R.id.start).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(lead).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lead.isFinishing());
	}

	@Test
	public void aStartWhileAnotherAppHoldsTheDiscoveryPortRuns() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		// Collects exceptions that end any thread, including the app's background threads that
		// fail to bind the port this test holds.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// Waits for earlier tests' apps to let go of 8888, so that the socket below binds.
		Device.waitForDiscoveryPort();
		try (DatagramSocket other = new DatagramSocket(8888)) {
			startAndWait();
			// Background threads run in real time, not on the looper, so the test sleeps to give
			// them time to fail.
			Thread.sleep(1500);
		} finally {
			// Reset in finally so that later tests do not add to this list.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		// Compares with an empty list, so a failure prints the collected exceptions.
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void guidePagesFromSettingsJustClose() {
		Intent fromSettings = new Intent(RuntimeEnvironment.getApplication(), LeadPageActivity.class)
				.putExtra("FLAG", false);
		LeadPageActivity lead = lastGuidePage(fromSettings);
		lead.findViewById(R.id.start).performClick();
		// With FLAG false the start button starts nothing and only finishes the guide.
		assertEquals(null, shadowOf(lead).getNextStartedActivity());
		assertTrue(lead.isFinishing());
	}

	@Test
	public void laterLaunchGoesStraightToLogin() {
		// commit writes at once, before StartActivity reads the flag; "one" true marks a later
		// launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).edit()
				.putBoolean("one", true).commit();
		Intent login = startAndWait();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// Focus is given as a shown window would get it.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup()
				.windowFocusChanged(true).get();
		assertNotNull((EditText) activity.findViewById(R.id.user_name_edit));
		assertNotNull((EditText) activity.findViewById(R.id.pwd_edit));
		assertNotNull((CheckBox) activity.findViewById(R.id.btn_remember_psw));
		assertNotNull((CheckBox) activity.findViewById(R.id.btn_auto_login));
		assertNotNull((Button) activity.findViewById(R.id.btn_login));
		assertNotNull((Button) activity.findViewById(R.id.btn_forget_psw));
	}
}
