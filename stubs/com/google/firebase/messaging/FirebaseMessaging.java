package com.google.firebase.messaging;

import android.util.Log;

/** Stand-in for the push service's client: logs what it is asked. */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging Dr() {
        return instance;
    }

    public void E(boolean autoInitEnabled) {
        Log.i("FirebaseMessaging", "autoInit " + autoInitEnabled);
    }

    public void eq(String topic) {
        Log.i("FirebaseMessaging", "subscribe topic " + topic);
    }
}
