/*
 * Fetches the body at a URL as a string through a plain GET with 10-second connect and read
 * timeouts. Any failure gives null instead of throwing, including a bad URL or an HTTP error
 * status, which makes getInputStream throw. The connection is disconnected once reading ends.
 */
package b;

import app.system.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteConfigFetcher {

    public static String load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return AppUtils.readStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
