/*
 * Builds every operation on one SHA-256 helper: hash formats the digest as hex, deriveKey hashes
 * two joined strings, and the cipher turns any key text into a 32-byte AES key by digesting it.
 * encrypt and decrypt mirror each other: the output is 16 bytes of IV followed by the cipher text,
 * and decrypt reads the IV back from the same place. Checked exceptions from the Java crypto
 * classes are rethrown as IllegalStateException.
 */
package com.elnerio.android.lib.card;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The library's crypto: PIN hash, the key of secure sends, and encryption of single values. The
 * payment server decrypts with the same algorithms.
 */
public final class Crypto {

    private Crypto() {
    }

    /**
     * SHA-256 of the UTF-8 text as lower-case hex. A null text gives null, so addParam drops it.
     */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(text)) {
            // Two hex digits per byte, with a leading zero for small values, so a digest always
            // gives 64 characters; for example, byte 0x0a gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Key of the secure sends: the hash of the app key and the device's symmetric key.
     */
    public static String deriveKey(String appKey, String symmetricKey) {
        // The colon separates the two parts; a null symmetricKey is joined as the text "null".
        return hash(appKey + ":" + symmetricKey);
    }

    /**
     * AES/CBC/PKCS5Padding with the SHA-256 of the key text as AES-256 key; the random IV goes in
     * front of the cipher text, and the whole is Base64 (no wrap).
     */
    public static String encrypt(String text, String key) {
        // A null text throws here, unlike hash.
        return Base64.encodeToString(cipher(true, key, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt.
     */
    static String decrypt(String data, String key) {
        // Malformed Base64 throws in decode; a wrong key or altered data fails in doFinal and
        // comes back as IllegalStateException from cipher.
        return new String(cipher(false, key, Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] cipher(boolean encrypt, String key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The digest is always 32 bytes, so this is AES-256 whatever the length of the key
            // text.
            SecretKeySpec aesKey = new SecretKeySpec(digest(key), "AES");
            if (!encrypt) {
                // The first 16 bytes are the IV; input shorter than 16 bytes throws, and the
                // exception is caught below.
                cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(input, 0, 16));
                return cipher.doFinal(input, 16, input.length - 16);
            }
            byte[] iv = new byte[16];
            // A new random IV for each call, so encrypting the same text twice gives different
            // results.
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(input);
            // For example, a 5-byte text pads to one 16-byte block, so out is 32 bytes and its
            // Base64 is 44 characters.
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (Exception e) {
            // Wraps the checked exceptions so that callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
