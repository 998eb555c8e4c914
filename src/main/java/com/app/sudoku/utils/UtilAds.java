package com.app.sudoku.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitial rules shared by every screen: each screen view adds one to a counter kept in the
 * preferences, and once it reaches DISPLAY_EVERY views the interstitial may be shown.
 */
public class UtilAds {

    private static final int DISPLAY_EVERY = 5;

    private static final String COUNTER_KEY = "ads_counter";

    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * The interstitial shared by all screens. It stays null until a screen stores its own.
     */
    public static InterstitialAd INTERSTITIAL_AD;

    /**
     * Without reset, the shared ad and the counter are kept as they are. With reset, a fresh ad
     * replaces the spent one and the counter starts again from zero.
     */
    public static void init(Context context, boolean reset) {
        if (reset) {
            INTERSTITIAL_AD = new InterstitialAd(context);
            INTERSTITIAL_AD.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
            saveCounter(context, 0);
        }
    }

    public static void incCounter(Context context) {
        saveCounter(context, getCounter(context) + 1);
    }

    /**
     * Stays true from the DISPLAY_EVERY-th view until the next reset, so an ad that was not
     * loaded in time is shown on a later view.
     */
    public static boolean mustBeDisplayed(Context context) {
        return getCounter(context) >= DISPLAY_EVERY;
    }

    public static boolean isConnected(Context context) {
        return Util.isInternetEnabled(context);
    }

    private static int getCounter(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(COUNTER_KEY, 0);
    }

    private static void saveCounter(Context context, int counter) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(COUNTER_KEY, counter);
        editor.commit();
    }
}
