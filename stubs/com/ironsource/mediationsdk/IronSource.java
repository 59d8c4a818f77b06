package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the ad mediation service: logs the lifecycle it is told. */
public class IronSource {
    public static void onPause(Activity activity) {
        Log.i("IronSource", "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i("IronSource", "onResume");
    }
}
