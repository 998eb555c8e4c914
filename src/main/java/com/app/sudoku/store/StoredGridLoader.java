/*
 * Loads saved grid files for ResumeActivity in the background, one at a time, handing each result
 * to publishGrid on the UI thread as soon as it is read, between showing and hiding a progress
 * bar.
 */
package com.app.sudoku.store;

import android.os.AsyncTask;

import com.app.sudoku.activities.ResumeActivity;

import java.io.File;

/**
 * Loader for stored grids.
 */
public class StoredGridLoader extends AsyncTask<File, StoredGrid, Void> {

	private ResumeActivity resumeActivity;

	public StoredGridLoader(ResumeActivity resumeActivity) {
		super();
		this.resumeActivity = resumeActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		resumeActivity.showProgressBar();
	}

	@Override
	protected void onProgressUpdate(StoredGrid... values) {
		super.onProgressUpdate(values);
		// Each publishProgress call passes exactly one grid, so values[0] is that grid.
		resumeActivity.publishGrid(values[0]);
	}

	@Override
	protected Void doInBackground(File... params) {
		for (File file : params) {
			StoredGrid grid = StoreUtils.loadGrid(file);
			// A file that fails to load still publishes, with a null grid, since
			// StoreUtils.loadGrid returns null on error; publishGrid gets one call per file, in
			// argument order.
			publishProgress(grid);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		resumeActivity.hideProgressBar();
	}


}
