/*
 * Wraps android.util.Log behind a DEBUG switch that is false and is never reassigned in this
 * class, so as shown every method here does nothing.
 */
package app.system;

import android.util.Log;

import b.StringDecoder;

public class Logger {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static boolean DEBUG = false;

    public static void v(String pMessage) {
        if (DEBUG)
            Log.v(TAG, pMessage);
    }

    public static void v(String pTag, String pMessage) {
        if (DEBUG)
            Log.v(pTag, pMessage);
    }

    public static void d(String pTag, String pMessage) {
        if (DEBUG)
            Log.d(pTag, pMessage);
    }


    /**
     * The single-argument d and e use an empty tag rather than TAG.
     */
    public static void d(String pMessage) {
        if (DEBUG)
            Log.d("", pMessage);
    }

    public static void e(String pMessage) {
        if (DEBUG)
            Log.e("", pMessage);
    }

    public static void e(String pTag, String pMessage) {
        if (DEBUG)
            Log.e(pTag, pMessage);
    }
}
