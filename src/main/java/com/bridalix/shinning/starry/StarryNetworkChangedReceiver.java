/*
 * Registers itself on the given activity for connectivity broadcasts as soon as it is constructed.
 * It forwards each change to AppState.callback as the string "true" or "false".
 */
package com.bridalix.shinning.starry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import appstate.AppState;

public class StarryNetworkChangedReceiver extends BroadcastReceiver {

    public StarryNetworkChangedReceiver(UnityPlayerActivity activity) {
        activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without EXTRA_NO_CONNECTIVITY counts as connected; nothing is sent while no
        // callback is set.
        boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (AppState.callback != null) {
            AppState.callback.onResult(String.valueOf(connected));
        }
    }
}
