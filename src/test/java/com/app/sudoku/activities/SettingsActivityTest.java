package com.app.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v7.app.ActionBar;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.sudoku.AppTest;
import com.app.sudoku.R;
import com.app.sudoku.controls.EnterControl;
import com.app.sudoku.core.NumDistribution;
import com.app.sudoku.core.SudokuGrid;
import com.app.sudoku.model.Grid;
import com.app.sudoku.model.Level;
import com.app.sudoku.store.StoreUtils;
import com.app.sudoku.store.StoredGrid;
import com.app.sudoku.utils.Params;
import com.app.sudoku.views.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingsActivityTest extends AppTest {

	private static final String[] KEYS = { "digit_entry", "board_pattern", "num_distribution", "storenumber", "email",
			"password", "username", "show_timer", "show_values", "home_animation", "grid_animation",
			"show_digit_counts", "prevent_sleeping", "highlight_initial", "show_constraints", "bold_initial",
			"flag_incorrect", "flag_conflicting" };

	private static SettingsActivity openSettings() {
		HomeActivity home = startHome();
		home.findViewById(R.id.settings).performClick();
		return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void opensWithActionBarUpAndEveryPreference() {
		SettingsActivity settings = openSettings();
		ActionBar bar = settings.getSupportActionBar();
		assertTrue(bar.isShowing());
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// the preferences the list on screen shows
		ListAdapter list = ((ListView) settings.findViewById(android.R.id.list)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			shown.add(((Preference) list.getItem(i)).getKey());
		}
		for (String key : KEYS) {
			assertTrue(key, shown.contains(key));
		}
		// Up is handled here (this host does not carry out the navigation itself)
		assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void changedSettingsShowInTitlesAndGameFollowsThem() {
		SettingsActivity settings = openSettings();
		String[][] changes = { { "digit_entry", "Digit entry", "Digit first" }, { "board_pattern", "Board pattern", "X" },
				{ "num_distribution", "Clue distribution", app.getString(R.string.random) },
				{ "storenumber", "Saved games kept", "5" } };
		for (String[] change : changes) {
			ListPreference preference = (ListPreference) settings.findPreference(change[0]);
			if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, change[2])) {
				preference.setValue(change[2]);
			}
			assertEquals(change[1] + " : " + change[2], preference.getTitle().toString());
		}
		SettingsActivity reopened = openSettings();
		for (String[] change : changes) {
			assertEquals(change[1] + " : " + change[2], reopened.findPreference(change[0]).getTitle().toString());
		}

		GridView view = gridView(startGame(R.id.easy).get());
		assertEquals(EnterControl.EnterType.DIGIT_FIRST, ReflectionHelpers.getField(view, "enterType"));
		assertEquals(Params.BoardPattern.X, view.getBoardPattern());
		assertEquals(NumDistribution.random, view.getGrid().getNumDistribution());

		StoreUtils.clear(app);
		for (int i = 0; i < 6; i++) {
			Grid grid = new Grid(3, new SudokuGrid(), Level.EASY, NumDistribution.random);
			StoreUtils.saveGrid(app, new StoredGrid(grid, 0, new Date(i * 1000L)));
		}
		assertEquals(5, StoreUtils.nbStoredGrids(app));
	}
}
