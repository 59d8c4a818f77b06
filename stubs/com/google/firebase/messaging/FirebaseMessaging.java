package com.google.firebase.messaging;

import android.util.Log;

/** Stand-in for the push service's client: logs what it is asked. */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void setAutoInitEnabled(boolean autoInitEnabled) {
        Log.i("FirebaseMessaging", "autoInit " + autoInitEnabled);
    }

    /**
     * This returns nothing, while the real call returns a Task.
     */
    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribe topic " + topic);
    }
}
