/*
 * Checks what launching UnityPlayerActivity sets up and how the activity later talks to the game.
 * It covers the view tree, analytics and push calls, the network receiver, the referrer
 * connection, lifecycle forwarding, splash timing, push intents and notification clicks. Each test
 * starts with the activity already launched. It reads the service logs and game() to see what
 * happened, and moves the main looper forward in fake time to fire delayed work.
 */
package com.bridalix.shinning.starry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

public class LaunchTest extends AppHarness {

    /**
     * True while a StarryNetworkChangedReceiver is among the app's registered receivers. It is
     * used both right after launch and after destroy.
     */
    private boolean receiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof StarryNetworkChangedReceiver) {
                return true;
            }
        }
        return false;
    }

    /**
     * The content frame's first child is the game view. The splash ImageView sits inside it as
     * child 0 until it is hidden.
     */
    private FrameLayout gameView() {
        return (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchShowsGameUnderSplashAndSetsUpServices() {
        assertTrue(gameView() instanceof UnityPlayer);
        assertTrue(gameView().getChildAt(0) instanceof ImageView);
        // The analytics format is "onEvent " + id + " " + label, so the double space in the next
        // line comes from an empty id followed by the device model.
        assertTrue(log("MobclickAgent").contains("onEvent "));
        assertTrue(log("MobclickAgent").contains("onEvent  " + Build.MODEL));
        assertTrue(log("FirebaseMessaging").contains("subscribe topic "));
        // The token is a random UUID string of 36 characters, handed back through the activity
        // after the posted task result has run.
        assertEquals(36, activity.starry_getFirebaseToken().length());
        assertTrue(receiverRegistered());
        assertTrue(log("ReferrerClient").get(0).startsWith("startConnection"));

        // Once ten seconds of fake time have passed, the splash is gone without any explicit call
        // to hide it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, gameView().getChildCount());
    }

    @Test
    public void lifecycleIsToldToTheGame() {
        // Pause sends the game one message. The resume, pause, stop and destroy that follow send
        // four more, for five in total.
        int sent = game().size();
        controller.pause();
        assertEquals(sent + 1, game().size());
        assertTrue(log("IronSource").contains("onPause"));
        assertTrue(log("MobclickAgent").contains("onPause"));
        controller.resume();
        assertTrue(log("MobclickAgent").contains("onResume"));
        controller.pause().stop().destroy();
        assertEquals(sent + 5, game().size());
        assertFalse(receiverRegistered());
    }

    @Test
    public void networkChangesReachTheGame() {
        // A broadcast flagged no-connectivity reaches the game as false. One without the extra
        // counts as connected and gives true.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();
        assertEquals("UnitySendMessage(, , false)", game().get(game().size() - 1));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("UnitySendMessage(, , true)", game().get(game().size() - 1));
    }

    @Test
    public void hideSplashReportsLaunchTimeOnceCappedAtTenSeconds() {
        // Fifteen seconds pass before the call, yet the reported launch time is 10000 ms, so the
        // value is capped at ten seconds. The second hide call must not report again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        activity.starry_hideSplashPage();
        activity.starry_hideSplashPage();
        assertEquals(0, gameView().getChildCount());
        assertEquals(1, log("MobclickAgent").stream().filter(m -> m.startsWith("onEventValue")).count());
        assertTrue(log("MobclickAgent").contains("onEventValue  null 10000"));
    }

    @Test
    public void pushMessageIsPendingUntilResume() {
        // A launch intent that carries a push extra makes the game receive a true message. The
        // pause and resume that follow add exactly two messages.
        Intent push = new Intent(app, UnityPlayerActivity.class).putExtra("", "gift");
        ActivityController<UnityPlayerActivity> pushed = Robolectric.buildActivity(UnityPlayerActivity.class, push).setup();
        assertTrue(game().contains("UnitySendMessage(, , true)"));
        int sent = game().size();
        pushed.pause().resume();
        assertEquals(sent + 2, game().size());
    }

    @Test
    public void notificationClickBringsUpTheActivityAndDismissOnlyLogs() {
        Intent notification = new Intent(app, StarryNotificationBroadcast.class);
        // Dismiss starts no activity. Click logs an event with a null label and starts
        // UnityPlayerActivity with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
        // activity from a non-activity context such as a receiver.
        app.sendBroadcast(notification.putExtra("", StarryNotificationBroadcast.ACTION_DISMISS));
        idle();
        assertEquals(null, nextActivity());
        app.sendBroadcast(notification.putExtra("", StarryNotificationBroadcast.ACTION_CLICK));
        idle();
        assertTrue(log("MobclickAgent").contains("onEvent  null"));
        Intent started = nextActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
