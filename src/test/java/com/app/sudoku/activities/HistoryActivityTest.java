/*
 * Seeds the history store through HistoryUtils.addHistory and checks what the history screen
 * lists, and which entries the store keeps. Each entry is either a level's best time or the one
 * latest game.
 */
package com.app.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.app.sudoku.AppTest;
import com.app.sudoku.R;
import com.app.sudoku.history.History;
import com.app.sudoku.history.HistoryUtils;
import com.app.sudoku.model.Level;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryActivityTest extends AppTest {

	/** The rows of a list as "level time", after laying it out. */
	private static List<String> rows(HistoryActivity history, int listId) {
		ListView list = (ListView) history.findViewById(listId);
		// Without populateItems the list has no child rows to read.
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.level)).getText() + " "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.time)).getText());
		}
		return rows;
	}

	@Test
	public void localTabShowsBestTimePerLevelAndLatestApart() {
		Date date = new Date();
		HistoryUtils.addHistory(app, Level.EASY, false, date, 90000);
		HistoryUtils.addHistory(app, Level.NORMAL, true, date, 200000);
		// EASY now has a best of 90000 ms, shown 01:30, and a latest of 120000 ms, shown 02:00.
		// The * marks the NORMAL game where help was used.
		HistoryUtils.addHistory(app, Level.EASY, false, date, 120000);

		HomeActivity home = startHome();
		home.findViewById(R.id.history).performClick();
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The local times tab is the one selected when the screen opens.
		assertEquals(app.getString(R.string.local_times), history.getSupportActionBar().getSelectedTab().getText());
		assertTrue(history.findViewById(R.id.latest).isShown());
		assertEquals("[EASY 01:30, NORMAL * 03:20]", rows(history, R.id.list_top).toString());
		assertEquals("[EASY 02:00]", rows(history, R.id.list_latest).toString());
	}

	@Test
	public void addHistoryKeepsBestTimePerLevelAndOneLatest() {
		Date date = new Date();
		HistoryUtils.addHistory(app, Level.HARD, false, date, 300000);
		HistoryUtils.addHistory(app, Level.EASY, false, date, 60000);
		// a faster time replaces the level's best
		HistoryUtils.addHistory(app, Level.HARD, true, date, 250000);
		// a slower one and an equal one don't
		HistoryUtils.addHistory(app, Level.HARD, false, date, 400000);
		// An equal time leaves the best as it is, so its help flag stays true.
		HistoryUtils.addHistory(app, Level.HARD, false, date, 250000);

		List<String> best = new ArrayList<String>();
		List<String> latest = new ArrayList<String>();
		for (History h : HistoryUtils.histories(app)) {
			(h.isLatest() ? latest : best).add(h.getLevel() + " " + h.getTime() + " " + h.isHelpUsed());
		}
		assertEquals("[EASY 60000 false, HARD 250000 true]", best.toString());
		assertEquals("[HARD 250000 false]", latest.toString());
	}
}
