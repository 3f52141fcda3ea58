/*
 * Keeps string values in a private SharedPreferences store, encrypted with a key that init derives
 * from the device's build fingerprint and model, and produces hashed device identifiers. init must
 * run before getSecureValue or saveSecureValue, because both pass the static KEY it sets.
 */
package com.elnerio.android.lib.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

/**
 * Persistent values (the symmetric key) in private SharedPreferences, stored encrypted with a key
 * bound to the device; the device signatures sent with the unencrypted requests.
 */
public final class CryptoHelper {

    /** The one store. */
    public static final String PREFERENCES_NAME = "com.elnerio.android.lib.secure";

    /** Encrypts the stored values; set by init. */
    static String KEY;

    private CryptoHelper() {
    }

    /**
     * Joins the two build strings with a bar before hashing, so the derived key depends on both
     * values.
     */
    public static void init() {
        KEY = Crypto.hash(Build.FINGERPRINT + "|" + Build.MODEL);
    }

    /** Null when nothing is stored under the name. */
    public static String getSecureValue(Context context, String store, String name) {
        // A name with nothing stored returns null without calling decrypt.
        String stored = prefs(context, store).getString(name, null);
        return stored == null ? null : Crypto.decrypt(stored, KEY);
    }

    public static void saveSecureValue(Context context, String store, String name, String value) {
        // commit writes to disk synchronously on the calling thread before returning.
        prefs(context, store).edit().putString(name, Crypto.encrypt(value, KEY)).commit();
    }

    /** Hashes of the device's identifiers: the Android id and the build fingerprint. */
    public static String[] getDeviceSignatures(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The order is fixed: the Android id's hash comes first and the fingerprint's hash second.
        return new String[] { Crypto.hash(androidId), Crypto.hash(Build.FINGERPRINT) };
    }

    private static SharedPreferences prefs(Context context, String store) {
        return context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }
}
