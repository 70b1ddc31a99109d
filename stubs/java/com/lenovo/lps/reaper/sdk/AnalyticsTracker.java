package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * Stand-in for the vendor analytics SDK, which can't be had: it only logs each event it is given.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void smartInitialize(Context context) {
        Log.i(TAG, "initialized for " + context.getPackageName());
    }

    public void trackEvent(String category, String action, String label, int value) {
        trackEvent(category, action, label, value, null);
    }

    public void trackEvent(String category, String action, String label, int value, ParamMap params) {
        Log.i(TAG, category + "/" + action + "/" + label + "/" + value + (params == null ? "" : " " + params));
    }
}
