package offerwall;

import android.app.Activity;
import android.util.Log;

import com.bridalix.shinning.starry.App;

/** Stand-in for the offerwall services: logs what it is asked. */
public class OfferWall {
    private static final String TAG = "OfferWall";

    public OfferWall(Activity activity) {
    }

    public void start() {
        Log.i(TAG, "start for user " + App.UID);
    }

    public void openIronsource() {
        Log.i(TAG, "show ironsource offerwall");
    }

    public void openTayjor() {
        Log.i(TAG, "show tapjoy offerwall");
    }
}
