package com.app.sudoku.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.sudoku.AppTest;
import com.app.sudoku.R;
import com.app.sudoku.account.ManageAccount;
import com.app.sudoku.account.ManageAccount.AccountStatus;
import com.app.sudoku.activities.GameActivity;
import com.app.sudoku.activities.HistoryActivity;
import com.app.sudoku.activities.SettingsActivity;
import com.app.sudoku.history.History;
import com.app.sudoku.scores.ManageScores.PublishStatus;
import com.app.sudoku.utils.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import scoreserver.ScoreServer;

/** Account, score upload and overall scores against the score-server stand-in. */
public class OnlineScoresTest extends AppTest {

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = ScoreServer.start(0);
		System.setProperty(Util.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty(Util.SERVER_PROPERTY);
	}

	/** Sets a preference as the Settings screen does when the player confirms its dialog. */
	private static void setPref(SettingsActivity settings, String key, String value) {
		EditTextPreference pref = (EditTextPreference) settings.findPreference(key);
		if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) {
			pref.setText(value);
		}
		idle();
	}

	private void assertToast(int resId) {
		assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsCreateThenUpdateTheAccount() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		setPref(settings, "email", "ann@mail.example");
		setPref(settings, "password", "secret");
		setPref(settings, "username", "ann");
		assertToast(R.string.account_created);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("accountCreated", false));

		setPref(settings, "username", "anna");
		assertToast(R.string.account_update_ok);
		setPref(settings, "email", "no-mail");
		assertToast(R.string.account_invalid_mail);
	}

	@Test
	public void uploadFromTheSolvedDialogNeedsAnAccount() {
		GameActivity game = startGame(R.id.easy).get();
		Dialog solved = solve(game);
		View upload = solved.findViewById(R.id.upload);
		upload.performClick();
		assertToast(R.string.upload_no_account);
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

		assertEquals(AccountStatus.OK, ManageAccount.manage("bob@mail.example", "bob", "pw", "pw"));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("email", "bob@mail.example")
				.putString("username", "bob").putString("password", "pw").commit();
		upload.performClick();
		idle();
		assertToast(R.string.upload_ok);
		assertEquals(View.VISIBLE, solved.findViewById(R.id.score_uploaded).getVisibility());
		assertFalse(upload.isEnabled());
	}

	@Test
	public void noUploadAfterAHint() {
		GameActivity game = startGame(R.id.easy).get();
		shadowOf(game).clickMenuItem(R.id.hint);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(solve(game).findViewById(R.id.upload).isEnabled());
	}

	private static void publish(String username, String level, long time) {
		assertEquals(PublishStatus.OK, ManageScores.publishScore(username, username + "@mail.example", "pw",
				Util.formatTime(time), String.valueOf(time), level, "EVENLY", "01-02-2026"));
	}

	private static ActivityController<HistoryActivity> overallTab() {
		ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
		controller.get().getSupportActionBar().selectTab(controller.get().getSupportActionBar().getTabAt(1));
		idle();
		return controller;
	}

	@Test
	public void overallTabListsScoresAndNarrowsToALevel() {
		ManageAccount.manage("cat@mail.example", "cat", "pw", "pw");
		ManageAccount.manage("dan@mail.example", "dan", "pw", "pw");
		publish("cat", "HARD", 90000);
		publish("dan", "EASY", 60000);
		publish("cat", "EASY", 30000);

		HistoryActivity history = overallTab().get();
		ListView list = (ListView) history.findViewById(R.id.list_top);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("cat ", ((TextView) row.findViewById(R.id.username)).getText().toString());
		assertEquals(Util.formatTime(30000), ((TextView) row.findViewById(R.id.time)).getText().toString());

		int hard = 2;
		list.performItemClick(list.getAdapter().getView(hard, null, list), hard, hard);
		idle();
		assertEquals("Top Hard", ((TextView) history.findViewById(R.id.top_title)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("HARD", ((History) list.getAdapter().getItem(0)).getLevel());

		shadowOf(history).clickMenuItem(R.id.more);
		Intent web = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString(), web.getDataString().endsWith("content=scores&level=HARD"));
	}

	@Test
	public void overallTabWithoutNetworkSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<HistoryActivity> controller = overallTab();
		HistoryActivity history = controller.get();
		assertToast(R.string.no_internet_connection);
		// Back on the screen, the overall tab stays selected and loads again.
		ShadowToast.reset();
		controller.pause().resume();
		idle();
		assertEquals(app.getString(R.string.overall_times), history.getSupportActionBar().getSelectedTab().getText());
		assertToast(R.string.no_internet_connection);
		ShadowToast.reset();
		shadowOf(history).clickMenuItem(R.id.more);
		assertToast(R.string.no_internet_connection);
		assertNull(shadowOf(history).getNextStartedActivity());
	}

	@Test
	public void serverAnswersMapToStatuses() throws Exception {
		assertEquals(AccountStatus.OK, ManageAccount.manage("eve@mail.example", "eve", "pw", "pw"));
		assertEquals(AccountStatus.UPDATE_OK, ManageAccount.manage("eve@mail.example", "eve2", "pw", "pw2"));
		assertEquals(AccountStatus.UPDATE_KO, ManageAccount.manage("eve@mail.example", "eve2", "pw", "pw3"));
		assertEquals(AccountStatus.EXISTS, ManageAccount.manage("fay@mail.example", "eve2", "pw", "pw"));
		assertEquals(AccountStatus.INVALID_MAIL, ManageAccount.manage("fay", "fay", "pw", "pw"));
		assertEquals(AccountStatus.BAD_PARAMS, ManageAccount.manage("fay@mail.example", "", "pw", "pw"));
		assertEquals(PublishStatus.USER_UNKNOWN, ManageScores.publishScore("eve2", "eve@mail.example", "pw",
				"00:01:00", "60000", "EASY", "EVENLY", "01-02-2026"));

		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty(Util.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
		assertEquals(AccountStatus.ERROR, ManageAccount.manage("gus@mail.example", "gus", "pw", "pw"));
		assertNull(ScoresGrabber.topScores());
	}
}
