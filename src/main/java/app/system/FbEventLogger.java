package app.system;

import android.content.Context;
import android.os.Bundle;

import appstate.AppState;

import com.facebook.appevents.h_2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class FbEventLogger {
    private static h_2 logger = null;

    private static void init(Context context) {
        if (logger == null) {
            logger = h_2.ab(context);
        }
    }

    public static void logEvent(Context pContext, String pEventName) {
        init(pContext);
        logger.logEvent(pEventName);
    }

    public static void logValue(Context pContext, String pEventName, double pValue) {
        init(pContext);
        logger.b(pEventName, pValue);
    }

    public static void logEventWithParams(Context pContext, String pEventName, String pParam) {
        init(pContext);
        Bundle parameters = new Bundle();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> map = AppState.gson.fromJson(pParam, type);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parameters.putString(entry.getKey(), entry.getValue());
        }
        logger.b(pEventName, parameters);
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
        logger.a(pEventName, pValue, parameters);
    }

    public static void logEventWithBundle(Context pContext, String pEventName, Bundle pParam) {
        init(pContext);
        logger.b(pEventName, pParam);
    }
}
