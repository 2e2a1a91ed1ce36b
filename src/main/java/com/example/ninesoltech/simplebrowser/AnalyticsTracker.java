/*
 * Thin wrapper over FirebaseAnalytics: trackScreen records an activity as the current screen, and
 * logEvent sends a named event whose single parameter is the given value under the key "value".
 */
package com.example.ninesoltech.simplebrowser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    FirebaseAnalytics analytics;

    public AnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackScreen(Activity activity, String name) {
        analytics.setCurrentScreen(activity, name, null);
    }

    public void logEvent(String event, String value) {
        Bundle b = new Bundle();
        b.putString("value", value);
        analytics.logEvent(event, b);
    }
}
