/*
 * Plays the game screen through real touches on the board and its controls, using the AppTest
 * helpers, and checks the grid, toasts, dialogs, preferences and stored files. The fields
 * controller, game and view are shared by the helpers. start fills them, and attach must run again
 * after each recreate, because the new activity has its own GridView. Control indexes 9, 10 and 11
 * are the eraser, pencil mode and entry-mode switch, and a digit d is control d - 1.
 */
package com.app.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.sudoku.AppTest;
import com.app.sudoku.R;
import com.app.sudoku.controls.Control;
import com.app.sudoku.history.HistoryUtils;
import com.app.sudoku.model.Cell;
import com.app.sudoku.model.Grid;
import com.app.sudoku.model.Level;
import com.app.sudoku.store.StoreUtils;
import com.app.sudoku.views.GridView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class GameActivityTest extends AppTest {

	/**
	 * Kept so tests can pause, resume or recreate the running game; attach reads the current
	 * activity from it.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private GridView view;

	/**
	 * Returns the grid the view holds right after the first draw, which also fills the control
	 * rectangles that tapControl looks up.
	 */
	private Grid start(int level) {
		controller = startGame(level);
		return attach();
	}

	/**
	 * After controller.recreate the old game and view belong to the destroyed activity, so touches
	 * must go to the ones fetched here.
	 */
	private Grid attach() {
		game = controller.get();
		view = gridView(game);
		return view.getGrid();
	}

	/**
	 * The idle runs the work the menu handler posts to the main looper, such as dialogs and grid
	 * swaps, before the test asserts.
	 */
	private void menu(int id) {
		game.onOptionsItemSelected(new RoboMenuItem(id));
		idle();
	}

	private String pref(String key) {
		// Entry-mode values are stored as their display strings, so tests compare them with the
		// toast text.
		return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
	}

	/** The n-th empty cell, row by row: {x, y}. */
	private static int[] empty(Grid grid, int n) {
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				// n is only decremented on empty cells, so n = 1 skips the first empty cell (1 ==
				// 0 fails, n becomes 0) and returns the second.
				if (grid.getCell(x, y).isEmpty() && n-- == 0) {
					return new int[] {x, y};
				}
			}
		}
		throw new AssertionError("no empty cell left");
	}

	private static int solution(Grid grid, int[] c) {
		return grid.getCell(c[0], c[1]).getSolvedValue();
	}

	private int value(int[] c) {
		// Reads through view.getGrid rather than a grid the test holds, so it follows the grid
		// that undo, resume or recreate leaves in place. An empty cell reads -1.
		return view.getGrid().getCell(c[0], c[1]).getValue();
	}

	private void enter(int[] c, int digit) {
		tapCell(view, c[0], c[1]);
		// Cell-first order: the tapped cell is selected first, then the digit control fills it.
		tapControl(view, digit - 1);
	}

	@Test
	public void cellFirstDigitPencilMarkEraserAndEntryModeSwitch() {
		Grid grid = start(R.id.easy);
		int[] a = empty(grid, 0), b = empty(grid, 1);
		int d = solution(grid, a);
		int count = grid.getOccurencesFor(d);

		enter(a, d);
		assertEquals(d, value(a));
		assertEquals(count + 1, grid.getOccurencesFor(d));
		// The eraser clears the selected cell a and gives the digit's count back.
		tapControl(view, 9);
		assertTrue(grid.getCell(a[0], a[1]).isEmpty());
		assertEquals(count, grid.getOccurencesFor(d));

		// Pencil mode on: the digit becomes a possibility in b, and b stays empty. The second tap
		// turns pencil mode off again.
		tapControl(view, 10);
		enter(b, 4);
		assertTrue(grid.getCell(b[0], b[1]).getPossibility(4));
		assertTrue(grid.getCell(b[0], b[1]).isEmpty());
		tapControl(view, 10);

		tapControl(view, 11);
		assertEquals("Digit first", ShadowToast.getTextOfLatestToast());
		assertEquals("Digit first", pref("digit_entry"));
		// In digit-first mode the chosen digit goes into each cell tapped next, so b gets a's
		// digit whether or not it is b's solution.
		tapControl(view, d - 1);
		tapCell(view, a[0], a[1]);
		tapCell(view, b[0], b[1]);
		assertEquals(d, value(a));
		assertEquals(d, value(b));
		tapControl(view, 11);
		assertEquals("Cell first", ShadowToast.getTextOfLatestToast());
		assertEquals("Cell first", pref("digit_entry"));
	}

	/** Preferences are read again on resume, and the controls rebuilt then take the touches. */
	@Test
	public void afterResumeFlagIncorrectRefusesAWrongDigitAndTheChosenDigitIsDrawnSelected() {
		Grid grid = start(R.id.easy);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("flag_incorrect", true).commit();
		// The preference is changed while the game runs, and only the pause and resume make the
		// game read it.
		controller.pause().resume();
		gridView(game); // draws the controls made anew on resume
		int[] a = empty(grid, 0);
		int d = solution(grid, a);
		// d % 9 + 1 is always a different digit from 1 to 9: d = 4 gives 5, d = 9 gives 1. With
		// flag_incorrect set, the cell must stay empty.
		enter(a, d % 9 + 1);
		assertTrue(grid.getCell(a[0], a[1]).isEmpty());
		// Cell a is still selected after the refused digit, so tapping the right digit control
		// alone fills it.
		tapControl(view, d - 1);
		assertEquals(d, value(a));

		tapControl(view, 11);
		tapControl(view, 2);
		// The selected digit control must be one of the controls rebuilt on resume, or it would
		// not be drawn as selected.
		assertTrue(view.getCtrls().contains(view.getNumberCtrlSelected()));
	}

	@Test
	public void menuUndoRedoValidateResetAndSolve() {
		Grid grid = start(R.id.easy);
		int[] a = empty(grid, 0), b = empty(grid, 1);
		int d = solution(grid, a);
		enter(a, d);
		menu(R.id.undo);
		assertTrue(grid.getCell(a[0], a[1]).isEmpty());
		menu(R.id.redo);
		assertEquals(d, value(a));

		menu(R.id.validate);
		assertEquals("No mistakes so far", ShadowToast.getTextOfLatestToast());
		// A digit other than b's solution, so validate now reports mistakes.
		enter(b, solution(grid, b) % 9 + 1);
		menu(R.id.validate);
		assertEquals("The grid contains mistakes", ShadowToast.getTextOfLatestToast());

		int missing = grid.missingValues();
		menu(R.id.reset);
		assertTrue(grid.getCell(a[0], a[1]).isEmpty());
		assertTrue(grid.getCell(b[0], b[1]).isEmpty());
		// Reset empties both played cells, so two more values are missing than before.
		assertEquals(missing + 2, grid.missingValues());

		menu(R.id.solve);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Solve first asks, and the grid stays as it is until the positive button is pressed.
		assertTrue(grid.getCell(a[0], a[1]).isEmpty());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				assertEquals(grid.getCell(x, y).getSolvedValue(), grid.getCell(x, y).getValue());
			}
		}
		menu(R.id.validate);
		assertEquals("Puzzle solved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstHintAsksThenOneCellGetsItsSolutionAndTheNextHintDoesNotAsk() {
		Grid grid = start(R.id.easy);
		int missing = grid.missingValues();
		menu(R.id.hint);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(missing, grid.missingValues());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(missing - 1, grid.missingValues());
		int hints = 0;
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				Cell c = grid.getCell(x, y);
				if (c.isHint()) {
					hints++;
					assertEquals(c.getSolvedValue(), c.getValue());
				}
			}
		}
		assertEquals(1, hints);
		menu(R.id.hint);
		// The second hint shows no new dialog, since the latest is still the first one, yet it
		// fills one more cell.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(missing - 2, grid.missingValues());
	}

	@Test
	public void newGameFromTheMenuAtALevelCanBePlayed() {
		Grid grid = start(R.id.easy);
		// The level item in the menu replaces the grid with a new one and sets the title to that
		// level.
		menu(R.id.hard);
		Grid hard = view.getGrid();
		assertNotSame(grid, hard);
		assertEquals(Level.HARD, hard.getLevel());
		assertEquals("Sudoku  -  Hard", game.getSupportActionBar().getTitle().toString());
		// Drawing again refreshes the control rectangles for the new grid before the cell is
		// played.
		gridView(game);
		int[] a = empty(hard, 0);
		enter(a, solution(hard, a));
		assertEquals(solution(hard, a), value(a));
	}

	@Test
	public void lastRightDigitShowsSolvedDialogRecordsHistoryAndNewPuzzleKeepsTheLevel() {
		Grid grid = start(R.id.normal);
		// solve plays every empty cell and returns the solved dialog prepared as Android prepares
		// it.
		Dialog solved = solve(game);
		assertTrue(solved.isShowing());
		assertEquals("Well done!", ((TextView) solved.findViewById(R.id.title)).getText().toString());
		assertEquals("You solved this puzzle in 00:00", ((TextView) solved.findViewById(R.id.content)).getText().toString());
		// The history entry added on solving is the first one returned.
		assertEquals("NORMAL", HistoryUtils.histories(app).get(0).getLevel());

		// The dialog's new puzzle button dismisses it and starts a fresh unsolved grid at the same
		// level.
		solved.findViewById(R.id.new_puzzle).performClick();
		idle();
		assertFalse(solved.isShowing());
		assertNotSame(grid, view.getGrid());
		assertEquals(Level.NORMAL, view.getGrid().getLevel());
		assertFalse(view.getGrid().isSolved());
	}

	@Test
	public void pauseStoresTheGridAndRecreateKeepsValuesSelectionPencilAndEntryModesAndUndoHistory() throws InterruptedException {
		Grid grid = start(R.id.easy);
		int[] a = empty(grid, 0), b = empty(grid, 1);
		int d = solution(grid, a);
		enter(a, d);
		// Pausing writes the grid to storage, and the stored copy already holds the digit just
		// played.
		controller.pause();
		assertEquals(1, StoreUtils.nbStoredGrids(app));
		Grid stored = StoreUtils.loadGrid(StoreUtils.storedGrids(app)[0]).getGrid();
		assertEquals(Level.EASY, stored.getLevel());
		assertEquals(d, stored.getCell(a[0], a[1]).getValue());
		// Back a second later (file names hold the start date to the second), the copy is dropped.
		Thread.sleep(1000);
		controller.resume();
		assertEquals(0, StoreUtils.nbStoredGrids(app));

		// History stored once (pause), then undone back to its start: redo must survive rotation.
		menu(R.id.undo);
		// After undo, the next step recreates the activity; redo still works, so the undo history
		// survives recreation.
		controller.recreate();
		attach();
		menu(R.id.redo);
		assertEquals(d, value(a));
		// Cell b is selected only, with no digit, to check that the selection survives the next
		// recreate.
		tapCell(view, b[0], b[1]);
		controller.recreate();
		attach();
		assertEquals(d, value(a));
		assertEquals(new Point(b[0], b[1]), view.getSelectedCell());
		menu(R.id.undo);
		// The undo after a second recreate empties a again.
		assertEquals(-1, value(a));

		// A pause keeps the pencil mode and the cell the player has now, not those of the last rotation.
		int[] c = empty(grid, 2);
		tapControl(view, 10);
		tapCell(view, c[0], c[1]);
		controller.pause().resume();
		idle();
		gridView(game);
		assertEquals(new Point(c[0], c[1]), view.getSelectedCell());
		// Control 3 is digit 4: with pencil mode kept across the pause, it adds possibility 4 and
		// leaves the cell empty.
		tapControl(view, 3);
		assertTrue(view.getGrid().getCell(c[0], c[1]).getPossibility(4));
		assertEquals(-1, value(c));
		controller.recreate();
		attach();
		// Pencil mode was on at the recreate, and this tap turns it off. The pause that follows
		// must keep it off, so the solution digit then fills c as a value.
		tapControl(view, 10);
		controller.pause().resume();
		idle();
		gridView(game);
		tapControl(view, solution(grid, c) - 1);
		assertEquals(solution(grid, c), value(c));

		// Digit-first mode with digit 7 (control 6) chosen must outlive the recreate, and the tap
		// on b then enters 7.
		tapControl(view, 11);
		tapControl(view, 6);
		controller.recreate();
		attach();
		assertEquals(7, view.getNumberCtrlSelected().getNumber());
		tapCell(view, b[0], b[1]);
		assertEquals(7, value(b));
	}

	/** A new size without recreation, as when the banner above the board loads. */
	@Test
	public void afterAResizeTheTappedCellStaysSelectedAndControlsAreTouchedWhereDrawn() {
		Grid grid = start(R.id.easy);
		int[] a = empty(grid, 0), b = empty(grid, 1);
		tapCell(view, a[0], a[1]);
		// The pause and resume rebuild the controls before the resize, as in a running game.
		controller.pause().resume();
		idle();
		gridView(game);
		tapCell(view, b[0], b[1]);
		// An 800 by 400 size, wider than tall, set without recreating the activity.
		view.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 400);
		gridView(game);
		assertEquals(new Point(b[0], b[1]), view.getSelectedCell());
		Map<RectF, Control> map = ReflectionHelpers.getField(view, "mapCtrls");
		for (RectF rect : map.keySet()) {
			// Every control rectangle must start at x 380 or more and end at or above the
			// 400-pixel bottom, beside the board rather than off screen.
			assertTrue(rect.toString(), rect.left >= 380 && rect.bottom <= 400);
		}
		// The cell tapped before the resize is still the selected one, so the digit lands in b.
		tapControl(view, solution(grid, b) - 1);
		assertEquals(solution(grid, b), value(b));
	}

	@Test
	public void startGridAnimationRunsUntilATouchAndHowtoOpensFromTheMenu() throws InterruptedException {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("grid_animation", true).commit();
		// A real thread pool instead of the run-at-once executor from AppTest, so the animation
		// task is still running when start returns.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		start(R.id.easy);
		AsyncTask<?, ?, ?> animation = ReflectionHelpers.getField(view, "animation");
		assertEquals(AsyncTask.Status.RUNNING, animation.getStatus());
		assertFalse(view.isAnimationDone());
		// The first step shows the two markers and the two first cells, each once.
		Cell[] shown = null;
		// Polls up to 100 times with 50 ms sleeps, about 5 seconds, until at least four cells are
		// shown. The idle delivers the task's published progress to the main thread.
		for (int wait = 0; wait < 100 && (shown == null || shown.length < 4); wait++) {
			Thread.sleep(50);
			idle();
			shown = ReflectionHelpers.getField(view, "cellsToDisplay");
		}
		// The set is smaller than the array when a cell is shown twice.
		assertEquals(shown.length, new HashSet<Cell>(Arrays.asList(shown)).size());
		// Any touch on the board cancels the animation and marks it done.
		tapCell(view, 0, 0);
		assertTrue(animation.isCancelled());
		assertTrue(view.isAnimationDone());

		menu(R.id.howto);
		Dialog howto = ShadowDialog.getLatestDialog();
		assertTrue(howto.isShowing());
		assertTrue(((ViewGroup) howto.findViewById(R.id.content_layout)).getChildAt(0) instanceof WebView);
	}
}
