/*
 * Loads the top scores for HistoryActivity in the background, passing its string arguments through
 * to ScoresGrabber.topScores and handing the list, which may be null, to updateScores before
 * hiding the progress bar.
 */
package com.app.sudoku.scores;

import android.os.AsyncTask;
import android.widget.Toast;

import com.app.sudoku.R;
import com.app.sudoku.activities.HistoryActivity;
import com.app.sudoku.history.History;
import com.app.sudoku.utils.Util;

import java.util.List;

/**
 * AsyncTask to grab scores from the website
 */
public class ScoresLoader extends AsyncTask<String, Void, List<History>> {

	private HistoryActivity activity;
	
	public ScoresLoader(HistoryActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!Util.isInternetEnabled(activity)) {
			Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			// With the task cancelled here, onCancelled runs in place of onPostExecute, so
			// updateScores is not called and the progress bar, never shown, is left alone.
			cancel(true);
		} else {
			activity.showTopProgressBar();
		}
		
	}

	@Override
	protected List<History> doInBackground(String... params) {
		return ScoresGrabber.topScores(params);
	}

	@Override
	protected void onPostExecute(List<History> result) {
		super.onPostExecute(result);
		activity.updateScores(result);
		activity.hideTopProgressBar();
	}

	
}
