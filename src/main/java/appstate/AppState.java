/*
 * Keeps process-wide mutable state in static fields: the current Activity and its class, a result
 * callback, a shared Gson instance, and key constants decoded when the class loads. The setters
 * overwrite the previous values, so the most recent caller wins.
 */
package appstate;

import android.app.Activity;

import b.StringDecoder;

import callback.StringCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppState {
    public static StringCallback callback;
    public static Activity activity;
    public static Class activityClass = null;

    public static final String facebookUidKey = StringDecoder.decode(new byte[]{}, "");

    public static final String adwordsReferrerKey = StringDecoder.decode(new byte[]{}, "");

    public static final String launcherTypeKey = StringDecoder.decode(new byte[]{}, "");

    public static final String firebaseTokenKey = StringDecoder.decode(new byte[]{}, "");

    public static final String reportErrorKey = StringDecoder.decode(new byte[]{}, "");

    public static final String idfaKey = StringDecoder.decode(new byte[]{}, "");

    public static Gson gson = new GsonBuilder().create();

    /**
     * ac must be non-null; its class is captured at the same moment so that activityClass stays in
     * step with activity.
     */
    public static void setActivity(Activity ac) {
        activity = ac;
        activityClass = activity.getClass();
    }

    public static void setCallback(StringCallback cb) {
        callback = cb;
    }
}
