/*
 * Checks the settings tab: FAQ answers that open one at a time, the guide pages and set-up help
 * opened from it, and the update check against a stub server that offers a chosen version. Each
 * test logs in and opens the tab through settings, then drives clicks and reads views, started
 * intents, toasts and dialogs.
 */
package com.mitaro.greecloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.mitaro.greecloud.Device;
import com.mitaro.greecloud.WithHosts;
import com.mitaro.greecloud.R;

import stubs.Stubs;

/** Settings: the FAQ, the guide pages and the update check. */
public class SetInfoTest extends WithHosts {
	private static SetInfoActivity settings() {
		// The settings screen is tab 4 after login.
		return Device.tab(Device.login(Stubs.USER, Stubs.PASSWORD), 4);
	}

	/** The answer panel that follows a question on the FAQ screen. */
	private static View answer(FAQAnswerActivity faq, int question) {
		View q = faq.findViewById(question);
		ViewGroup list = (ViewGroup) q.getParent();
		// An answer is the sibling view right after its question in the same parent.
		return list.getChildAt(list.indexOfChild(q) + 1);
	}

	@Test
	public void faqOpensOneAnswerAtATime() {
		SetInfoActivity settings = settings();
		settings.findViewById(R.id.network_check).performClick();
		FAQAnswerActivity faq = Device.next(settings);
		View one = answer(faq, R.id.question_one), two = answer(faq, R.id.question_two);
		assertEquals(View.GONE, one.getVisibility());

		faq.findViewById(R.id.question_one).performClick();
		assertEquals(View.VISIBLE, one.getVisibility());
		assertTrue(((TextView) one.findViewById(R.id.tv_show_info)).getText().toString().startsWith("答：可通过以下两种方式"));
		faq.findViewById(R.id.question_two).performClick();
		assertEquals(View.GONE, one.getVisibility());
		assertEquals(View.VISIBLE, two.getVisibility());
	}

	@Test
	public void guidePagesFromSettings() {
		SetInfoActivity settings = settings();
		settings.findViewById(R.id.find_inner_position).performClick();
		// Peeking reads the started intent without removing it from the queue.
		Intent guide = shadowOf(settings).peekNextStartedActivity();
		LeadPageActivity lead = Device.next(settings);
		// The guide is opened with FLAG false; the default of true makes a missing extra fail the
		// check.
		assertEquals(false, guide.getBooleanExtra("FLAG", true));
		ViewPager pages = (ViewPager) lead.findViewById(R.id.guidePages);
		// Jumping to the last page without animation makes its start button usable at once.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		Device.idle(0.1);
		lead.findViewById(R.id.start).performClick();
		assertTrue(lead.isFinishing());
		// From settings, the last guide page finishes and starts nothing else.
		assertEquals(null, shadowOf(lead).getNextStartedActivity());

		// the controller set-up guide, shown from Settings as help only: no "配置" button
		settings.findViewById(R.id.say_how_cfg_server).performClick();
		SetDefaultHomeActivity help = Device.next(settings);
		assertEquals(View.GONE, help.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void updateCheckWhenUpToDate() {
		Stubs.offerAppVersion(1); // the versionCode of the app's manifest
		// The check count is taken before login, so the wait below sees a check started by this
		// login.
		int asked = Stubs.versionChecks();
		SetInfoActivity settings = settings();
		assertTrue(Device.waitFor(10, () -> Stubs.versionChecks() > asked));
		// The condition never holds, so this waits the full half second.
		Device.waitFor(0.5, () -> false); // the reply reaches the screen
		assertEquals(View.GONE, settings.findViewById(R.id.iv_show_update).getVisibility());
		settings.findViewById(R.id.updata_software).performClick();
		assertEquals("您安装的已经是最新版本", ShadowToast.getTextOfLatestToast());
		// When up to date, a click shows only a toast, never an offer dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateCheckOffersANewerVersion() {
		Stubs.offerAppVersion(2);
		SetInfoActivity settings = settings();
		View flag = settings.findViewById(R.id.iv_show_update);
		// The update flag appears once the stub's newer version has been seen.
		assertTrue(Device.waitFor(10, () -> flag.getVisibility() == View.VISIBLE));

		settings.findViewById(R.id.updata_software).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(offer).getTitle().toString());
		// Accepting the offer starts a view intent for the download link of version 2.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle(0.1);
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString(), download.getDataString().endsWith("/greecloud-2.apk"));
	}
}
