/*
 * Runs a score upload in the background for a GameActivity: shows a progress dialog first, calls
 * ManageScores.publishScore on a worker thread, then hides the dialog and passes the status to
 * ManageScores.publishResult.
 */
package com.app.sudoku.scores;

import android.os.AsyncTask;

import com.app.sudoku.activities.GameActivity;
import com.app.sudoku.scores.ManageScores.PublishStatus;

/**
 * AsyncTask to publish scores to the website
 */
public class ScorePublisher extends AsyncTask<String, Void, PublishStatus> {

	private GameActivity context;
	
	public ScorePublisher(GameActivity context) {
		super();
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		context.showDialogProgressBar();
		
	}

	@Override
	protected PublishStatus doInBackground(String... params) {
		PublishStatus status = PublishStatus.ERROR;
		// Any argument count other than the eight positional values built by ManageScores.upload
		// is reported as ERROR without sending a request.
		if (params.length == 8) {
			status = ManageScores.publishScore(params);
		}
		return status;
	}

	@Override
	protected void onPostExecute(PublishStatus result) {
		super.onPostExecute(result);
		context.hideDialogProgressBar();
		ManageScores.publishResult(context, result);
	}

	
}
