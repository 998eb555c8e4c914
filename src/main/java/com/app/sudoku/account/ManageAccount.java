/*
 * Sends an account create or update request as a form-encoded HTTPS POST and turns the JSON reply
 * into an AccountStatus whose resId names the string resource to show. manage builds the form
 * fields, passes the URI through Util.serverUri, runs the request synchronously and reads the
 * "status" field of the reply. Because the call blocks on the network, ManageAccountTask invokes
 * it from its background method.
 */
package com.app.sudoku.account;

import com.app.sudoku.R;
import com.app.sudoku.utils.Util;

import java.net.URI;
import java.util.ArrayList;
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

public class ManageAccount {
	
	/**
	 * Each constant carries in resId the string resource that describes that outcome to the user.
	 */
	public enum AccountStatus {
		OK( R.string.account_created ),
		EXISTS( R.string.account_exists ),
		ERROR( R.string.account_error ),
		INVALID_MAIL( R.string.account_invalid_mail ),
		BAD_PARAMS( R.string.account_bad_params ),
		UPDATE_OK( R.string.account_update_ok ),
		UPDATE_KO( R.string.account_update_ko );
		
		public int resId;
		
		private AccountStatus( int resId ) {
			this.resId = resId;
		}
	}

	public static AccountStatus manage( String email, String username, String oldPassword, String password ) {
		// ERROR is the default, so a reply whose status matches none of the seven known strings
		// (for example "UNKNOWN") also yields ERROR.
		AccountStatus status = AccountStatus.ERROR;
		
		try {
			DefaultHttpClient client = new DefaultHttpClient();	            
	            
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add(new BasicNameValuePair( "email", email ) ); 
			qparams.add(new BasicNameValuePair( "username", username ) ); 
			qparams.add(new BasicNameValuePair( "old_password", oldPassword ) );
			qparams.add(new BasicNameValuePair( "password", password ) ); 
			qparams.add(new BasicNameValuePair( "server_key", Util.SERVER_KEY ) ); 

			// A port of -1 leaves the port out of the URI, so the scheme's default port is used.
			URI uri = Util.serverUri( URIUtils.createURI(	"https", 
											"www.sudoku-host.example", 
											-1, 
											"/sudoku/manageaccount" , 
											null, 
											null ) );
			HttpPost postMethod = new HttpPost( uri );
        	postMethod.setEntity( new UrlEncodedFormEntity( qparams ) );
        	
        	// Handler which will receive the response and create a string
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// Execute the request and get the response as response to handler
			String responseBody = client.execute( postMethod, responseHandler ); 
			
			// JSONObject throws if the body is not JSON, and getString throws if "status" is
			// missing. Both cases end in the catch below.
			String strStatus = new JSONObject( responseBody ).getString( "status" );
			
			if( "OK".equals(strStatus)) {
				status = AccountStatus.OK;
			} else if( "USER_ALREADY_EXISTS".equals(strStatus)) {
				status = AccountStatus.EXISTS;
			} else if( "ERROR".equals(strStatus)) {
				status = AccountStatus.ERROR;
			} else if( "INVALID_MAIL".equals(strStatus)) {
				status = AccountStatus.INVALID_MAIL;
			} else if( "BAD_PARAMS".equals(strStatus)) {
				status = AccountStatus.BAD_PARAMS;
			} else if( "UPDATE_OK".equals(strStatus)) {
				status = AccountStatus.UPDATE_OK;
			} else if( "UPDATE_KO".equals(strStatus)) {
				status = AccountStatus.UPDATE_KO;
			}
		} catch(Exception e) {
			// Any failure maps to ERROR: network errors, an HTTP status of 300 or more
			// (BasicResponseHandler throws on those), or a bad reply body.
			status = AccountStatus.ERROR;
		}

		return status;
	}
}
