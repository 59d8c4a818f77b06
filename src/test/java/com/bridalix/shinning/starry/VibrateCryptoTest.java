/*
 * Checks vibration with repeat and cancel, and the encrypt and decrypt round trip, through the
 * activity's bridge methods.
 */
package com.bridalix.shinning.starry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class VibrateCryptoTest extends AppHarness {

    @Test
    public void vibrateRepeatsUntilCancelled() throws InterruptedException {
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // Vibration starts off the test thread, so the test polls up to 100 × 20 ms. A length of
        // 300 with repeat flag 1 must give the pattern {0, 300}, repeated from index 0.
        activity.starry_vibrate(300, 1);
        for (int i = 0; i < 100 && !vibrator.isVibrating(); i++) {
            Thread.sleep(20);
        }
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(new long[]{0, 300}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        activity.starry_virateCancel();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void encryptedTextDecryptsOnlyWithItsPubkey() {
        // Decryption works only with the same key and pubkey. A wrong pubkey, an empty text, or
        // foreign input all give "", and a failure reports an error under k.
        String cipher = activity.starry_encryptedString("k", "secret text", "pub");
        assertNotEquals("", cipher);
        assertFalse(cipher.contains("secret"));
        assertEquals("secret text", activity.starry_decryptedString("k", cipher, "pub"));
        assertEquals("", activity.starry_decryptedString("k", cipher, "other"));
        assertEquals("", activity.starry_decryptedString("k", "", "pub"));
        assertEquals("", activity.starry_decryptedString("k", "bm90IG1pbmU=", "pub"));
        assertTrue(log("MobclickAgent").stream().anyMatch(m -> m.startsWith("reportError k")));
    }
}
