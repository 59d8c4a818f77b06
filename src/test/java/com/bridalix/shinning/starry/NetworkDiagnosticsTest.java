/*
 * Runs NetworkDiagnostics against a local JDK HTTP server and checks what reaches analytics. A
 * task that succeeds reports a timing, a task that fails reports an error event, and a task
 * limited to another country reports nothing. A separate test checks that ending a timed event
 * that never began reports nothing.
 */
package com.bridalix.shinning.starry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import netcheck.NetworkDiagnostics;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import tracking.EventTracker;

public class NetworkDiagnosticsTest extends AppHarness {

    /**
     * Answers every request under path with status 200 and the UTF-8 body. A path with no context
     * gets the server's 404.
     */
    private static void serve(HttpServer server, String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void tasksForThisCountryRunAndReportTimesAndErrors() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // t_ok lists this locale's country, so it runs. t_bad lists no countries and runs as well,
        // failing on /missing. t_far is limited to ZZ and must be skipped.
        String here = Locale.getDefault().getCountry();
        serve(server, "/config", "{\"data\":["
                + "{\"interval\":1,\"type\":\"http\",\"address\":\"" + base + "/ok\",\"tag\":\"t_ok\",\"countries\":[\"" + here + "\"]},"
                + "{\"interval\":1,\"type\":\"http\",\"address\":\"" + base + "/missing\",\"tag\":\"t_bad\"},"
                + "{\"interval\":1,\"type\":\"http\",\"address\":\"" + base + "/ok\",\"tag\":\"t_far\",\"countries\":[\"ZZ\"]}]}");
        serve(server, "/ok", "fine");
        server.start();
        try {
            NetworkDiagnostics.start(app, base + "/config");
            List<String> events = log("MobclickAgent");
            // Diagnostics run off the test thread, so the test polls up to 300 × 50 ms (15 s)
            // until two task events appear.
            for (int i = 0; i < 300 && events.stream().filter(m -> m.contains(" t_")).count() < 2; i++) {
                Thread.sleep(50);
                events = log("MobclickAgent");
            }
            assertTrue(events.contains("onEvent t_bad_error"));
            assertTrue(events.stream().anyMatch(m -> m.startsWith("onEventValue t_ok null ")));
            assertFalse(events.stream().anyMatch(m -> m.contains("t_far") || m.startsWith("onEventValue t_bad")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void endWithoutBeginReportsNothing() {
        // An end with no matching begin must log nothing for that name.
        EventTracker.endEvent(app, "never_begun", 10000);
        assertTrue(log("MobclickAgent").stream().noneMatch(m -> m.contains("never_begun")));
    }
}
