package referrer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the install-referrer library and the app store behind it. The store's referrer for
 * this install is the system property "install.referrer", read when a connection starts; without
 * it the store answers 2 (not supported). Answers come on the main thread.
 */
public class ReferrerClient {
    public static final String REFERRER_PROPERTY = "install.referrer";
    private static final String TAG = "ReferrerClient";

    private final Context context;
    private ReferrerStateListener listener;
    private ReferrerDetails details;

    private ReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final ReferrerStateListener stateListener) {
        listener = stateListener;
        final String referrer = System.getProperty(REFERRER_PROPERTY);
        Log.i(TAG, "startConnection, store referrer: " + referrer);
        if (referrer != null) {
            // The click time here is the moment of connecting, not a real ad click.
            details = new ReferrerDetails(referrer, System.currentTimeMillis() / 1000, installTime() / 1000);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stateListener.onInstallReferrerSetupFinished(referrer != null ? 0 : 2);
            }
        });
    }

    public ReferrerDetails getReferrerDetails() {
        if (details == null) {
            throw new IllegalStateException("not connected");
        }
        return details;
    }

    /**
     * This keeps the listener and details, so getReferrerDetails still answers after ending,
     * unlike the real client.
     */
    public void endConnection() {
        Log.i(TAG, "endConnection");
    }

    private long installTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public ReferrerClient build() {
            return new ReferrerClient(context);
        }
    }
}
