/*
 * Times named events. beginEvent stamps the monotonic clock, and endEvent removes that stamp and
 * reports the elapsed milliseconds, capped at max, as the event's value. onEvent reports an event
 * with no timing. A second beginEvent for a name overwrites the first stamp.
 */
package tracking;

import android.content.Context;
import android.os.SystemClock;

import app.system.AnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    private static final Map<String, Long> beginTimes = new HashMap<>();

    public static synchronized void beginEvent(Context context, String event) {
        beginTimes.put(event, SystemClock.elapsedRealtime());
    }

    public static void endEvent(Context context, String event, int max) {
        Long begin;
        synchronized (EventTracker.class) {
            begin = beginTimes.remove(event);
        }
        // An end without a matching begin, or a second end, reports nothing.
        if (begin == null) {
            return;
        }
        // With begin at 1000 ms, now at 4500 ms and max 3000, the reported value is 3000;
        // elapsedRealtime keeps counting through sleep.
        long elapsed = Math.min(SystemClock.elapsedRealtime() - begin, max);
        AnalyticsUtils.onEventValue(context, event, null, (int) elapsed);
    }

    public static void onEvent(Context context, String event) {
        AnalyticsUtils.onEvent(context, event);
    }
}
