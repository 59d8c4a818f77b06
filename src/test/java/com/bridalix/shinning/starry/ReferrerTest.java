/*
 * Checks the install-referrer path: the store's referrer is saved cut to 1024 characters, logged
 * once, sent to the game once, and cleared on request. The referrer is set through the
 * ReferrerClient system property after launch, so it is read only when the tracker connects again
 * after a disconnect.
 */
package com.bridalix.shinning.starry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;

import referrer.ReferrerClient;
import referrer.ReferrerStateListener;

import java.lang.reflect.Field;
import java.time.Duration;

public class ReferrerTest extends AppHarness {

    /**
     * Clears the property so that a referrer never carries into the next test's launch.
     */
    @After
    public void noStoreReferrer() {
        System.clearProperty(ReferrerClient.REFERRER_PROPERTY);
    }

    /**
     * Reads a private field by reflection. It throws NoSuchFieldException if the field is renamed.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The store's service drops the connection that App's lookup made. */
    private static void storeDisconnects() throws Exception {
        // Takes the listener that the tracker handed to its private ReferrerClient, then idles so
        // the reconnect's posted answer runs.
        Object client = field(InstallReferrerTracker.getInstance(), "referrerClient");
        ((ReferrerStateListener) field(client, "listener")).onInstallReferrerServiceDisconnected();
        idle();
    }

    @Test
    public void referrerIsSavedCappedAndSentToTheGameOnce() throws Exception {
        String referrer = "utm_source=mail&utm_campaign=" + "x".repeat(2000);
        System.setProperty(ReferrerClient.REFERRER_PROPERTY, referrer);
        storeDisconnects();
        // The 2000 x's push the string past the cap, and the first 1024 characters are what must
        // be kept.
        String saved = referrer.substring(0, 1024);
        assertEquals(saved, activity.starry_getAdWords());
        assertTrue(log("MobclickAgent").contains("onEvent  {}"));
        assertTrue(game().contains("UnitySendMessage(, , " + saved + ")"));

        // A second disconnect plus three minutes of fake time must not log or send the referrer
        // again.
        storeDisconnects();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(1, log("MobclickAgent").stream().filter(m -> m.equals("onEvent  {}")).count());
        assertEquals(1, game().stream().filter(m -> m.endsWith(saved + ")")).count());

        activity.starry_clearAdWords();
        assertEquals("", activity.starry_getAdWords());
    }
}
