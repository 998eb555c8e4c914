package com.app.sudoku.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Application class named in the manifest. It keeps one analytics tracker per tracker name, made
 * on first use.
 */
public class SudokuApplication extends Application {

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public enum TrackerName {
        APP_TRACKER
    }

    private Map<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
            trackers.put(trackerId, tracker);
        }
        return trackers.get(trackerId);
    }
}
