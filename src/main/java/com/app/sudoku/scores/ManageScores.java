/*
 * Uploads a finished game's score to a remote score server and reports the outcome on the game
 * screen. upload checks for a connection and stored account preferences, then starts a
 * ScorePublisher with eight strings in a fixed order. That task calls publishScore off the UI
 * thread, which posts them as form fields and maps the JSON "status" reply to a PublishStatus. The
 * task then hands that status to publishResult on the UI thread, which shows a toast and either a
 * follow-up dialog or the settings screen.
 */
package com.app.sudoku.scores;

import android.content.Intent;
import android.widget.Toast;

import com.app.sudoku.R;
import com.app.sudoku.activities.GameActivity;
import com.app.sudoku.model.Grid;
import com.app.sudoku.utils.Params;
import com.app.sudoku.utils.Util;
import com.app.sudoku.utils.UtilIntents;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Management of scores class.
 */
public class ManageScores {

	/**
	 * Does nothing at all when context or grid is null; no message is shown in that case.
	 */
	public static void upload(GameActivity context, Grid grid, long initTime) {
		if (context != null && grid != null) {
			if (Util.isInternetEnabled(context)) {
				String email = Util.getPreferenceValue(Params.EMAIL_ENTRY, "", context);
				String username = Util.getPreferenceValue(Params.USERNAME_ENTRY, "", context);
				String password = Util.getPreferenceValue(Params.PASSWORD_ENTRY, "", context);
				// All three account values must be non-empty, since the empty string is the
				// default for an unset preference; if any is missing the user is sent to settings
				// instead of uploading.
				if (!"".equals(email) && !"".equals(username) && !"".equals(password)) {				
					
					// Argument order matters: publishScore reads by position (0 username, 1 email,
					// 2 password, 3 formatted time, 4 raw time, 5 level, 6 distribution, 7 date),
					// and ScorePublisher only calls it when exactly eight values arrive.
					new ScorePublisher(context).execute(username, email, 
							password, Util.formatTime(initTime),
							String.valueOf(initTime), grid.getLevel().name(),
							grid.getNumDistribution().name(), Util.DATE_FORMATTER.format(new Date()));
				} else {
					Toast.makeText(context, R.string.upload_no_account, Toast.LENGTH_SHORT).show();
					Intent toSettings = UtilIntents.createSettingsIntent(context);
					context.startActivity(toSettings);
				}
			} else {
				Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Runs on the UI thread from ScorePublisher.onPostExecute; every status shows its resId as a
	 * toast, and only OK and USER_UNKNOWN lead to a further action.
	 */
	public static void publishResult(GameActivity context, PublishStatus status) {
		Toast.makeText(context, status.resId, Toast.LENGTH_SHORT).show();
		if (PublishStatus.OK.equals(status)) {
			context.showDialogScoreUploaded();
			context.disableDialogUpload();
		} else if (PublishStatus.USER_UNKNOWN.equals(status)) {
			Intent toSettings = UtilIntents.createSettingsIntent(context);
			context.startActivity(toSettings);
		}
	}
	
	/**
	 * Blocking network call that must run off the UI thread, as ScorePublisher does; any exception
	 * yields ERROR, including a response status of 300 or above rejected by BasicResponseHandler,
	 * a body that is not JSON, or a missing status key.
	 */
	public static PublishStatus publishScore(String ... params) {
		PublishStatus status = PublishStatus.ERROR;
		URI uri = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();

			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add(new BasicNameValuePair("username", params[0]));
			qparams.add(new BasicNameValuePair("email", params[1]));
			qparams.add(new BasicNameValuePair("password", params[2]));
			qparams.add(new BasicNameValuePair("time", params[3]));
			qparams.add(new BasicNameValuePair("raw_time", params[4]));
			qparams.add(new BasicNameValuePair("level", params[5]));
			// The support field comes from Util rather than from params, which is why distribution
			// reads params[6] although it is the eighth field added.
			qparams.add(new BasicNameValuePair("support", Util.SUPPORT_MOBILE));
			qparams.add(new BasicNameValuePair("distribution", params[6]));
			qparams.add(new BasicNameValuePair("score_date", params[7]));
			qparams.add(new BasicNameValuePair("server_key", Util.SERVER_KEY));

			uri = Util.serverUri(URIUtils.createURI("https", "www.sudoku-scores.example", 
					-1, "/sudoku/uploadscore", null, null));
	        HttpPost postMethod = new HttpPost(uri);
	        postMethod.setEntity(new UrlEncodedFormEntity(qparams));
	       
	        ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String responseBody = client.execute(postMethod, responseHandler);
            
            JSONObject object = new JSONObject(responseBody);
            String strStatus = object.getString("status");
            // Any status text other than OK or LOGIN_UNKNOWN keeps the initial ERROR.
            if ("OK".equals(strStatus)) {
            	status = PublishStatus.OK;
            } else if ("LOGIN_UNKNOWN".equals(strStatus)) {
            	status = PublishStatus.USER_UNKNOWN;
            }
            
		} catch (Exception e) {
			status = PublishStatus.ERROR;
		}
		return status;
	}
	
	/**
	 * Enum for publication process.
	 *
	 */
	public static enum PublishStatus {
		/**
		 * Each constant carries the string resource that publishResult shows as a toast.
		 */
		OK(R.string.upload_ok), ERROR(R.string.upload_error), USER_UNKNOWN(R.string.upload_login_unknwon);
	
		public int resId;
		
		private PublishStatus(int resId) {
			this.resId = resId;
		}
	}
}
