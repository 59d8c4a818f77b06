/*
 * Reads the install referrer through ReferrerClient, stores a length-capped copy, sends chosen
 * query parameters from it to analytics, and passes it once to any pending AppState.callback. One
 * instance comes from a lazily loaded holder. The handler, referrerHandled and retryCount are
 * static, so every call to init shares them. When the service disconnects before a referrer is
 * saved, init reconnects at once for the first 100 retries and then every three minutes, stopping
 * once the count reaches 120.
 */
package com.bridalix.shinning.starry;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.system.AnalyticsUtils;
import app.system.DisplayUtil;

import appstate.AppState;

import b.StringDecoder;

import referrer.ReferrerClient;
import referrer.ReferrerDetails;
import referrer.ReferrerStateListener;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallReferrerTracker {

    public static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have a Looper.
     */
    private static final Handler handler;
    // 标记：只保存一次
    private static boolean referrerHandled = false;
    // 记录重试次数
    private static int retryCount = 0;

    static {
        handler = new Handler();
    }

    /**
     * Replaced on every init; the listener reads the field when a callback fires, so it ends
     * whichever client is current at that time.
     */
    private ReferrerClient referrerClient;
    /**
     * Created once and reused, so removeCallbacks can cancel the same pending retry.
     */
    private Runnable runnable = null;

    public static InstallReferrerTracker getInstance() {
        return InstanceHolder.instance;
    }

    private InstallReferrerTracker() {
    }

    public void init(final Context context) {
        // A restricted context gets no client and no retries.
        if (context.isRestricted()) {
            return;
        }
        // The application context is used so the client does not hold on to an activity.
        referrerClient = ReferrerClient.newBuilder(context.getApplicationContext()).build();

        referrerClient.startConnection(new ReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case 0:
                        // Connection established.
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        try {
                            ReferrerDetails response = referrerClient.getReferrerDetails();
                            // A referrer with neither timestamp above zero is ignored, so
                            // referrerHandled stays false and a later disconnect can still retry.
                            if (response.getClickTimestamp() > 0 || response.getInstallBeginTimestamp() > 0) {
                                final String referrer = response.getReferrerUrl();
                                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + referrer);
                                if (!TextUtils.isEmpty(referrer)) {
                                    saveReferrer(context.getApplicationContext(), referrer);
                                    // 标记已保存，不再重试
                                    referrerHandled = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                    case 2:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                }

                // End the connection.
                if (referrerClient != null) {
                    // The connection is closed after every setup result, successful or not.
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // 断开连接后释放资源
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }

                // 未保存成功时：重试次数少于 100 立即重试，否则延迟重试
                if (referrerHandled == false && retryCount < 100) {
                    retryCount++;
                    init(context.getApplicationContext());
                } else if (referrerHandled == false) {
                    // Worked count: the immediate branch takes retryCount from 0 to 100. The
                    // delayed branch then raises it to 101 through 119, posting 19 delayed
                    // retries, and stops when the count reaches 120, for 119 retries in all.
                    retryCount++;
                    // 最多重试 120 次
                    if (retryCount >= 120) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;  // 释放 Runnable 对象
                        }
                        return;
                    }

                    if (runnable == null) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                init(context.getApplicationContext());
                            }
                        };
                    }
                    // A delay of 3 * 60 * 1000 = 180000 ms, which is three minutes.
                    handler.postDelayed(runnable, 3 * 60 * 1000);
                }
            }
        });
    }

    private void saveReferrer(Context context, String referrer) {
        // Analytics receives the full referrer, because truncation happens only afterwards.
        trackReferrerParams(context, referrer);

        // cap referrer string length to 1024
        if (referrer.length() > 1024) {
            // Example: a 1500-character referrer is stored as its first 1024 characters.
            referrer = referrer.substring(0, 1024);
        }
        DisplayUtil.saveString(context, StringDecoder.decode(new byte[]{}, ""), referrer);

        if (AppState.callback != null) {
            AppState.callback.onResult(referrer);
            // Cleared after use, so a later save does not notify the same callback again.
            AppState.callback = null;
        }
    }

    private void trackReferrerParams(Context context, String url) {
        // A decoded prefix is joined to the referrer so the text can be parsed as a URI and read
        // with getQueryParameter.
        Uri parsedUrl = Uri.parse(StringDecoder.decode(new byte[]{}, "") + url);

        // Collect the listed query parameters
        List<String> queryParams = Arrays.asList(
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
        // LinkedHashMap keeps the order of the parameter list above in both the log and the event.
        Map<String, String> params = new LinkedHashMap<>();
        for (String queryParam : queryParams) {
            putQueryParam(parsedUrl, queryParam, params);
        }

        for (Map.Entry<String, String> param : params.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + param.getKey() + StringDecoder.decode(new byte[]{}, "") + param.getValue());
        }

        // The event is sent even when none of the parameters were found.
        AnalyticsUtils.onEvent(context, StringDecoder.decode(new byte[]{}, ""), params);
    }

    private void putQueryParam(Uri parsedUrl, String queryParam, Map<String, String> sourceParams) {
        String value = parsedUrl.getQueryParameter(queryParam);
        // Missing or empty values are left out, so the map holds only keys that carry a value.
        if (!TextUtils.isEmpty(value)) {
            sourceParams.put(queryParam, value);
        }
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, which happens on the first call to
         * getInstance; class initialisation makes this a single instance without explicit locking.
         */
        private static final InstallReferrerTracker instance = new InstallReferrerTracker();
    }
}
