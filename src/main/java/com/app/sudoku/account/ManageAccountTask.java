/*
 * Runs ManageAccount.manage off the UI thread and passes its status to
 * SettingsActivity.resultAccount on the UI thread.
 */
package com.app.sudoku.account;

import android.os.AsyncTask;

import com.app.sudoku.activities.SettingsActivity;

public class ManageAccountTask extends AsyncTask<String, Void, ManageAccount.AccountStatus> {
	
	private SettingsActivity activity;
	
	public ManageAccountTask( SettingsActivity activity ) {
		this.activity = activity;
	}

	@Override
	protected ManageAccount.AccountStatus doInBackground(String... params) {
		ManageAccount.AccountStatus status = ManageAccount.AccountStatus.BAD_PARAMS;
		
		// Parameters must be exactly email, username, old password and new password, in that
		// order. Any other count skips the request and reports BAD_PARAMS.
		if( params.length == 4 ) {
			String email = params[0];
			String username = params[1];
			String oldPassword = params[2];
			String password = params[3];
			
			status = ManageAccount.manage( email, username, oldPassword, password );
		}
		
		return status;
	}
	
	@Override
	protected void onPostExecute( ManageAccount.AccountStatus status ) {
		super.onPostExecute( status );
		
		// onPostExecute runs on the UI thread, so the activity can update its views directly.
		activity.resultAccount( status );
	}
}
