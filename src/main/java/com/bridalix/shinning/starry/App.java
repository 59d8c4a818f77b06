/*
 * Stores itself in instance before starting InstallReferrerTracker, so readers of App.instance
 * must run after onCreate; UID and INVITE_CODE are shared mutable strings that start empty.
 */
package com.bridalix.shinning.starry;

import android.app.Application;

public class App extends Application {
    public static App instance;

    public static String UID = "";

    public static String INVITE_CODE = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InstallReferrerTracker.getInstance().init(this);
    }
}
