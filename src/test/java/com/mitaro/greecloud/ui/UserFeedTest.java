/*
 * Robolectric tests that drive the feedback screen as a user would and check what follows. Each
 * test logs in with the stub account, opens the Settings tab, clicks its feedback entry, types a
 * text and clicks commit. It then watches the latest toast, whether the activity is finishing, and
 * which texts the stub web service stored. Tests that take the web service down or slow it set it
 * back afterwards, so the next test finds it up and answering at once.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;

import stubs.Stubs;

/** Feedback from Settings, stored by the web service. */
public class UserFeedTest extends WithHosts {
	/**
	 * Logs in with the stub account and switches to tab 4, the Settings screen. It then clicks the
	 * feedback entry and returns the activity that Device.next gives after that click.
	 */
	private static UserFeedActivity feedbackScreen() {
		SetInfoActivity settings = Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 4);
		settings.findViewById(R.id.user_feed).performClick();
		return Device.next(settings);
	}

	private static void submit(UserFeedActivity feed, String text) {
		// Clearing the toasts first makes the later non-null checks wait for this submission's own
		// toast rather than seeing an older one.
		ShadowToast.reset();
		((EditText) feed.findViewById(R.id.cmtval_ex)).setText(text);
		feed.findViewById(R.id.commit_bt).performClick();
	}

	@Test
	public void feedbackIsStored() {
		UserFeedActivity feed = feedbackScreen();
		submit(feed, "more fan speeds, please");
		assertTrue(Device.waitFor(8, () -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("提交反馈信息成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feed.isFinishing());
		assertTrue(Stubs.feedback().contains(Stubs.USER + ": more fan speeds, please"));
	}

	/** After a failed submission a second one on the same screen still shows its result. */
	@Test
	public void emptyTextIsRefusedAndARetryAfterAFailureShowsItsResult() throws Exception {
		UserFeedActivity feed = feedbackScreen();
		// A text of only blanks is refused before any call, so the toast is read at once without
		// waiting.
		submit(feed, "  ");
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

		// The try/finally brings the web service back even when an assertion fails, so later tests
		// are not left without it.
		Stubs.webService(false);
		try {
			submit(feed, "the app forgets my rooms");
			assertTrue(Device.waitFor(8, () -> ShadowToast.getTextOfLatestToast() != null));
			assertEquals("提交反馈信息失败", ShadowToast.getTextOfLatestToast());
			// After a failure the screen stays open, so the same screen can be used to retry.
			assertEquals(false, feed.isFinishing());
		} finally {
			Stubs.webService(true);
		}
		submit(feed, "the app forgets my rooms");
		assertTrue(Device.waitFor(4, () -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("提交反馈信息成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feed.isFinishing());
		assertTrue(Stubs.feedback().contains(Stubs.USER + ": the app forgets my rooms"));
	}

	@Test
	public void aRetryIsNotTimedOutByTheWaitOfTheSubmissionBefore() throws Exception {
		UserFeedActivity feed = feedbackScreen();
		Stubs.webService(false);
		submit(feed, "the app forgets my rooms");
		assertTrue(Device.waitFor(4, () -> ShadowToast.getTextOfLatestToast() != null));
		// A condition that is never true makes waitFor simply let time pass.
		Device.waitFor(2, () -> false);
		Stubs.webService(true);
		Stubs.webServiceDelay(4000); // answers after the first submission's 5 s wait ends
		try {
			submit(feed, "the app forgets my rooms");
			assertTrue(Device.waitFor(8, () -> feed.isFinishing()));
			// Exactly one toast since the reset: the wait left over from the first submission must
			// not add a timeout toast before the success.
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("提交反馈信息成功", ShadowToast.getTextOfLatestToast());
		} finally {
			Stubs.webServiceDelay(0);
		}
	}

	@Test
	public void aSuccessAfterTheTimeoutIsStillReported() {
		UserFeedActivity feed = feedbackScreen();
		// The 6000 ms answer arrives after the app's 5 s wait, so the timeout toast comes first
		// and the late success is expected afterwards.
		Stubs.webServiceDelay(6000);
		try {
			submit(feed, "more fan speeds, please");
			assertTrue(Device.waitFor(6, () -> ShadowToast.getTextOfLatestToast() != null));
			assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
			assertTrue(Device.waitFor(4, () -> feed.isFinishing()));
			assertEquals("提交反馈信息成功", ShadowToast.getTextOfLatestToast());
		} finally {
			Stubs.webServiceDelay(0);
		}
	}
}
