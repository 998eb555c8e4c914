/*
 * Fetches the top scores from the remote score server with a blocking GET and turns the JSON reply
 * into History entries carrying a username. The query always holds a limit and the server key,
 * plus a lowercased level filter when a first argument is given. Nothing usable yields null rather
 * than an empty list.
 */
package com.app.sudoku.scores;

import com.app.sudoku.history.History;
import com.app.sudoku.utils.Util;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loading scores objects.
 */
public class ScoresGrabber {

	/**
	 * Returns null when no entry was added: request or JSON failure, a status other than OK, or an
	 * empty scores array. An exception while reading entries stops the loop but keeps the entries
	 * already added.
	 */
	public static List<History> topScores(String... params) {
		List<History> scores = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();

			List<NameValuePair> qParams = new ArrayList<NameValuePair>();
			qParams.add(new BasicNameValuePair("limit", String.valueOf(Util.LIMIT_SCORES)));
			if (params.length > 0) {
				qParams.add(new BasicNameValuePair("level", params[0].toLowerCase(Locale.ENGLISH)));
			}
			qParams.add(new BasicNameValuePair("server_key", Util.SERVER_KEY));

			// Unlike the upload, parameters travel in the query string, encoded as UTF-8.
			URI uri = Util.serverUri(URIUtils.createURI("https", "www.sudoku-scores.example", 
					-1, "/sudoku/mobilescores", URLEncodedUtils.format(qParams, "UTF-8"), null));
	        HttpGet getMethod = new HttpGet(uri);

	        ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String responseBody = client.execute(getMethod, responseHandler);

            JSONObject object = new JSONObject(responseBody);
            String status = object.getString("status");
            if ("OK".equals(status)) {
            	JSONArray jsonScores = object.getJSONArray("scores");

            	int length = jsonScores.length();
            	if (length > 0) {
            		// The list is created only once at least one entry exists, which is what makes
            		// an empty array return null.
            		scores = new ArrayList<History>();
            		for (int i=0; i<jsonScores.length(); i++) {
            			JSONObject jsonScore = jsonScores.getJSONObject(i);
            			// raw_time arrives as a string and is parsed to a long; a non-numeric
            			// value throws and ends the loop early.
            			History score = new History(jsonScore.getString("level"), false, 
            					jsonScore.getString("date"), 
            					Long.parseLong(jsonScore.getString("raw_time")));
            			score.setUsername(jsonScore.getString("name"));
            			scores.add(score);
            		}
            	}
            }

		} catch (Exception e) {
			// Can't get scores
		}
		return scores;
	}

}
