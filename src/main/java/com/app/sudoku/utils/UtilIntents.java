/*
 * Builds explicit intents that open the app's screens, one factory per activity. Each adds
 * FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance already in the task is moved forward instead of a
 * new one being stacked on top.
 */
package com.app.sudoku.utils;

import android.content.Context;
import android.content.Intent;

import com.app.sudoku.activities.GameActivity;
import com.app.sudoku.activities.HistoryActivity;
import com.app.sudoku.activities.HomeActivity;
import com.app.sudoku.activities.ResumeActivity;
import com.app.sudoku.activities.SettingsActivity;

public class UtilIntents {

	public static Intent createSettingsIntent(Context context) {
		Intent i = new Intent(context, SettingsActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return i;
	}
	
	public static Intent createHistoryIntent(Context context) {
		Intent i = new Intent(context, HistoryActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return i;
	}
	
	public static Intent createResumeIntent(Context context) {
		Intent i = new Intent(context, ResumeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return i;
	}
	
	public static Intent createGameResumeIntent(Context context) {
		Intent i = new Intent(context, GameActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Only this factory attaches an extra; Params.RESUME set to true is its one difference
		// from a bare GameActivity intent.
		i.putExtra(Params.RESUME, true);
		return i;
	}
	
	public static Intent createHomeIntent(Context context) {
		Intent i = new Intent(context, HomeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return i;
	}
}
