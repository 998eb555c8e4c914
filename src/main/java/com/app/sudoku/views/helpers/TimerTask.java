/*
 * Runs a game clock on a background thread: roughly every 90 ms it computes elapsed time plus an
 * offset and publishes it. onProgressUpdate then formats the value with Util.formatTime and passes
 * it to GameActivity.updateTimer on the UI thread. The loop ends once the task is cancelled or
 * setGameEnded(true) is called.
 */
package com.app.sudoku.views.helpers;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.app.sudoku.activities.GameActivity;
import com.app.sudoku.utils.Util;

public class TimerTask extends AsyncTask<Void, Long, String> {
	
	private GameActivity gameActivity;
	
	private long startTime;
	
	private long initTime;

	private long currentTime;
	
	private boolean gameEnded;

	public TimerTask(GameActivity gameActivity) {
		this.gameActivity = gameActivity;
		this.gameEnded = false;
		this.initTime = 0;
	}
	
	public long getCurrentTime() {
		return currentTime;
	}
	
	public void setInitTime(long initTime) {
		this.initTime = initTime;
	}

	public boolean isGameEnded() {
		return gameEnded;
	}

	public void setGameEnded(boolean gameEnded) {
		this.gameEnded = gameEnded;
	}
	
	@Override
	protected void onProgressUpdate(Long... params) {
		gameActivity.updateTimer(Util.formatTime(params[0]));
	}

	@Override
	protected String doInBackground(Void... params) {
		startTime = System.currentTimeMillis();
		while (true) {
			// initTime is read on every pass and added to the wall-clock time elapsed since start.
			// For example, with initTime 60000, after 5000 ms currentTime is 65000.
			currentTime = (System.currentTimeMillis() - startTime) + initTime;
			publishProgress(currentTime);
			if (isCancelled()) return null;
			SystemClock.sleep(90);
			if (isGameEnded() || isCancelled()) return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
	}

}
