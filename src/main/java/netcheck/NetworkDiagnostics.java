/*
 * Runs network probes described by a remote config on a background thread and reports their
 * timings through EventTracker. start downloads the config at most once per process, and
 * TestConfigParser turns it into a shuffled list of tasks. Each task whose country list includes
 * the device locale's country waits out its own delay, then runs as an HTTP fetch, a ping or a DNS
 * lookup. Every probe begins a tracked event under the task tag and ends it on success; HTTP and
 * DNS failures also send tag_error.
 */
package netcheck;

import android.content.Context;
import android.text.TextUtils;

import b.RemoteConfigFetcher;

import tracking.EventTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class NetworkDiagnostics {
    private static boolean started = false;
    private static String TAG = "NetTest";

    public static void start(final Context con, final String url) {
        // The flag is set before the thread starts, so an empty or failed config load is not
        // retried on a later call.
        if (started)
            return;
        started = true;
        new Thread() {
            @Override
            public void run() {
                String config = RemoteConfigFetcher.load(url);
                if (TextUtils.isEmpty(config))
                    return;
                TestConfigParser parser = new TestConfigParser(config);
                TestConfigParser.TestTask task = null;
                while ((task = parser.next()) != null) {
                    // The locale's region code is compared against the task's list; a task without
                    // a countries field runs everywhere, while one with an empty array runs
                    // nowhere.
                    String currentCountry = Locale.getDefault().getCountry();
                    boolean countryContained = true;
                    if (task.countries != null) {
                        countryContained = false;
                        for (String country : task.countries) {
                            if (TextUtils.equals(country, currentCountry)) {
                                countryContained = true;
                                break;
                            }
                        }
                    }
                    if (!countryContained) {
                        continue;
                    }

                    // The delays run one after another, so the total run time is the sum of all
                    // intervals; an interval of 0 or less becomes 1 second, and an interval of 5
                    // waits 5000 ms.
                    int interval = Math.max(1, task.intervalSeconds);
                    try {
                        sleep(interval * 1000);
                    } catch (Exception e) {
                        // An interrupt during the sleep ends the whole task loop, not just the
                        // current task.
                        break;
                    }
                    // A task with an unrecognized type still waits out its delay and then does
                    // nothing.
                    if (task.type != null) {
                        switch (task.type) {
                            case "http":
                                httpTest(con, task.address, task.tag);
                                break;
                            case "ping":
                                pingTest(con, task.address, task.tag);
                                break;
                            case "dns":
                                dnsTest(con, task.address, task.tag);
                                break;
                        }
                    }
                }
            }
        }.start();
    }

    private static void dnsTest(Context con, String address, String tag) {
        EventTracker.beginEvent(con, tag);
        try {
            InetAddress ip = InetAddress.getByName(address);
            // Ending the event here times the name lookup alone; a second event prefixed ping_
            // then times reachability of the resolved address and is ended only if the address is
            // reachable.
            EventTracker.endEvent(con, tag, 10000);
            EventTracker.beginEvent(con, "ping_" + tag);
            if (isReachable(con, ip)) {
                EventTracker.endEvent(con, "ping_" + tag, 10000);
            }
        } catch (Exception e) {
            EventTracker.onEvent(con, tag + "_error");
        }
    }

    private static void pingTest(Context con, String address, String tag) {
        try {
            EventTracker.beginEvent(con, tag);
            InetAddress ip = InetAddress.getByName(address);
            // When the host is unreachable the event is not ended, and unlike dnsTest no _error
            // event is sent.
            if (isReachable(con, ip)) {
                EventTracker.endEvent(con, tag, 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isReachable(Context con, InetAddress address) {
        boolean reachable = false;
        try {
            // Waits up to 10000 ms; any exception is treated as unreachable.
            reachable = address.isReachable(10000);
        } catch (Exception e) {
        }
        return reachable;
    }

    private static void httpTest(Context con, String url, String tag) {
        url += "-" + System.currentTimeMillis();
        InputStream in = null;
        InputStreamReader din = null;
        BufferedReader bin = null;
        try {
            EventTracker.beginEvent(con, tag);
            URL dlink = new URL(url);
            URLConnection connection = dlink.openConnection();
            in = connection.getInputStream();
            din = new InputStreamReader(in);
            bin = new BufferedReader(din);
            StringBuilder builder = new StringBuilder();
            String line;
            // The body is read to the end so the timing covers the whole download; the text
            // collected in builder is never used.
            while ((line = bin.readLine()) != null) {
                builder.append(line);
            }
            EventTracker.endEvent(con, tag, 10000);
        } catch (Exception e) {
            EventTracker.onEvent(con, tag + "_error");
        } finally {
            // The readers are closed from the outermost inward, and failures while closing are
            // ignored.
            try {
                if (bin != null) bin.close();
                if (din != null) din.close();
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }
}
