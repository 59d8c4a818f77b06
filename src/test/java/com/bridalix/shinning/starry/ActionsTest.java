/*
 * Calls the activity's starry_ bridge methods under Robolectric and checks the intents they start,
 * the clipboard and the toasts. Other apps are simulated by registering activities with intent
 * filters, so a test can switch from "nothing handles this" to "some app does" partway through.
 * App.INVITE_CODE is static and is set inside the tests that depend on it.
 */
package com.bridalix.shinning.starry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import app.system.DialogHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ActionsTest extends AppHarness {

    private String clipboard() {
        // Text of the first item of the primary clip, or null when nothing has been copied.
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip == null ? null : clip.getItemAt(0).getText().toString();
    }

    private static IntentFilter filter(String action, String scheme, String host) {
        // Matches the action, the default category that implicit starts carry, and the scheme; a
        // host, when given, narrows it to that host on any port.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (host != null) {
            filter.addDataAuthority(host, null);
        }
        return filter;
    }

    private void installLauncher(String packageName) {
        // A MAIN/LAUNCHER activity is what getLaunchIntentForPackage looks for, so afterwards the
        // package counts as installed and launchable.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installHandler(packageName, launcher);
    }

    @Test
    public void feedbackMailHoldsTheFactsOrToastsWithoutMailApp() {
        // With no app to take the mail, nothing is started and the test expects a toast with empty
        // text.
        activity.starry_feedback("it crashed");
        assertNull(nextActivity());
        assertEquals("", ShadowToast.getTextOfLatestToast());

        // Once another app is registered, the mail goes out through a chooser. Its wrapped
        // intent's data must contain the address, the message, the invite code, the model, the OS
        // release, the version, the locale and feedback_text.
        installHandler("com.mail", filter("", "", null));
        App.INVITE_CODE = "inv42";
        activity.starry_feedback("it crashed");
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String mail = Uri.decode(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        for (String part : new String[]{FeedbackChannel.DEFAULT, "it crashed", "inv42", Build.MODEL,
                Build.VERSION.RELEASE, "1.0.3", "en_US", app.getString(R.string.feedback_text)}) {
            assertTrue(part, mail.contains(part));
        }
    }

    @Test
    public void copyAndToast() {
        activity.starry_copy("abc", "label");
        assertEquals("abc", clipboard());
        activity.starry_toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        DialogHelper.showToast(activity, "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertThrows(StringIndexOutOfBoundsException.class, () -> DialogHelper.createLoadingDialog(activity));
    }

    @Test
    public void shareOpensPrimaryLinkElseCopiesAndOpensFallback() {
        installHandler("com.browser", filter(Intent.ACTION_VIEW, "https", "b.example"));
        String json = "{\"primaryLink\":\"https://a.example/x\",\"fallbackLink\":\"https://b.example/y\"}";
        // No app handles a.example, so the primary link fails; the fallback is then copied to the
        // clipboard and opened.
        activity.starry_share(json);
        assertEquals("https://b.example/y", clipboard());
        assertEquals("https://b.example/y", nextActivity().getDataString());

        // With the clipboard emptied first, a primary link that does open is shown to copy nothing
        // and to start exactly one activity.
        activity.starry_copy("", "");
        activity.starry_share(json.replace("a.example", "b.example"));
        assertEquals("https://b.example/x", nextActivity().getDataString());
        assertEquals("", clipboard());
        assertNull(nextActivity());
    }

    @Test
    public void storePagesCarryTheInviteCodeForOtherPackages() {
        // Sign-in stores the invite code on App and logs its hashCode, not the code itself.
        activity.starry_onProfileSignIn("inv42");
        assertEquals("inv42", App.INVITE_CODE);
        assertTrue(log("MobclickAgent").contains("onProfileSignIn " + "inv42".hashCode()));
        activity.starry_openAppInGooglePlay();
        assertEquals(app.getPackageName(), nextActivity().getDataString());
        activity.starry_rateStar();
        assertEquals(app.getPackageName(), nextActivity().getDataString());
        // For another package the expected store data adds "bridalix_shinning_starry" and the
        // invite code to the package name; for this app's own package it is the bare package name.
        activity.starry_openAppInGooglePlayByPg("com.other");
        assertEquals("com.otherbridalix_shinning_starryinv42", nextActivity().getDataString());
    }

    @Test
    public void updateAppFollowsPackageAndUrl() {
        String own = app.getPackageName();
        // In order: own package without URL opens the store page; own package with URL opens the
        // URL; absent package with URL opens the URL. An absent package without URL opens the
        // suffixed store page with an empty invite code. An installed package is launched even
        // when a URL is given.
        activity.starry_updateApp("{\"packageName\":\"" + own + "\"}");
        assertEquals(own, nextActivity().getDataString());
        activity.starry_updateApp("{\"packageName\":\"" + own + "\",\"url\":\"https://u.example\"}");
        assertEquals("https://u.example", nextActivity().getDataString());
        activity.starry_updateApp("{\"packageName\":\"com.absent\",\"url\":\"https://v.example\"}");
        assertEquals("https://v.example", nextActivity().getDataString());
        App.INVITE_CODE = "";
        activity.starry_updateApp("{\"packageName\":\"com.absent\"}");
        assertEquals("com.absentbridalix_shinning_starry", nextActivity().getDataString());
        installLauncher("com.other");
        activity.starry_updateApp("{\"packageName\":\"com.other\",\"url\":\"https://v.example\"}");
        assertEquals("com.other", nextActivity().getComponent().getPackageName());
    }

    @Test
    public void webPageInstalledCheckAndOpenApp() {
        activity.starry_openWebPage("https://w.example/p");
        assertEquals("https://w.example/p", nextActivity().getDataString());
        // checkActivities(true) makes Robolectric throw for intents that nothing handles; the test
        // expects starry_openWebPage to absorb that and start nothing.
        shadowOf(app).checkActivities(true);
        activity.starry_openWebPage("https://w.example/none");
        assertNull(nextActivity());
        shadowOf(app).checkActivities(false);

        // An uninstalled package falls back to a store intent whose data is the bare package name;
        // once a launcher exists, the launch intent targets that package.
        assertFalse(activity.starry_checkAppInstalled("com.other"));
        activity.starry_openApp("com.other");
        assertEquals("com.other", nextActivity().getDataString());
        installLauncher("com.other");
        assertTrue(activity.starry_checkAppInstalled("com.other"));
        activity.starry_openApp("com.other");
        assertEquals("com.other", nextActivity().getComponent().getPackageName());
    }
}
