/*
 * Starts a one-shot vibration, or an endless one when isRepeat is 1, which only cancel stops.
 */
package util;

import android.content.Context;
import android.os.Vibrator;

public class VibrationUtil {

    public static void vibrate(Context context, long millis, int isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (isRepeat == 1) {
            // The pattern waits 0 ms, vibrates millis, then repeats from index 0 with no gap, so
            // the vibration never stops by itself.
            vibrator.vibrate(new long[]{0, millis}, 0);
        } else {
            vibrator.vibrate(millis);
        }
    }

    public static void cancel(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }
}
