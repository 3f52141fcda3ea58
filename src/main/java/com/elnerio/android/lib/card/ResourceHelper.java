/*
 * Resolves the library's strings and bitmaps through a context stored by init, which must run
 * before either getter is called.
 */
package com.elnerio.android.lib.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Strings and images of the library, read through the context given to init.
 */
public final class ResourceHelper {

    private static Context context;

    private ResourceHelper() {
    }

    public static void init(Context context) {
        // Keeps the application context rather than the given one, so a passed Activity is not
        // held by this static field.
        ResourceHelper.context = context.getApplicationContext();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
