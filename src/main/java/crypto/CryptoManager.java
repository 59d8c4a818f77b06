/*
 * Encrypts and decrypts strings with AES-GCM under 256-bit keys, one per alias. Each key is
 * created on first use and kept Base64-encoded in a private "crypto" preferences file. The output
 * is Base64 of a random 12-byte IV followed by the ciphertext and its 16-byte tag, and decrypt
 * takes that same layout apart. Decryption only works with the alias used to encrypt. One instance
 * per process is built from the application context.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoManager {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static CryptoManager instance;

    private final SharedPreferences prefs;

    private CryptoManager(Context context) {
        prefs = context.getSharedPreferences("crypto", Context.MODE_PRIVATE);
    }

    public static synchronized CryptoManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means an activity passed in is not held by the
            // singleton.
            instance = new CryptoManager(context.getApplicationContext());
        }
        return instance;
    }

    public String encrypt(String plain, String alias) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call, because GCM needs a nonce that is never reused under the
        // same key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(alias), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // copyOf keeps the IV as the first 12 bytes and makes room for the sealed bytes after it:
        // "hi" gives 12 + 2 + 16 tag bytes = 30 bytes, 40 Base64 characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encoded, String alias) throws Exception {
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV comes from the first 12 bytes and the rest, ciphertext plus tag, is
        // authenticated; a wrong alias or changed data makes doFinal throw instead of returning
        // wrong text.
        cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private synchronized SecretKey key(String alias) throws Exception {
        // A null alias maps to "key" and "pay" maps to "key_pay", so the two never share a key.
        String name = alias == null ? "key" : "key_" + alias;
        String stored = prefs.getString(name, null);
        if (stored == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            // commit() writes synchronously, and the method is synchronized, so two first calls
            // for the same alias cannot each store a different key.
            prefs.edit().putString(name, stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
