package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for the social network's app-events logger: logs each event it is given. */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * This only writes to logcat. The real logger queues events and uploads them to Facebook.
     */
    public void logEvent(String name) {
        Log.i(TAG, "logEvent " + name);
    }

    public void logEvent(String name, double value) {
        Log.i(TAG, "logEvent " + name + " " + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void logEvent(String name, double value, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + value + " " + params);
    }
}
