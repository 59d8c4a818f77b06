package com.google.firebase.auth;

import android.util.Log;

/** Stand-in for the sign-in service: nobody is signed in until a test's own call signs a user in. */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser user;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** For tests only: nothing in the app signs in. */
    public void signIn(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    /**
     * Unlike the real signOut, this notifies no auth-state listeners.
     */
    public void signOut() {
        Log.i("FirebaseAuth", "sign out");
        user = null;
    }
}
