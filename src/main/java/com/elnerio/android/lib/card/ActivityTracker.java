/*
 * A static logger switched on by a registered activity: register turns logging on, clear turns it
 * off, and record and trackEvent write to the Android log only in between.
 */
package com.elnerio.android.lib.card;

import android.app.Activity;
import android.util.Log;

/**
 * Usage tracking of the checkout: screens shown and buttons pressed, logged while an activity is
 * registered.
 */
public final class ActivityTracker {

    private static final String TAG = "ActivityTracker";

    /**
     * Only checked for presence; clear drops the reference when the flow ends.
     */
    private static Activity activity;

    private ActivityTracker() {
    }

    public static void register(Activity activity) {
        ActivityTracker.activity = activity;
    }

    public static void clear() {
        activity = null;
    }

    public static void record(String page) {
        if (activity != null) {
            Log.i(TAG, "page " + page);
        }
    }

    public static void trackEvent(String category, String action) {
        if (activity != null) {
            Log.i(TAG, "event " + category + "/" + action);
        }
    }
}
