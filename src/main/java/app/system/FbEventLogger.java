/*
 * Forwards app events to the Facebook AppEventsLogger and creates a single shared logger lazily
 * from the first Context it is given. The variants send a bare name, a numeric value, parameters
 * given as a JSON object string, or a ready Bundle. The JSON forms are parsed with the shared
 * AppState Gson into a string map, which is copied into a Bundle before logging.
 */
package app.system;

import android.content.Context;
import android.os.Bundle;

import appstate.AppState;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class FbEventLogger {
    /**
     * Once set, the logger is reused, so the Context passed to later calls is ignored.
     */
    private static AppEventsLogger logger = null;

    private static void init(Context context) {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context);
        }
    }

    public static void logEvent(Context pContext, String pEventName) {
        init(pContext);
        logger.logEvent(pEventName);
    }

    public static void logValue(Context pContext, String pEventName, double pValue) {
        init(pContext);
        logger.logEvent(pEventName, pValue);
    }

    public static void logEventWithParams(Context pContext, String pEventName, String pParam) {
        init(pContext);
        Bundle parameters = new Bundle();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // pParam must be a JSON object with string values, e.g. {"level":"3"} becomes the Bundle
        // entry level="3"; a null or empty pParam makes Gson return null, and the loop below then
        // throws NullPointerException.
        Map<String, String> map = AppState.gson.fromJson(pParam, type);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parameters.putString(entry.getKey(), entry.getValue());
        }
        logger.logEvent(pEventName, parameters);
    }

    public static void logValueWithParams(Context pContext, String pEventName, double pValue, String pParam) {
        init(pContext);
        Bundle parameters = new Bundle();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> map = AppState.gson.fromJson(pParam, type);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parameters.putString(entry.getKey(), entry.getValue());
        }
        logger.logEvent(pEventName, pValue, parameters);
    }

    public static void logEventWithBundle(Context pContext, String pEventName, Bundle pParam) {
        init(pContext);
        logger.logEvent(pEventName, pParam);
    }
}
