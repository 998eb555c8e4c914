/*
 * Checks the home screen through clicks and touches on its views. Dialogs are read from
 * ShadowDialog, toasts from ShadowToast, and started screens from the intents the activity
 * records. Launch counts, the first-run flag and the interstitial ad live in preferences or a
 * static field, so the order of startHome calls within a test matters.
 */
package com.app.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.sudoku.AppTest;
import com.app.sudoku.R;
import com.app.sudoku.utils.UtilAds;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {

	/**
	 * Same order as the expected texts in showsLevelButtons.
	 */
	private static final int[] LEVELS = { R.id.easy, R.id.normal, R.id.hard, R.id.extreme };

	@Test
	public void showsLevelButtons() {
		HomeActivity home = startHome();
		String[] texts = { "Easy", "Normal", "Hard", "Extreme" };
		for (int i = 0; i < LEVELS.length; i++) {
			Button button = (Button) home.findViewById(LEVELS[i]);
			assertTrue(texts[i], button.isShown());
			assertEquals(texts[i], button.getText().toString());
		}
	}

	@Test
	public void howtoButtonOpensDialogThatOkDismisses() {
		HomeActivity home = startHome();
		home.findViewById(R.id.howto).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("How to play", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertTrue(((LinearLayout) dialog.findViewById(R.id.content_layout)).getChildAt(0) instanceof WebView);
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void firstRunNoticeOkClearsFlag() {
		// Clearing the local preferences undoes the first-run flag that AppTest sets, so the
		// notice shows again.
		app.getSharedPreferences("localPreferences", 0).edit().clear().commit();
		startHome();
		MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals(app.getString(R.string.msg_cookies), notice.getContentView().getText().toString());
		notice.getActionButton(DialogAction.POSITIVE).performClick();
		assertFalse(app.getSharedPreferences("localPreferences", 0).getBoolean(HomeActivity.IS_FIRST_RUN, true));
	}

	@Test
	public void rateDialogShowsOnFifthLaunchAndNoStopsIt() {
		// Launch counts persist in preferences between startHome calls, so launches 1 to 4 show no
		// dialog and the fifth shows the rate dialog.
		for (int launch = 1; launch < 5; launch++) {
			startHome();
			assertNull("launch " + launch, ShadowDialog.getLatestDialog());
		}
		startHome();
		MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals(app.getString(R.string.rate_title), rate.getTitleView().getText().toString());
		rate.getActionButton(DialogAction.NEGATIVE).performClick();
		// After reset, a null latest dialog means the next launch showed nothing; without it the
		// rate dialog would still be latest.
		ShadowDialog.reset();
		startHome();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void buttonsStartTheirScreensAndLinks() {
		HomeActivity home = startHome();
		// With no stored game, resume only shows a toast and starts no activity.
		home.findViewById(R.id.resume).performClick();
		assertEquals(app.getString(R.string.no_game_in_progress), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		home.findViewById(R.id.site).performClick();
		Intent site = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(app.getString(R.string.url_site), site.getDataString());

		home.findViewById(R.id.upgrade).performClick();
		Intent upgrade = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
		assertEquals("market://details?id=" + app.getString(R.string.id_package_pro), upgrade.getDataString());

		home.findViewById(R.id.history).performClick();
		assertEquals(HistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.settings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void letterAnimationEndsShowingAllAndTouchSkipsIt() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("home_animation", true).commit();
		// Same lifecycle as setup but without the visible step, so the animations are checked
		// while they are still pending.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null).resume().get();
		assertNotNull(home.findViewById(R.id.letter_s).getAnimation());
		assertNotNull(home.findViewById(R.id.letter_u_).getAnimation());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutBtns).getVisibility());
		// A touch anywhere ends the animation at once, showing every letter and the buttons.
		home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertAllShown(home);

		home = startHome();
		// Five seconds of looper time lets the animation end on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertAllShown(home);
	}

	private static void assertAllShown(HomeActivity home) {
		int[] all = { R.id.letter_s, R.id.letter_u, R.id.letter_d, R.id.letter_o, R.id.letter_k, R.id.letter_u_,
				R.id.by, R.id.ssaurel, R.id.layoutBtns };
		for (int id : all) {
			View view = home.findViewById(id);
			assertEquals(home.getResources().getResourceEntryName(id), View.VISIBLE, view.getVisibility());
			// A finished animation is cleared from each view, as well as the view being made
			// visible.
			assertNull(view.getAnimation());
		}
	}

	@Test
	public void interstitialIsDueAfterFiveScreenViews() {
		startHome();
		// The static ad is shared by the screens, and each screen view counts toward showing it.
		InterstitialAd ad = UtilAds.INTERSTITIAL_AD;
		startHome();
		Robolectric.buildActivity(HistoryActivity.class).setup();
		Robolectric.buildActivity(SettingsActivity.class).setup();
		// four views: the ad is kept for later
		assertSame(ad, UtilAds.INTERSTITIAL_AD);
		startHome();
		// the fifth view shows it, and a fresh one is loaded for the next round
		assertNotSame(ad, UtilAds.INTERSTITIAL_AD);
		// The shown ad is spent, and the new one is already loaded for the next round.
		assertFalse(ad.isLoaded());
		assertTrue(UtilAds.INTERSTITIAL_AD.isLoaded());
	}
}
