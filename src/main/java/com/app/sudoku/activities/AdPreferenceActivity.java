package com.app.sudoku.activities;

import android.app.Activity;
import android.content.Context;

import com.app.sudoku.utils.SudokuApplication;
import com.app.sudoku.utils.UtilAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Same shared-interstitial handling as AdListActivity, built on a preference screen.
 */
public abstract class AdPreferenceActivity extends AppCompatPreferenceActivity {

	/**
	 * A stored ad that is not loaded yet is replaced by the new one, and a load starts only in
	 * that case.
	 */
	private void setInterstitialAd( InterstitialAd interstitialAd ) {
		if( (UtilAds.INTERSTITIAL_AD == null) || !UtilAds.INTERSTITIAL_AD.isLoaded() ) {
			UtilAds.INTERSTITIAL_AD = interstitialAd;
			loadInterstitialAd();
		}
	}
	
	private InterstitialAd getInterstitialAd() {
		return UtilAds.INTERSTITIAL_AD;
	}
	
	/**
	 * Load interstitial ad
	 */
	protected void loadInterstitialAd() {
		// Requires configureInterstitialAd to have stored the shared ad first.
		Context context = getContext();
		
		if( context != null ) {
			AdRequest.Builder builder = new AdRequest.Builder();
			
			AdRequest adRequest = builder.build();
			getInterstitialAd().loadAd( adRequest );
		}
	}
	
	/**
	 * Configure interstitial ad
	 */
	protected void configureInterstitialAd() {
		Context context = getContext();
		
		if( context != null ) {
			UtilAds.init( getContext(), false );
			
			InterstitialAd interstitialAd = new InterstitialAd( context );
			interstitialAd.setAdUnitId( "YOUR_INTERSTITIAL_AD_UNIT_ID" );
			setInterstitialAd( interstitialAd );
		}
	}

	/**
	 * Reset and load interstitial ad
	 */
	protected void resetAndLoadInterstitialAd() {
		resetInterstitialAd();
		
		loadInterstitialAd();
	}
	
	/**
	 * Reset interstitial ad
	 */
	protected void resetInterstitialAd() {
		UtilAds.init( getContext(), true );
	}
	
	/**
	 * Manage interstitial ad
	 */
	protected void manageInterstitialAd() {
		manageInterstitialAd( true );
	}
	
	/**
	 * Manage interstitial ad
	 * 
	 * @param show indicates whether the AD should be displayed
	 */
	protected void manageInterstitialAd( boolean show ) {
		Context context = getContext();
		
		if( context != null ) {
			// The counter goes up on every call, even when show is false or the device is offline.
			UtilAds.incCounter( context );
			
			InterstitialAd interstitialAd = getInterstitialAd();
			
			// Showing needs the counter rule, the caller's flag, connectivity and an ad. If the ad
			// is not loaded, this call only starts a load.
			if( UtilAds.mustBeDisplayed( context ) && show && UtilAds.isConnected( context ) && interstitialAd != null ) {
				if( interstitialAd.isLoaded() ) {
					interstitialAd.show();
					// A shown ad is spent, so reset it and load again for the next eligible call.
					resetAndLoadInterstitialAd();
				} else {
					loadInterstitialAd();
				}
			}
			
			// Even when nothing is shown, keep a load going so the ad is ready next time.
			if( (interstitialAd != null) && !interstitialAd.isLoaded() ) {
				loadInterstitialAd();
			}
		}
	}
	
	/**
	 * Get activity context
	 * 
	 * @return the activity context or null otherwise
	 */
	public abstract Context getContext();
	
	/**
	 * Get the activity name
	 * 
	 * @return the activity name
	 */
	public abstract String getScreenName();
	
	/**
	 * Send screen view to GA
	 * 
	 * @param activity current activity
	 */
	protected void sendScreenView( Activity activity ) {
        // Get tracker.
        SudokuApplication application = ( SudokuApplication ) activity.getApplication();
        // Assumes the application object is a SudokuApplication; otherwise the cast throws.
        Tracker tracker = application.getTracker( SudokuApplication.TrackerName.APP_TRACKER );
        
        // Set screen name.
        tracker.setScreenName( getScreenName() );

        // Send a screen view.
        tracker.send(new HitBuilders.AppViewBuilder().build());
	}
}
