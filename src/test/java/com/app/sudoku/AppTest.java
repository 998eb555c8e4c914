package com.app.sudoku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.app.sudoku.activities.GameActivity;
import com.app.sudoku.activities.HomeActivity;
import com.app.sudoku.controls.Control;
import com.app.sudoku.model.Grid;
import com.app.sudoku.views.GridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * Base of the app's tests: the app as a player starts it, with AsyncTasks run at once, the
 * first-run notice already accepted, and the looping game timer and start-grid animation off.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void prepareApp() {
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("show_timer", false).putBoolean("grid_animation", false).commit();
		app.getSharedPreferences("localPreferences", 0).edit().putBoolean(HomeActivity.IS_FIRST_RUN, false).commit();
		// The first spinner that AppCompat inflates fails to load its framework drawable class while
		// android-all is also on the test class path; loading one through the app first avoids it.
		new ProgressBar(app);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static HomeActivity startHome() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Taps a level button on the home screen and opens the game screen it starts. */
	protected static ActivityController<GameActivity> startGame(int levelButton) {
		HomeActivity home = startHome();
		home.findViewById(levelButton).performClick();
		Intent toGame = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(GameActivity.class, toGame).setup();
	}

	protected static GridView gridView(GameActivity game) {
		GridView view = (GridView) game.findViewById(R.id.gridView);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return view;
	}

	protected static void tap(GridView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(down);
		down.recycle();
	}

	/** Taps cell (x, y) of the grid: x is the column, y the row. */
	protected static void tapCell(GridView view, int x, int y) {
		float cell = (Math.min(view.getWidth(), view.getHeight()) - 20f) / 9;
		tap(view, 10 + cell * x + cell / 2, 10 + cell * y + cell / 2);
	}

	/** Taps a control: 0 to 8 are the digits 1 to 9, then the eraser, edit and entry mode. */
	protected static void tapControl(GridView view, int index) {
		Control control = view.getCtrls().get(index);
		Map<RectF, Control> map = ReflectionHelpers.getField(view, "mapCtrls");
		for (Map.Entry<RectF, Control> entry : map.entrySet()) {
			if (entry.getValue() == control) {
				tap(view, entry.getKey().centerX(), entry.getKey().centerY());
				return;
			}
		}
		throw new AssertionError("control not drawn: " + index);
	}

	/**
	 * Plays the rest of the puzzle on the game screen, one empty cell and its digit at a time, and
	 * returns the solved dialog prepared as Android's showDialog does (Robolectric's skips the
	 * Bundle form of onPrepareDialog that the game overrides).
	 */
	protected static Dialog solve(GameActivity game) {
		GridView view = gridView(game);
		Grid grid = view.getGrid();
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				if (grid.getCell(x, y).getValue() < 0) {
					tapCell(view, x, y);
					tapControl(view, grid.getCell(x, y).getSolvedValue() - 1);
				}
			}
		}
		idle();
		int id = shadowOf(game).getLastShownDialogId();
		Dialog solved = shadowOf(game).getDialogById(id);
		ReflectionHelpers.callInstanceMethod(game, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, solved), ClassParameter.from(Bundle.class, null));
		return solved;
	}
}
