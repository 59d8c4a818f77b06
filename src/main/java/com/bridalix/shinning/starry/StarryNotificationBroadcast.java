/*
 * Handles a notification broadcast by reading an optional string payload and an integer action
 * from the intent's extras. A click records an analytics event when AppState holds an activity,
 * logs, and launches AppState's activity class with the payload; a dismiss only logs.
 */
package com.bridalix.shinning.starry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.system.AnalyticsUtils;
import app.system.Logger;
import appstate.AppState;
import b.StringDecoder;

public class StarryNotificationBroadcast extends BroadcastReceiver {
	public static final int defaultAction = -1;
	public static String actionExtraKey = "";
	public static String payloadExtraKey = "";
	public static final int ACTION_CLICK = 10;
	public static final int ACTION_DISMISS = 11;

	static {
		actionExtraKey = StringDecoder.decode(new byte[]{}, "");
		payloadExtraKey = StringDecoder.decode(new byte[]{}, "");
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	String  payload = StringDecoder.decode(new byte[]{}, "");
        if (intent.hasExtra(payloadExtraKey)) {
			payload = intent.getStringExtra(payloadExtraKey);
		}
        // Starts at -1, which matches neither case, so a missing or unknown action falls through
        // the switch and nothing happens.
        int action = defaultAction;
		if (intent.hasExtra(actionExtraKey)) {
			action = intent.getIntExtra(actionExtraKey, defaultAction);
		}
        switch (action) {
            case ACTION_CLICK:
				if (AppState.activity != null) {
					AnalyticsUtils.onEvent(AppState.activity, StringDecoder.decode(new byte[]{}, ""), payload);
				}
				Logger.d(StringDecoder.decode(new byte[]{},
						""));
				startTargetActivity(context, payload);
                break;
            case ACTION_DISMISS:
                Logger.d(StringDecoder.decode(new byte[]{},
						""));
				break;
        }
    }

    private void startTargetActivity(Context context, String payload) {
		if (AppState.activityClass != null) {
			Intent launchIntent = new Intent(context, AppState.activityClass);
			// The payload is attached only when non-empty; TextUtils.isEmpty also skips a null
			// from getStringExtra.
			if (!TextUtils.isEmpty(payload)) {
				launchIntent.putExtra(StringDecoder.decode(new byte[]{},
						""), payload);
			}
			// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP removes
			// activities above an existing instance of the target.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(launchIntent);
		}
	}
}
