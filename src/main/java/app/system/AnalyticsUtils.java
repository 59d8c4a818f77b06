package app.system;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsUtils {
	/**
     * 统计发生次数
     * 
     * @param context
     * @param eventId
     * @param param
     */
    public static void onEvent(Context context, String eventId, String param) {
    	MobclickAgent.onEvent(context, eventId, param);
    }

    /**
     * 统计发生次数
     * 
     * @param context
     * @param eventId
     */
    public static void onEvent(Context context, String eventId) {
    	MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 统计发生次数
     * 
     * @param context
     * @param eventId
     * @param param
     */
    public static void onEvent(Context context, String eventId, Map<String, String> param) {
    	MobclickAgent.onEvent(context, eventId, param);
    }
    
    /**
     * 统计发生次数
     * 
     * @param context
     * @param eventId
     * @param param
     * @param value
     */
    public static void onEventValue(Context context, String eventId,
            Map<String,String> param, int value) {
    	MobclickAgent.onEventValue(context, eventId, param, value);
    }
    
}
