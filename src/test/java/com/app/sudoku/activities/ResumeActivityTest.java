/*
 * Leaves games part-played so they are stored on pause, then drives the resume screen that lists
 * them. The list is filled by a loader that posts to the main looper, so idle or populateItems is
 * needed before its rows can be read. Tests cover opening a stored game with its undo history,
 * deleting one after a long press, and clearing all.
 */
package com.app.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.sudoku.AppTest;
import com.app.sudoku.R;
import com.app.sudoku.model.Cell;
import com.app.sudoku.model.Grid;
import com.app.sudoku.store.StoreUtils;
import com.app.sudoku.store.StoredGrid;
import com.app.sudoku.views.GridView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ResumeActivityTest extends AppTest {

	/** Plays a digit into the first empty cell of a new game and leaves it; returns the cell. */
	private static Cell leaveGame(int levelButton) {
		// Each call starts a new game through the home screen, so two calls leave two stored
		// grids.
		ActivityController<GameActivity> game = startGame(levelButton);
		GridView view = gridView(game.get());
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				Cell cell = view.getGrid().getCell(x, y);
				if (cell.getValue() < 0) {
					tapCell(view, x, y);
					tapControl(view, cell.getSolvedValue() - 1);
					assertEquals(cell.getSolvedValue(), cell.getValue());
					// The pause stores the grid with its one played digit and its undo history.
					game.pause();
					return cell;
				}
			}
		}
		throw new AssertionError("no empty cell");
	}

	private static ActivityController<ResumeActivity> openResume() {
		HomeActivity home = startHome();
		home.findViewById(R.id.resume).performClick();
		Intent toResume = shadowOf(home).getNextStartedActivity();
		// Resume goes through the home button so the intent is the one the app builds when a game
		// is stored.
		return Robolectric.buildActivity(ResumeActivity.class, toResume).setup();
	}

	private static ListView list(ResumeActivity resume) {
		ListView list = (ListView) resume.findViewById(android.R.id.list);
		// The rows must be laid out before getChildAt returns them.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void listsLeftGameAndTapResumesItWithUndo() {
		Cell played = leaveGame(R.id.easy);
		ActivityController<ResumeActivity> controller = openResume();
		ResumeActivity resume = controller.get();
		ListView list = list(resume);
		assertEquals(1, list.getCount());
		// Back on this screen, the list is laid out again before the loader publishes the grid.
		controller.pause().resume();
		// Read before the idle, the loader has not yet delivered, so the list is empty.
		assertEquals(0, list(resume).getCount());
		idle();
		assertEquals(1, list(resume).getCount());
		Grid saved = ((StoredGrid) list.getItemAtPosition(0)).getGrid();
		View row = list.getChildAt(0);
		assertEquals("EASY", ((TextView) row.findViewById(R.id.level)).getText().toString());
		// The row's missing count is the stored grid's own count of empty cells.
		assertEquals(saved.missingValues() + " missing", ((TextView) row.findViewById(R.id.missing)).getText().toString());
		assertTrue(saved.missingValues() > 0);

		// A tap starts the game with the chosen grid and finishes the resume screen.
		shadowOf(list).performItemClick(0);
		Intent toGame = shadowOf(resume).getNextStartedActivity();
		assertTrue(resume.isFinishing());
		GameActivity game = Robolectric.buildActivity(GameActivity.class, toGame).setup().get();
		Grid grid = gridView(game).getGrid();
		Cell cell = grid.getCell(played.getX(), played.getY());
		assertEquals(played.getValue(), cell.getValue());
		assertEquals(saved.missingValues(), grid.missingValues());
		// The undo empties the played cell, so the stored undo history came back with the grid.
		game.onOptionsItemSelected(new RoboMenuItem(R.id.undo));
		assertEquals(-1, cell.getValue());
	}

	@Test
	public void longPressOkDeletesOneAndClearDeletesAll() {
		leaveGame(R.id.easy);
		leaveGame(R.id.normal);
		ResumeActivity resume = openResume().get();
		ListView list = list(resume);
		assertEquals(2, list.getCount());
		StoredGrid first = (StoredGrid) list.getItemAtPosition(0);

		// a long press on the first row, as a finger does it
		View row = list.getChildAt(0);
		// The middle of the first row, in list coordinates.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// A second of looper time passes the long-press timeout while the finger is down, so the
		// list fires a long click rather than an item click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// it asks before deleting, and opens no game
		assertNull(shadowOf(resume).getNextStartedActivity());
		assertFalse(resume.isFinishing());
		// Confirming deletes the grid of the pressed row and refreshes the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(app.getString(R.string.grid_removed), ShadowToast.getTextOfLatestToast());
		assertFalse(StoreUtils.existsGrid(app, first));
		assertEquals(1, StoreUtils.nbStoredGrids(app));
		assertEquals(1, list(resume).getCount());

		// The clear item deletes every stored grid without a confirm dialog, and the list empties
		// at once.
		shadowOf(resume).clickMenuItem(R.id.clear);
		assertEquals(0, StoreUtils.nbStoredGrids(app));
		assertEquals(0, list(resume).getCount());
	}
}
