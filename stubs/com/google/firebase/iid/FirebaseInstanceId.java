package com.google.firebase.iid;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** Stand-in for the push service's instance id: a random token, made once for this install. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * The token is new in each process, unlike the real id, which persists across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        Log.i("FirebaseInstanceId", "token requested");
        return new Task<>(new InstanceIdResult(token));
    }
}
