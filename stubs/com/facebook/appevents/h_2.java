package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for the social network's app-events logger: logs each event it is given. */
public class h_2 {
    private static final String TAG = "AppEventsLogger";

    public static h_2 ab(Context context) {
        return new h_2();
    }

    public void logEvent(String name) {
        Log.i(TAG, "logEvent " + name);
    }

    public void b(String name, double value) {
        Log.i(TAG, "logEvent " + name + " " + value);
    }

    public void b(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void a(String name, double value, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + value + " " + params);
    }
}
