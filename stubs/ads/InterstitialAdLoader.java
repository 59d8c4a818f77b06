package ads;

import android.util.Log;

/** Stand-in for the interstitial ad service: logs each preload request. */
public class InterstitialAdLoader {
    public static void preLoad(String adId) {
        Log.i("InterstitialAdLoader", "preLoad " + adId);
    }
}
