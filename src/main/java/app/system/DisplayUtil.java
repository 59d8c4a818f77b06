/*
 * Static helpers for device facts and settings. Typed values are saved to and read from one
 * private SharedPreferences file named after the app's package, through prefs() and read(). Other
 * helpers check for developer settings, a JVM HTTP proxy and a VPN transport, and return the
 * active network's type name. The rest launch another package or open its store page, and convert
 * dp to pixels.
 */
package app.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.bridalix.shinning.starry.App;

public class DisplayUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The value kept under the key, or the default when there is none of this type. */
    private static <T> T read(Context context, String key, Class<T> type, T defValue) {
        // getAll() returns every stored entry, so a key saved with saveInt and then read through
        // getString gives defValue instead of the ClassCastException the typed SharedPreferences
        // getters throw.
        Object value = prefs(context).getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : defValue;
    }

    public static void saveInt(Context context, String key, int value) {
        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after this sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return read(context, key, Integer.class, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return read(context, key, String.class, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return read(context, key, Boolean.class, defValue);
    }

    public static boolean isDeveloperMode() {
        // Reads through App.instance, so App.onCreate must already have run; a missing setting
        // counts as 0, which is off.
        return Settings.Global.getInt(App.instance.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    public static boolean isProxy() {
        // Only the JVM system property is read; an absent or empty host means no proxy.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static boolean isVpn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // One network that carries the VPN transport is enough for true; networks whose
        // capabilities come back null are skipped.
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    public static String getAppKey(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Gives the active network's type name, for example "WIFI", or an empty string when there
        // is no connectivity service or no active network.
        return info == null ? "" : info.getTypeName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppUtils.isPackageInstalled(context, packageName);
    }

    public static void installPackage(Context context, String packageName) {
        // A launch intent exists only for an installed package with a launcher activity; otherwise
        // the store detail intent for that package is started instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = AppUtils.getMarketDetailIntent(context, packageName, false);
        }
        AppUtils.startActivitySafely(context, intent);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
