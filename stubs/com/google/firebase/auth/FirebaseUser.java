package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for a signed-in user of the sign-in service. */
public class FirebaseUser {
    private final String uid;
    private final String email;

    public FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /**
     * This is always null, whereas a real user may have a photo.
     */
    public Uri getPhotoUrl() {
        return null;
    }

    public String Bu() {
        return uid;
    }

    public String Bl() {
        return email;
    }
}
