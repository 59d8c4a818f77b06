/*
 * Drives the activity's bridge methods for analytics, social-network events, ad preload, offerwall
 * and error reporting, then reads back the lines each service class logged under its tag with
 * log(tag). It also checks the typed key-value store in DisplayUtil. Every assertion matches exact
 * log text, so changing how a service class formats its message means changing the expected
 * strings here too.
 */
package com.bridalix.shinning.starry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.system.DisplayUtil;

import org.junit.Test;

import java.util.Collections;

public class EventsTest extends AppHarness {

    /**
     * Counts exact matches, not substrings, so a repeated report shows up as 2 instead of being
     * hidden by contains.
     */
    private static long count(String tag, String message) {
        return log(tag).stream().filter(message::equals).count();
    }

    @Test
    public void analyticsEventsReachTheService() {
        activity.starry_onEvent("level");
        activity.starry_onEventParam("level", "3");
        activity.starry_onEvent("level", Collections.singletonMap("stage", "4"));
        // The analytics class logs params before value, so a call with no params map reads as
        // "onEventValue coins null 50".
        activity.starry_onEventValue("coins", 50);
        assertTrue(log("MobclickAgent").containsAll(java.util.Arrays.asList(
                "onEvent level", "onEvent level 3", "onEvent level {stage=4}", "onEventValue coins null 50")));
    }

    @Test
    public void facebookEventsCarryValueAndParams() {
        activity.starry_onFBEvent("open");
        activity.starry_onFBEvent("buy", 1.5);
        // The JSON text has to arrive as a Bundle holding button=play; the last call carries both
        // a value and a Bundle.
        activity.starry_onFBEvent("tap", "{\"button\":\"play\"}");
        activity.starry_onFBEvent("buy", 2.5, "{\"item\":\"gem\"}");
        assertTrue(log("AppEventsLogger").containsAll(java.util.Arrays.asList("logEvent open", "logEvent buy 1.5",
                "logEvent tap Bundle[{button=play}]", "logEvent buy 2.5 Bundle[{item=gem}]")));
    }

    @Test
    public void interstitialPreloadReachesTheAdService() {
        activity.starry_preLoadInterstitialAd("inter-1");
        assertTrue(log("InterstitialAdLoader").contains("preLoad inter-1"));
    }

    @Test
    public void userIdStartsTheOfferwallOnce() {
        // Opening either offerwall before any user id is known must log nothing, because only
        // sendUID starts the offerwall.
        activity.starry_openIronsource();
        activity.starry_openTayjor();
        assertTrue(log("OfferWall").isEmpty());
        activity.starry_sendUID("u7");
        // A second id replaces the first in App.UID and in the store, but the offerwall must still
        // start exactly once.
        activity.starry_sendUID("u8");
        assertEquals("u8", App.UID);
        assertEquals("u8", DisplayUtil.getString(app, "", ""));
        assertEquals(1, log("OfferWall").stream().filter(m -> m.startsWith("start")).count());
        activity.starry_openIronsource();
        activity.starry_openTayjor();
        assertTrue(log("OfferWall").containsAll(java.util.Arrays.asList(
                "show ironsource offerwall", "show tapjoy offerwall")));
    }

    @Test
    public void anErrorIsReportedOnceAndANewOneAgain() {
        // The same text sent twice reports once, while a different text reports again.
        activity.popnumber_reportError("boom");
        activity.popnumber_reportError("boom");
        assertEquals(1, count("MobclickAgent", "reportError boom"));
        activity.popnumber_reportError("bang");
        assertEquals(1, count("MobclickAgent", "reportError bang"));
    }

    @Test
    public void aValueOfAnotherTypeReadsAsTheDefault() {
        // The store is typed: an int under "k" reads back as 5, but a boolean or string read of
        // "k" gives the default. After a string overwrites it, the int read gives the default 7.
        DisplayUtil.saveInt(app, "k", 5);
        assertEquals(5, DisplayUtil.getInt(app, "k", 0));
        assertTrue(DisplayUtil.getBoolean(app, "k", true));
        assertEquals("d", DisplayUtil.getString(app, "k", "d"));
        DisplayUtil.saveString(app, "k", "s");
        assertEquals(7, DisplayUtil.getInt(app, "k", 7));
    }
}
