/*
 * Base for the Robolectric tests. Before each test it fully sets up UnityPlayerActivity and runs
 * the main-looper work that start-up posted. Helpers read logged messages, take started intents
 * one at a time, and register activities so that other packages appear installed.
 */
package com.bridalix.shinning.starry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches App and UnityPlayerActivity from the manifest, as Android does, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;
    protected Application app;

    @Before
    public void launch() {
        // setup() runs create, start, postCreate, resume and visible, so every test begins with a
        // resumed activity.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        app = activity.getApplication();
        // Runs what onCreate posted to the main looper so tests don't see a half-finished
        // start-up.
        idle();
    }

    protected static void idle() {
        // Runs only main-looper tasks that are already due; work on other threads is not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under a tag; the stand-ins log what they are asked. */
    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in logging order with duplicates kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the game has been sent. */
    protected static List<String> game() {
        return log("UnityPlayer");
    }

    protected Intent nextActivity() {
        // Removes and returns the oldest started intent not yet taken, or null, so each call takes
        // one.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Installs another app whose one activity handles the filter. */
    protected void installHandler(String packageName, IntentFilter filter) {
        // The component is the package plus ".Main"; adding it makes the package appear installed,
        // and the filter decides which intents resolve to it.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
