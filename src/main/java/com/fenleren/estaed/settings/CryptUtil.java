package com.fenleren.estaed.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a key made at random for this install and kept in the app's private
 * preferences; the random 16-byte IV is put in front of the cipher text and the whole is Base64
 * encoded (NO_WRAP).
 */
public final class CryptUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    /**
     * Null until init runs, so init must come before any encrypt or decrypt.
     */
    private static byte[] key; // 16 bytes: AES-128

    private CryptUtil() { }

    /** Loads this install's key, making it the first time. */
    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("messengerKeys", Context.MODE_PRIVATE);
        String stored = prefs.getString("crypt_key", null);
        // Only the first run makes a key; later runs reuse it so that text encrypted earlier still
        // decrypts.
        if (stored == null) {
            byte[] fresh = new byte[16];
            new SecureRandom().nextBytes(fresh);
            stored = Base64.encodeToString(fresh, Base64.NO_WRAP);
            // commit writes synchronously, so the key is stored before anything is encrypted with
            // it.
            prefs.edit().putString("crypt_key", stored).commit();
        }
        key = Base64.decode(stored, Base64.NO_WRAP);
    }

    public static String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call means the same text gives a different result each time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));
        // The IV comes first, then the cipher text. A 5-byte text pads to one 16-byte block,
        // giving 32 bytes and 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encryptedText) throws Exception {
        byte[] in = Base64.decode(encryptedText, Base64.NO_WRAP);
        // Input no longer than the IV holds no cipher block. Even empty text pads to one block, so
        // real output is at least 32 bytes.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("Not an encrypted text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
    }
}
